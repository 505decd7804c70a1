/*
 * Runs the host side of a scheduled live stream: it reads the stream details passed in the Intent,
 * opens a camera preview through the push SDK, and lets the host start pushing once the scheduled
 * start time has passed. Setup (views, pusher init, listeners, chat fragment) runs only after
 * camera and microphone are granted, either at once in onCreate or later in
 * onRequestPermissionsResult. Two main-thread Handlers drive timing: liveStart polls each second
 * until the start time is reached, and liveTiming counts elapsed seconds after pushing starts and
 * raises an end prompt once the scheduled end time has passed. A background request fetches the
 * channel and account ids that the WeChat share link embeds. The back button and the back key
 * follow one flow: first collapse to the chat panel, then ask before ending a started push,
 * otherwise tear down and finish with a refresh result.
 */
package com.fendevik.module_old.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alivc.live.pusher.AlivcBeautyLevelEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePushError;
import com.alivc.live.pusher.AlivcLivePushErrorListener;
import com.alivc.live.pusher.AlivcLivePushInfoListener;
import com.alivc.live.pusher.AlivcLivePushNetworkListener;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.common.PopWindowManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import com.fendevik.module_old.ui.entity.LiveInfoEntity;
import com.fendevik.module_old.ui.fragment.LiveCommunicationFragment;
import com.fendevik.module_old.ui.live.SurfaceStatus;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.utils.CheckHttpUtil;
import com.fendevik.module_old.utils.DateUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 直播推流界面
 */
public class LivePushActivity extends BaseActivity implements View.OnClickListener,PopWindowManager.OnPopShare {
    private SurfaceView mPreviewView;//推流画面
    private ImageButton back_btn,msg_btn;//返回按钮，消息按钮
    private ImageButton beauty_btn,camera_btn;//美颜按钮，前后摄像头按钮
    private ImageButton share_btn;//分享按钮
    private Button start_btn;//开始直播按钮
    private LinearLayout hint_ll;//直播未到时间提示
    private TextView time_tv;//时间
    private LinearLayout liveinfo_ll;//直播时间显示
    private TextView livetime_tv;//直播时间显示
    /**
     * Filled in initView and handed to the pusher's init, so every setting must be made before
     * that call.
     */
    private AlivcLivePushConfig mAlivcLivePushConfig = new AlivcLivePushConfig();//推流的配置实体
    /**
     * Stays null until initView creates it, and is set back to null when init throws;
     * initAlivcPusherListener, onConfigurationChanged, the surface callback and the cleanup paths
     * all check for null before using it.
     */
    private AlivcLivePusher mAlivcLivePusher = null;//推流引擎
    /**
     * Goes from UNINITED to CREATED on the first surface creation, then CHANGED, DESTROYED or
     * RECREATED through mCallback; only the first creation starts a preview there.
     */
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;//surfaceview生命周期
    private boolean isBeautyOn = false; //美颜是否开启
    private LinearLayout livepush_add_communication;//聊天布局
    /**
     * Set to true when a push is started; the back button and back key use it to choose between
     * asking before ending and finishing at once.
     */
    private boolean hasStart = false;//结束直播是是否有提示
    /**
     * Starts true, so the first back press only sets it false and opens the chat panel;
     * goToCommunication sets it true again when it hides the panel.
     */
    private boolean isFullScreen = true;//是否是全屏布局
    private LiveInfoEntity liveInfoEntity;//直播信息实体
    private LiveCommunicationFragment liveCommunicationFragment;//聊天界面碎片
    private String streamUrl;//推流地址
    private String token;
    /**
     * Set when the end prompt is first shown, so the timer raises that prompt only one time even
     * though it keeps ticking.
     */
    private boolean isEnd;//直播结束
    /**
     * Elapsed seconds of the push, raised by one on each liveTiming tick.
     */
    private long liveTime = 0;//直播时间
    /**
     * Scheduled end as milliseconds since the epoch, parsed in onCreate; it stays 0 when parsing
     * fails, and 0 turns the timeout check off.
     */
    private long stopTime = 0;//结束时间
    /**
     * Both stay -1 until getLiveChannelInfoByCourseId gets a reply with errCode 0; the share
     * button treats both still being -1 as "not fetched yet".
     */
    private int channelId = -1,wechatAccountId = -1;//分享所需id
    //每秒检测是否已到直播开始时间
    private Handler liveStart = new Handler() {
        // Each message checks the start time once; while it has not been reached, the handler
        // posts itself again one second later, so polling goes on until the time arrives or the
        // messages are removed. When it arrives the hint is hidden and the start button shown.
        public void handleMessage(Message msg) {
            if(DateUtil.getInstance().isLiveStart(liveInfoEntity.getStartTime())){
                // Drops any other queued check so no later tick runs after the switch.
                liveStart.removeMessages(0);
                hint_ll.setVisibility(View.GONE);
                start_btn.setVisibility(View.VISIBLE);
            }else{
                liveStart.sendEmptyMessageDelayed(0,1000);
            }
        };
    };
    //直播计时器
    private Handler liveTiming = new Handler() {
        // Each tick adds one second, redraws the elapsed time and schedules the next tick one
        // second later. For example, after 65 ticks liveTime is 65 and the label shows DateUtil's
        // format of 65 seconds.
        public void handleMessage(Message msg) {
            liveTime++;
            // Clearing queued ticks before posting the next one leaves at most one pending tick
            // after each run, so an extra send does not double the counting rate.
            liveTiming.removeMessages(0);
            livetime_tv.setText(DateUtil.showRecordingTime(liveTime));
            liveTiming.sendEmptyMessageDelayed(0,1000);
            //判断直播是否超时
            if(stopTime != 0  && stopTime < System.currentTimeMillis() && !isEnd){
                isEnd = true;
                CommonDialog.Builder builder = new CommonDialog.Builder(LivePushActivity.this);
                builder.setMessage("直播时间已到，请结束直播");
                builder.setTitle("结束直播");
                builder.setHintShow(false);
                // The only button of this prompt ends the live: both timers are stopped, then the
                // push, the preview and the pusher, and the activity returns RESULT_OK with
                // refresh set to true.
                builder.setPositiveButton("结束直播", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //结束所有计时
                        if(liveStart != null){
                            liveStart.removeMessages(0);
                            liveStart = null;
                        }
                        if(liveTiming != null){
                            liveTiming.removeMessages(0);
                            liveTiming = null;
                        }
                        //结束直播，销毁推流引擎
                        if(mAlivcLivePusher != null){
                            mAlivcLivePusher.stopPush();
                            mAlivcLivePusher.stopPreview();
                            mAlivcLivePusher.destroy();
                            mPreviewView.destroyDrawingCache();
                        }

                        Intent intent = new Intent();
                        intent.putExtra("refresh",true);
                        LivePushActivity.this.setResult(RESULT_OK,intent);
                        LivePushActivity.this.finish();
                    }
                });
                builder.create().show();
            }
        };
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole screen so preview and push are not interrupted by
        // the screen timing out.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //沉浸式状态栏
        Util.implantTitleBar(this);
        setContentView(R.layout.activity_livepush);

        // Saved login token, sent as a header on the channel info request.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this,"token");
        // The caller must put a LiveInfoEntity in the Intent; its stream URL, start and end times,
        // id, names and counts feed every later step.
        liveInfoEntity = (LiveInfoEntity) getIntent().getSerializableExtra("LiveInfoEntity");
        streamUrl = liveInfoEntity.getStreamUrl();
        //直播结束时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            stopTime = formatter.parse(liveInfoEntity.getEndTime()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //检查应用权限
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED){
            initView();
            initAlivcPusherListener();
            openInteraction();
        }else{
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO},10);
        }

        // Starts a behaviour record for this screen, closed by behaviorEndRecord in onDestroy.
        StatisticsOperate.getInstance().behaviorStartRecord(this,"LivePush","直播");
    }
    //打开互动界面
    private void openInteraction(){
        // Builds the chat fragment with the course id, course name and sign-up count;
        // goToCommunication reuses this instance instead of creating another when it is not null.
        liveCommunicationFragment = new LiveCommunicationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("courseId",liveInfoEntity.getId());
        bundle.putString("liveName",liveInfoEntity.getCourseName());
        // The count is turned into a String by concatenation because the fragment reads it as a
        // string argument.
        bundle.putString("liveNum",""+liveInfoEntity.getSignUpCount());
        liveCommunicationFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.livepush_add_communication,liveCommunicationFragment);
        transaction.commit();
    }
    //初始化推流视频布局和推流引擎
    public void initView(){
        //设置界面的布局
        mPreviewView = (SurfaceView) findViewById(R.id.preview_view);
        // The callback is registered before the pusher exists; mCallback checks for a null pusher,
        // so an early surface creation does nothing but update mSurfaceStatus.
        mPreviewView.getHolder().addCallback(mCallback);
        back_btn = (ImageButton) findViewById(R.id.livepush_btn_back);
        msg_btn = (ImageButton) findViewById(R.id.livepush_btn_msg);
        beauty_btn = (ImageButton) findViewById(R.id.livepush_btn_beauty);
        camera_btn = (ImageButton) findViewById(R.id.livepush_btn_camera);
        share_btn = (ImageButton) findViewById(R.id.livepush_btn_share);
        start_btn = (Button) findViewById(R.id.livepush_btn_startpush);
        hint_ll = (LinearLayout) findViewById(R.id.livepush_ll_hint);
        time_tv = (TextView) findViewById(R.id.livepush_tv_time);
        liveinfo_ll = (LinearLayout) findViewById(R.id.livepush_ll_liveinfo);
        livetime_tv = (TextView) findViewById(R.id.livepush_tv_livetime);
        livepush_add_communication = (LinearLayout) findViewById(R.id.livepush_add_communication);//添加直播互动窗口

        //设置推流的分辨率为720P
        mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_720P);
        //目标码率
        mAlivcLivePushConfig.setTargetVideoBitrate(1200);
        //最低码率
        mAlivcLivePushConfig.setMinVideoBitrate(400);
        //初始码率
        mAlivcLivePushConfig.setInitialVideoBitrate(900);
        //默认关闭美颜
        mAlivcLivePushConfig.setBeautyOn(false);
        //设置美颜等级
        mAlivcLivePushConfig.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Normal);
        //美白
        mAlivcLivePushConfig.setBeautyWhite(30);
        //磨皮
        mAlivcLivePushConfig.setBeautyBuffing(30);
        //亮度
        mAlivcLivePushConfig.setBeautyBrightness(30);
        //设置红润
        mAlivcLivePushConfig.setBeautyRuddy(20);
        //设置预览方向
        mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);
        //推流帧率为 20fps
        mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_20);
        // Created only after the whole config above is set, since init receives that config.
        mAlivcLivePusher = new AlivcLivePusher();
        // On an init failure, a dialog whose OK button finishes the activity is shown, and the
        // rest of the setup is skipped.
        try {
            //初始化推流
            mAlivcLivePusher.init(getApplicationContext(), mAlivcLivePushConfig);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            showDialog(this, e.getMessage());
            // A null pusher makes the listener setup, orientation handling, surface callback and
            // cleanup paths skip it; showDialog's OK button then closes the screen.
            mAlivcLivePusher = null;
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            showDialog(this, e.getMessage());
            mAlivcLivePusher = null;
            return;
        }
        //设置推流
        try {
            // surfaceCreated also calls startPreview on the first creation when the pusher exists
            // by then, so a preview start can be attempted twice; exceptions here are only printed
            // and setup continues.
            mAlivcLivePusher.startPreview(mPreviewView);
            //设置自动聚焦
            mAlivcLivePusher.setAutoFocus(true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Click listeners are attached only after a successful init; when init fails the method
        // returns above and the buttons stay without listeners.
        back_btn.setOnClickListener(this);
        msg_btn.setOnClickListener(this);
        beauty_btn.setOnClickListener(this);
        camera_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        start_btn.setOnClickListener(this);
        //显示是否已经到直播开始时间
        if(DateUtil.getInstance().isLiveStart(liveInfoEntity.getStartTime())){
            hint_ll.setVisibility(View.GONE);
            start_btn.setVisibility(View.VISIBLE);
        }else{
            //显示时间
            hint_ll.setVisibility(View.VISIBLE);
            start_btn.setVisibility(View.GONE);
            time_tv.setText("直播时间 : " + liveInfoEntity.getStartTime());
            //开始检测直播开始时间
            liveStart.sendEmptyMessageDelayed(0,1000);
        }
        //获取直播信息id
        getLiveChannelInfoByCourseId();
    }
    //初始化推流相关监听
    private void initAlivcPusherListener() {
        // Without a pusher (init failed or setup not run) no listener is attached.
        if(mAlivcLivePusher == null){
            return;
        }
        //错误回调
        mAlivcLivePusher.setLivePushErrorListener(new AlivcLivePushErrorListener() {
            //SDK系统错误
            @Override
            public void onSystemError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError) {
                // System and SDK errors are only shown as a toast; the push is not stopped or
                // restarted here.
                ToastUtil.showMsg(LivePushActivity.this,"系统出错："+alivcLivePushError.getMsg());
            }
            //SDK错误
            @Override
            public void onSDKError(AlivcLivePusher alivcLivePusher, AlivcLivePushError alivcLivePushError) {
                ToastUtil.showMsg(LivePushActivity.this,"SDK包出错："+alivcLivePushError.getMsg());
            }

        });
        //推流过程中各个事件的回调
        mAlivcLivePusher.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            // All info callbacks are left empty; push state on this screen is tracked by hasStart
            // and the timers instead.
            @Override
            public void onPreviewStarted(AlivcLivePusher pusher) {}
            @Override
            public void onPreviewStoped(AlivcLivePusher pusher) {}
            @Override
            public void onPushStarted(AlivcLivePusher pusher) {}
            @Override
            public void onPushPauesed(AlivcLivePusher pusher) {}
            @Override
            public void onPushResumed(AlivcLivePusher pusher) {}
            @Override
            public void onPushStoped(AlivcLivePusher pusher) {}
            @Override
            public void onPushRestarted(AlivcLivePusher pusher) {}
            @Override
            public void onFirstFramePreviewed(AlivcLivePusher pusher) {}
            @Override
            public void onDropFrame(AlivcLivePusher pusher, int countBef, int countAft) {}
            @Override
            public void onAdjustBitRate(AlivcLivePusher pusher, int curBr, int targetBr) {}
            @Override
            public void onAdjustFps(AlivcLivePusher pusher, int curFps, int targetFps) {}
        });
        //网络链接状态的回调，网络情况不佳时提示
        mAlivcLivePusher.setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
            //网络情况不佳的提示
            @Override
            public void onNetworkPoor(AlivcLivePusher pusher) {
                // Poor network is only reported to the host; reconnection and the other network
                // events have empty handlers.
                ToastUtil.showMsg(LivePushActivity.this,"当前网络不太好，请调整");
            }
            //推流地址鉴权过期
            @Override
            public String onPushURLAuthenticationOverdue(AlivcLivePusher alivcLivePusher) {
                // Returns null rather than a new push URL when the SDK reports the URL's
                // authentication has expired.
                return null;
            }
            @Override
            public void onConnectFail(AlivcLivePusher pusher) {}
            @Override
            public void onSendDataTimeout(AlivcLivePusher pusher) {}
            @Override
            public void onSendMessage(AlivcLivePusher pusher) {}
            @Override
            public void onReconnectFail(AlivcLivePusher pusher) {}
            @Override
            public void onReconnectSucceed(AlivcLivePusher pusher) {}
            @Override
            public void onReconnectStart(AlivcLivePusher pusher) {}
            @Override
            public void onNetworkRecovery(AlivcLivePusher pusher) {}
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields, so each branch handles exactly
        // one button.
        if(v == back_btn){
            //全屏状态切换为小屏状态
            if(isFullScreen){
                isFullScreen = false;
                // false opens the chat panel without putting the fragment into share mode.
                goToCommunication(false);

            }else if(hasStart){
                //如果已经开启了直播那么弹出询问是否结束直播
                CommonDialog.Builder builder = new CommonDialog.Builder(LivePushActivity.this);
                builder.setMessage("当前正在进行直播，是否结束直播？");
                builder.setHintShow(false);
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(liveStart != null){
                            liveStart.removeMessages(0);
                            liveStart = null;
                        }
                        if(liveTiming != null){
                            liveTiming.removeMessages(0);
                            liveTiming = null;
                        }
                        // Push is stopped before preview, and the pusher is destroyed last, before
                        // returning the refresh result.
                        if(mAlivcLivePusher != null){
                            mAlivcLivePusher.stopPush();
                            mAlivcLivePusher.stopPreview();
                            mAlivcLivePusher.destroy();
                            mPreviewView.destroyDrawingCache();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("refresh",true);
                        LivePushActivity.this.setResult(RESULT_OK,intent);
                        LivePushActivity.this.finish();
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }else{
                // Not started yet: liveStart may still be polling, so it is cleared; no push is
                // running, so the pusher is only destroyed before finishing.
                if(liveStart != null){
                    liveStart.removeMessages(0);
                    liveStart = null;
                }
                if(liveTiming != null){
                    liveTiming.removeMessages(0);
                    liveTiming = null;
                }
                if(mAlivcLivePusher != null){
                    mAlivcLivePusher.destroy();
                    mPreviewView.destroyDrawingCache();
                }
                Intent intent = new Intent();
                intent.putExtra("refresh",true);
                LivePushActivity.this.setResult(RESULT_OK,intent);
                LivePushActivity.this.finish();
            }
        }else if(v == msg_btn){
            //进入聊天界面
            goToCommunication(true);
        }else if(v == beauty_btn){
            //美颜开关
            if (isBeautyOn) {
                isBeautyOn = false;
                mAlivcLivePusher.setBeautyOn(false);
                beauty_btn.setImageResource(R.drawable.icon_beauty_off);

            }else{
                isBeautyOn = true;
                mAlivcLivePusher.setBeautyOn(true);
                beauty_btn.setImageResource(R.drawable.icon_beauty_on);
            }

        }else if(v == camera_btn){
            //摄像头翻转
            mAlivcLivePusher.switchCamera();
        }else if(v == share_btn){
            //获取直播地址
            if(channelId == -1 && wechatAccountId == -1){
                getLiveChannelInfoByCourseId();
                ToastUtil.showMsg(LivePushActivity.this,"正在获取直播信息，请稍后重试");
                return;
            }
            // The first child of the content root is used as the anchor for the share popup.
            View parentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            PopWindowManager.getInstance().showSharePopWindow(LivePushActivity.this, parentView);
            // Registers this activity so popShare receives the host's friend or timeline choice.
            PopWindowManager.getInstance().setOnPopShare(this);
        }else if(v == start_btn){
            // A null or empty stream URL shows an error toast and nothing is started.
            if(streamUrl != null && !streamUrl.equals("")){
                // On Wi-Fi, the async start is used without asking. On other networks, the user
                // confirms first.
                if(CheckHttpUtil.isWifiAvailable(this)){
                    // Starting sets hasStart so back asks before ending, swaps the start button
                    // for the elapsed-time panel, starts liveTiming one second later and records
                    // the event.
                    mAlivcLivePusher.startPushAysnc(streamUrl);//开始推流
                    start_btn.setVisibility(View.GONE);//隐藏开始按钮
                    liveinfo_ll.setVisibility(View.VISIBLE);//显示直播计时数据
                    hasStart = true;
                    liveTiming.sendEmptyMessageDelayed(0,1000);//开始计时
                    StatisticsOperate.getInstance().eventRecord(LivePushActivity.this,"LivePush","开启直播");
                }else{
                    CommonDialog.Builder builder = new CommonDialog.Builder(LivePushActivity.this);
                    builder.setMessage("当前为非WIFI环境，是否开启直播？");
                    builder.setHintShow(false);
                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The confirm button runs the same steps as the Wi-Fi branch above;
                            // cancel leaves the start button visible.
                            mAlivcLivePusher.startPushAysnc(streamUrl);//开始推流
                            start_btn.setVisibility(View.GONE);//隐藏开始按钮
                            liveinfo_ll.setVisibility(View.VISIBLE);//显示直播计时数据
                            hasStart = true;
                            liveTiming.sendEmptyMessageDelayed(0,1000);//开始计时
                            StatisticsOperate.getInstance().eventRecord(LivePushActivity.this,"LivePush","开启直播");
                        }
                    });
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }else{
                ToastUtil.showMsg(LivePushActivity.this,"数据异常，请联系客服人员");
            }
        }
    }

    //进入聊天
    private void goToCommunication(boolean isclick){
        // Toggles the chat panel. When it is GONE the panel is shown and the icon switches to the
        // expand image; otherwise the panel is hidden, the message icon restored and isFullScreen
        // set back to true.
        FragmentManager fm = getSupportFragmentManager();
        if(livepush_add_communication.getVisibility() == View.GONE){
            msg_btn.setImageResource(R.drawable.live_expend);
            livepush_add_communication.setVisibility(View.VISIBLE);
            if(liveCommunicationFragment != null){
                // isclick is true only from the message button, and it puts an existing fragment
                // into share mode through toShare().
                if(isclick){
                    liveCommunicationFragment.toShare();
                }
            }else{
                // Reached only when openInteraction has not created the fragment; a new one gets
                // the same arguments, plus type set to share when opened from the message button.
                liveCommunicationFragment = new LiveCommunicationFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("courseId",liveInfoEntity.getId());
                bundle.putString("liveName",liveInfoEntity.getCourseName());
                bundle.putString("liveNum",""+liveInfoEntity.getSignUpCount());
                if(isclick){
                    bundle.putString("type","share");
                }
                liveCommunicationFragment.setArguments(bundle);
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.livepush_add_communication,liveCommunicationFragment);
                transaction.commit();
                // Sets the same expand icon as above so both paths leave the button looking the
                // same.
                msg_btn.setImageResource(R.drawable.live_expend);
            }
        }else{
            livepush_add_communication.setVisibility(View.GONE);
            msg_btn.setImageResource(R.drawable.icon_live_msg);
            isFullScreen = true;
        }
    }

    /**
     * 弹出异常错误弹框
     */
    private void showDialog(Context context, String info) {
        // Used for init failures: the single OK button closes the activity, so the host cannot
        // stay on a screen without a pusher.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Error tips");
        builder.setMessage(info);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finish() leads to onDestroy, whose cleanup skips the pusher because init failure
                // set it to null.
                finish();
            }
        });
        builder.show();
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10 matches the request code used in onCreate. Both the camera and audio grants must be
        // given for setup to run.
        if(requestCode == 10){
            // grantResults follows the order of the request in onCreate: index 0 is the camera and
            // index 1 is audio. An empty array, as when the request is cancelled, falls to the
            // toast branch.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initView();
                initAlivcPusherListener();
                openInteraction();
            }else{
                // On refusal only a toast is shown; the screen stays open without preview,
                // listeners or chat fragment.
                ToastUtil.showMsg(LivePushActivity.this,"相机打开出错，请检查是否被禁止了该权限！");
            }
        }
    }

    //监听Back点击事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a key-down of BACK is handled; its three branches mirror the back button in
        // onClick.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(keyCode == KeyEvent.KEYCODE_BACK){
                //全屏状态切换为小屏状态
                if(isFullScreen && livepush_add_communication != null){
                    isFullScreen = false;
                    goToCommunication(false);
                    // Returning true consumes the key so the activity is not closed by the default
                    // back handling.
                    return true;
                }else if(hasStart){
                    CommonDialog.Builder builder = new CommonDialog.Builder(LivePushActivity.this);
                    builder.setMessage("当前正在进行直播，是否结束直播？");
                    builder.setHintShow(false);
                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if(liveStart != null){
                                liveStart.removeMessages(0);
                                liveStart = null;
                            }
                            if(liveTiming != null){
                                liveTiming.removeMessages(0);
                                liveTiming = null;
                            }
                            if(mAlivcLivePusher != null){
                                mAlivcLivePusher.stopPush();
                                mAlivcLivePusher.stopPreview();
                                mAlivcLivePusher.destroy();
                                mPreviewView.destroyDrawingCache();
                            }
                            Intent intent = new Intent();
                            intent.putExtra("refresh",true);
                            LivePushActivity.this.setResult(RESULT_OK,intent);
                            LivePushActivity.this.finish();
                        }
                    });
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    // Consumes the key so the default handling does not close the screen while the
                    // dialog is open.
                    return true;
                }else{
                    // Not started yet: timers are cleared and the pusher destroyed without stop
                    // calls; after finishing, the event still goes on to super.onKeyDown below.
                    if(liveStart != null){
                        liveStart.removeMessages(0);
                        liveStart = null;
                    }
                    if(liveTiming != null){
                        liveTiming.removeMessages(0);
                        liveTiming = null;
                    }
                    if(mAlivcLivePusher != null){
                        mAlivcLivePusher.destroy();
                        mPreviewView.destroyDrawingCache();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("refresh",true);
                    LivePushActivity.this.setResult(RESULT_OK,intent);
                    LivePushActivity.this.finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the teardown of the exit paths; handlers already nulled there are skipped, and
        // here the pusher is only destroyed, with no stop calls.
        if(liveStart != null){
            liveStart.removeMessages(0);
            liveStart = null;
        }
        if(liveTiming != null){
            liveTiming.removeMessages(0);
            liveTiming = null;
        }
        if(mAlivcLivePusher != null){
            mAlivcLivePusher.destroy();
            mPreviewView.destroyDrawingCache();
        }
        // Closes the behaviour record started in onCreate.
        StatisticsOperate.getInstance().behaviorEndRecord(this,"LivePush");
    }

    //根据推流方向设置界面的横竖屏
    private void setOrientation(int outputOrientation) {
        // Compares against enum ordinals, so the argument must be an ordinal of
        // AlivcPreviewOrientationEnum; any other value leaves the requested orientation unchanged.
        if (outputOrientation == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if (outputOrientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if (outputOrientation == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    //屏幕角度更改的动作
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // Without a pusher there is no preview to rotate, so the new configuration is only passed
        // to the base class.
        if (mAlivcLivePusher == null) {
            return;
        }

        // Maps display rotation to preview orientation: 0 gives portrait, 90 landscape home right
        // and 270 landscape home left; 180 and any other value fall back to portrait.
        AlivcPreviewOrientationEnum orientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
        switch (rotation) {
            case Surface.ROTATION_0:
                orientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                orientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
                break;
            case Surface.ROTATION_270:
                orientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT;
                break;
            default:
                orientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
                break;
        }

        mAlivcLivePusher.setPreviewOrientation(orientation);
    }
    //Surfaceview生命周期管理回调
    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        // Only the first creation, from UNINITED, starts the preview; a surface created again
        // after DESTROYED only records RECREATED and does not restart it here.
        public void surfaceCreated(SurfaceHolder holder) {
            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                mSurfaceStatus = SurfaceStatus.CREATED;
                if(mAlivcLivePusher != null) {
                    try {
                        // Exceptions from this start are caught and dropped, so a failed preview
                        // here leaves the screen running without an error shown.
                        mAlivcLivePusher.startPreview(mPreviewView);
                    } catch (IllegalArgumentException e) {
                        e.toString();
                    } catch (IllegalStateException e) {
                        e.toString();
                    }
                }
            } else if (mSurfaceStatus == SurfaceStatus.DESTROYED) {
                mSurfaceStatus = SurfaceStatus.RECREATED;
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Any size or format change just records CHANGED, which means a later creation sees
            // neither UNINITED nor DESTROYED unless surfaceDestroyed ran first.
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Recorded so the next surfaceCreated takes the RECREATED branch instead of starting
            // the preview again.
            mSurfaceStatus = SurfaceStatus.DESTROYED;
        }
    };

    //发起微信分享action (0为微信好友，1为朋友圈)
    private void wechatShare(int shareType) {
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        //填写网页的Url
        webpage.webpageUrl = "https://app.live.example/live/W"+wechatAccountId+"/C"+channelId+"/A"+liveInfoEntity.getAppId()+"/liveshare/" + liveInfoEntity.getId();
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        //填写网页标题、描述、位图
        msg.title = liveInfoEntity.getCourseName();
        // The link built above embeds wechatAccountId, channelId, the app id and the course id as
        // fetched; because the share button only blocks when both ids are -1, one of them can
        // still be -1 here.
        msg.description = liveInfoEntity.getReason();
        // The thumbnail is decoded from a bundled drawable on each share.
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(),R.drawable.share_icon);
        msg.setThumbImage(thumb);
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //transaction用于唯一标识一个请求
        req.transaction = String.valueOf(System.currentTimeMillis());
        // shareType 0 selects the chat session scene and any other value the timeline, matching
        // the 0 and 1 passed from popShare.
        req.message = msg;
        //WXSceneSession是分享到好友会话，WXSceneTimeline是分享到朋友圈
        req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        //调用api接口，发送数据到微信
        BaseApplication.api.sendReq(req);
    }

    @Override
    public void popShare(String type) {
        // "friend" selects a chat session. Any other string selects the timeline. A null type
        // throws here.
        if(type.equals("friend")){
            // Only the exact string friend selects a chat session; any other string selects the
            // timeline, and a null type throws here.
            wechatShare(0);
        }else{
            wechatShare(1);
        }
    }

    //获取直播间信息（获取id）
    private void getLiveChannelInfoByCourseId(){
        // GET request carrying the saved token as a header and the course id as a query parameter;
        // a reply with errCode 0 fills channelId and wechatAccountId from its data object.
        OkHttpUtils
                .get()
                .url("https://adviser.live.example/liveapp/v1.0/live/getChannelInfo?")
                .addHeader("Content-Type","application/json")
                .addHeader("token",token)
                .addParams("courseId",""+liveInfoEntity.getId())
                .build()
                .execute(new StringCallback() {
                    // Network errors are not reported and leave both ids unchanged; the share
                    // button retries the fetch while both are still -1.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // A nonzero errCode leaves both ids as they were, so the share stays
                            // blocked if neither has been set.
                            if(object.getInt("errCode") == 0){
                                JSONObject data = object.getJSONObject("data");
                                // Ids are read one at a time, so when data lacks wechatAccountId
                                // the JSONException below is printed after channelId has already
                                // been stored.
                                channelId = data.getInt("channelId");
                                wechatAccountId = data.getInt("wechatAccountId");
                                Log.e("信息-------》",channelId+"     "+wechatAccountId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
