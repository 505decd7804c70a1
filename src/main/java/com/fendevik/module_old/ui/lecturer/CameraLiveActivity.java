/*
 * Runs a lecturer's live broadcast: it shows a camera preview through the Alivc pusher, loads the
 * course's live detail, and lets the lecturer start and end pushing to the stream address within
 * the scheduled window. onCreate checks camera and microphone permission, builds the pusher and
 * its listeners, and starts a detail load whose result reaches updateUI, then updateView. The
 * string currentTimeType drives the screen: notcanstart, canstart, start and canend for live
 * courses, and end for history courses. The liveTimeType handler ticks once a second, first
 * polling for the start time and then counting live time until the end check stops the push.
 * Leaving for the homework screen tears the pusher down, and onActivityResult rebuilds it.
 */
package com.fendevik.module_old.ui.lecturer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.LiveShareActivity;
import com.fendevik.module_old.ui.common.BaseActivity;
import me.jessyan.armscomponent.commonsdk.Constant;
import com.fendevik.module_old.ui.common.HttpOperate;
import com.fendevik.module_old.ui.common.PopWindowManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.fragment.NewLiveInteractionFragment;
import com.fendevik.module_old.ui.lecturer.entity.LiveDetailInfoEntity;
import com.fendevik.module_old.ui.live.SurfaceStatus;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.utils.CheckHttpUtil;
import com.fendevik.module_old.utils.DateUtil;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.io.File;

/**
 * 老师直播页面
 */

public class CameraLiveActivity extends BaseActivity implements View.OnClickListener, PopWindowManager.OnPopShare {

    ///////////////////////////////////////////////初始化常量///////////////////////////////////////////////

    private SurfaceView mPreviewView ;

    //直播时间
    private TextView livetime_tv;
    //顶部栏：返回、消息、美化、翻转
    private ImageButton back_btn,msg_btn,beauty_btn,camera_btn;
    //开始直播和点提示上课时间之后的底栏提示
    private LinearLayout hint_ll,liveinfo_ll;
    //互动的popwindow
    private LinearLayout communication_ll,homework_ll,historyhint_ll;
    //开始直播按钮 和开始直播提示按钮
    private Button startpush_btn,start_hint_btn;
    //课程名 老师 开播时间 提示上课时间
    private TextView name_tv,homework_tv,snum_tv,starttime_tv,hinttime_tv;
    /**
     * Reused by updateUI to decode the detail response into BaseEntity<LiveDetailInfoEntity>.
     */
    private Gson gson;
    /**
     * Read from shared preferences in onCreate and sent with the detail request and with every
     * start or end report.
     */
    private String token;
    /**
     * Taken from the obs part of the detail in updateView for live courses only. It stays null for
     * history courses and until the detail loads, and startAliPush does nothing while it is null.
     */
    private String streamUrl;
    /**
     * Holds the latest detail-loading task. A fresh BaseTask is created for each load, including
     * each retry from requestErrorHint.
     */
    private BaseTask task;

    private ImageView history_iv,homework_iv;

    /**
     * Assigned only in updateUI after a response with error code 0. Most click and timer paths
     * dereference it, so they assume the detail has loaded.
     */
    private LiveDetailInfoEntity liveDetailInfoEntity;
    /**
     * Chat and interaction panel, created in updateView for live courses. It stays null for
     * history courses, which is why each call on it is null-checked.
     */
    private NewLiveInteractionFragment fragment;

    ///////////////////////////////////////////////直播需要用到的常量以及其他////////////////////////////////////////
    private AlivcLivePushConfig mAlivcLivePushConfig = new AlivcLivePushConfig();
    /**
     * Null until initAlivcPusher runs, and set back to null by stopAliPush. goHomeworkActivity
     * destroys it without clearing the field, and onActivityResult replaces it with a new
     * instance.
     */
    private AlivcLivePusher mAlivcLivePusher = null;
    /**
     * Tracks the preview surface lifecycle so that surfaceCreated starts the preview only on the
     * first creation, not after a destroy and recreate.
     */
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;
    /**
     * Mirrors the last value sent to setBeautyOn. It starts false to match setBeautyOn(false) in
     * initAlivcPusher.
     */
    private boolean isBeautyOn = false;
    /**
     * True while the interaction panel is hidden. The back button and back key first leave full
     * screen by showing the panel, and only a second press exits. History courses start false, so
     * one press exits.
     */
    private boolean isFullScreen = true;
    //直播状态：notcanstart 未能开始 canstart 可以开始 start 直播中 canend 可以结束 end 直播结束
    private String currentTimeType = "notcanstart";
    /**
     * Count of one-second ticks handled while the state is start, formatted by
     * DateUtil.showRecordingTime for the elapsed-time label.
     */
    private long liveTime = 0L;
    /**
     * Read from the launching intent, with -1 when it is absent. It is used for the detail
     * request, the start and end reports and the homework screen.
     */
    private int courseId;
    /**
     * Read from the intent. The value history selects the read-only ended view. initView calls
     * equals on it, so the launching intent must supply this extra.
     */
    private String courseType;
    private int channelId = -1;
    private int wechatAccountId = -1;


    //////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates this screen from saved state, it opens LecturerNewMainActivity
        // and finishes without setting anything up.
        if (savedInstanceState!= null){
            startActivity(new Intent(getApplicationContext(),LecturerNewMainActivity.class));
            finish();
            return;
        }
        // Keeps the display awake for the whole preview and push, which can run long with no touch
        // input.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Util.implantTitleBar(this);

        setContentView(R.layout.activity_cameralive);
        courseId = getIntent().getIntExtra("courseId",-1);
        courseType = getIntent().getStringExtra("courseType");
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(CameraLiveActivity.this,"token");
        gson = new Gson();
        // The caller always gets RESULT_OK with refresh=true, however this screen is left; set here
        // because a result set once finish() has run is not delivered.
        Intent result = new Intent();
        result.putExtra("refresh", true);
        setResult(Activity.RESULT_OK, result);


        initView();
        // Both camera and microphone must already be granted before the pusher is built and the
        // detail is fetched. Otherwise the same setup runs from onRequestPermissionsResult once
        // the user answers request code 10.
        if (ActivityCompat.checkSelfPermission(CameraLiveActivity.this,
                Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(CameraLiveActivity.this,
                        Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED){
            initAlivcPusher();
            initAlivcPusherListener();
            // The load is started only after the pusher exists, because updateView can lead into
            // the end flow, which releases the pusher.
            task = new BaseTask(CameraLiveActivity.this,true,"数据加载中，请稍候...");
            task.execute();
        }else {
            ActivityCompat.requestPermissions(CameraLiveActivity.this,
                    new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO},10);
        }
    }

    /**
     * Binds the views and click listeners. For a history course it also shows the panel, the
     * history picture and the hint, and sets the state to end, so the start buttons reach no
     * branch in onClick. It runs again from onRequestPermissionsResult.
     */
    public void initView(){

        mPreviewView = (SurfaceView) findViewById(R.id.preview_view);
        // The callback is registered here, before the layout is attached to a window, so the first
        // surfaceCreated is delivered to it.
        mPreviewView.getHolder().addCallback(mCallback);

        back_btn = (ImageButton) findViewById(R.id.cameralive_btn_back);
        msg_btn = (ImageButton) findViewById(R.id.cameralive_btn_msg);
        beauty_btn = (ImageButton) findViewById(R.id.cameralive_btn_beauty);
        camera_btn = (ImageButton) findViewById(R.id.cameralive_btn_camera);
        liveinfo_ll = (LinearLayout) findViewById(R.id.cameralive_ll_liveinfo);
        livetime_tv = (TextView) findViewById(R.id.cameralive_tv_livetime);
        homework_ll = (LinearLayout) findViewById(R.id.cameralive_ll_homework);
        communication_ll = (LinearLayout) findViewById(R.id.cameralive_ll_communication);
        historyhint_ll = (LinearLayout) findViewById(R.id.cameralive_ll_hinthistory);
        startpush_btn = (Button) findViewById(R.id.cameralive_btn_start);
        name_tv = (TextView) findViewById(R.id.cameralive_tv_name);
        snum_tv = (TextView) findViewById(R.id.cameralive_tv_snum);
        homework_tv = (TextView) findViewById(R.id.cameralive_tv_homework);
        hint_ll = (LinearLayout) findViewById(R.id.cameralive_ll_hint);
        start_hint_btn = (Button) findViewById(R.id.cameralive_btn_startpush);
        starttime_tv = (TextView) findViewById(R.id.cameralive_tv_starttime);
        hinttime_tv = (TextView) findViewById(R.id.cameralive_tv_hinttime);
        history_iv = (ImageView) findViewById(R.id.cameralive_iv_history);
        homework_iv = (ImageView) findViewById(R.id.cameralive_iv_homework);
        shareIv = (ImageView) findViewById(R.id.message_share_iv);

        back_btn.setOnClickListener(this);
        msg_btn.setOnClickListener(this);
        beauty_btn.setOnClickListener(this);
        camera_btn.setOnClickListener(this);
        startpush_btn.setOnClickListener(this);
        start_hint_btn.setOnClickListener(this);
        homework_ll.setOnClickListener(this);
        shareIv.setOnClickListener(this);

        if (courseType.equals("history")){
            isFullScreen = false;
            communication_ll.setVisibility(View.VISIBLE);
            historyhint_ll.setVisibility(View.VISIBLE);
            history_iv.setVisibility(View.VISIBLE);
            currentTimeType = "end";
            startpush_btn.setText("已结束");
            startpush_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
            startpush_btn.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void initAlivcPusher(){
        // The resolution is set before init because init receives this config object.
        mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_720P);

        // Each call creates a new pusher. onActivityResult relies on this to replace the one that
        // goHomeworkActivity destroyed.
        mAlivcLivePusher = new AlivcLivePusher();
        try {
            mAlivcLivePusher.init(getApplicationContext(), mAlivcLivePushConfig);
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
            // If init rejects the config or the pusher is in the wrong state, showDialog offers
            // only an OK button, and that button finishes the screen.
            showDialog(this, e1.getMessage());
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
            showDialog(this, e2.getMessage());
        }

        try {
            // The preview is bound to mPreviewView first, and the bitrate, frame rate, focus and
            // fallback-image settings follow. Exceptions here are only printed, so a failed
            // preview leaves the screen open.
            mAlivcLivePusher.startPreview(mPreviewView);

            // The initial bitrate of 900 lies between the minimum of 400 and the target of 1200.
            mAlivcLivePushConfig.setTargetVideoBitrate(1200);//目标码率
            mAlivcLivePushConfig.setMinVideoBitrate(400);//最低码率
            mAlivcLivePushConfig.setInitialVideoBitrate(900);//初始码率
            mAlivcLivePushConfig.setBeautyOn(false);//关闭美颜
            //设置相机旋转角，通过AlivcPreviewOrientationEnum设置。
            mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);
            mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_20);

            mAlivcLivePusher.setAutoFocus(true);
            //直播暂停显示的图片
            mAlivcLivePushConfig.setPausePushImage(Constant.Assets_SDCard_PATH + File.separator + "background_push.png");
            //网络较差时实时显示图
            mAlivcLivePushConfig.setNetworkPoorPushImage(Constant.Assets_SDCard_PATH + File.separator + "poor_network.png");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void updateView(){
        // A response without its obs part cannot fill the screen, so the method shows a toast and
        // returns before any history or live setup.
        if (liveDetailInfoEntity.getObsDto()!= null){
            name_tv.setText(liveDetailInfoEntity.getObsDto().getCourseName());
            if (liveDetailInfoEntity.getObsDto().getStartTime()!= null && !liveDetailInfoEntity.getObsDto().getStartTime().equals("")){
                hinttime_tv.setText("直播时间："+ DateUtil.getInstance().getCourseLiveTime(liveDetailInfoEntity.getObsDto().getStartTime(),liveDetailInfoEntity.getObsDto().getEndTime()));
            }else{
                hinttime_tv.setText("直播时间待定");
            }


            // Homework entry mapping: null or state 1 hides the entry. States 3 and 5 show it as
            // view homework with the look icon. Any other state, for example 2, shows it as assign
            // homework.
            if (liveDetailInfoEntity.getHomeWorkState()== null){
                homework_ll.setVisibility(View.GONE);
                homework_tv.setText("布置作业");
                homework_iv.setImageResource(R.drawable.icon_homework);
            }else {
                Integer homeWorkState = liveDetailInfoEntity.getHomeWorkState();
                homework_ll.setVisibility(View.VISIBLE);
                if (homeWorkState ==1){
                    homework_ll.setVisibility(View.GONE);
                    homework_tv.setText("布置作业");
                    homework_iv.setImageResource(R.drawable.icon_homework);
                }else if (homeWorkState ==3 || homeWorkState ==5){
                    homework_tv.setText("查看作业");
                    homework_iv.setImageResource(R.drawable.icon_homework_look);
                }else {
                    homework_tv.setText("布置作业");
                    homework_iv.setImageResource(R.drawable.icon_homework);
                }
            }
        }else {
            ToastUtil.showMsg(CameraLiveActivity.this,"数据异常，请联系客服");
            return;
        }

        // History courses repeat the ended setup from initView, because a reload can run this
        // method again, and they also load the course picture into history_iv through Glide.
        if (courseType.equals("history")){
            isFullScreen = false;
            communication_ll.setVisibility(View.VISIBLE);
            historyhint_ll.setVisibility(View.VISIBLE);
            history_iv.setVisibility(View.VISIBLE);
            Glide.with(CameraLiveActivity.this)
                    .load(StringUtil.getInstance().translateFileUrl(liveDetailInfoEntity.getObsDto().getCoursePic()))
                    .placeholder(R.drawable.icon_stub_square_fillet)
                    .error(R.drawable.icon_stub_square_fillet).into(history_iv);
            currentTimeType = "end";
            startpush_btn.setText("已结束");
            startpush_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
            startpush_btn.setTextColor(getResources().getColor(R.color.white));
        }else {
            // Live courses either mark the broadcast as startable or begin polling for the start
            // time once a second.
            checkTimeToStart();

            streamUrl = liveDetailInfoEntity.getObsDto().getObsstream();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Fragments already in the chat container are removed first, so a retried load through
            // requestErrorHint does not stack a second interaction panel on the first.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored != null && restored.getId() == R.id.chat_content_fl) {
                    transaction.remove(restored);
                }
            }
            fragment = new NewLiveInteractionFragment();
            Bundle arguments = new Bundle();
            arguments.putString("img",liveDetailInfoEntity.getObsDto().getTeacherPic());
            arguments.putString("name",liveDetailInfoEntity.getObsDto().getTeacherName());
            // The fragment's arguments use the same keys that the share click later puts into the
            // share bundle.
            arguments.putInt("courseId",liveDetailInfoEntity.getChatRoomDto().getCourseId());
            arguments.putString("userSign",liveDetailInfoEntity.getChatRoomDto().getUserSig());
            arguments.putInt("isOpen",liveDetailInfoEntity.getChatRoomDto().getIsOpen());
            arguments.putString("groupId",liveDetailInfoEntity.getChatRoomDto().getGroupId());
            arguments.putString("userId",liveDetailInfoEntity.getChatRoomDto().getUserId());
            arguments.putString("courseName",liveDetailInfoEntity.getObsDto().getCourseName());
            arguments.putString("qrcode",liveDetailInfoEntity.getQrcodeUrl());
            arguments.putString("startTime",liveDetailInfoEntity.getObsDto().getStartTime());
            arguments.putString("endTime",liveDetailInfoEntity.getObsDto().getEndTime());
            fragment.setArguments(arguments);
            transaction.add(R.id.chat_content_fl,fragment);
            transaction.commit();
        }
    }

    /**
     * Called on the first load and then from each notcanstart tick. Once isLiveStart accepts the
     * start time, pending ticks are cleared and the state becomes canstart. Until then it
     * schedules another tick one second later, and because the state is still notcanstart that
     * tick calls back here.
     */
    private void checkTimeToStart(){
        if (DateUtil.getInstance().isLiveStart(liveDetailInfoEntity.getObsDto().getStartTime())){
            liveTimeType.removeMessages(0);
            start_hint_btn.setVisibility(View.VISIBLE);
            startpush_btn.setBackgroundResource(R.drawable.audit_pass_bg);
            hint_ll.setVisibility(View.GONE);
            currentTimeType = "canstart";
        }else{
            currentTimeType = "notcanstart";
            start_hint_btn.setVisibility(View.GONE);
            startpush_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
            starttime_tv.setText("直播时间 : "+liveDetailInfoEntity.getObsDto().getStartTime());
            hint_ll.setVisibility(View.VISIBLE);
            liveTimeType.sendEmptyMessageDelayed(0,1000);
        }
    }
    /**
     * Called on each tick while live. The ending warning is tested first, so on a tick where
     * isLiveEnding holds, isLiveEnd is not checked. Once isLiveEnd holds, the timer stops, the
     * state becomes canend, the end is reported and the pusher is released.
     */
    private void checkTimeToEnd(){
        if (DateUtil.getInstance().isLiveEnding(liveDetailInfoEntity.getObsDto().getEndTime())){
            CommonDialog.Builder builder = new CommonDialog.Builder(CameraLiveActivity.this);
            builder.setMessage("1分钟之后直播将自动结束");
            builder.setTitle("您已超时9分钟");
            builder.setHintShow(false);

            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }else if (DateUtil.getInstance().isLiveEnd(liveDetailInfoEntity.getObsDto().getEndTime())){
            liveTimeType.removeMessages(0);
            currentTimeType = "canend";
            if (fragment != null){
                fragment.changeLiveState(0,"LIVE");
            }
            // The end is reported to the server with the token and course id before the pusher is
            // released.
            LiveOperator.getInstance().startOrEndLive("https://adviser.example/liveapp/v1.0/course/endLive",token,courseId);
            stopAliPush();
            // After the broadcast ends, the homework entry is shown unless the state is null or 1,
            // matching the hidden cases in updateView.
            if (liveDetailInfoEntity.getHomeWorkState() != null && liveDetailInfoEntity.getHomeWorkState()!=1){
                homework_ll.setVisibility(View.VISIBLE);
            }
            historyhint_ll.setVisibility(View.VISIBLE);

            startpush_btn.setText("已结束");
            startpush_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
            startpush_btn.setTextColor(getResources().getColor(R.color.white));
        }
    }


    /**
     * Timer driven by message 0. In notcanstart it polls the start time. In start it counts a
     * second and checks the end. Any other state schedules nothing more, so ticking stops.
     */
    private Handler liveTimeType = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (currentTimeType.equals("notcanstart")){
                checkTimeToStart();
            }else if (currentTimeType.equals("start")){
                liveTime ++;
                // Pending ticks are removed before the next one is queued, so only one tick is
                // waiting at a time even if another path also scheduled one.
                liveTimeType.removeMessages(0);
                livetime_tv.setText(DateUtil.showRecordingTime(liveTime));
                liveTimeType.sendEmptyMessageDelayed(0,1000);
                checkTimeToEnd();
            }
        }
    };

    private void initAlivcPusherListener(){
        mAlivcLivePusher.setLivePushErrorListener(new AlivcLivePushErrorListener() {
            @Override
            public void onSystemError(AlivcLivePusher pusher, final AlivcLivePushError error) {
                // The toast is posted with runOnUiThread, so it is shown on the main thread
                // whichever thread the pusher calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(CameraLiveActivity.this,"系统出错："+error.getMsg());
                    }
                });
            }

            @Override
            public void onSDKError(AlivcLivePusher pusher, final AlivcLivePushError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(CameraLiveActivity.this,"SDK包出错："+error.getMsg());
                    }
                });
            }
        });
        // Every info callback is empty, so preview and push events do not change the screen. The
        // live state is driven only by clicks and the timer.
        mAlivcLivePusher.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            @Override
            public void onPreviewStarted(AlivcLivePusher pusher) {
            }

            @Override
            public void onPreviewStoped(AlivcLivePusher pusher) {

            }

            @Override
            public void onPushStarted(AlivcLivePusher pusher) {

            }

            @Override
            public void onPushPauesed(AlivcLivePusher pusher) {

            }

            @Override
            public void onPushResumed(AlivcLivePusher pusher) {

            }

            @Override
            public void onPushStoped(AlivcLivePusher pusher) {

            }

            @Override
            public void onPushRestarted(AlivcLivePusher pusher) {

            }

            @Override
            public void onFirstFramePreviewed(AlivcLivePusher pusher) {

            }

            @Override
            public void onDropFrame(AlivcLivePusher pusher, int countBef, int countAft) {

            }

            @Override
            public void onAdjustBitRate(AlivcLivePusher pusher, int curBr, int targetBr) {

            }

            @Override
            public void onAdjustFps(AlivcLivePusher pusher, int curFps, int targetfps) {

            }
        });

        // All network callbacks are empty, so poor networks, reconnects and failures show no UI
        // here.
        mAlivcLivePusher.setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
            @Override
            public void onNetworkPoor(AlivcLivePusher pusher) {

            }

            @Override
            public void onNetworkRecovery(AlivcLivePusher pusher) {

            }

            @Override
            public void onReconnectStart(AlivcLivePusher pusher) {

            }

            @Override
            public void onReconnectFail(AlivcLivePusher pusher) {

            }

            @Override
            public void onReconnectSucceed(AlivcLivePusher pusher) {

            }

            @Override
            public void onSendDataTimeout(AlivcLivePusher pusher) {

            }

            @Override
            public String onPushURLAuthenticationOverdue(AlivcLivePusher pusher) {
                // Returning null supplies no refreshed push address when the current one expires.
                return null;
            }

            @Override
            public void onSendMessage(AlivcLivePusher pusher) {

            }

            @Override
            public void onConnectFail(AlivcLivePusher pusher) {

            }
        });
    }
    /**
     * Small state machine for the preview surface. Only the first creation from UNINITED starts a
     * preview. A creation after DESTROYED just moves to RECREATED, and surfaceChanged sets CHANGED
     * whatever the previous state.
     */
    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {

            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                mSurfaceStatus = SurfaceStatus.CREATED;
                if (mAlivcLivePusher != null) {
                    try {
                        // Preview errors here are caught and dropped, because the results of
                        // toString are not used.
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
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceStatus = SurfaceStatus.DESTROYED;
        }
    };


    @Override
    public void onClick(View v) {

        // Back is a two-step action: from full screen it only reveals the panel. Otherwise, while
        // live, it asks for confirmation before releasing the pusher and finishing. In every other
        // state it releases the pusher and finishes at once.
        if (v == back_btn){
            if (isFullScreen){
                isFullScreen = false;
                communication_ll.setVisibility(View.VISIBLE);
            }else{
                if (currentTimeType.equals("start")){
                    CommonDialog.Builder builder = new CommonDialog.Builder(CameraLiveActivity.this);
                    builder.setMessage("当前正在进行直播，是否确定退出？");
                    builder.setHintShow(false);

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            stopAliPush();
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                    });
                    builder.create().show();
                }else{
                    stopAliPush();
                    finish();
                }
            }
        }else if (v == msg_btn){
            // The message button toggles the panel and keeps isFullScreen as the inverse of the
            // panel's visibility.
            if (communication_ll.isShown()){
                communication_ll.setVisibility(View.GONE);
                isFullScreen =true;
            }else{
                communication_ll.setVisibility(View.VISIBLE);
                isFullScreen = false;
            }
        }else if (v == beauty_btn && mAlivcLivePusher != null){
            // Beauty toggles on the live pusher. The level, whitening, smoothing, brightness and
            // rosiness values are written to the config object each time it is turned on.
            if (isBeautyOn){
                isBeautyOn = false;
                mAlivcLivePusher.setBeautyOn(false);
                beauty_btn.setImageResource(R.drawable.icon_beauty_off);
            }else{
                isBeautyOn = true;
                mAlivcLivePusher.setBeautyOn(true);
                mAlivcLivePushConfig.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Normal);
                mAlivcLivePushConfig.setBeautyWhite(30);
                mAlivcLivePushConfig.setBeautyBuffing(30);
                mAlivcLivePushConfig.setBeautyBrightness(30);
                mAlivcLivePushConfig.setBeautyRuddy(20);
                beauty_btn.setImageResource(R.drawable.icon_beauty_on);
            }
        }else if (v == camera_btn && mAlivcLivePusher != null){
            mAlivcLivePusher.switchCamera();
        }else if (v == startpush_btn || v == start_hint_btn){
            // The start and hint buttons share this branch. notcanstart only shows a toast,
            // canstart tries to start, start asks before ending, and canend or end do nothing.
            if (currentTimeType.equals("notcanstart")){
                ToastUtil.showMsg(CameraLiveActivity.this, "还未到开播时间，请耐心等待");
            }else if (currentTimeType.equals("canstart")){
                // The end time may already have passed before the lecturer presses start. In that
                // case this runs the same end sequence as checkTimeToEnd instead of starting.
                if (DateUtil.getInstance().isLiveEnd(liveDetailInfoEntity.getObsDto().getEndTime())){
                    ToastUtil.showMsg(CameraLiveActivity.this, "直播时间已过");
                    liveTimeType.removeMessages(0);
                    currentTimeType = "canend";
                    if (fragment != null){
                        fragment.changeLiveState(0,"LIVE");
                    }
                    LiveOperator.getInstance().startOrEndLive("https://adviser.example/liveapp/v1.0/course/endLive",token,courseId);
                    stopAliPush();
                    if (liveDetailInfoEntity.getHomeWorkState() != null && liveDetailInfoEntity.getHomeWorkState()!=1){
                        homework_ll.setVisibility(View.VISIBLE);
                    }
                    historyhint_ll.setVisibility(View.VISIBLE);

                    startpush_btn.setText("已结束");
                    startpush_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
                    startpush_btn.setTextColor(getResources().getColor(R.color.white));
                }else if (streamUrl == null || streamUrl.equals("")){
                    ToastUtil.showMsg(CameraLiveActivity.this, "数据异常，请联系客服人员");
                }else if (CheckHttpUtil.isWifiAvailable(CameraLiveActivity.this)){
                    startAliPush();
                }else{
                    CommonDialog.Builder builder = new CommonDialog.Builder(CameraLiveActivity.this);
                    builder.setMessage("当前为非WIFI环境，是否开启直播？");
                    builder.setHintShow(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (fragment != null){
                                fragment.changeLiveState(1,"LIVE");
                            }
                            // The confirmed non-Wi-Fi path repeats startAliPush's steps but calls
                            // the synchronous startPush instead of startPushAysnc.
                            mAlivcLivePusher.startPush(streamUrl);
                            start_hint_btn.setVisibility(View.GONE);
                            liveinfo_ll.setVisibility(View.VISIBLE);
                            startpush_btn.setText("结束直播");
                            currentTimeType = "start";
                            liveTimeType.sendEmptyMessageDelayed(0,1000);
                            LiveOperator.getInstance().startOrEndLive("https://adviser.example/liveapp/v1.0/course/startLive",token,courseId);
                            StatisticsOperate.getInstance().liveEventStatisticsForLecturer();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                    });
                    builder.create().show();
                }
            }else if (currentTimeType.equals("start")){
                // Ending by hand follows the same order as the automatic end: notify the fragment,
                // stop the timer, move to canend, report, release the pusher, then update the
                // homework and button views.
                CommonDialog.Builder builder = new CommonDialog.Builder(CameraLiveActivity.this);
                builder.setMessage("当前正在进行直播，是否确定结束直播？");
                builder.setHintShow(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (fragment != null){
                            fragment.changeLiveState(0,"LIVE");
                        }
                        liveTimeType.removeMessages(0);
                        currentTimeType = "canend";
                        LiveOperator.getInstance().startOrEndLive("https://adviser.example/liveapp/v1.0/course/endLive",token,courseId);
                        stopAliPush();
                        if (liveDetailInfoEntity.getHomeWorkState() != null && liveDetailInfoEntity.getHomeWorkState()!=1){
                            homework_ll.setVisibility(View.VISIBLE);
                        }
                        historyhint_ll.setVisibility(View.VISIBLE);

                        startpush_btn.setText("已结束");
                        startpush_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
                        startpush_btn.setTextColor(getResources().getColor(R.color.white));
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                });
                builder.create().show();
            }
        }else if (v == homework_ll){
            //查看作业
            if (liveDetailInfoEntity.getHomeWorkState() != null){
                // While live, the lecturer must confirm, because goHomeworkActivity stops and
                // destroys the pusher before it opens the homework screen.
                if (currentTimeType.equals("start")){
                    CommonDialog.Builder builder = new CommonDialog.Builder(CameraLiveActivity.this);
                    builder.setMessage("该操作可能影响直播体验，是否继续？");
                    builder.setHintShow(false);
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            goHomeworkActivity();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                    });
                    builder.create().show();
                }else{
                    goHomeworkActivity();
                }
            }
        }else if (v == shareIv){
            // Sharing needs the loaded detail. A missing QR code URL aborts with a toast. A
            // missing start or end time sets hasTime to false, while a complete schedule leaves
            // the key absent from the bundle.
            if (liveDetailInfoEntity == null || liveDetailInfoEntity.getObsDto() == null){
                return;
            }
                Bundle bundle = new Bundle();
            if (TextUtils.isEmpty(liveDetailInfoEntity.getQrcodeUrl())){
                ToastUtil.showMsg(getApplicationContext(),"分享二维码生成失败");
                return;
            }else if (TextUtils.isEmpty(liveDetailInfoEntity.getObsDto().getStartTime())||TextUtils.isEmpty(liveDetailInfoEntity.getObsDto().getEndTime())){
                bundle.putBoolean("hasTime",false);
            }
            Intent shareIntent = new Intent(getApplicationContext(),LiveShareActivity.class);
            bundle.putString("img",liveDetailInfoEntity.getObsDto().getTeacherPic());
            bundle.putString("name",liveDetailInfoEntity.getObsDto().getTeacherName());
            bundle.putInt("courseId",liveDetailInfoEntity.getChatRoomDto().getCourseId());
            bundle.putString("userSign",liveDetailInfoEntity.getChatRoomDto().getUserSig());
            bundle.putInt("isOpen",liveDetailInfoEntity.getChatRoomDto().getIsOpen());
            bundle.putString("groupId",liveDetailInfoEntity.getChatRoomDto().getGroupId());
            bundle.putString("userId",liveDetailInfoEntity.getChatRoomDto().getUserId());
            bundle.putString("courseName",liveDetailInfoEntity.getObsDto().getCourseName());
            bundle.putString("qrcode",liveDetailInfoEntity.getQrcodeUrl());
            bundle.putString("startTime",liveDetailInfoEntity.getObsDto().getStartTime());
            bundle.putString("endTime",liveDetailInfoEntity.getObsDto().getEndTime());
            // The whole bundle travels as one extra named data, not as separate intent extras.
            shareIntent.putExtra("data",bundle);
            startActivity(shareIntent);
        }
    }

    /**
     * Does nothing while streamUrl is null. Otherwise it marks the fragment live, starts the
     * asynchronous push, switches the buttons, moves to start, begins the one-second counter,
     * reports the start and records a statistics event.
     */
    private void startAliPush(){
        if (streamUrl != null){
            //开始推流，传入推流地址。
            if (fragment != null){
                fragment.changeLiveState(1,"LIVE");
            }
            mAlivcLivePusher.startPushAysnc(streamUrl);
            start_hint_btn.setVisibility(View.GONE);
            liveinfo_ll.setVisibility(View.VISIBLE);
            startpush_btn.setText("结束直播");
            currentTimeType = "start";
            // The first counting tick is queued here, and each start tick queues the next one.
            liveTimeType.sendEmptyMessageDelayed(0,1000);
            LiveOperator.getInstance().startOrEndLive("https://adviser.example/liveapp/v1.0/course/startLive",token,courseId);
            StatisticsOperate.getInstance().liveEventStatisticsForLecturer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void goHomeworkActivity() {
        // While live, the push and preview are stopped only if the pusher reports both pushing and
        // network pushing, but the pusher is destroyed either way. onActivityResult rebuilds it
        // when the homework screen returns RESULT_OK.
        if ("start".equals(currentTimeType) && mAlivcLivePusher != null) {
            if (mAlivcLivePusher.isPushing() && mAlivcLivePusher.isNetworkPushing()) {
                mAlivcLivePusher.stopPush();
                mAlivcLivePusher.stopPreview();
            }
            mAlivcLivePusher.destroy();
        }
        // Callers reach this method only with a non-null homework state, which the Integer
        // unboxing here requires. State 1 opens nothing.
        if (liveDetailInfoEntity.getHomeWorkState() == 1){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, HomeWorkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("courseId",courseId);
        Integer homeWorkState = liveDetailInfoEntity.getHomeWorkState();
        // The label check covers the case where onActivityResult has switched the label to view
        // homework. That method writes state 3 on getObsDto(), while this line reads the entity's
        // own state.
        if (homeWorkState ==3 || homeWorkState ==5||homework_tv.getText().toString().trim().equals("查看作业")){
            intent.putExtra("type","modify");
        }else{
            intent.putExtra("type","create");
        }
        intent.putExtra("circle","have");
        // Request code 102 is matched in onActivityResult to restore the homework label and the
        // push.
        startActivityForResult(intent, 102);
    }

    /**
     * Returns the course live-detail response fetched with the course id and the saved token.
     */
    @Override
    public String doLongTask() {
        return HttpOperate.getInstance().getCourseLiveDetail(""+courseId,token);
    }
    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        if (result!= null && !result.equals("")){
            // The response is decoded as a generic envelope, and error code 0 means that getData
            // holds the detail.
            BaseEntity<LiveDetailInfoEntity> liveDetailInfoEntityBaseEntity = gson.fromJson(result, new TypeToken<BaseEntity<LiveDetailInfoEntity>>(){}.getType());
            if (liveDetailInfoEntityBaseEntity.getErrCode() == 0){
                liveDetailInfoEntity = liveDetailInfoEntityBaseEntity.getData();
                updateView();
            }else{
                ToastUtil.showMsg(CameraLiveActivity.this,liveDetailInfoEntityBaseEntity.getMessage());
                // A server error or an empty response both end in the retry dialog, which either
                // reloads or exits.
                requestErrorHint();
            }
        }else{
            ToastUtil.showMsg(CameraLiveActivity.this, "数据加载失败，请稍候重试...");
            requestErrorHint();
        }
    }
    @Override
    public void netWorkError() {
        // A network failure leads to the same retry dialog as a failed response.
        super.netWorkError();
        requestErrorHint();
    }
    /**
     * Retry dialog. Reload starts a new BaseTask, and Exit releases the pusher before finishing so
     * the camera is freed.
     */
    private void requestErrorHint(){
        CommonDialog.Builder builder = new CommonDialog.Builder(CameraLiveActivity.this);
        builder.setMessage("数据加载失败，请点击重试");
        builder.setTitle("提示");
        builder.setHintShow(false);

        builder.setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                task = new BaseTask(CameraLiveActivity.this, true,"数据加载中，请稍候...");
                task.execute();
            }
        });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                stopAliPush();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Used only when the pusher fails to initialise. Its single OK button finishes the screen.
     */
    private void showDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("错误提示");
        builder.setMessage(msg);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==10){
            // Both grants are required, and the length check guards the index reads. For example,
            // a result of {granted, denied} falls through to the toast and leaves the pusher
            // unbuilt.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                // Runs the same setup as the granted branch of onCreate. initView runs a second
                // time and re-binds the same views and listeners.
                initView();
                initAlivcPusher();
                initAlivcPusherListener();
                task = new BaseTask(CameraLiveActivity.this,true,"数据加载中，请稍候...");
                task.execute();
            }else{
                ToastUtil.showMsg(CameraLiveActivity.this, "无法完成操作，请授予相应权限！");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the homework screen is handled. data is non-null when homework was
        // saved, and that switches the entry to view homework.
        if (resultCode== Activity.RESULT_OK && requestCode ==102){
            if (data != null){
                if (fragment!= null){
                    fragment.changeJob();
                }
                // State 3 matches the view-homework case used in updateView and
                // goHomeworkActivity.
                liveDetailInfoEntity.getObsDto().setHomeWorkState(3);
                homework_tv.setText("查看作业");
                homework_iv.setImageResource(R.drawable.icon_homework_look);
            }

            // The pusher was destroyed in goHomeworkActivity, so while the state is still start a
            // new pusher and listeners are built and the push is started again.
            if ("start".equals(currentTimeType)){
                initAlivcPusher();
                initAlivcPusherListener();
                startAliPush();
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Same two-step rule as the back button. The full-screen branch and the
                // confirmation dialog consume the key; the other path falls through to the default
                // handling.
                if (isFullScreen){
                    isFullScreen = false;
                    communication_ll.setVisibility(View.VISIBLE);
                    return true;
                }else{
                    if (currentTimeType.equals("start")){
                        CommonDialog.Builder builder = new CommonDialog.Builder(CameraLiveActivity.this);
                        builder.setMessage("当前正在进行直播，是否确定退出？");
                        builder.setHintShow(false);

                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                stopAliPush();
                                finish();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        return true;
                    }else{
                        // This path releases the pusher and finishes, then still returns the
                        // default key handling below.
                        stopAliPush();
                        finish();
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //停止阿里直播推流
    private void stopAliPush(){
        // Pending ticks are removed before the handler reference is dropped, so no queued tick
        // runs after the push stops.
        if(liveTimeType != null){
            liveTimeType.removeMessages(0);
            liveTimeType= null;
        }

        try {
            // Any pusher is released, whether it is pushing or only previewing, and any exception
            // during release is swallowed.
            if (mAlivcLivePusher != null) {
                if (mAlivcLivePusher.isPushing()) {
                    mAlivcLivePusher.stopPush();
                    mAlivcLivePusher.stopPreview();
                }
                mAlivcLivePusher.destroy();
                // The field is cleared after destroy, so a second call to stopAliPush skips the
                // release entirely.
                mPreviewView.destroyDrawingCache();
                mAlivcLivePusher = null;
            }
        }catch (Exception e){

        }
    }

    /**
     * Maps an orientation ordinal to a screen orientation: portrait to portrait, landscape home
     * right to landscape, and landscape home left to reverse landscape. Any other value leaves the
     * requested orientation unchanged.
     */
    private void setOrientation(int value) {
        if (value == AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (value == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (value == AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT.ordinal()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Display display = getWindowManager().getDefaultDisplay();
        // Each case of this switch, including the default, selects the landscape-home-right value,
        // so the pusher receives that orientation for any rotation.
        int rotation = display.getRotation();
        AlivcPreviewOrientationEnum orientation;
        switch (rotation) {
            case Surface.ROTATION_0: {
                orientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
            }
            break;
            case Surface.ROTATION_90: {
                orientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
            }
            break;
            case Surface.ROTATION_180: {
                orientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
            }
            break;
            case Surface.ROTATION_270: {
                orientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
            }
            break;
            default: {
                orientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
            }
        }
        // The pusher is null after stopAliPush, so orientation changes after the end are ignored.
        if (mAlivcLivePusher != null){
            mAlivcLivePusher.setPreviewOrientation(orientation);
        }
    }

    @Override
    public void popShare(String position) {
        // Share choice from the popup: friend maps to flag 0, and any other position maps to flag
        // 1.
        if (position.equals("friend")){
            wechatShare(0);
        }else{
            wechatShare(1);
        }
    }

    /**
     * Bound in initView with the other views. Clicking it opens the share screen with the course
     * and chat details.
     */
    private ImageView shareIv;

    private void wechatShare(int flag) {
    }

}
