/*
 * Plays one on-demand video, whose path and title come from the launching intent, in an embedded
 * player with an overlay controller. onCreate binds the views, then builds the player and
 * registers listeners that forward player events through weakly held static classes into private
 * handlers on the activity. Pressing the start button prepares and plays the url; the prepared
 * callback starts playback, applies any pending seek and shows the controller, which a handler
 * hides 3 s later. Progress labels and the seek bar are refreshed by a self-rearming one-second
 * handler, gated by the shared inSeek, isCompleted and hasStart flags that the click, seek,
 * network and completion handlers update. A network watcher pauses playback when Wi-Fi is lost or
 * the network drops and offers to continue, and lifecycle callbacks pause on stop and release the
 * player on destroy.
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
import android.view.WindowManager;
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
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.entity.VideoPlayEntity;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.utils.DensityUtil;
import com.fendevik.module_old.utils.Formatter;
import com.fendevik.module_old.utils.NetWatchdog;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.TextUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.lang.ref.WeakReference;

public class VideoPlayActivity extends Activity implements View.OnClickListener {
    // 播放器
    private AliVcMediaPlayer mPlayer;
    // 视频显示大小（全屏或跟随布局）
    private FrameLayout content_fl, mediacontroller_fl, hint_fl;
    private LinearLayout back_ll, content_ll;
    private ImageButton start_btn, mediacontroller_play_pause;
    private SeekBar seekBar_controller;
    // 播放视图SurfaceView
    private SurfaceView mSurfaceView;
    private TextView current_controller, total_controller, teacher_tv;
    private ProgressBar hint_pb;
    private ImageView pic_iv;
    private ImageButton switch_btn;
    // 是否全屏
    private boolean isFullScreen = false;
    /**
     * Set true only by the start button; the non-Wi-Fi prompt resumes or restarts playback only
     * when this is true, so accepting it before the user ever started does nothing.
     */
    private boolean hasStart = false;
    /**
     * True from the moment a user-released seek is sent until the player reports seek complete or
     * a frame; while true, showVideoProgressInfo skips its writes so the periodic refresh does not
     * pull the bar back to the old position.
     */
    private boolean inSeek = false;
    /**
     * Set by the completion callback; it makes the play/pause button replay from the start instead
     * of resuming, and keeps inSeek false after a drag.
     */
    private boolean isCompleted = false;
    // Position in milliseconds to seek to once the player is prepared; 0 means none.
    private int pendingSeekPosition = 0;
    /**
     * Read from the intent in onCreate and dereferenced there and in initView without a check, so
     * the launching intent must carry it.
     */
    private VideoPlayEntity videoPlayEntity;
    /**
     * Overwritten in onCreate from the entity before anything plays; start() hands it to the
     * player, and the start button refuses an empty value.
     */
    private String url = "http://live.example/liveapp/live65/course132/2017-12-26-10-23-05_2017-12-26-10-30-28.mp4";
    // 控制布局延时隐藏
    private static final int DefaultTime = 3000;
    /**
     * Any message hides the controller overlay; callers remove what 0 is queued before posting a
     * new delayed one, so only the latest touch's timer decides when it hides.
     */
    private Handler mediaControllerShow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mediacontroller_fl.isShown()) {
                mediacontroller_fl.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Started at the end of initVodPlayer and stopped in onDestroy.
     */
    private NetWatchdog netWatchdog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Util.implantTitleBar(this);
        setContentView(R.layout.activity_mediaplayer);
        videoPlayEntity = (VideoPlayEntity) getIntent().getSerializableExtra("VideoPlayEntity");
        // The entity's stored path is passed through the shared string helper, and the result is
        // what start() will play.
        url = StringUtil.getInstance().translateFileUrl(videoPlayEntity.getVideoPath());
        // initView must run first: it binds mSurfaceView, which initVodPlayer passes to the player
        // constructor, and it reads the title from videoPlayEntity.
        initView();
        initVodPlayer();

    }

    private void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        content_fl = (FrameLayout) findViewById(R.id.mediaplayer_fl_content);
        back_ll = (LinearLayout) findViewById(R.id.mediaplayer_ll_back);
        content_ll = (LinearLayout) findViewById(R.id.mediaplayer_ll);
        hint_pb = (ProgressBar) findViewById(R.id.mediaplayer_probar);
        hint_fl = (FrameLayout) findViewById(R.id.mediaplayer_fl_hint);
        pic_iv = (ImageView) findViewById(R.id.mediaplayer_iv_pic);
        teacher_tv = (TextView) findViewById(R.id.mediaplayer_tv_teacher);
        start_btn = (ImageButton) findViewById(R.id.mediaplayer_btn_player);
        mediacontroller_fl = (FrameLayout) findViewById(R.id.mediaplayer_fl_mediacontroller);
        current_controller = (TextView) findViewById(R.id.mediacontroller_time_current);
        total_controller = (TextView) findViewById(R.id.mediacontroller_time_total);
        seekBar_controller = (SeekBar) findViewById(R.id.mediacontroller_seekbar);
        mediacontroller_play_pause = (ImageButton) findViewById(R.id.mediacontroller_play_pause);
        switch_btn = (ImageButton) findViewById(R.id.mediacontroller_btn_switch);
        // The player may not exist yet when the surface appears, hence the null check; when it
        // does, the new surface is attached each time one is created.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // 保持屏幕常亮
                holder.setKeepScreenOn(true);
                Log.e("lfj0930", "surfaceCreated ");
                if (null != mPlayer) {
                    mPlayer.setVideoSurface(holder.getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e("lfj0930", "surfaceChanged ");
                // Tells the player the surface size or format changed so it can adjust its
                // rendering.
                if (mPlayer != null) {
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e("lfj0930", "surfaceDestroyed ");
            }
        });
        teacher_tv.setText(videoPlayEntity.getTitle());
        start_btn.setOnClickListener(this);
        back_ll.setOnClickListener(this);
        mediacontroller_play_pause.setOnClickListener(this);
        switch_btn.setOnClickListener(this);
        // 屏蔽下层
        hint_fl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 按下的时候，如果已经没有显示布局就显示
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!mediacontroller_fl.isShown()) {
                        mediacontroller_fl.setVisibility(View.VISIBLE);
                    }
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // 延时3000后隐藏布局
                    mediaControllerShow.removeMessages(0);
                    mediaControllerShow.sendEmptyMessageDelayed(0, DefaultTime);
                }
                return false;
            }
        });
        seekBar_controller.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Seeking happens only on release, since progress changes during the drag are ignored;
            // the bar's units are milliseconds because showVideoProgressInfo sets its max to the
            // duration, so with max 120000 a release at the middle calls seekTo(60000).
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null) {
                    mPlayer.seekTo(seekBar.getProgress());
                    // After completion the flag stays false, matching the reset that the replay
                    // path does; otherwise it blocks progress writes until the seek-complete or
                    // frame callback clears it.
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
     * Constructs the player bound to the surface view, registers one forwarding listener per
     * event, and sets scale-to-fit, on-demand mode and no rotation; no media is loaded here, which
     * waits for start().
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
        mPlayer.enableNativeLog();
        // 视频的缩放模式
        mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        // 点播模式
        mPlayer.setMediaType(MediaPlayer.MediaType.Vod);
        mPlayer.setRenderRotate(MediaPlayer.VideoRotate.ROTATE_0);

        netWatchdog = new NetWatchdog(this);
        netWatchdog.setNetChangeListener(new NetWatchdog.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                // Playback is paused before the prompt appears, so nothing continues over mobile
                // data unless the user accepts.
                if (mPlayer.isPlaying()) {
                    pause();
                }
                CommonDialog.Builder builder = new CommonDialog.Builder(VideoPlayActivity.this);
                builder.setMessage("当前为非WIFI环境，是否继续播放？");
                builder.setHintShow(false);
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Acts only if the user has started playback; when the player
                                // reports state 4 it resumes in place, otherwise it reloads the
                                // url and carries the seek bar position across, e.g. progress
                                // 45000 leads to seekTo(45000) once prepared.
                                if (hasStart) {
                                    if (mPlayer.getPlayerState() == 4) {
                                        resume();
                                    } else {
                                        stop();
                                        // Must be set after stop() and before start(), because
                                        // onPrepared reads it once the new prepare finishes and
                                        // then clears it.
                                        pendingSeekPosition = seekBar_controller.getProgress();
                                        start();
                                    }
                                }
                            }
                        });

                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }

            @Override
            public void on4GToWifi() {

            }

            // On disconnect the player is paused directly and the icon switches to play, so the
            // next tap on that button takes the resume branch.
            @Override
            public void onNetDisconnected() {
                Toast.makeText(getApplicationContext(), "网络连接失败，请检查设备", Toast.LENGTH_SHORT).show();
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mediacontroller_play_pause.setImageResource(R.drawable.ic_player_play);

                }
            }
        });
        netWatchdog.startWatch();

    }

    /**
     * Dispatches by view identity across the four views that registered this activity as their
     * click listener in initView.
     */
    @Override
    public void onClick(View view) {
        if (view == back_ll) {
            finish();
        } else if (view == start_btn) {
            // With no url only a toast is shown and the hint overlay stays, so the start button
            // can be pressed again.
            if (TextUtil.getInstance().isEmpty(url)) {
                ToastUtil.showMsg(this, "暂无视频资源");
            } else {
                hasStart = true;
                start();
                // The hint overlay is replaced by the spinner, which stays until onPrepared or
                // onError hides it.
                hint_fl.setVisibility(View.GONE);
                hint_pb.setVisibility(View.VISIBLE);
            }

        } else if (view == mediacontroller_play_pause) {
            // 播放完成后点击该按钮从头开始播放，inseek变量重新变为false用以实现其更新播放进度
            if (isCompleted) {
                // replay() stops and re-prepares the url; clearing both flags lets the periodic
                // refresh write progress again and routes later taps to pause/resume.
                replay();
                isCompleted = false;
                inSeek = false;
                mediacontroller_play_pause.setImageResource(R.drawable.ic_player_pause);
            } else if (mPlayer.isPlaying()) {
                mPlayer.pause();
                mediacontroller_play_pause.setImageResource(R.drawable.ic_player_play);
            } else {
                mPlayer.resume();
                mediacontroller_play_pause.setImageResource(R.drawable.ic_player_pause);
            }
        } else if (view == switch_btn) {
            if (!isFullScreen) {
                // 设置全屏
                isFullScreen = true;
                // Orientation follows the video's aspect: 1280x720 requests landscape, while
                // 720x1280 or a square video requests portrait.
                if (mPlayer.getVideoWidth() > mPlayer.getVideoHeight()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // The content area's existing layout params are changed in place to fill the
                // parent, and the lower section is hidden so the video takes the screen.
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) content_fl.getLayoutParams();
                mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                content_ll.setVisibility(View.GONE);
                // 把伸缩按钮切换为收缩按钮
                switch_btn.setImageResource(R.drawable.biz_video_shrink);
            } else {
                // 还原竖屏
                isFullScreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // 还原为200dp
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) content_fl.getLayoutParams();
                // Restores the non-fullscreen height of 200 dp converted to pixels for the device
                // density.
                mLayoutParams.height = DensityUtil.dip2px(this, 200);
                mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                content_ll.setVisibility(View.VISIBLE);
                // 把收缩按钮切换为伸缩按钮
                switch_btn.setImageResource(R.drawable.biz_video_expand);

            }
        }
    }

    /**
     * Holds the activity weakly so the listener kept by the player does not keep the activity
     * alive, and drops the callback if the activity has been collected; the other listener classes
     * below follow the same pattern.
     */
    private static class MyPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {
        private WeakReference<VideoPlayActivity> vodModeActivityWeakReference;

        public MyPrepareListener(VideoPlayActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<>(vodModeActivity);
        }

        @Override
        public void onPrepared() {
            VideoPlayActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (null != vodModeActivity) {
                vodModeActivity.onPrepared();
            }
        }
    }

    /**
     * Starts playback, then applies a pending seek once and clears it, so a later prepare from the
     * start button or replay begins at 0.
     */
    private void onPrepared() {
        mPlayer.play();
        if (pendingSeekPosition > 0) {
            mPlayer.seekTo(pendingSeekPosition);
            pendingSeekPosition = 0;
        }
        // 隐藏加载进度
        hint_pb.setVisibility(View.GONE);
        // The controller is shown when playback is ready and hidden after DefaultTime unless a
        // touch re-arms the timer.
        mediacontroller_fl.setVisibility(View.VISIBLE);
        mediaControllerShow.sendEmptyMessageDelayed(0, DefaultTime);
    }

    private static class MyPcmDataListener implements MediaPlayer.MediaPlayerPcmDataListener {
        private WeakReference<VideoPlayActivity> vodModeActivityWeakReference;

        public MyPcmDataListener(VideoPlayActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<>(vodModeActivity);
        }

        @Override
        public void onPcmData(byte[] bytes, int size) {
            VideoPlayActivity videoModeActivity = vodModeActivityWeakReference.get();
            if (null != videoModeActivity) {
                videoModeActivity.onPcmData(bytes, size);
            }
        }
    }

    private void onPcmData(byte[] bytes, int size) {
        //暂时无用逻辑
    }

    /**
     * Forwards the player's loop-start event to onCircleStart, which only logs it.
     */
    private static class MyCircleStartListener implements MediaPlayer.MediaPlayerCircleStartListener {
        private WeakReference<VideoPlayActivity> vodModeActivityWeakReference;

        public MyCircleStartListener(VideoPlayActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<>(vodModeActivity);
        }


        @Override
        public void onCircleStart() {
            VideoPlayActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (null != vodModeActivity) {
                vodModeActivity.onCircleStart();
            }
        }
    }

    private void onCircleStart() {
        Log.d("lfj0929", "MediaPlayerCircleStartListener onCircleStart  ");
    }

    /**
     * Forwards error code and description to onError while the activity is still reachable.
     */
    private static class MyErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        private WeakReference<VideoPlayActivity> vodModeActivityWeakReference;

        public MyErrorListener(VideoPlayActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<>(vodModeActivity);
        }

        @Override
        public void onError(int errorCode, String errorDescription) {
            VideoPlayActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (null != vodModeActivity) {
                vodModeActivity.onError(errorCode, errorDescription);
            }
        }
    }

    /**
     * Pauses, reports the description, swaps the spinner for the hint overlay again so the start
     * button is available to retry.
     */
    private void onError(int errorCode, String errorDescription) {
        pause();
        Toast.makeText(getApplicationContext(), "发送错误：" + errorDescription, Toast.LENGTH_SHORT).show();
        hint_pb.setVisibility(View.GONE);
        hint_fl.setVisibility(View.VISIBLE);
        // 错误码4019或视频编码格式不支持时，设置content_fl和播放按钮不可响应点击事件
        if (4019 == errorCode || errorDescription.equals("视频编码格式不支持")) {
            content_fl.setClickable(false);
            start_btn.setClickable(false);
        }

    }

    private static class MyCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        private WeakReference<VideoPlayActivity> vodModeActivityWeakReference;

        public MyCompletedListener(VideoPlayActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<>(vodModeActivity);
        }

        @Override
        public void onCompleted() {
            VideoPlayActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (null != vodModeActivity) {
                vodModeActivity.onCompleted();
            }
        }
    }

    // 播放结束
    private void onCompleted() {
        isCompleted = true;
        showVideoProgressInfo();
        stopUpdateTimer();
        mediacontroller_play_pause.setImageResource(R.drawable.ic_player_play);
    }

    /**
     * Forwards seek completion to onSeekCompleted while the activity is still reachable.
     */
    private static class MySeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {


        private WeakReference<VideoPlayActivity> vodModeActivityWeakReference;

        public MySeekCompleteListener(VideoPlayActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<>(vodModeActivity);
        }

        @Override
        public void onSeekCompleted() {
            VideoPlayActivity videoModeActivity = vodModeActivityWeakReference.get();
            if (videoModeActivity != null) {
                videoModeActivity.onSeekCompleted();
            }
        }
    }

    /**
     * Clearing the flag lets the next periodic refresh write the real position to the bar again.
     */
    private void onSeekCompleted() {
        inSeek = false;
    }

    private static class MyPlayerStoppedListener implements MediaPlayer.MediaPlayerStoppedListener {
        private WeakReference<VideoPlayActivity> vodModeActivityWeakReference;

        public MyPlayerStoppedListener(VideoPlayActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<>(vodModeActivity);
        }

        @Override
        public void onStopped() {
            VideoPlayActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (null != vodModeActivity) {
                vodModeActivity.onStopped();
            }
        }
    }

    private void onStopped() {
        //暂时无用逻辑
    }

    /**
     * Forwards the player's frame-info event to onFrameInfoListener while the activity is still
     * reachable.
     */
    private static class MyFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {
        private WeakReference<VideoPlayActivity> vodModeActivityWeakReference;

        public MyFrameInfoListener(VideoPlayActivity vodModeActivity) {
            vodModeActivityWeakReference = new WeakReference<>(vodModeActivity);
        }

        @Override
        public void onFrameInfoListener() {
            VideoPlayActivity vodModeActivity = vodModeActivityWeakReference.get();
            if (null != vodModeActivity) {
                vodModeActivity.onFrameInfoListener();
            }
        }
    }

    /**
     * Clears inSeek and calls showVideoProgressInfo, which starts the one-second refresh loop;
     * apart from onCompleted, which stops it right after, this is the only caller that starts that
     * loop.
     */
    private void onFrameInfoListener() {
        inSeek = false;
        showVideoProgressInfo();
    }

    private void updateBufferingProgress(int playPercent) {
        // 根据缓冲百分比计算缓冲位置
        int buffer = (int) (mPlayer.getDuration() * playPercent * 1.0f / 100.0f);
        seekBar_controller.setSecondaryProgress(buffer);

    }

    /**
     * Each message refreshes progress, and that refresh posts the next one, giving a loop every
     * 1000 ms until stopUpdateTimer removes the queued tick.
     */
    private Handler progressUpdateTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showVideoProgressInfo();
        }
    };

    /**
     * Reads position, duration and buffer each tick but writes them to the views only while
     * playing and not seeking; it re-arms the timer either way, so the loop keeps running while
     * paused.
     */
    private void showVideoProgressInfo() {

        int curPosition = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        int buffer = mPlayer.getBufferPosition();
        Log.d("lfj0929", "curPosition = " + curPosition + " , duration = " + duration + " ，" +
                " inSeek = " + inSeek);
        if (mPlayer.isPlaying() && !inSeek) {
            current_controller.setText(Formatter.formatTime(curPosition));
            total_controller.setText(Formatter.formatTime(duration));
            // 设置seekBar的长度和进度
            seekBar_controller.setMax(duration);
            seekBar_controller.setSecondaryProgress(buffer);
            seekBar_controller.setProgress(curPosition);
        }
        startUpdateTimer();
    }

    private void startUpdateTimer() {
        // Removing before posting keeps at most one tick queued, even when several paths call this
        // close together.
        progressUpdateTimer.removeMessages(0);
        progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
    }

    //-------------------------------URL播放流程---------------------------------------------------
    private void start() {
        Log.e("lfj0929", "VodmodeAtivity start() mPlayer  =  " + mPlayer);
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

    private void resume() {
        if (mPlayer != null) {
            VcPlayerLog.d("lfj0927", "mPlayer.play");
            mPlayer.play();
        }
    }

    /**
     * Stopping then preparing again restarts from the beginning, since no pending seek is set on
     * this path.
     */
    private void replay() {
        Log.d("lfj0929", "VodmodeAtivity replay()");
        stop();
        start();
    }

    /**
     * Stops and then releases the player; it is used only from onDestroy.
     */
    private void destroy_2() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("lfj0930", "VodmodeAtivity onResume()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        //退到后台时暂停播放
        savePlayerState();
        Log.e("lfj0930", "VodmodeAtivity onStop()");
    }

    /**
     * Only pauses and stores no position; onResume only logs, so playback stays paused after
     * returning until the user presses play.
     */
    private void savePlayerState() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released before the handlers are cleared.
        stop();
        destroy_2();
        // Pending hide and progress messages are removed before their handler fields are cleared,
        // so no queued tick calls into the released player.
        mediaControllerShow.removeMessages(0);
        mediaControllerShow = null;
        stopUpdateTimer();
        progressUpdateTimer = null;
        if (netWatchdog != null) {
            netWatchdog.stopWatch();
        }
        Log.e("lfj0930", "VodmodeAtivity onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait clears the fullscreen flag and sizes the surface to 16:9 of the screen width,
        // e.g. 1080 px wide gives (int)(1080 * 9 / 16) = 607 px high; landscape sets the flag and
        // lets the surface fill both directions.
        final int orientation = getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {

            // 清除全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // surfaceview 按16:9比例设置高度
            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
            int width = getWight(this);
            layoutParams.height = (int) (width * 9.0f / 16);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            // 设置全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // surfaceview 占满全屏
            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Casts the context to Activity, so callers must pass one, and returns the default display's
     * width in pixels.
     */
    public static int getWight(Context context) {
        DisplayMetrics dm2 = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm2);
        return dm2.widthPixels;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In fullscreen, Back undoes the fullscreen layout exactly as the switch button does and
        // consumes the event so the activity is not finished; otherwise the default handling
        // applies.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
                // 退出全屏
                isFullScreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // 还原为200dp
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams)  content_fl.getLayoutParams();
                mLayoutParams.height = DensityUtil.dip2px(this, 200);
                mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                content_ll.setVisibility(View.VISIBLE);
                // 把收缩按钮切换为伸缩按钮
                switch_btn.setImageResource(R.drawable.biz_video_expand);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
