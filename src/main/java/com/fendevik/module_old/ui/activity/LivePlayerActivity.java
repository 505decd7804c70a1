/*
 * Plays a course's live stream in a portrait or full-screen video area, with the chat fragment
 * below it and a share action. The intent must carry a LiveInfoEntity. Setup (views, then player,
 * then fragment, then start) runs only once camera and microphone permissions are granted, either
 * at once in onCreate or later in onRequestPermissionsResult. Player events come back through
 * weakly held static listeners, and hasStart and isFullScreen decide what the back button, the
 * close control and the screen-switch control do. A background request fills channelId and
 * wechatAccountId, which the share link needs.
 */
package com.fendevik.module_old.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.common.PopWindowManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.LiveInfoEntity;
import com.fendevik.module_old.ui.fragment.LiveCommunicationFragment;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.utils.DensityUtil;
import com.fendevik.module_old.utils.NetWatchdog;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.ref.WeakReference;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayerActivity extends FragmentActivity implements View.OnClickListener, PopWindowManager.OnPopShare {

    /**
     * Log tag; onFrameInfoListener adds a suffix to it for its stream timing lines.
     */
    private static final String TAG = "LivePlayerActivity";

    private FrameLayout live_fl;
    private LinearLayout content_ll,//承载评论
            pause_ll,//承载暂停按钮
            addroom_ll,
            switch_ll,
            close_ll;
    private ImageButton back_btn,share_btn;
    private ImageView pause_iv,
            switch_iv;
    private TextView statushint_tv;

    /**
     * Created at most once by initFragment and kept, so returning from full screen reuses it
     * instead of building a new one.
     */
    private LiveCommunicationFragment liveCommunicationFragment;
    private LiveInfoEntity liveInfoEntity;
    private String playUrl;
    private String directStatus;
    private SurfaceView mSurfaceView;
    /**
     * Created in initVodPlayer only after permissions are granted; it stays null otherwise, which
     * is why the player helpers check it before each call.
     */
    private AliVcMediaPlayer mPlayer;
    private MediaPlayer.VideoMirrorMode mirrorMode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
    private MediaPlayer.VideoRotate rotate = MediaPlayer.VideoRotate.ROTATE_0;
    private NetWatchdog netWatchdog;
    /**
     * Session token read from shared preferences in onCreate and sent as a header with the
     * channel-info request.
     */
    private String token;
    private String opraterType = "status";
    /**
     * Becomes true only when the player reports it is prepared; until then back and close finish
     * the activity at once with no confirmation.
     */
    private boolean hasStart = false;
    /**
     * Tracks whether the video area fills the screen; the switch control, back and close read it
     * to decide whether to shrink the video or leave.
     */
    private boolean isFullScreen = false;
    private boolean isCompleted = false;
    /**
     * Set by savePlayerState when the activity stops while playing, so onResume knows to restart
     * playback; it is cleared once used.
     */
    private boolean isPause = false;

    /**
     * Both ids stay at -1 until the channel-info response arrives with errCode 0; the share button
     * uses the pair at -1 as its signal to fetch again.
     */
    private int channelId = -1;
    private int wechatAccountId = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole activity, not just while the surface exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Util.implantTitleBar(LivePlayerActivity.this);
        setContentView(R.layout.activity_liveplayer);

        // The cast assumes the caller put a LiveInfoEntity under this key; the play URL, course id
        // and share fields all come from it.
        liveInfoEntity = (LiveInfoEntity) getIntent().getSerializableExtra("LiveInfoEntity");
        playUrl = liveInfoEntity.getPlayUrl();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        // Both permissions must already be granted to set up here; otherwise setup is deferred to
        // onRequestPermissionsResult, which repeats the same steps.
        if (ActivityCompat.checkSelfPermission(LivePlayerActivity.this, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(LivePlayerActivity.this, Manifest.permission.RECORD_AUDIO
                ) == PackageManager.PERMISSION_GRANTED) { initView();
            // Must follow initView because the player is built on mSurfaceView, which initView
            // looks up.
            initVodPlayer();
            initFragment();
            // A null or empty URL means the stream has not begun: the hint is shown, the player
            // controls stay hidden and the player is never started.
            if (playUrl != null && !playUrl.equals("")) {
                statushint_tv.setVisibility(View.GONE);
                addroom_ll.setVisibility(View.VISIBLE);
                switch_ll.setVisibility(View.VISIBLE);
                pause_ll.setVisibility(View.VISIBLE);
                start();
            } else {
                statushint_tv.setVisibility(View.VISIBLE);
                statushint_tv.setText("直播还未开始，请耐心等待");
            }
        } else {
            ActivityCompat.requestPermissions(LivePlayerActivity.this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
            }, 10);
        }
    }

    /**
     * Shows the chat fragment in the content container, passing the course id, name and sign-up
     * count as arguments.
     */
    private void initFragment() {
        // Guard keeps a single fragment instance, because the full-screen exit paths call this
        // again each time.
        if (liveCommunicationFragment != null) {
            return;
        }
        liveCommunicationFragment = new LiveCommunicationFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("courseId", liveInfoEntity.getId());
        bundle.putString("liveName", liveInfoEntity.getCourseName());
        // Passed as a String, so the count is turned into text here, for example 42 becomes "42".
        bundle.putString("liveNum", liveInfoEntity.getSignUpCount() + "");
        liveCommunicationFragment.setArguments(bundle);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.replace(R.id.liveplayer_ll_content, liveCommunicationFragment);
        beginTransaction.commit();
    }

    /**
     * Binds the views and click handlers, wires the surface callback, starts network watching and
     * begins the channel-info request.
     */
    private void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        live_fl = (FrameLayout) findViewById(R.id.liveplayer_fl_live);
        back_btn = (ImageButton) findViewById(R.id.liveplayer_btn_back);
        content_ll = (LinearLayout) findViewById(R.id.liveplayer_ll_content);
        pause_iv = (ImageView) findViewById(R.id.liveplayer_iv_pause);
        pause_ll = (LinearLayout) findViewById(R.id.liveplayer_ll_pause);
        switch_ll = (LinearLayout) findViewById(R.id.liveplayer_ll_screen);
        addroom_ll = (LinearLayout) findViewById(R.id.liveplayer_ll_addroom);
        close_ll = (LinearLayout) findViewById(R.id.liveplayer_btn_close);
        statushint_tv = (TextView) findViewById(R.id.liveplayer_tv_statushint);
        switch_iv = (ImageView) findViewById(R.id.liveplayer_iv_expand);
        share_btn = (ImageButton) findViewById(R.id.liveplayer_btn_share);

        back_btn.setOnClickListener(this);
        pause_ll.setOnClickListener(this);
        switch_ll.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        close_ll.setOnClickListener(this);

        // Added before the player exists, so each callback checks mPlayer for null.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                surfaceHolder.setKeepScreenOn(true);

                //如果是重新创建Surface，就需要重新设置一下
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                if (mPlayer != null) {
                    // Lets the player adapt to the new surface size after rotation or a layout
                    // change.
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Log.d(TAG, "onSurfaceDestroy.");
            }
        });
        netWatchdog = new NetWatchdog(this);
        // Only the Wi-Fi to mobile data change acts; the other two network events are ignored.
        netWatchdog.setNetChangeListener(new NetWatchdog.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                // Playback is paused first so no mobile data is used while the user decides;
                // Cancel leaves it paused.
                if (mPlayer.isPlaying()) {
                    pause();
                }
                CommonDialog.Builder builder = new CommonDialog.Builder(LivePlayerActivity.this);
                builder.setMessage("当前为非WIFI环境，是否继续播放？");
                builder.setHintShow(false);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Confirming restarts the stream from its URL via replay rather
                                // than resuming the paused player.
                                replay();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }

            @Override
            public void on4GToWifi() {
            }

            @Override
            public void onNetDisconnected() {
            }
        });
        netWatchdog.startWatch();
        getLiveChannelInfoByCourseId();
    }

    @Override
    public void onClick(View v) {
        if(v == back_btn || v == close_ll){
            // In full screen the first press only returns to portrait with a 200 dp video area and
            // shows the chat again; leaving needs a second press and a confirmation.
            if (hasStart) {
                if (isFullScreen) {
                    isFullScreen = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) live_fl.getLayoutParams();
                    // The video area is 200 dp tall in portrait; on a 3x density screen dip2px
                    // yields about 600 px.
                    layoutParams.height = DensityUtil.dip2px(LivePlayerActivity.this, 200);
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    content_ll.setVisibility(View.VISIBLE);
                    initFragment();
                    switch_iv.setImageResource(R.drawable.biz_video_expand);
                } else {
                    CommonDialog.Builder builder = new CommonDialog.Builder(LivePlayerActivity.this);
                    builder.setMessage("当前正在直播，是否退出直播？");
                    builder.setHintShow(false);
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The player is stopped and destroyed before finishing.
                                    // onDestroy calls destroyPlayer again on the same player.
                                    destroyPlayer();
                                    finish();
                                    System.gc();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            } else {
                LivePlayerActivity.this.finish();
                System.gc();
            }
        }else if(v == pause_ll){
            // Uses stop rather than pause, so the matching replay reconnects to the live stream
            // from its URL and picks it up at its current point.
            if (mPlayer.isPlaying()) {
                this.stop();
                pause_iv.setImageResource(R.drawable.ic_player_play);
            } else {
                this.replay();
                pause_iv.setImageResource(R.drawable.biz_video_pause);
            }
        }else if(v == switch_ll){
            if (!isFullScreen) {
                isFullScreen = true;
                // The orientation follows the video's shape: a 1280x720 stream gives landscape, a
                // 720x1280 stream stays portrait.
                if (mPlayer.getVideoWidth() > mPlayer.getVideoHeight()) {
                    // horizontal
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    // vertical
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) live_fl.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Hiding the chat container lets the video area take the full height.
                content_ll.setVisibility(View.GONE);
                switch_iv.setImageResource(R.drawable.biz_video_shrink);
            } else {
                isFullScreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) live_fl.getLayoutParams();
                layoutParams.height = DensityUtil.dip2px(LivePlayerActivity.this, 200);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                content_ll.setVisibility(View.VISIBLE);
                initFragment();
                switch_iv.setImageResource(R.drawable.biz_video_expand);
            }
        }else if(v == share_btn){
            // Re-requests the ids only when neither has been set; the request is asynchronous and
            // the popup opens without waiting for it.
            if (channelId == -1 && wechatAccountId == -1){
                getLiveChannelInfoByCourseId();
            }
            ViewGroup contentViewGroup = (ViewGroup) findViewById(android.R.id.content);
            // The first child of the content frame is the layout set by setContentView, used as
            // the anchor for the share popup.
            View rootView = contentViewGroup.getChildAt(0);
            PopWindowManager.getInstance().showSharePopWindow(this,rootView);
            // Registers this activity so the popup's choice comes back through popShare.
            PopWindowManager.getInstance().setOnPopShare(this);
        }
    }

    /**
     * Creates the player on the surface view and attaches one listener per player event, each
     * holding the activity only weakly.
     */
    private void initVodPlayer() {
        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
        mPlayer.setPreparedListener(new MyPreparedListener(this));
        mPlayer.setFrameInfoListener(new MyFrameInfoListener(this));
        mPlayer.setErrorListener(new MyErrorListener(this));
        mPlayer.setCompletedListener(new MyPlayerCompletedListener(this));
        mPlayer.setSeekCompleteListener(new MySeekCompleteListener(this));
        mPlayer.setStoppedListener(new MyStoppedListener(this));
        mPlayer.enableNativeLog();
    }

    private void onError(int i, String s) {
        Toast.makeText(getApplicationContext(), "出错了：" + s, Toast.LENGTH_SHORT).show();

    }

    void onSeekCompleted() {
    }

    void onStopped() {

    }

    /**
     * Runs when the stream is ready: hides the join-room overlay and marks the stream as started,
     * which turns on the back-confirmation and full-screen exit behaviour.
     */
    void onPrepared() {
        Toast.makeText(getApplicationContext(), "prepare success", Toast.LENGTH_SHORT).show();
        addroom_ll.setVisibility(View.GONE);
        showVideoSizeInfo();
        hasStart = true;
    }

    private void showVideoSizeInfo() {

    }

    private void onCompleted() {
        Log.d(TAG, "onCompleted--- ");
        isCompleted=true;
    }

    /**
     * Reads the player's debug map and logs the find-stream and open-stream times next to the
     * create time; each value is parsed as a double and cut to a long, so "123.9" becomes 123.
     */
    private void onFrameInfoListener() {
        Map<String, String> allDebugInfo = mPlayer.getAllDebugInfo();
        long createPts = 0;
        // Each key is checked before parsing because the map may not hold every stage yet; an
        // absent create time leaves createPts at 0 in the log.
        if (allDebugInfo.get("create_player") != null) {
            String create_player = allDebugInfo.get("create_player");
            createPts = (long) Double.parseDouble(create_player);
        }
        if (allDebugInfo.get("open-url") != null) {
            String open_url = allDebugInfo.get("open-url");
            long openPts = (long) Double.parseDouble(open_url);
        }

        if (allDebugInfo.get("find-stream") != null) {
            String find_stream = allDebugInfo.get("find-stream");
            Log.d(TAG + "dev0914", "find-Stream time =" + find_stream + " , createpts = " + createPts);
            long findPts = (long) Double.parseDouble(find_stream);
        }

        if (allDebugInfo.get("open-stream") != null) {
            String open_stream = allDebugInfo.get("open-stream");
            Log.d(TAG + "dev0914", "open-Stream time =" + open_stream + " , createpts = " + createPts);
            long openstreamPts = (long) Double.parseDouble(open_stream);
        }
    }

    /**
     * prepareAndPlay both opens the URL and begins playback, so no separate play call is needed
     * afterwards.
     */
    private void start() {
        if (mPlayer != null) {
            mPlayer.prepareAndPlay(playUrl);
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
            mPlayer.play();
        }
    }

    /**
     * Stops before destroying, and does nothing when the player was never created, for example
     * when permissions were refused.
     */
    private void destroyPlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
        }
    }

    /**
     * Restarting means a full stop followed by a fresh prepare of the same URL.
     */
    private void replay() {
        stop();
        start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a pause made by savePlayerState is undone here; a stop made with the play/pause
        // control leaves isPause false, so the stream stays stopped on return.
        if (mPlayer != null && isPause) {
            isPause = false;
            this.replay();
            pause_iv.setImageResource(R.drawable.biz_video_pause);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing in onStop, not onPause, keeps playback running while the activity is still
        // visible, for example under a dialog.
        savePlayerState();
    }

    /**
     * Pauses only if the player is actually playing, so onResume does not restart a stream the
     * user had stopped.
     */
    private void savePlayerState() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            isPause = true;
            this.pause();
            pause_iv.setImageResource(R.drawable.ic_player_play);
        }
    }

    @Override
    protected void onDestroy() {
        // stop runs, then destroyPlayer stops again before destroy. Both are no-ops when the player
        // was never created.
        this.stop();
        this.destroyPlayer();
        if (netWatchdog != null) {
            // The watchdog exists only after initView, which needs permissions, hence the null
            // check.
            netWatchdog.stopWatch();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
            // The height comes from the screen width at 16:9; a 1080 px wide screen gives 1080 * 9
            // / 16 = 607.5, cut to 607 px.
            layoutParams.height = (int) (DensityUtil.getWidthInPx(this) * 9.0f / 16);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

            // Before the stream is prepared, the activity finishes here and then falls through to
            // the default handling.
            if (hasStart) {
                if (isFullScreen) {
                    isFullScreen = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) live_fl.getLayoutParams();
                    layoutParams.height = DensityUtil.dip2px(LivePlayerActivity.this, 200);
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    content_ll.setVisibility(View.VISIBLE);
                    initFragment();
                    switch_iv.setImageResource(R.drawable.biz_video_expand);
                    return true;
                } else {
                    CommonDialog.Builder builder = new CommonDialog.Builder(LivePlayerActivity.this);
                    builder.setMessage("当前正在直播，是否退出直播？");
                    builder.setHintShow(false);
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    destroyPlayer();
                                    finish();
                                    System.gc();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    return true;
                }
            } else {
                LivePlayerActivity.this.finish();
                System.gc();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 10 matches the one used in onCreate; the results arrive in the order
        // requested, camera first and microphone second.
        if (requestCode == 10) {
            // Setup runs only when both the CAMERA and RECORD_AUDIO results are granted.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Same setup order as in onCreate: views first, because the player needs the
                // surface view, then the player, then the chat fragment.
                initView();
                initVodPlayer();
                initFragment();
                if (playUrl != null && !playUrl.equals("")) {
                    statushint_tv.setVisibility(View.GONE);
                    addroom_ll.setVisibility(View.VISIBLE);
                    switch_ll.setVisibility(View.VISIBLE);
                    pause_ll.setVisibility(View.VISIBLE);
                    start();
                } else {
                    statushint_tv.setVisibility(View.VISIBLE);
                    statushint_tv.setText("直播还未开始，请耐心等待");
                }
            } else {
                // Any refusal leaves the screen without a player; the activity stays open with
                // only this message.
                ToastUtil.showMsg(this, "相机打开出错，请检查是否被禁止了该权限！");
            }
        }
    }

    /**
     * Each listener is a static class holding the activity weakly, so the player's callback does
     * not keep a finished activity in memory; once the activity is gone the event is dropped.
     */
    private static class MyPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        private WeakReference<LivePlayerActivity> activityWeakReference;

        public MyPreparedListener(LivePlayerActivity activity) {
            activityWeakReference = new WeakReference<LivePlayerActivity>(activity);
        }

        @Override
        public void onPrepared() {
            LivePlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onPrepared();
            }
        }
    }

    private static class MyFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {
        private WeakReference<LivePlayerActivity> activityWeakReference;

        public MyFrameInfoListener(LivePlayerActivity activity) {
            activityWeakReference = new WeakReference<LivePlayerActivity>(activity);
        }

        @Override
        public void onFrameInfoListener() {
            LivePlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onFrameInfoListener();
            }
        }
    }

    private static class MyErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        private WeakReference<LivePlayerActivity> activityWeakReference;

        public MyErrorListener(LivePlayerActivity activity) {
            activityWeakReference = new WeakReference<LivePlayerActivity>(activity);
        }

        @Override
        public void onError(int what,String extra) {
            LivePlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onError(what,extra);
            }
        }
    }

    private static class MyPlayerCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        private WeakReference<LivePlayerActivity> activityWeakReference;

        public MyPlayerCompletedListener(LivePlayerActivity activity) {
            activityWeakReference = new WeakReference<LivePlayerActivity>(activity);
        }

        @Override
        public void onCompleted() {
            LivePlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onCompleted();
            }
        }
    }

    private static class MySeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {
        private WeakReference<LivePlayerActivity> activityWeakReference;

        public MySeekCompleteListener(LivePlayerActivity activity) {
            activityWeakReference = new WeakReference<LivePlayerActivity>(activity);
        }

        @Override
        public void onSeekCompleted() {
            LivePlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onSeekCompleted();
            }
        }
    }

    private static class MyStoppedListener implements MediaPlayer.MediaPlayerStoppedListener {
        private WeakReference<LivePlayerActivity> activityWeakReference;

        public MyStoppedListener(LivePlayerActivity activity) {
            activityWeakReference = new WeakReference<LivePlayerActivity>(activity);
        }

        @Override
        public void onStopped() {
            LivePlayerActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onStopped();
            }
        }
    }

    //微信分享
    //flag:分享的方式（0 好友，其他 朋友圈）
    private void wechatShare(int flag) {
        // 创建多媒体对象
        WXWebpageObject webpage = new WXWebpageObject();
        // The link is built from path segments W<account id>, C<channel id>, A<app id>, then
        // liveshare and the course id; for account 3, channel 7, app 2 and course 15 the path
        // reads W3/C7/A2/liveshare/15.
        webpage.webpageUrl  = "https://app.example/live/W" + wechatAccountId + "/C" + channelId + "/A" + liveInfoEntity.getAppId() + "/liveshare/" + liveInfoEntity.getId();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = liveInfoEntity.getCourseName();
        msg.description = liveInfoEntity.getReason();
        // The thumbnail is always the bundled share icon, not an image of the stream.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction label.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Flag 0 sends to a single chat; any other value posts to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // Sent through the shared API object held by BaseApplication.
        BaseApplication.api.sendReq(req);
    }

    @Override
    public void popShare(String type) {
        if (type.equals("friend")) {
            wechatShare(0);
        } else {
            wechatShare(1);
        }
    }

    /**
     * Fetches the channel and account ids needed for the share link; it is called from initView
     * and again from the share button while both ids are still -1.
     */
    private void getLiveChannelInfoByCourseId(){
        String url = "https://adviser.example/liveapp/v1.0/live/getChannelInfo?";
        OkHttpUtils.get()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .addHeader("token",token)
                .addParams("courseId", liveInfoEntity.getId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only errCode 0 updates the ids; any other code, or a JSONException
                            // from a malformed body or missing field, leaves them unchanged.
                            if (object.getInt("errCode") == 0) {
                                JSONObject jsonObject = object.getJSONObject("data");
                                channelId = jsonObject.getInt("channelId");
                                wechatAccountId = jsonObject.getInt("wechatAccountId");
                                Log.e("信息-------》",channelId + "     " + wechatAccountId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
