package com.fendevik.module_old.ui.lecturer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.alivc.player.VcPlayerLog;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.fragment.NewLiveInteractionFragment;
import com.fendevik.module_old.ui.lecturer.entity.LiveDetailInfoEntity;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.utils.DateUtil;
import com.fendevik.module_old.utils.DensityUtil;
import com.fendevik.module_old.utils.Formatter;
import com.fendevik.module_old.utils.NetWatchdog;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.TextUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.ParseException;

/**
 * 短视频直播
 */
public class VideoLiveActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Created in initVodPlayer before the detail task runs, so the null checks in start, pause,
     * stop and resume only matter around teardown.
     */
    private AliVcMediaPlayer mPlayer;
    private SurfaceView mSurfaceView;
    /**
     * Assigned only in updateUI, from the first resource and only when that resource's type is
     * "video". While it is null or empty, every start path shows a no-resource toast instead of
     * playing.
     */
    private String videoUrl;
    /**
     * Set by onCompleted. The pause button then replays from the beginning instead of resuming,
     * and a seek made after completion leaves inSeek false.
     */
    private boolean isCompleted = false;
    /**
     * True between a user seek and the player's seek or frame callback. While it is set,
     * showVideoProgressInfo leaves the time labels and seek bar untouched, so the bar does not
     * jump back to the old position mid-seek.
     */
    private boolean inSeek = false;
    private boolean isFullScreen = false;
    /**
     * Last position in milliseconds, read on each progress tick. It is passed to the fragment on
     * pause, resume and completion, and cached on a confirmed back-press exit.
     */
    private int curPosition;
    private int courseId;
    private BaseTask task;
    private Button startlive_btn;
    private TextView snum_tv, hinttime_tv, name_tv, currenttime_tv, totaltime_tv, homework_tv;
    private TextView noresource_tv;
    private LinearLayout mediacontroller_ll, homework_ll, historyhint_ll;
    private LinearLayout noresource_ll;
    private FrameLayout video_fl;
    private LinearLayout content_ll;
    private ImageButton pause_btn, switch_btn;
    private SeekBar seekBar_controller;
    private ProgressBar hint_pb;
    private FrameLayout hint_fl;
    private ImageButton startplayer_btn;
    private ImageView pic_iv, history_iv, homework_iv;
    private Gson gson;
    private LiveDetailInfoEntity liveDetailInfoEntity;
    private String courseType;
    private String token;
    private NewLiveInteractionFragment fragment;
    /**
     * True once the live has been started by the button, by the timer or by entry with state 1. It
     * is cleared when the live ends or for history courses, and it decides whether back needs
     * confirmation and whether onPrepared applies the cached resume point.
     */
    private boolean hasStart = false;
    /**
     * Intent extra, -1 when absent. Only the value 1 is acted on: updateUI then starts the live at
     * once, offset from the scheduled start time.
     */
    private int state;
    /**
     * Drives the liveTimeType handler. It is compared with equals, so only the three exact strings
     * "notcanstart", "canstart" and "start" select a branch.
     */
    private String currentTimeType = "notcanstart";
    /**
     * Delay in milliseconds (3 seconds) before the media controller bar hides itself after a touch
     * or after preparation.
     */
    private static final int DefaultTime = 3 * 1000;
    private NetWatchdog netWatchdog;
    /**
     * Set only when onStop actually paused a playing player, so onRestart resumes exactly in that
     * case and never starts a video the user had paused.
     */
    private boolean pausedOnStop = false;
    /**
     * Hides the controller bar when a message with what 0 arrives. Callers remove pending 0
     * messages before posting, so each touch restarts the 3 second countdown instead of stacking
     * hides.
     */
    private Handler mediaControllerShow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mediacontroller_ll.isShown()) {
                mediacontroller_ll.setVisibility(View.GONE);
            }
        }
    };
    /**
     * One-second live-status poll. In "notcanstart", checkTimeToStart posts the next tick itself.
     * In the other two states this handler reposts, so exactly one branch owns the rescheduling
     * for each state.
     */
    private Handler liveTimeType = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (currentTimeType.equals("notcanstart")) {
                checkTimeToStart();
            } else if (currentTimeType.equals("canstart")) {
                checkTimeToBeginStart();
                // checkTimeToBeginStart may already have posted a tick when it auto-starts the
                // live. Removing first leaves a single pending message, so the poll never doubles
                // its rate.
                liveTimeType.removeMessages(0);
                liveTimeType.sendEmptyMessageDelayed(0, 1000);
            } else if (currentTimeType.equals("start")) {
                // Reposting happens before checkTimeToEnd because that method, when the live ends,
                // removes all 0 messages and nulls this handler. Done in this order, the removal
                // also cancels the tick just posted.
                liveTimeType.removeMessages(0);
                liveTimeType.sendEmptyMessageDelayed(0, 1000);
                checkTimeToEnd();
            }
        }
    };

    /**
     * Each message calls showVideoProgressInfo, which re-arms this timer through startUpdateTimer.
     * Once started it therefore polls every second until stopUpdateTimer runs on completion or
     * destroy.
     */
    private Handler progressUpdateTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showVideoProgressInfo();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 当Activity被回收后重建时，直接跳转到讲师主页
        if(savedInstanceState!=null){
            // A restored instance skips all setup: it opens the lecturer main page, finishes, and
            // returns before any view, player or task is created for the finishing activity.
            Intent in = new Intent(getApplicationContext(),LecturerNewMainActivity.class);
            startActivity(in);
            finish();
            return;
        }
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Util.implantTitleBar(this);
        setContentView(R.layout.activity_videolive);
        // Defaults to -1 when missing. It is used both in the detail request and as the prefix of
        // the cached-progress preference keys.
        courseId = getIntent().getIntExtra("courseId", -1);
        courseType = getIntent().getStringExtra("courseType");
        state = getIntent().getIntExtra("state", -1);
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(VideoLiveActivity.this, "token");
        gson = new Gson();
        // The refresh result is set before anything can fail, so every exit path, including the
        // error dialog's exit button, reports RESULT_OK with refresh=true to the caller.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("refresh", true);
        setResult(RESULT_OK, resultIntent);
        // Order matters here: the player needs mSurfaceView from initView, and the task's updateUI
        // uses both the views and the player.
        initView();
        initVodPlayer();
        task = new BaseTask(this, true, "数据加载中，请稍候...");
        task.execute();
    }

    private void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        startlive_btn = (Button) findViewById(R.id.videolive_btn_start);
        name_tv = (TextView) findViewById(R.id.videolive_tv_name);
        currenttime_tv = (TextView) findViewById(R.id.videolive_tv_current);
        totaltime_tv = (TextView) findViewById(R.id.videolive_tv_total);
        snum_tv = (TextView) findViewById(R.id.videolive_tv_snum);
        hinttime_tv = (TextView) findViewById(R.id.videolive_tv_hinttime);
        noresource_tv = (TextView) findViewById(R.id.videolive_tv_noresource);
        video_fl = (FrameLayout) findViewById(R.id.videolive_fl_video);
        content_ll = (LinearLayout) findViewById(R.id.videolive_ll_content);
        mediacontroller_ll = (LinearLayout) findViewById(R.id.videolive_ll_mediacontroller);
        homework_ll = (LinearLayout) findViewById(R.id.videolive_ll_homework);
        noresource_ll = (LinearLayout) findViewById(R.id.videolive_ll_noresource);
        historyhint_ll = (LinearLayout) findViewById(R.id.videolive_ll_hinthistory);
        homework_tv = (TextView) findViewById(R.id.videolive_tv_homework);
        pause_btn = (ImageButton) findViewById(R.id.videolive_play_pause);
        switch_btn = (ImageButton) findViewById(R.id.videolive_btn_switch);
        seekBar_controller = (SeekBar) findViewById(R.id.videolive_seekbar);
        hint_pb = (ProgressBar) findViewById(R.id.videolive_probar);
        hint_fl = (FrameLayout) findViewById(R.id.videolive_fl_hint);
        pic_iv = (ImageView) findViewById(R.id.videolive_iv_pic);
        history_iv = (ImageView) findViewById(R.id.videolive_iv_history);
        homework_iv = (ImageView) findViewById(R.id.videolive_iv_homework);
        startplayer_btn = (ImageButton) findViewById(R.id.videolive_btn_player);
        FrameLayout tt = (FrameLayout) findViewById(R.id.chat_content_fl);

        startplayer_btn.setOnClickListener(this);
        pause_btn.setOnClickListener(this);
        switch_btn.setOnClickListener(this);
        startlive_btn.setOnClickListener(this);
        homework_ll.setOnClickListener(this);

        // Each time the surface is created it is handed to the player, so rendering continues
        // after the surface is recreated, for example after returning from the background.
        // surfaceChanged tells the player to adapt to the new size.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setKeepScreenOn(true);
                Log.e("lfj0930", "surfaceCreated ");
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(holder.getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e("lfj0930", "surfaceChanged ");
                if (mPlayer != null) {
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e("lfj0930", "surfaceDestroyed ");
            }
        });


        // Returning true consumes every touch on the hint overlay, so taps on it do not reach the
        // surface underneath and toggle the controller.
        hint_fl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on ACTION_DOWN keeps this listener receiving the rest of the
                // gesture. Without it, the UP and MOVE events that restart the hide countdown
                // would not arrive.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!mediacontroller_ll.isShown()) {
                        mediacontroller_ll.setVisibility(View.VISIBLE);
                    }
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Any move or lift restarts the 3 second hide timer, so the bar stays up while
                    // the user keeps touching.
                    mediaControllerShow.removeMessages(0);
                    mediaControllerShow.sendEmptyMessageDelayed(0, DefaultTime);
                    return false;
                }
                return false;
            }
        });


        seekBar_controller.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar's max is the duration in milliseconds (set in
                // showVideoProgressInfo), so its progress can be passed to seekTo directly. After
                // completion inSeek stays false, because no further seek or frame callback may
                // come to clear it.
                if (mPlayer != null) {
                    mPlayer.seekTo(seekBar.getProgress());
                    if (isCompleted) {
                        inSeek = false;
                    } else {
                        inSeek = true;
                    }
                    Log.d("lfj0929", "onStopTrackingTouch , inSeek= " + inSeek);
                }
            }
        });
    }

    // 初始化播放器
    private void initVodPlayer() {
        // The player is bound to the surface view. Most listeners below are static classes holding
        // a weak reference, so a late callback is dropped once the activity has been collected.
        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);

        //设置播放器回调
        mPlayer.setPreparedListener(new MyPrepareListener(this));
        mPlayer.setPcmDataListener(new MyPcmDataListener(this));
        mPlayer.setCircleStartListener(new MyCircleStartListener(this));
        mPlayer.setFrameInfoListener(new MyFrameInfoListener(this));
        mPlayer.setErrorListener(new MyErrorListener(this));
        mPlayer.setCompletedListener(new MyCompletedListener(this));
        mPlayer.setSeekCompleteListener(new MySeekCompleteListener(this));
        mPlayer.setStoppedListener(new MyPlayerStoppedListener(this));


        // 开启native日志打印，方便debug时排查问题
        mPlayer.enableNativeLog();
        // 设置画面的显示模式
        mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        // 设置媒体类型为点播
        mPlayer.setMediaType(MediaPlayer.MediaType.Vod);
        // 设置画面旋转角度
        mPlayer.setRenderRotate(MediaPlayer.VideoRotate.ROTATE_0);

        // 创建网络监听类
        netWatchdog = new NetWatchdog(this);
        netWatchdog.setNetChangeListener(new NetWatchdog.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                // wifi切换为4g时，播放器是播放状态，暂停播放，用户选择是否继续用4g播放
                if (mPlayer.isPlaying()) {
                    // On a switch from Wi-Fi to mobile data, only a playing video is paused, and
                    // the dialog lets the lecturer decide whether to continue.
                    pause();
                    CommonDialog.Builder builder = new CommonDialog.Builder(VideoLiveActivity.this);
                    builder.setMessage("当前为非WIFI环境，是否继续播放？");
                    builder.setHintShow(false);
                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Continuing only applies to a live that has started. When
                            // getPlayerState() returns 4 the player is resumed in place; otherwise
                            // it is stopped, sought to the seek bar's position and prepared again
                            // through start.
                            if (hasStart) {
                                if (mPlayer.getPlayerState() == 4) {
                                    resume();
                                } else {
                                    //重新播放
                                    stop();
                                    mPlayer.seekTo(seekBar_controller.getProgress());
                                    start();
                                }
                            }

                        }
                    });
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }

            @Override
            public void onNetDisconnected() {
                Toast.makeText(getApplicationContext(), "网络连接失败，请检查设备", Toast.LENGTH_SHORT).show();
                // A disconnect pauses the player directly and switches the button to the play
                // icon, so the next pause-button press resumes playback.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    pause_btn.setImageResource(R.drawable.ic_player_play);
                }
            }

            @Override
            public void on4GToWifi() {  }
        });
        // Watching continues until onDestroy calls stopWatch.
        netWatchdog.startWatch();
    }

    @Override
    public void onClick(View view) {
        // Preview playback before the live begins. The hint overlay is replaced by the loading bar
        // until onPrepared hides it, and the toast reminds the lecturer that the live itself
        // starts from the start button.
        if (view == startplayer_btn) {
            if (TextUtil.getInstance().isEmpty(videoUrl)) {
                ToastUtil.showMsg(this, "暂无视频资源，请联系客服人员");
            } else {
                start();
                hint_fl.setVisibility(View.GONE);
                hint_pb.setVisibility(View.VISIBLE);
                ToastUtil.showMsg(this, "点击开始直播按钮，开启直播");
            }
        } else if (view == startlive_btn) {
            // The button's text is its state: "开始直播" before the start, "结束直播" while live, and
            // "已结束" afterwards; onError resets it to "开始直播". This branch needs
            // liveDetailInfoEntity to be loaded already, and it checks first that the start time
            // has passed, then whether the end time has passed too.
            if (startlive_btn.getText().toString().trim().equals("开始直播")) {
                //大于开始时间
                if (DateUtil.getInstance().isLiveStart(liveDetailInfoEntity.getObsDto().getStartTime())) {
                    //大于结束时间
                    if (DateUtil.getInstance().isLiveEnd(liveDetailInfoEntity.getObsDto().getEndTime())) {
                        // Too late to start, so this branch runs the same end sequence as
                        // checkTimeToEnd: it notifies the fragment and the server, stops the poll
                        // and shows the ended state.
                        ToastUtil.showMsg(VideoLiveActivity.this, "直播时间已过");
                        //移除直播状态控制消息
                        liveTimeType.removeMessages(0);
                        if (fragment != null) {
                            fragment.changeLiveState(0, "VIDEO");
                            fragment.changeVideoState(0, 0);
                        }
                        // Zeroing both keys means a later onPrepared finds progress 0 and skips
                        // the resume seek.
                        SharePreferencesOperate.getInstance().WriteIntegerToPreferences(VideoLiveActivity.this, courseId+"_progress", 0);
                        SharePreferencesOperate.getInstance().WriteIntegerToPreferences(VideoLiveActivity.this, courseId+"_currentVideoTime", 0);
                        LiveOperator.getInstance().startOrEndLive("https://api.example/liveapp/v1.0/course/endLive", token, courseId);
                        if (liveTimeType != null) {
                            liveTimeType.removeMessages(0);
                            liveTimeType = null;
                        }
                        hasStart = false;
                        // The homework entry appears only when the homework state is non-null and
                        // not 1, matching how updateUI hides it for 1.
                        if (liveDetailInfoEntity.getHomeWorkState() != null) {
                            if (liveDetailInfoEntity.getHomeWorkState() != 1) {
                                homework_ll.setVisibility(View.VISIBLE);
                            }
                        }
                        historyhint_ll.setVisibility(View.VISIBLE);
                        startlive_btn.setText("已结束");
                        startlive_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
                        startlive_btn.setTextColor(getResources().getColor(R.color.white));
                        if (mPlayer != null && mPlayer.isPlaying()) {
                            mPlayer.pause();
                        }
                    } else {
                        // Starting the live hides the pause button and disables the seek bar, so
                        // the lecturer cannot move the position while the class is live.
                        if (TextUtil.getInstance().isEmpty(videoUrl)) {
                            ToastUtil.showMsg(this, "暂无视频资源，请联系客服人员");
                        } else {
                            //播放
                            if (fragment != null) {
                                fragment.changeLiveState(1, "VIDEO");
                            }
                            hasStart = true;
                            pause_btn.setVisibility(View.INVISIBLE);
                            seekBar_controller.setEnabled(false);
                            startlive_btn.setText("结束直播");
                            //正在播放则重新播放，否则开始播放
                            if (mPlayer != null && mPlayer.isPlaying()) {
                                // A running preview is restarted through replay rather than
                                // continued, so the live begins from a fresh prepare, and
                                // onPrepared then applies any cached resume point.
                                replay();
                            } else {
                                start();
                            }
                            hint_fl.setVisibility(View.GONE);
                            hint_pb.setVisibility(View.VISIBLE);
                            // Switching to "start" and posting one tick hands control to
                            // checkTimeToEnd on each following second.
                            currentTimeType = "start";
                            liveTimeType.sendEmptyMessageDelayed(0, 1000);
                            LiveOperator.getInstance().startOrEndLive("https://api.example/liveapp/v1.0/course/startLive", token, courseId);
                            StatisticsOperate.getInstance().liveEventStatisticsForLecturer();
                        }
                    }
                } else {
                    ToastUtil.showMsg(VideoLiveActivity.this, "直播时间未到，请耐心等候...");
                }
            } else {
                // Nothing happens unless the live is running, so clicking the button while it
                // reads "已结束" has no effect.
                if (hasStart) {
                    if (view == startlive_btn) {
                        //结束直播
                        CommonDialog.Builder builder = new CommonDialog.Builder(VideoLiveActivity.this);
                        builder.setMessage("当前正在进行直播，是否结束直播？");
                        builder.setHintShow(false);
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (fragment != null) {
                                    fragment.changeLiveState(0, "VIDEO");
                                    fragment.changeVideoState(0, 0);
                                }
                                SharePreferencesOperate.getInstance().WriteIntegerToPreferences(VideoLiveActivity.this, courseId+"_progress", 0);
                                SharePreferencesOperate.getInstance().WriteIntegerToPreferences(VideoLiveActivity.this, courseId+"_currentVideoTime", 0);
                                LiveOperator.getInstance().startOrEndLive("https://api.example/liveapp/v1.0/course/endLive", token, courseId);
                                if (liveTimeType != null) {
                                    liveTimeType.removeMessages(0);
                                    liveTimeType = null;
                                }
                                hasStart = false;
                                if (liveDetailInfoEntity.getHomeWorkState() != null) {
                                    if (liveDetailInfoEntity.getHomeWorkState() != 1) {
                                        homework_ll.setVisibility(View.VISIBLE);
                                    }
                                }
                                historyhint_ll.setVisibility(View.VISIBLE);
                                startlive_btn.setText("已结束");
                                startlive_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
                                startlive_btn.setTextColor(getResources().getColor(R.color.white));
                                if (mPlayer != null && mPlayer.isPlaying()) {
                                    mPlayer.pause();
                                }
                            }
                        });
                        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            }

        } else if (view == pause_btn) {
            if (isCompleted) {
                replay();
                isCompleted = false;
                inSeek = false;
                pause_btn.setImageResource(R.drawable.biz_video_pause);
            } else if (mPlayer.isPlaying()) {
                // Pausing reports 0 with the current position to the fragment and resuming reports
                // 1. A completed video is restarted from the beginning instead, with both flags
                // reset.
                fragment.changeVideoState(0, curPosition);
                mPlayer.pause();
                pause_btn.setImageResource(R.drawable.biz_video_play);
            } else {
                fragment.changeVideoState(1, curPosition);
                mPlayer.resume();
                pause_btn.setImageResource(R.drawable.biz_video_pause);
            }
        } else if (view == switch_btn) {
            if (!isFullScreen) {
                isFullScreen = true;
                if (mPlayer.getVideoWidth() > mPlayer.getVideoHeight()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                //全屏
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) video_fl.getLayoutParams();
                // Going full screen picks the orientation from the video's shape. A 1280x720 video
                // gives landscape and a 720x1280 video gives portrait, and the video frame fills
                // its parent while the content below is hidden.
                linearParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                content_ll.setVisibility(View.GONE);
                switch_btn.setImageResource(R.drawable.biz_video_shrink);
            } else {
                isFullScreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                //缩小
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) video_fl.getLayoutParams();
                // Shrinking restores the 200 dp frame height and the portrait orientation, the
                // same steps that onBackPressed performs.
                linearParams.height = DensityUtil.dip2px(this, 200);
                linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                content_ll.setVisibility(View.VISIBLE);
                switch_btn.setImageResource(R.drawable.biz_video_expand);
            }
        } else if (view == homework_ll) {
            // The homework page opens only when a homework state exists, because
            // goHomeworkActivity unboxes that state without a null check.
            if (liveDetailInfoEntity.getHomeWorkState() != null) {
                goHomeworkActivity();
            }
        }
    }

    /**
     * 前往作业
     */
    private void goHomeworkActivity() {
        // The "circle" extra is "no" when the homework state is 1 and "have" otherwise.
        String str = "have";
        if (liveDetailInfoEntity.getHomeWorkState() == 1) {
            str = "no";
        }
        Intent intent = new Intent();
        intent.setClass(VideoLiveActivity.this, HomeWorkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("courseId", courseId);
        // The "modify" type is chosen for states 3 and 5, or when the label already reads "查看作业".
        // onActivityResult sets that label, so a homework just created is edited next time rather
        // than created again.
        if (liveDetailInfoEntity.getHomeWorkState() == 3
                || liveDetailInfoEntity.getHomeWorkState() == 5
                || homework_tv.getText().toString().trim().equals("查看作业")) {
            intent.putExtra("type", "modify");
        } else {
            intent.putExtra("type", "create");
        }
        intent.putExtra("circle", str);
        // Request code 102 is the one onActivityResult matches to refresh the homework entry.
        startActivityForResult(intent, 102);
    }


    //----------------------onPrepared------------------//

    private static class MyPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {
        private WeakReference<VideoLiveActivity> vodModeActivityWeakReference;

        public MyPrepareListener(VideoLiveActivity activity) {
            vodModeActivityWeakReference = new WeakReference<VideoLiveActivity>(activity);
        }

        @Override
        public void onPrepared() {
            // The weak reference means a callback that arrives after the activity has been
            // collected is silently dropped.
            VideoLiveActivity activity = vodModeActivityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    ;

    /**
     * Playback starts as soon as preparation finishes. Progress polling does not start here; it
     * begins with the first frame callback through onFrameInfoListener.
     */
    private void onPrepared() {
        // 准备成功之后开始播放
        mPlayer.play();
        if(hasStart){
            // The cached resume point is consumed only when the live is running. For example,
            // after entry with state 1 five minutes past the start, progress is 360000 ms and
            // videoTime is 360; the player seeks to 360000 and the fragment is told 360.
            int progress = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(VideoLiveActivity.this, courseId+"_progress");
            int videoTime = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(VideoLiveActivity.this, courseId+"_currentVideoTime");
            fragment.changeVideoState(1, videoTime);
            if(progress>0){
                mPlayer.seekTo(progress);

                // Both keys are zeroed right after the seek, so the resume point is applied once
                // and a later replay starts from the beginning.
                SharePreferencesOperate.getInstance().WriteIntegerToPreferences(VideoLiveActivity.this, courseId+"_progress", 0);
                SharePreferencesOperate.getInstance().WriteIntegerToPreferences(VideoLiveActivity.this, courseId+"_currentVideoTime", 0);
            }

        }

        // The loading bar shown by every start path is hidden here. The controller bar is then
        // shown, and the 3 second countdown will hide it.
        hint_pb.setVisibility(View.GONE);

        mediacontroller_ll.setVisibility(View.VISIBLE);

        mediaControllerShow.sendEmptyMessageDelayed(0, DefaultTime);


    }



    //----------------------onPcmData------------------//

    private static class MyPcmDataListener implements MediaPlayer.MediaPlayerPcmDataListener {
        private WeakReference<VideoLiveActivity> vodModeActivityWeakReference;

        public MyPcmDataListener(VideoLiveActivity activity) {
            vodModeActivityWeakReference = new WeakReference<VideoLiveActivity>(activity);
        }

        @Override
        public void onPcmData(byte[] data, int size) {
            VideoLiveActivity activity = vodModeActivityWeakReference.get();
            if (activity != null) {
                activity.onPcmData(data, size);
            }
        }
    }

    ;

    private void onPcmData(byte[] data, int size) {
    }


    //----------------------onCircleStart------------------//
    private static class MyCircleStartListener implements MediaPlayer.MediaPlayerCircleStartListener {
        private WeakReference<VideoLiveActivity> vodModeActivityWeakReference;

        public MyCircleStartListener(VideoLiveActivity activity) {
            vodModeActivityWeakReference = new WeakReference<VideoLiveActivity>(activity);
        }

        @Override
        public void onCircleStart() {
            VideoLiveActivity activity = vodModeActivityWeakReference.get();
            if (activity != null) {
                activity.onCircleStart();
            }
        }
    }

    ;

    private void onCircleStart() {
        Log.d("lfj0929", "MediaPlayerCircleStartListener onCircleStart  ");
    }


    //----------------------onError------------------//
    private static class MyErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        private WeakReference<VideoLiveActivity> vodModeActivityWeakReference;

        public MyErrorListener(VideoLiveActivity activity) {
            vodModeActivityWeakReference = new WeakReference<VideoLiveActivity>(activity);
        }

        @Override
        public void onError(int code, String msg) {
            VideoLiveActivity activity = vodModeActivityWeakReference.get();
            if (activity != null) {
                activity.onError(code, msg);
            }
        }
    }

    ;

    /**
     * On a player error, playback is paused and the hint overlay comes back so the play button is
     * reachable again. The start button text is reset, so its next click goes through the start
     * branch.
     */
    private void onError(int code, String msg) {
        pause();
        Toast.makeText(getApplicationContext(), "发送错误：" + msg, Toast.LENGTH_SHORT).show();
        hint_pb.setVisibility(View.GONE);
        hint_fl.setVisibility(View.VISIBLE);
        // For error code 4019 or this exact message, the play button and the video frame are made
        // unclickable, so the same video cannot be retried from them.
        if(code == 4019 || msg.equals("视频编码格式不支持")){
            video_fl.setClickable(false);
            startplayer_btn.setClickable(false);
        }
        startlive_btn.setText("开始直播");
    }


    //----------------------onCompleted------------------//
    private class MyCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        private WeakReference<VideoLiveActivity> vodModeActivityWeakReference;

        public MyCompletedListener(VideoLiveActivity activity) {
            vodModeActivityWeakReference = new WeakReference<VideoLiveActivity>(activity);
        }

        @Override
        public void onCompleted() {
            // This listener is a non-static inner class and uses the enclosing activity's fragment
            // directly, so the fragment must already exist. It reports 0 and then 3 with the last
            // position before delegating.
            fragment.changeVideoState(0, curPosition);
            fragment.changeVideoState(3, curPosition);
            VideoLiveActivity activity = vodModeActivityWeakReference.get();
            if (activity != null) {
                activity.onCompleted();
            }
        }
    }

    ;

    private void onCompleted() {
        // The flag is set before the final refresh. showVideoProgressInfo re-arms the timer, so
        // stopUpdateTimer has to run after it to cancel that new tick.
        isCompleted = true;
        showVideoProgressInfo();
        stopUpdateTimer();
        pause_btn.setImageResource(R.drawable.ic_player_play);
    }


    //----------------------onSeekCompleted------------------//

    private static class MySeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {
        private WeakReference<VideoLiveActivity> vodModeActivityWeakReference;

        public MySeekCompleteListener(VideoLiveActivity activity) {
            vodModeActivityWeakReference = new WeakReference<VideoLiveActivity>(activity);
        }

        @Override
        public void onSeekCompleted() {
            VideoLiveActivity activity = vodModeActivityWeakReference.get();
            if (activity != null) {
                activity.onSeekCompleted();
            }
        }
    }

    ;

    private void onSeekCompleted() {
        // A finished seek lets the next progress tick update the seek bar and labels again.
        inSeek = false;
    }


    //----------------------onFrameInfo------------------//
    private static class MyFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {
        private WeakReference<VideoLiveActivity> vodModeActivityWeakReference;

        public MyFrameInfoListener(VideoLiveActivity activity) {
            vodModeActivityWeakReference = new WeakReference<VideoLiveActivity>(activity);
        }

        @Override
        public void onFrameInfoListener() {
            VideoLiveActivity activity = vodModeActivityWeakReference.get();
            if (activity != null) {
                activity.onFrameInfoListener();
            }
        }
    }

    ;

    /**
     * The first frame clears any leftover seek flag and starts the 1 s progress polling loop.
     */
    private void onFrameInfoListener() {
        inSeek = false;
        showVideoProgressInfo();
    }


    //----------------------播放进度------------------//

    private void updateBufferingProgress(int percent) {
        int secondProgress = (int) (mPlayer.getDuration() * percent * 1.0f / 100);
        seekBar_controller.setSecondaryProgress(secondProgress);
    }

    private void showVideoProgressInfo() {
        // The position is read and sent to the fragment (3, then 1) on every tick, even while
        // paused or seeking. Only the on-screen controls are gated below.
        curPosition = mPlayer.getCurrentPosition();
        fragment.changeVideoState(3, curPosition);
        fragment.changeVideoState(1, curPosition);
        int duration = mPlayer.getDuration();
        int bufferPosition = mPlayer.getBufferPosition();
        Log.d("lfj0929", "curPosition = " + curPosition + " , duration = " + duration + " ， inSeek = " + inSeek);

        if (mPlayer.isPlaying()) {
            if (!inSeek) {
                currenttime_tv.setText(Formatter.formatTime(curPosition));
                totaltime_tv.setText(Formatter.formatTime(duration));
                // The max is set to the duration in milliseconds, so progress values, buffer
                // position and seekTo arguments all share that unit.
                seekBar_controller.setMax(duration);
                seekBar_controller.setSecondaryProgress(bufferPosition);
                seekBar_controller.setProgress(curPosition);
            }
        }

        // The timer is re-armed unconditionally, which keeps the loop running until
        // stopUpdateTimer is called.
        startUpdateTimer();
    }

    private void startUpdateTimer() {
        // Removing before posting keeps at most one pending tick, so calls from both the frame
        // callback and the timer do not multiply the rate.
        progressUpdateTimer.removeMessages(0);
        progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
    }

    //----------------------onStopped------------------//
    private static class MyPlayerStoppedListener implements MediaPlayer.MediaPlayerStoppedListener {
        private WeakReference<VideoLiveActivity> vodModeActivityWeakReference;

        public MyPlayerStoppedListener(VideoLiveActivity activity) {
            vodModeActivityWeakReference = new WeakReference<VideoLiveActivity>(activity);
        }

        @Override
        public void onStopped() {
            VideoLiveActivity activity = vodModeActivityWeakReference.get();
            if (activity != null) {
                activity.onStopped();
            }
        }
    }

    ;

    private void onStopped() {

    }


    //----------------------播放器操作------------------//
    private void start() {
        Log.e("lfj0929", "VodmodeAtivity start() mPlayer  =  " + mPlayer);
        // prepareAndPlay prepares the URL; playback and any resume seek then happen in onPrepared.
        if (mPlayer != null) {
            mPlayer.prepareAndPlay(videoUrl);
        }
    }

    private void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    private void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    private void resume() {
        // Resuming calls play() on the player and restores the pause icon. The pause button itself
        // calls mPlayer.resume() instead.
        if (mPlayer != null) {
            VcPlayerLog.d("lfj0927", "mPlayer.play");
            mPlayer.play();
            pause_btn.setImageResource(R.drawable.biz_video_pause);
        }
    }

    private void destroy_2() {
        // The player is stopped before it is destroyed; onDestroy also calls stop() just before
        // this.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
        }
    }

    private void replay() {
        Log.d("lfj0929", "VodmodeAtivity replay()");

        // A replay is a full stop followed by a new prepare, so playback restarts from the
        // beginning unless onPrepared applies a cached resume point.
        stop();
        start();
    }


    //----------------------Activity生命周期------------------//
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("lfj0930", "VodmodeAtivity onResume()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the foreground resumes playback through play() only if onStop paused it
        // through savePlayerState.
        if (pausedOnStop) {
            pausedOnStop = false;
            resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground pauses a playing video and records that fact for onRestart.
        savePlayerState();
        Log.e("lfj0930", "VodmodeAtivity onStop()");
    }

    /**
     * Only a playing player is paused and flagged. A paused one stays untouched, so onRestart will
     * not resume it.
     */
    private void savePlayerState() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                pause();
                pausedOnStop = true;
                pause_btn.setImageResource(R.drawable.biz_video_play);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The live poll is stopped and its handler dropped before the player is torn down, so no
        // delayed check runs against a destroyed player or views.
        if (liveTimeType != null) {
            liveTimeType.removeMessages(0);
            liveTimeType = null;
        }
        stop();
        destroy_2();
        // Pending hide and progress messages are removed before the handlers are nulled, so none
        // of them can run after destruction.
        mediaControllerShow.removeMessages(0);
        mediaControllerShow = null;
        stopUpdateTimer();
        progressUpdateTimer = null;
        // The null check covers teardown paths where initVodPlayer never created the watchdog.
        if (netWatchdog != null) {
            netWatchdog.stopWatch();
        }
        Log.e("lfj0930", "VodmodeAtivity onDestroy()");
        super.onDestroy();
    }


    //----------------------横竖屏切换以及横竖屏切换时的SurfaceView的更新------------------//
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the current resources rather than from newConfig.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
            // In portrait the surface gets a 16:9 height from the screen width. For example, width
            // 1080 px gives 9*1080/16 = 607.5, cast to 607 px.
            layoutParams.height = (int) (9.0f * getWight(this) / 16.0f);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * The context must be an Activity, because it is cast to reach the window manager. The method
     * returns the default display's width in pixels.
     */
    public static int getWight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }


    //----------------------作业页面返回后刷新作业状态------------------//
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request 102 with non-null data refreshes the homework entry.
        if (resultCode == RESULT_OK && requestCode == 102) {
            if (data != null) {
                if (fragment != null) {
                    fragment.changeJob();
                }
                // The label and icon are switched to "查看作业", so the next homework click opens the
                // page in "modify" mode.
                liveDetailInfoEntity.getObsDto().setHomeWorkState(3);
                homework_tv.setText("查看作业");
                homework_iv.setImageResource(R.drawable.icon_homework_look);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only shrinks the video, using the same steps as the switch button,
        // and the activity stays open.
        if(isFullScreen){
            isFullScreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //缩小
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) video_fl.getLayoutParams();
            linearParams.height = DensityUtil.dip2px(this, 200);
            linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            content_ll.setVisibility(View.VISIBLE);
            switch_btn.setImageResource(R.drawable.biz_video_expand);
            return;
        }

        // While live, leaving requires confirmation; otherwise the activity simply finishes.
        if(hasStart){
            CommonDialog.Builder builder = new CommonDialog.Builder(VideoLiveActivity.this);
            builder.setMessage("当前正在进行直播，是否确定退出？");
            builder.setHintShow(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The poll is stopped before finishing, so no end or start request is sent
                    // after the user has left.
                    if (liveTimeType != null) {
                        liveTimeType.removeMessages(0);
                        liveTimeType = null;
                    }
                    fragment.changeVideoState(0, curPosition);
                    //缓存播放进度
                    SharePreferencesOperate.getInstance().WriteIntegerToPreferences(VideoLiveActivity.this, courseId+"_progress", seekBar_controller.getProgress());
                    SharePreferencesOperate.getInstance().WriteIntegerToPreferences(VideoLiveActivity.this, courseId+"_currentVideoTime", curPosition);
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }else {
            finish();
        }
    }

    //////////////----------------------上课计时
    private void checkTimeToStart() {
        //大于开始时间
        if (DateUtil.getInstance().isLiveStart(liveDetailInfoEntity.getObsDto().getStartTime())) {
            //移除直播状态控制消息
            liveTimeType.removeMessages(0);
            //按钮显示为可点击样式
            startlive_btn.setBackgroundResource(R.drawable.audit_pass_bg);
            // When the start time has passed, the state moves to "canstart" and the button takes
            // the active background. Pending ticks are cleared first, so only the one posted here
            // remains.
            currentTimeType = "canstart";
            liveTimeType.sendEmptyMessageDelayed(0, 1000);
        } else {
            // Before the start time the button stays grey. This method posts the next tick itself,
            // because the handler's "notcanstart" branch does not repost.
            currentTimeType = "notcanstart";
            startlive_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
            liveTimeType.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Auto-start check used while in "canstart". When DateUtil.isLiveBeginStart is true for the
     * start time, the live begins exactly as the start button would begin it. If videoUrl is
     * empty, the state stays "canstart" and the check repeats on the next tick.
     */
    private void checkTimeToBeginStart() {
        //大于开始时间
        if (DateUtil.getInstance().isLiveBeginStart(liveDetailInfoEntity.getObsDto().getStartTime())) {
            //开始直播
            if (TextUtil.getInstance().isEmpty(videoUrl)) {
                ToastUtil.showMsg(VideoLiveActivity.this, "暂无视频资源，请联系客服人员");
            } else {
                //播放
                if (fragment != null) {
                    fragment.changeLiveState(1, "VIDEO");
                }
                hasStart = true;
                pause_btn.setVisibility(View.INVISIBLE);
                seekBar_controller.setEnabled(false);
                startlive_btn.setText("结束直播");
                //正在播放则重新播放，否则开始播放
                if (mPlayer != null && mPlayer.isPlaying()) {
                    replay();
                } else {
                    start();
                }
                hint_fl.setVisibility(View.GONE);
                hint_pb.setVisibility(View.VISIBLE);
                currentTimeType = "start";
                // The tick posted here is removed and reposted by the handler right after this
                // method returns, so a single tick remains.
                liveTimeType.sendEmptyMessageDelayed(0, 1000);
                LiveOperator.getInstance().startOrEndLive("https://api.example/liveapp/v1.0/course/startLive", token, courseId);
                StatisticsOperate.getInstance().liveEventStatisticsForLecturer();
            }
        }
    }


    /**
     * Runs on every tick while in "start". The end check runs only when the isLiveEnding warning
     * check is false, so the end sequence and the warning dialog never happen on the same tick.
     */
    private void checkTimeToEnd() {
        //大于倒计时时间
        if (DateUtil.getInstance().isLiveEnding(liveDetailInfoEntity.getObsDto().getEndTime())) {
            // When isLiveEnding holds, a warning dialog tells the lecturer that the live will end
            // automatically in one minute.
            CommonDialog.Builder builder = new CommonDialog.Builder(VideoLiveActivity.this);
            builder.setMessage("1分钟之后直播将自动结束");
            builder.setTitle("您已超时9分钟");
            builder.setHintShow(false);
            builder.setPositiveButton("知道了", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            //大于结束时间
            if (DateUtil.getInstance().isLiveEnd(liveDetailInfoEntity.getObsDto().getEndTime())) {
                //移除直播状态控制消息
                liveTimeType.removeMessages(0);
                // Past the end time, the fragment and server are notified, the cached resume point
                // is zeroed and the poll handler is nulled, so no further ticks occur.
                if (fragment != null) {
                    fragment.changeLiveState(0, "VIDEO");
                    fragment.changeVideoState(0, 0);
                }
                SharePreferencesOperate.getInstance().WriteIntegerToPreferences(VideoLiveActivity.this, courseId+"_progress", 0);
                SharePreferencesOperate.getInstance().WriteIntegerToPreferences(VideoLiveActivity.this, courseId+"_currentVideoTime", 0);
                LiveOperator.getInstance().startOrEndLive("https://api.example/liveapp/v1.0/course/endLive", token, courseId);
                if (liveTimeType != null) {
                    liveTimeType.removeMessages(0);
                    liveTimeType = null;
                }
                hasStart = false;
                if (liveDetailInfoEntity.getHomeWorkState() != null) {
                    if (liveDetailInfoEntity.getHomeWorkState() != 1) {
                        homework_ll.setVisibility(View.VISIBLE);
                    }
                }
                historyhint_ll.setVisibility(View.VISIBLE);
                startlive_btn.setText("已结束");
                startlive_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
                startlive_btn.setTextColor(getResources().getColor(R.color.white));
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
            }
        }
    }

    /////////////----------------加载课程直播详情
    @Override
    public String doLongTask() {
        // Supplies the course-detail response string that updateUI parses, using the course id and
        // the stored token.
        return HttpOperate.getInstance().getCourseLiveDetail(courseId + "", token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // A null or empty response and a non-zero errCode both end in requestErrorHint, so the
        // lecturer can reload or leave.
        if (result != null && !result.equals("")) {
            // A TypeToken keeps the generic BaseEntity<LiveDetailInfoEntity> type, so Gson fills
            // data as the entity instead of a map.
            Type type = new TypeToken<BaseEntity<LiveDetailInfoEntity>>() {
            }.getType();
            BaseEntity<LiveDetailInfoEntity> baseEntity = gson.fromJson(result, type);
            if (baseEntity.getErrCode() == 0) {
                liveDetailInfoEntity = baseEntity.getData();
                // Content is shown only when obsDto and its resource list exist and the list is
                // non-empty. Otherwise the no-resource panel is shown with history or live
                // wording.
                if (liveDetailInfoEntity.getObsDto() != null&& liveDetailInfoEntity.getObsDto().getResourceList() != null) {
                    if(liveDetailInfoEntity.getObsDto().getResourceList().size()>0){
                        //课程名称
                        name_tv.setText(liveDetailInfoEntity.getObsDto().getCourseName());
                        //直播时间
                        hinttime_tv.setText("直播时间：" + DateUtil.getInstance().getCourseLiveTime(liveDetailInfoEntity.getObsDto().getStartTime(), liveDetailInfoEntity.getObsDto().getEndTime()));
                        //作业情况
                        if (liveDetailInfoEntity.getHomeWorkState() == null) {
                            // A null homework state and state 1 both hide the entry with the
                            // "布置作业" label. States 3 and 5 show "查看作业", and any other value shows
                            // the entry with "布置作业".
                            homework_ll.setVisibility(View.GONE);
                            homework_tv.setText("布置作业");
                            homework_iv.setImageResource(R.drawable.icon_homework);
                        } else {
                            homework_ll.setVisibility(View.VISIBLE);
                            int homeWorkState = liveDetailInfoEntity.getHomeWorkState();
                            if (homeWorkState == 1) {
                                homework_ll.setVisibility(View.GONE);
                                homework_tv.setText("布置作业");
                                homework_iv.setImageResource(R.drawable.icon_homework);
                            } else if (homeWorkState == 3 || homeWorkState == 5) {
                                homework_tv.setText("查看作业");
                                homework_iv.setImageResource(R.drawable.icon_homework_look);
                            } else {
                                homework_tv.setText("布置作业");
                                homework_iv.setImageResource(R.drawable.icon_homework);
                            }
                        }
                        
                        // courseType must be present, because equals is called on it. History
                        // courses only show the cover and the ended button: no video URL, fragment
                        // or poll is set up.
                        if (courseType.equals("history")) {
                            hasStart = false;
                            historyhint_ll.setVisibility(View.VISIBLE);
                            history_iv.setVisibility(View.VISIBLE);
                            //封面
                            Glide.with(VideoLiveActivity.this).load(StringUtil.getInstance().translateFileUrl(liveDetailInfoEntity.getObsDto().getCoursePic())).placeholder(R.drawable.icon_stub_square_fillet).error(R.drawable.icon_stub_square_fillet).into(history_iv);
                            startlive_btn.setText("已结束");
                            startlive_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
                            startlive_btn.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            // Only the first resource is used, and only when its type is "video".
                            // Otherwise videoUrl stays null and the poll is not started.
                            if (liveDetailInfoEntity.getObsDto().getResourceList().get(0).getType() != null && liveDetailInfoEntity.getObsDto().getResourceList().get(0).getType().equals("video")) {
                                videoUrl = StringUtil.getInstance().translateFileUrl(liveDetailInfoEntity.getObsDto().getResourceList().get(0).getUrl());
                                checkTimeToStart();
                            } else {
                                ToastUtil.showMsg(this,"数据异常，请联系管理员");
                            }
                            // Any fragment already in chat_content_fl is removed first, so a
                            // reload from the error dialog does not stack a second interaction
                            // fragment.
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                                if (restored != null && restored.getId() == R.id.chat_content_fl) {
                                    transaction.remove(restored);
                                }
                            }
                            fragment = new NewLiveInteractionFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("img", liveDetailInfoEntity.getObsDto().getTeacherPic());
                            bundle.putString("name", liveDetailInfoEntity.getObsDto().getTeacherName());
                            bundle.putInt("courseId", liveDetailInfoEntity.getChatRoomDto().getCourseId());
                            bundle.putString("groupId", liveDetailInfoEntity.getChatRoomDto().getGroupId());
                            bundle.putString("userSign", liveDetailInfoEntity.getChatRoomDto().getUserSig());
                            bundle.putInt("isOpen", liveDetailInfoEntity.getChatRoomDto().getIsOpen());
                            bundle.putString("userId", liveDetailInfoEntity.getChatRoomDto().getUserId());
                            bundle.putString("courseName", liveDetailInfoEntity.getObsDto().getCourseName());
                            bundle.putString("qrcode", liveDetailInfoEntity.getQrcodeUrl());
                            bundle.putString("startTime", liveDetailInfoEntity.getObsDto().getStartTime());
                            bundle.putString("endTime", liveDetailInfoEntity.getObsDto().getEndTime());
                            // The fragment gets the teacher, chat room and schedule fields, and
                            // "video" marks this live type.
                            bundle.putString("type", "video");
                            fragment.setArguments(bundle);
                            transaction.add(R.id.chat_content_fl, fragment);
                            transaction.commit();
                            //跳转处理
                            if (state == 1) {
                                // Entry with state 1 starts the live at once. The resume point is
                                // computed from the scheduled start time instead of a cached one.
                                if (TextUtil.getInstance().isEmpty(videoUrl)) {
                                    ToastUtil.showMsg(this, "暂无视频资源，请联系客服人员");
                                } else {
                                    //播放
                                    if (fragment != null) {
                                        fragment.changeLiveState(1,"VIDEO");
                                    }
                                    hasStart = true;
                                    pause_btn.setVisibility(View.INVISIBLE);
                                    seekBar_controller.setEnabled(false);
                                    startlive_btn.setText("结束直播");
                                    //按开始时间计算已播放的进度
                                    String startTime = liveDetailInfoEntity.getObsDto().getStartTime();
                                    long startTimeLong = -1;
                                    try {
                                        startTimeLong = DateUtil.getInstance().stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    long curTime = System.currentTimeMillis();
                                    long delta = 0;
                                    if (startTimeLong != -1) {
                                        // The offset is now minus start plus one minute. For
                                        // example, start 10:00:00 and now 10:05:00 give 300000 +
                                        // 60000 = 360000 ms. If parsing fails, the offset stays 0,
                                        // and onPrepared skips the seek because it only seeks when
                                        // progress is above 0.
                                        delta = curTime - startTimeLong + 1000 * 60;
                                    }
                                    // The offset is stored in milliseconds for the seek and in
                                    // seconds for the fragment. Casting to int limits it to about
                                    // 24.8 days of milliseconds.
                                    SharePreferencesOperate.getInstance().WriteIntegerToPreferences(VideoLiveActivity.this, courseId+"_progress", (int) delta);
                                    SharePreferencesOperate.getInstance().WriteIntegerToPreferences(VideoLiveActivity.this, courseId+"_currentVideoTime", (int) (delta / 1000));
                                    if (mPlayer != null && mPlayer.isPlaying()) {
                                        replay();
                                    } else {
                                        start();
                                    }
                                    hint_fl.setVisibility(View.GONE);
                                    hint_pb.setVisibility(View.VISIBLE);
                                    currentTimeType = "start";
                                    // checkTimeToStart above has already posted a tick, so two are
                                    // pending. The first one handled in "start" removes the other,
                                    // which collapses them to one.
                                    liveTimeType.sendEmptyMessageDelayed(0, 1000);
                                    LiveOperator.getInstance().startOrEndLive("https://api.example/liveapp/v1.0/course/startLive", token, courseId);
                                    StatisticsOperate.getInstance().liveEventStatisticsForLecturer();
                                }
                            }
                        }
                    }else{
                        //resourceList为空
                        noresource_ll.setVisibility(View.VISIBLE);
                        if (courseType.equals("history")) {
                            noresource_tv.setText(R.string.lecturer_video_historynoresource);
                        } else {
                            noresource_tv.setText(R.string.lecturer_video_noresource);
                        }
                    }
                } else {
                    //obsDto或resourceList为null
                    noresource_ll.setVisibility(View.VISIBLE);
                    if (courseType.equals("history")) {
                        noresource_tv.setText(R.string.lecturer_video_historynoresource);
                    } else {
                        noresource_tv.setText(R.string.lecturer_video_noresource);
                    }
                }
            } else {
                ToastUtil.showMsg(this, baseEntity.getMessage());
                requestErrorHint();
            }
        } else {
            // A missing or empty response is treated like a server error: a toast, then the retry
            // dialog.
            ToastUtil.showMsg(this, "数据加载失败，请稍候重试...");
            requestErrorHint();
        }
    }

    @Override
    public void netWorkError() {
        // A network failure from the task reuses the same retry dialog.
        super.netWorkError();
        requestErrorHint();
    }

    private void requestErrorHint() {
        CommonDialog.Builder builder = new CommonDialog.Builder(VideoLiveActivity.this);
        builder.setMessage("数据加载失败，请点击重试");
        builder.setTitle("提示");
        builder.setHintShow(false);
        builder.setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reloading starts a fresh BaseTask, because the earlier task object is not
                // reused. Choosing exit finishes the activity with the refresh result set in
                // onCreate.
                task = new BaseTask(VideoLiveActivity.this, true, "数据加载中，请稍候...");
                task.execute();
            }
        });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }
}
