/*
 * Plays one recorded video whose details arrive as a serialized LiveInfoEntity extra, on a
 * SurfaceView with a tap-to-show control bar, seek bar, pause and full-screen buttons. onCreate
 * reads the entity, then initView wires the views and initVodPlayer builds the player, so both
 * depend on that order. Player callbacks reach private handler methods through static
 * weak-reference listener classes. Two main-thread Handlers run the shared timers: one refreshes
 * progress every second while it keeps rescheduling itself, the other hides the control bar three
 * seconds after the last touch. The flags isCompleted, inSeek, hasStart and isFullScreen are
 * shared by the click, seek, network and player callbacks.
 */
package com.fendevik.module_old.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.alivc.player.VcPlayerLog;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.LiveInfoEntity;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.utils.DensityUtil;
import com.fendevik.module_old.utils.Formatter;
import com.fendevik.module_old.utils.NetWatchdog;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.TextUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.lang.ref.WeakReference;

public class MediaPlayerActivity extends Activity implements View.OnClickListener {
    private SurfaceView mSurfaceView;
    private AliVcMediaPlayer mPlayer;
    /**
     * Set by onCompleted; makes the pause button replay from the start and keeps a seek made after
     * the end from blocking progress updates.
     */
    private boolean isCompleted = false;
    /**
     * True between a user seek and the next seek-complete or frame-info callback; while true,
     * showVideoProgressInfo leaves the seek bar and time labels alone so the dragged position is
     * not overwritten.
     */
    private boolean inSeek = false;
    /**
     * Tracks whether the full-screen layout is active; read by the switch button and by the back
     * key, which leaves full screen instead of closing.
     */
    private boolean isFullScreen = false;
    /**
     * Set once the start button has been pressed with a non-empty url; the mobile-network dialog
     * only restarts or resumes playback when this is true.
     */
    private boolean hasStart = false;
    /**
     * Default source, replaced in onCreate by the translated record url of the passed entity.
     */
    private String url
            = "https://files.example/oss/transcode/video/mp4/a86c7610b8c5ecf5b729826b6c84397f_20180528092440794.mp4";

    private FrameLayout content_fl;
    private LinearLayout back_ll;
    private LinearLayout content_ll;
    private RelativeLayout title_rl;
    private TextView title_tv;
    private ProgressBar hint_pb;
    private FrameLayout hint_fl;
    private ImageView pic_iv;
    private TextView teacher_tv;
    private TextView time_tv;
    private ImageButton startplayer_btn;
    private FrameLayout mediacontroller_fl;
    private TextView current_controller;
    private TextView total_controller;
    private SeekBar seekBar_controller;
    private ImageButton pause_btn;
    private ImageButton switch_btn;

    /**
     * Delay in milliseconds before the control bar is hidden, as passed to
     * sendEmptyMessageDelayed.
     */
    private static final int DefaultTime = 3000;
    private NetWatchdog netWatchdog;
    /**
     * Supplies the title, teacher, time range and record url; read in onCreate before initView,
     * which dereferences it.
     */
    private LiveInfoEntity liveInfoEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //保持屏幕唤醒
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mediaplayer);

        // The extra is expected under the key "LiveInfoEntity"; it must be present because its
        // fields are read right away.
        liveInfoEntity = (LiveInfoEntity) getIntent().getSerializableExtra("LiveInfoEntity");
        url = StringUtil.getInstance().translateFileUrl(liveInfoEntity.getRecordUrl());

        // initView must run first: initVodPlayer passes mSurfaceView to the player and needs the
        // views it assigns.
        initView();
        initVodPlayer();
    }

    private void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        content_fl = (FrameLayout) findViewById(R.id.mediaplayer_fl_content);
        back_ll = (LinearLayout) findViewById(R.id.mediaplayer_ll_back);
        content_ll = (LinearLayout) findViewById(R.id.mediaplayer_ll);
        title_rl = (RelativeLayout) findViewById(R.id.mediaplayer_rl);
        title_tv = (TextView) findViewById(R.id.mediaplayer_tv_title);
        hint_pb = (ProgressBar) findViewById(R.id.mediaplayer_probar);
        hint_fl = (FrameLayout) findViewById(R.id.mediaplayer_fl_hint);
        pic_iv = (ImageView) findViewById(R.id.mediaplayer_iv_pic);
        teacher_tv = (TextView) findViewById(R.id.mediaplayer_tv_teacher);
        time_tv = (TextView) findViewById(R.id.mediaplayer_tv_time);
        startplayer_btn = (ImageButton) findViewById(R.id.mediaplayer_btn_player);
        mediacontroller_fl = (FrameLayout) findViewById(R.id.mediaplayer_fl_mediacontroller);

        current_controller = (TextView) findViewById(R.id.mediacontroller_time_current);
        total_controller = (TextView) findViewById(R.id.mediacontroller_time_total);
        seekBar_controller = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
        pause_btn = (ImageButton) findViewById(R.id.mediacontroller_play_pause);
        switch_btn = (ImageButton) findViewById(R.id.mediacontroller_btn_switch);

        // Re-attaches the player to each new surface, because the surface is rebuilt after the app
        // returns from the background.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                /**
                 * 第一次创建后会马上会回调surfaceChanged方法。
                 * 切换到后台，SurfaceView会被销毁，回调surfaceDestroyed。
                 */
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceHolder.setKeepScreenOn(true);
                Log.e("lfj0930", "surfaceCreated ");
                if (mPlayer != null) {
                    // Null check covers a surface created before initVodPlayer has built the
                    // player.
                    mPlayer.setVideoSurface(surfaceHolder.getSurface());
                }

            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                Log.e("lfj0930", "surfaceChanged ");
                if (mPlayer != null) {
                    // Tells the player the surface size or format changed so it can adjust
                    // rendering.
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Log.e("lfj0930", "surfaceDestroyed ");
            }
        });

        title_tv.setText(liveInfoEntity.getCourseName());
        teacher_tv.setText("讲师 : " + liveInfoEntity.getTeacherName());
        time_tv.setText(liveInfoEntity.getStartTime() + "  ~  " + liveInfoEntity.getEndTime());

        startplayer_btn.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        pause_btn.setOnClickListener(this);
        switch_btn.setOnClickListener(this);

        //拦截hint_fl的点击事件
        hint_fl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Consuming ACTION_DOWN is what makes Android send the following MOVE and UP
                // events to this listener.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // A tap only shows the bar; hiding is scheduled by the MOVE or UP that
                    // follows.
                    if (!mediacontroller_fl.isShown()) {
                        mediacontroller_fl.setVisibility(View.VISIBLE);
                    }
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE
                        || motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    //启动定时关闭控制栏
                    mediaControllerShow.removeMessages(0);
                    // Clearing pending messages first restarts the countdown, so the bar hides
                    // DefaultTime after the last move or lift rather than after the first.
                    mediaControllerShow.sendEmptyMessageDelayed(0, DefaultTime);
                }
                return false;
            }
        });

        seekBar_controller.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null) {
                    // Seek target is the bar position, which uses the player's duration units
                    // because showVideoProgressInfo sets max to getDuration().
                    mPlayer.seekTo(seekBar.getProgress());
                    // After completion the player is not playing, so no seek-complete or frame
                    // callback may clear the flag; leaving it false avoids freezing the progress
                    // display.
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

    /**
     * Registers every player callback through the static wrappers before any playback call, then
     * configures scaling, on-demand media type and rotation and starts network watching.
     */
    private void initVodPlayer() {

        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
        mPlayer.setPreparedListener(new MyPrepareListener(this));

        mPlayer.setPcmDataListener(new MyPcmDataListener(this));
        mPlayer.setCircleStartListener(new MyCircleStartListener(this));
        mPlayer.setFrameInfoListener(new MyFrameInfoListener(this));
        mPlayer.setErrorListener(new MyErrorListener(this));
        mPlayer.setCompletedListener(new MyCompletedListener(this));
        mPlayer.setSeekCompleteListener(new MySeekCompleteListener(this));
        mPlayer.setStoppedListener(new MyPlayerStoppedListener(this));
        //打开日志
        mPlayer.enableNativeLog();

        //设置视频放大模式
        mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        //设置媒体类型为点播
        mPlayer.setMediaType(MediaPlayer.MediaType.Vod);

        //设置屏幕方向
        mPlayer.setRenderRotate(MediaPlayer.VideoRotate.ROTATE_0);

        //网络
        netWatchdog = new NetWatchdog(this);
        // Network change callbacks; these dereference mPlayer, which is assigned above before
        // watching starts.
        netWatchdog.setNetChangeListener(new NetWatchdog.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                // Playback is paused first so nothing plays over mobile data while the dialog
                // waits for an answer.
                if (mPlayer.isPlaying()) {
                    pause();
                }
                CommonDialog.Builder builder = new CommonDialog.Builder(MediaPlayerActivity.this);
                builder.setMessage("当前为非WIFI环境，是否继续播放？");
                builder.setHintShow(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Before the user has pressed start, confirming does nothing and playback
                        // waits for the start button.
                        if (hasStart) {
                            // Player state 4 resumes in place; any other state rebuilds playback
                            // with stop, a seek to the seek bar position, then prepareAndPlay.
                            if (mPlayer.getPlayerState() == 4)
                                resume();
                            else {
                                stop();
                                mPlayer.seekTo(seekBar_controller.getProgress());
                                start();
                            }
                        }

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }

            @Override
            public void on4GToWifi() {}

            @Override
            public void onNetDisconnected() {
                Toast.makeText(getApplicationContext(), "网络连接失败，请检查设备", Toast.LENGTH_SHORT).show();

                // Only a playing player is paused, and the button icon is switched to play so its
                // next tap calls resume.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    pause_btn.setImageResource(R.drawable.ic_player_play);
                }
            }
        });
        // Watching begins only after the listener is set, so no change event is missed by a null
        // listener.
        netWatchdog.startWatch();
    }

    @Override
    public void onClick(View view) {
        // All four registered buttons share this handler; the view identity picks the branch.
        if (view == back_ll) {
            finish();
        } else if (view == startplayer_btn) {
            // An empty url stops here, so hasStart stays false and the overlay remains.
            if (TextUtil.getInstance().isEmpty(url)) {
                ToastUtil.showMsg(MediaPlayerActivity.this, "暂无视频资源");
                return;
            }

            hasStart = true;
            start();
            // The hint overlay is hidden and the spinner shown until onPrepared or onError updates
            // them.
            hint_fl.setVisibility(View.GONE);
            hint_pb.setVisibility(View.VISIBLE);
        } else if (view == pause_btn) {
            // After completion the player cannot simply resume, so the tap restarts from the
            // beginning and clears both flags.
            if (isCompleted) {
                replay();
                isCompleted = false;
                inSeek = false;
                pause_btn.setImageResource(R.drawable.ic_player_pause);
                return;
            }
            // Toggles playback and keeps the icon showing the action the next tap will perform.
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                pause_btn.setImageResource(R.drawable.ic_player_play);
            } else {
                mPlayer.resume();
                pause_btn.setImageResource(R.drawable.ic_player_pause);
            }
        } else if (view == switch_btn) {

            if (!isFullScreen) {
                isFullScreen = true;

                // The orientation follows the video shape: a 1280 by 720 video asks for landscape,
                // a 720 by 1280 video stays portrait.
                if (mPlayer.getVideoWidth() > mPlayer.getVideoHeight()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                // The content frame is stretched to match its parent and the title and detail
                // sections are hidden, leaving only the video.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content_fl.getLayoutParams();
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                title_rl.setVisibility(View.GONE);
                content_ll.setVisibility(View.GONE);
                switch_btn.setImageResource(R.drawable.biz_video_shrink);
            } else {
                isFullScreen = false;

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content_fl.getLayoutParams();
                // Restores the collapsed height computed from 200 through DensityUtil.dip2px, the
                // same value the back key uses.
                params.height = DensityUtil.dip2px(this, 200);
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                title_rl.setVisibility(View.VISIBLE);
                content_ll.setVisibility(View.VISIBLE);
                switch_btn.setImageResource(R.drawable.biz_video_expand);
            }
        }
    }

    //响应MediaPlayerPreparedListener,准备完成后开始播放
    private void onPrepared() {
        // Playback only begins here, after prepareAndPlay has finished preparing the source.
        mPlayer.play();
        hint_pb.setVisibility(View.GONE);
        mediacontroller_fl.setVisibility(View.VISIBLE);

        //启动定时关闭控制栏
        mediaControllerShow.sendEmptyMessageDelayed(0, DefaultTime);
    }

    //响应MediaPlayerPcmDataListener
    private void onPcmData(byte[] bytes, int i) {

    }

    //响应MediaPlayerCircleStartListener
    private void onCircleStart() {
        Log.d("lfj0929", "MediaPlayerCircleStartListener onCircleStart  ");

    }

    //响应MediaPlayerErrorListener
    private void onError(int code, String msg) {
        // Any error stops playback and brings back the hint overlay so the start button can be
        // pressed again.
        pause();

        Toast.makeText(getApplicationContext(), "发送错误：" + msg, Toast.LENGTH_SHORT).show();
        hint_pb.setVisibility(View.GONE);
        hint_fl.setVisibility(View.VISIBLE);

        // For error code 4019 or this exact message, the content frame and start button stop
        // responding to clicks, so the user cannot retry.
        if (code == 4019 || msg.equals("视频编码格式不支持")) {
            content_fl.setClickable(false);
            startplayer_btn.setClickable(false);
        }
    }

    //响应MediaPlayerCompletedListener
    private void onCompleted() {
        // Order matters: showVideoProgressInfo schedules the next refresh, and stopUpdateTimer
        // right after cancels it, so the final values are drawn once and the loop ends.
        isCompleted = true;
        showVideoProgressInfo();
        stopUpdateTimer();
        pause_btn.setImageResource(R.drawable.ic_player_play);
    }

    //响应MediaPlayerSeekCompleteListener
    private void onSeekCompleted() {
        // Lets progress refreshes write to the seek bar again once the seek has landed.
        inSeek = false;
    }

    //响应StoppedListener
    private void onStopped() {

    }

    /**
     * Frame info also clears inSeek and starts the refresh loop, since showVideoProgressInfo
     * reschedules itself on every call.
     */
    private void onFrameInfoListener() {
        inSeek = false;
        showVideoProgressInfo();
    }

    /**
     * Converts a buffered percentage into a seek bar position: with a duration of 60000 and 25
     * percent, 60000 × 25 × 1.0 / 100 gives 15000.
     */
    private void updateBufferingProgress(int bufferPrecent) {
        //更新缓冲控件等。
        int curBufferPosition = (int) (mPlayer.getDuration() * bufferPrecent * 1.0f / 100);
        seekBar_controller.setSecondaryProgress(curBufferPosition);
    }

    /**
     * 更新当前视频进度条和信息，一秒刷新一次
     */
    private void showVideoProgressInfo() {
        // The position, duration and buffer values are read every tick, but drawn only while
        // playing and not seeking.
        int curPosition = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        int bufferPosition = mPlayer.getBufferPosition();
        Log.d("lfj0929", "curPosition = " + curPosition + " , duration = " + duration + " ，"
                + " inSeek = " + inSeek);
        if (mPlayer.isPlaying() && !inSeek) {
            current_controller.setText(Formatter.formatTime(curPosition));
            total_controller.setText(Formatter.formatTime(duration));
            // Max is reset to the duration on each tick, keeping progress and buffer positions on
            // the same scale.
            seekBar_controller.setMax(duration);
            seekBar_controller.setSecondaryProgress(bufferPosition);
            seekBar_controller.setProgress(curPosition);
        }
        // Rescheduling happens on every call, whether or not anything was drawn, so the loop keeps
        // running until stopUpdateTimer or onCompleted ends it.
        startUpdateTimer();
    }

    /**
     * 启动视频进度更新定时器
     */
    private void startUpdateTimer() {
        // Removing pending messages first keeps at most one refresh queued even when the loop is
        // also started from onFrameInfoListener.
        progressUpdateTimer.removeMessages(0);
        progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 视频进度更新定时器
     */
    private Handler progressUpdateTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showVideoProgressInfo();
        }
    };

    private void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
    }

    /**
     * Message 0 hides the control bar; it is sent delayed by DefaultTime from onPrepared and the
     * surface touch listener.
     */
    private Handler mediaControllerShow = new Handler() {
        public void handleMessage(Message msg) {
            if (mediacontroller_fl.isShown()) {
                mediacontroller_fl.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Preparation is asynchronous; playback begins when the prepared callback reaches onPrepared.
     */
    private void start() {
        Log.e("lfj0929", "VodmodeAtivity start() " + "mPlayer  =  " + mPlayer);
        if (mPlayer != null) {
            mPlayer.prepareAndPlay(url);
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

    /**
     * Continues a paused player with play(); used by the mobile-network dialog.
     */
    private void resume() {
        if (mPlayer != null) {
            VcPlayerLog.d("lfj0927", "mPlayer.play");
            mPlayer.play();
        }
    }

    /**
     * Stops and then releases the player; called from onDestroy after stop(), so the player
     * receives stop twice.
     */
    private void destroy_2() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
        }

    }

    /**
     * Restarts from the beginning by stopping and preparing the same url again.
     */
    private void replay() {
        Log.d("lfj0929", "VodmodeAtivity replay()");
        stop();
        start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.e("lfj0930", "VodmodeAtivity onResume()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses when the activity leaves the screen; onResume does not resume, so the user
        // restarts playback with the pause button.
        savePlayerState();
        Log.e("lfj0930", "VodmodeAtivity onStop()");
    }

    private void savePlayerState() {
        if(mPlayer != null && mPlayer.isPlaying()) {
            pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the handlers are cleared and network watching stops.
        stop();
        destroy_2();

        // Pending messages are removed before the handler fields are nulled so no delayed hide or
        // refresh is delivered.
        mediaControllerShow.removeMessages(0);
        mediaControllerShow = null;
        stopUpdateTimer();
        progressUpdateTimer = null;
        //网络
        if (netWatchdog != null) {
            netWatchdog.stopWatch();
        }

        Log.e("lfj0930", "VodmodeAtivity onDestroy()");
        super.onDestroy();
    }

    /**
     * 变更全屏
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Adjusts the window flag and surface size to the orientation that was applied.
        super.onConfigurationChanged(newConfig);

        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {// 切换为竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
            // Portrait keeps a 16:9 box at full width: a 1080-pixel-wide screen gives (int)(1080 ×
            // 9 / 16) = 607 pixels.
            params.height = (int) (getWight(this) * 9.0f / 16.0f);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {// 切换为横屏
            // Landscape restores the full-screen window flag and lets the surface fill its parent.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

    }

    /**
     * 获取屏幕宽度
     * @param context
     * @return
     */
    public static int getWight(Context context) {
        // Width is read from the default display metrics; the cast requires an Activity context.
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled, and only on key down.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // In full screen, back restores the collapsed layout like the switch button
                    // and returns true so the activity is not closed.
                    if (isFullScreen) {
                        isFullScreen = false;

                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content_fl.getLayoutParams();
                        params.height = DensityUtil.dip2px(this, 200);
                        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                        title_rl.setVisibility(View.VISIBLE);
                        content_ll.setVisibility(View.VISIBLE);
                        switch_btn.setImageResource(R.drawable.biz_video_expand);
                        return true;
                    }
                    break;
            }
        }
        // Keys that are not handled, and back outside full screen, fall through to the default
        // behavior, which closes the activity.
        return super.onKeyDown(keyCode, event);
    }


    //回调callback,需要静态，使用弱引用，否则会有内存泄露的风险
    private static class MyPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {
        /**
         * A weak reference lets the activity be collected even while the player keeps this
         * listener; after collection the callback is dropped.
         */
        private WeakReference<MediaPlayerActivity> vodModeActivityWeakReference;

        public MyPrepareListener(MediaPlayerActivity vmActivity) {
            vodModeActivityWeakReference = new WeakReference<MediaPlayerActivity>(vmActivity);
        }

        @Override
        public void onPrepared() {
            MediaPlayerActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onPrepared();
            }
        }
    }

    /**
     * Forwards PCM data to onPcmData, which ignores it.
     */
    private static class MyPcmDataListener implements MediaPlayer.MediaPlayerPcmDataListener {
        private WeakReference<MediaPlayerActivity> vodModeActivityWeakReference;

        public MyPcmDataListener(MediaPlayerActivity vmActivity) {
            vodModeActivityWeakReference = new WeakReference<MediaPlayerActivity>(vmActivity);
        }

        @Override
        public void onPcmData(byte[] PcmData, int DataLen) {
            MediaPlayerActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onPcmData(PcmData, DataLen);
            }
        }
    }

    /**
     * Forwards loop-start events to onCircleStart, which only logs.
     */
    private static class MyCircleStartListener implements MediaPlayer.MediaPlayerCircleStartListener {
        private WeakReference<MediaPlayerActivity> vodModeActivityWeakReference;

        public MyCircleStartListener(MediaPlayerActivity vmActivity) {
            vodModeActivityWeakReference = new WeakReference<MediaPlayerActivity>(vmActivity);
        }

        @Override
        public void onCircleStart() {
            MediaPlayerActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onCircleStart();
            }
        }
    }

    /**
     * Forwards error code and description unchanged to onError.
     */
    private static class MyErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        private WeakReference<MediaPlayerActivity> vodModeActivityWeakReference;

        public MyErrorListener(MediaPlayerActivity vmActivity) {
            vodModeActivityWeakReference = new WeakReference<MediaPlayerActivity>(vmActivity);
        }

        @Override
        public void onError(int errorCode, String description) {
            MediaPlayerActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onError(errorCode, description);
            }
        }
    }

    /**
     * Forwards playback end to onCompleted, which ends the refresh loop.
     */
    private static class MyCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        private WeakReference<MediaPlayerActivity> vodModeActivityWeakReference;

        public MyCompletedListener(MediaPlayerActivity vmActivity) {
            vodModeActivityWeakReference = new WeakReference<MediaPlayerActivity>(vmActivity);
        }

        @Override
        public void onCompleted() {
            MediaPlayerActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onCompleted();
            }
        }
    }

    /**
     * Forwards seek completion to onSeekCompleted, which clears inSeek.
     */
    private static class MySeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {
        private WeakReference<MediaPlayerActivity> vodModeActivityWeakReference;

        public MySeekCompleteListener(MediaPlayerActivity vmActivity) {
            vodModeActivityWeakReference = new WeakReference<MediaPlayerActivity>(vmActivity);
        }

        @Override
        public void onSeekCompleted() {
            MediaPlayerActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onSeekCompleted();
            }
        }

    }

    /**
     * Forwards stop events to onStopped, which does nothing.
     */
    private static class MyPlayerStoppedListener implements MediaPlayer.MediaPlayerStoppedListener {
        private WeakReference<MediaPlayerActivity> vodModeActivityWeakReference;

        public MyPlayerStoppedListener(MediaPlayerActivity vmActivity) {
            vodModeActivityWeakReference = new WeakReference<MediaPlayerActivity>(vmActivity);
        }

        @Override
        public void onStopped() {
            MediaPlayerActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onStopped();
            }
        }
    }

    /**
     * Forwards frame info to onFrameInfoListener, which starts the progress refresh loop.
     */
    private static class MyFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {
        private WeakReference<MediaPlayerActivity> vodModeActivityWeakReference;

        public MyFrameInfoListener(MediaPlayerActivity vmActivity) {
            vodModeActivityWeakReference = new WeakReference<MediaPlayerActivity>(vmActivity);
        }

        @Override
        public void onFrameInfoListener() {
            MediaPlayerActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (vodModeActivity != null) {
                vodModeActivity.onFrameInfoListener();
            }
        }
    }
}
