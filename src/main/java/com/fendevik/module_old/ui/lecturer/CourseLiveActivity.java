/*
 * Runs a lecturer's audio-only live session for one course. It loads the course detail in the
 * background, shows the first resource's PPT pages in a swipeable pager, and pushes audio to the
 * course's stream URL through the live-push SDK. An interaction fragment is told of live state and
 * slide changes. onCreate checks camera and microphone permission, builds the pusher and starts
 * the load; updateUI parses the reply and updateView fills the screen. Two main-thread Handlers
 * keep time: liveTimeType polls for the start time and then ticks each second to check the end,
 * while pageControl counts seconds since the last slide change to throttle swiping. The start
 * button's own text ("start live", "end live", "ended") is the session state that onClick reads,
 * and stopAliPush tears down both handlers and the pusher before any exit.
 */
package com.fendevik.module_old.ui.lecturer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.fendevik.module_old.ui.adapter.Selection_ViewPager_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.fragment.NewLiveInteractionFragment;
import com.fendevik.module_old.ui.lecturer.dialog.CourseSelectDialog;
import com.fendevik.module_old.ui.lecturer.entity.LiveDetailInfoEntity;
import com.fendevik.module_old.ui.live.SurfaceStatus;
import me.jessyan.armscomponent.commonres.dialog.CommonDialog;
import com.fendevik.module_old.ui.view.CustomViewPager;
import com.fendevik.module_old.utils.CheckHttpUtil;
import com.fendevik.module_old.utils.DateUtil;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.jessyan.armscomponent.commonres.view.PinchImageView;

/***
 * 讲师直播页面
 */

public class CourseLiveActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageButton back_btn;
    /**
     * Gets the pusher's preview; mCallback, registered in initView, tracks its surface lifecycle
     * in mSurfaceStatus.
     */
    private SurfaceView mPreviewView;// 拍摄的画面显示对象
    private CustomViewPager viewPager;
    private TextView noresource_tv, name_tv, snum_tv, hinttime_tv, homework_tv, pagenum_tv;
    private Button start_btn;
    private LinearLayout ware_ll, noresource_ll, historyhint_ll, homework_ll;
    private ImageView history_iv, homework_iv;
    private Selection_ViewPager_Adapter viewPager_Adapter;
    /**
     * Read from the launching intent, -1 when the extra is absent; sent with the detail request,
     * the start/end live calls and the homework screen intent.
     */
    private int courseId;
    /**
     * Read from shared preferences under "token" and passed with every server call made here.
     */
    private String token;
    /**
     * Compared with "history" in updateView; a history course shows its cover and an already-ended
     * button instead of slides and the interaction fragment.
     */
    private String courseType;//课程类型(history为历史课程)
    /**
     * A new task is built for each load, including each retry from requestErrorHint.
     */
    private BaseTask task;
    private Gson gson;
    /**
     * Null until the first successful load; onClick, onPageSelected and the timer checks all
     * dereference it, so they rely on updateView having run.
     */
    private LiveDetailInfoEntity liveDetailInfoEntity;

    /**
     * Only created for non-history courses with resources, so every call on it is null-checked.
     */
    private NewLiveInteractionFragment fragment;// 直播互动碎片
    /**
     * Pool of slide views shared with the pager adapter: destroyItem pushes a removed view here
     * and instantiateItem takes one back before creating a new one.
     */
    final LinkedList<PinchImageView> viewCache = new LinkedList<>();
    // 课件地址集合
    private List<String> list_picurl = new ArrayList<>();

    /**
     * Set to audio-only at 180P before init; bitrate, beauty, orientation and fps are set later in
     * initAlivcPusher.
     */
    private AlivcLivePushConfig mAlivcLivePushConfig = new AlivcLivePushConfig();
    /**
     * Set only when the first resource is a PPT with at least one page; the start paths check it
     * before pushing.
     */
    private String streamUrl;//推流地址
    /**
     * Null before permission is granted and after goHomeworkActivity or stopAliPush destroy it;
     * initAlivcPusher builds a new instance each time it runs.
     */
    private AlivcLivePusher mAlivcLivePusher = null;
    /**
     * Lets surfaceCreated start the preview only on the first creation, not after a
     * destroy/recreate cycle.
     */
    private SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;
    /**
     * String state read by the liveTimeType handler: "notcanstart" while waiting for the start
     * time, "canstart" once it is reached, "start" while live, and "end" after stopAliPush.
     */
    private String currentTimeType = "notcanstart";
    /**
     * Zero-based slide index; the page label shows currentTab+1 over the slide count, so index 2
     * of 10 pages reads "3/10".
     */
    private int currentTab = 0;

    /**
     * Incremented once per liveTimeType tick while the state is "start".
     */
    private long liveTime = 0;

    /**
     * Seconds since the last slide change during a live; pageControl re-enables swiping once it
     * reaches 3.
     */
    private long pageSpeed = 0;

    /**
     * True from a push start until an end path runs; it decides whether leaving asks for
     * confirmation and whether slide changes are throttled.
     */
    private boolean hasLiveStart = false;//当前有没有开始直播

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance does not rebuild the session; it opens LecturerNewMainActivity and
        // finishes, so a live push never resumes from saved state.
        if (savedInstanceState != null) {
            Intent intent = new Intent(getApplicationContext(), LecturerNewMainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // Keeps the screen on for the whole session so the device does not sleep mid-broadcast.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Util.implantTitleBar(this);
        setContentView(R.layout.activity_courselive);
        courseId = getIntent().getIntExtra("courseId", -1);
        courseType = getIntent().getStringExtra("courseType");
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        gson = new Gson();
        // Always reports RESULT_OK with refresh=true to the caller; set here because a result set
        // once finish() has run is not delivered.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("refresh", true);
        setResult(RESULT_OK, resultIntent);
        initView();
        // The pusher and the data load both need camera and audio permission; when either is
        // missing the setup waits for request code 10 in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            initAlivcPusher();
            initAlivcPusherListener();
            task = new BaseTask(this, true, "数据加载中，请稍候...");
            task.execute();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 10);
        }
    }

    /**
     * Binds the views and sends four click targets to onClick, which tells them apart by identity.
     * The surface callback is added before any pusher exists, so surfaceCreated checks for null.
     */
    private void initView() {
        mPreviewView = (SurfaceView) findViewById(R.id.preview_view);
        mPreviewView.getHolder().addCallback(mCallback);
        back_btn = (ImageButton) findViewById(R.id.courselive_btn_back);
        viewPager = (CustomViewPager) findViewById(R.id.courselive_viewpager);
        start_btn = (Button) findViewById(R.id.courselive_btn_start);
        name_tv = (TextView) findViewById(R.id.courselive_tv_name);
        snum_tv = (TextView) findViewById(R.id.courselive_tv_snum);
        homework_tv = (TextView) findViewById(R.id.courselive_tv_homework);
        pagenum_tv = (TextView) findViewById(R.id.courselive_tv_pagenum);
        noresource_tv = (TextView) findViewById(R.id.courselive_tv_noresource);
        hinttime_tv = (TextView) findViewById(R.id.courselive_tv_hinttime);
        ware_ll = (LinearLayout) findViewById(R.id.courselive_ll_ware);
        homework_ll = (LinearLayout) findViewById(R.id.courselive_ll_homework);
        noresource_ll = (LinearLayout) findViewById(R.id.courselive_ll_noresource);
        historyhint_ll = (LinearLayout) findViewById(R.id.courselive_ll_hinthistory);
        history_iv = (ImageView) findViewById(R.id.courselive_iv_history);
        homework_iv = (ImageView) findViewById(R.id.courselive_iv_homework);

        back_btn.setOnClickListener(this);
        ware_ll.setOnClickListener(this);
        start_btn.setOnClickListener(this);
        homework_ll.setOnClickListener(this);
    }

    /**
     * Fills the screen from liveDetailInfoEntity. Resources count as present only when obsDto, its
     * resource list and at least one entry exist. A history course shows the cover image and a
     * grey "ended" button and gets no slides or fragment; any other course takes only the first
     * resource, which must be type "ppt" with a non-empty page list to fill list_picurl, set
     * streamUrl and start checkTimeToStart. The pager adapter is installed in every branch, so it
     * shows zero pages when list_picurl stays empty.
     */
    private void updateView() {
        if (liveDetailInfoEntity.getObsDto() != null && liveDetailInfoEntity.getObsDto().getResourceList() != null && liveDetailInfoEntity.getObsDto().getResourceList().size() > 0) {
            name_tv.setText(liveDetailInfoEntity.getObsDto().getCourseName());
            hinttime_tv.setText("直播时间：" + DateUtil.getInstance().getCourseLiveTime(liveDetailInfoEntity.getObsDto().getStartTime(), liveDetailInfoEntity.getObsDto().getEndTime()));
            // Homework state mapping: null or 1 hide the homework entry; 3 or 5 switch it to "view
            // homework"; any other value shows "assign homework".
            if (liveDetailInfoEntity.getHomeWorkState() == null) {
                homework_ll.setVisibility(View.GONE);
                homework_tv.setText("布置作业");
                homework_iv.setImageResource(R.drawable.icon_homework);
            } else {
                homework_ll.setVisibility(View.VISIBLE);
                Integer state = liveDetailInfoEntity.getHomeWorkState();
                if (state == 1) {
                    homework_ll.setVisibility(View.GONE);
                    homework_tv.setText("布置作业");
                    homework_iv.setImageResource(R.drawable.icon_homework);
                } else if (state == 3 || state == 5) {
                    homework_tv.setText("查看作业");
                    homework_iv.setImageResource(R.drawable.icon_homework_look);
                } else {
                    homework_tv.setText("布置作业");
                    homework_iv.setImageResource(R.drawable.icon_homework);
                }
            }

            if (courseType.equals("history")) {
                historyhint_ll.setVisibility(View.VISIBLE);
                history_iv.setVisibility(View.VISIBLE);
                Glide.with(this).load(StringUtil.getInstance().translateFileUrl(liveDetailInfoEntity.getObsDto().getCoursePic())).placeholder(R.drawable.icon_stub_square_fillet).error(R.drawable.icon_stub_square_fillet).into(history_iv);
                start_btn.setText("已结束");
                start_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
                start_btn.setTextColor(getResources().getColor(R.color.white));
            } else {
                // Only the first resource is examined; any later resources are not shown.
                if (liveDetailInfoEntity.getObsDto().getResourceList().get(0).getType() != null && liveDetailInfoEntity.getObsDto().getResourceList().get(0).getType().equals("ppt")) {
                    if (liveDetailInfoEntity.getObsDto().getResourceList().get(0).getPptList() != null && liveDetailInfoEntity.getObsDto().getResourceList().get(0).getPptList().size() > 0) {
                        // Shows the starting page, e.g. "1/12" for a 12-page deck with currentTab
                        // 0.
                        pagenum_tv.setText((currentTab + 1) + "/" + liveDetailInfoEntity.getObsDto().getResourceList().get(0).getPptList().size());
                        for (int i = 0; i < liveDetailInfoEntity.getObsDto().getResourceList().get(0).getPptList().size(); i++) {
                            // Each page URL goes through translateFileUrl before being stored, and
                            // the pager and slide picker both read these stored forms.
                            list_picurl.add(StringUtil.getInstance().translateFileUrl(liveDetailInfoEntity.getObsDto().getResourceList().get(0).getPptList().get(i).getUrl()));
                        }
                        streamUrl = liveDetailInfoEntity.getObsDto().getObsstream();
                        // Begins the once-per-second start-time polling that enables the start
                        // button.
                        checkTimeToStart();
                    } else {
                        ToastUtil.showMsg(this, "数据异常，请联系客服人员");
                    }
                } else {
                    ToastUtil.showMsg(this, "数据异常，请联系客服人员");
                }

                // Any fragment already in chat_content_fl is removed in the same transaction that
                // adds the new one, so the container ends up holding a single interaction
                // fragment.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for (Fragment restored : getSupportFragmentManager().getFragments()) {
                    if (restored != null && restored.getId() == R.id.chat_content_fl) {
                        ft.remove(restored);
                    }
                }
                // The fragment is added even when the first resource is not a usable PPT, after
                // the error toast has shown.
                fragment = new NewLiveInteractionFragment();
                Bundle bundle = new Bundle();
                bundle.putString("img", liveDetailInfoEntity.getObsDto().getTeacherPic());
                bundle.putString("name", liveDetailInfoEntity.getObsDto().getTeacherName());
                // Chat room identity and signature come from the chat room part of the reply,
                // teacher and course details from the obs part.
                bundle.putInt("courseId", liveDetailInfoEntity.getChatRoomDto().getCourseId());
                bundle.putString("groupId", liveDetailInfoEntity.getChatRoomDto().getGroupId());
                bundle.putString("userSign", liveDetailInfoEntity.getChatRoomDto().getUserSig());
                bundle.putInt("isOpen", liveDetailInfoEntity.getChatRoomDto().getIsOpen());
                bundle.putString("userId", liveDetailInfoEntity.getChatRoomDto().getUserId());
                bundle.putString("courseName", liveDetailInfoEntity.getObsDto().getCourseName());
                bundle.putString("qrcode", liveDetailInfoEntity.getQrcodeUrl());
                bundle.putString("startTime", liveDetailInfoEntity.getObsDto().getStartTime());
                bundle.putString("endTime", liveDetailInfoEntity.getObsDto().getEndTime());
                bundle.putString("type", "ppt");
                fragment.setArguments(bundle);
                ft.add(R.id.chat_content_fl, fragment);
                ft.commit();
            }
        } else {
            noresource_ll.setVisibility(View.VISIBLE);
            if (courseType.equals("history")) {
                noresource_tv.setText(R.string.lecturer_course_historynoresource);
            } else {
                noresource_tv.setText(R.string.lecturer_course_noresource);
            }
        }
        // The page count is read from list_picurl on each call, so it reflects whatever updateView
        // added.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list_picurl.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                PinchImageView piv;
                // Reuses a pooled view and resets it before reuse so it does not keep the state of
                // its previous page.
                if (viewCache.size() > 0) {
                    piv = viewCache.remove();
                    piv.reset();
                } else {
                    piv = new PinchImageView(CourseLiveActivity.this);
                    piv.setScaleType(ImageView.ScaleType.FIT_XY);
                }

                piv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // Glide loads the stored URL for this position into the view, whether reused or
                // new.
                Glide.with(CourseLiveActivity.this).load(list_picurl.get(position)).into(piv);
                container.addView(piv);
                return piv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view removed from the pager goes back to viewCache for the next
                // instantiateItem.
                PinchImageView piv = (PinchImageView) object;
                container.removeView(piv);
                viewCache.add(piv);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own view, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
            }
        });
        // Registers this activity for page events; onPageSelected and onPageScrollStateChanged
        // keep currentTab, the label and swipe throttling in step.
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentTab);
        // Swiping starts enabled; only live slide changes lock it, through the pageSpeed counter.
        viewPager.setIsCanScroll(true);
    }

    /**
     * Builds a new pusher with the audio-only 180P config and starts its preview on mPreviewView.
     * Runs in onCreate, after a permission grant, and again when returning from homework during a
     * live, because goHomeworkActivity destroys the previous pusher.
     */
    private void initAlivcPusher() {
        mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_180P);//分辨率
        mAlivcLivePusher = new AlivcLivePusher();
        mAlivcLivePushConfig.setAudioOnly(true);
        try {
            // An init failure shows showDialog, whose OK button closes the activity.
            mAlivcLivePusher.init(getApplicationContext(), mAlivcLivePushConfig);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            showDialog(this,e.getMessage());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            showDialog(this,e.getMessage());
        }
        try {
            // Failures from here on are only printed; surfaceCreated also tries startPreview when
            // the surface first appears.
            mAlivcLivePusher.startPreview(mPreviewView);
            mAlivcLivePushConfig.setTargetVideoBitrate(400);//目标码率  视频编码码率，视频的编码大小
            mAlivcLivePushConfig.setMinVideoBitrate(400);//最小码率
            mAlivcLivePushConfig.setInitialVideoBitrate(400);//初始码率
            mAlivcLivePushConfig.setBeautyOn(false);//关闭美颜
            mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);
            mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_10);  ///帧率
            mAlivcLivePusher.setAutoFocus(true); //设置是否自动聚焦
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches error, info and network listeners to the current pusher, so it must follow
     * initAlivcPusher each time a pusher is rebuilt.
     */
    private void initAlivcPusherListener() {
        //设置错误监听
        mAlivcLivePusher.setLivePushErrorListener(new AlivcLivePushErrorListener() {
            @Override
            public void onSystemError(AlivcLivePusher alivcLivePusher, final AlivcLivePushError alivcLivePushError) {
                // The toast is posted through runOnUiThread so it is always shown from the main
                // thread.
                CourseLiveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(CourseLiveActivity.this, "系统出错：" + alivcLivePushError.getMsg());
                    }
                });
            }

            @Override
            public void onSDKError(AlivcLivePusher alivcLivePusher, final AlivcLivePushError alivcLivePushError) {
                CourseLiveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(CourseLiveActivity.this, "SDK出错：" + alivcLivePushError.getMsg());
                    }
                });
            }
        });
        //设置信息监听
        mAlivcLivePusher.setLivePushInfoListener(new AlivcLivePushInfoListener() {
            // None of the info callbacks act; push state is kept instead in hasLiveStart,
            // currentTimeType and the button text.
            @Override
            public void onPreviewStarted(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onPreviewStoped(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onFirstFramePreviewed(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onPushStarted(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onPushPauesed(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onPushResumed(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onPushStoped(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onPushRestarted(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onDropFrame(AlivcLivePusher alivcLivePusher, int i, int i1) {

            }

            @Override
            public void onAdjustBitRate(AlivcLivePusher alivcLivePusher, int i, int i1) {

            }

            @Override
            public void onAdjustFps(AlivcLivePusher alivcLivePusher, int i, int i1) {

            }
        });
        //设置网络链接监听
        mAlivcLivePusher.setLivePushNetworkListener(new AlivcLivePushNetworkListener() {
            @Override
            public void onNetworkPoor(AlivcLivePusher alivcLivePusher) {
                // Only a poor-network report is shown to the lecturer; the recovery and reconnect
                // callbacks do nothing.
                CourseLiveActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(CourseLiveActivity.this, "当前网络不太好，请调整");
                    }
                });
            }

            @Override
            public void onNetworkRecovery(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onReconnectStart(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onReconnectFail(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onReconnectSucceed(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onConnectFail(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public void onSendDataTimeout(AlivcLivePusher alivcLivePusher) {

            }

            @Override
            public String onPushURLAuthenticationOverdue(AlivcLivePusher alivcLivePusher) {

                return null;
            }

            @Override
            public void onSendMessage(AlivcLivePusher alivcLivePusher) {

            }
        });
    }

    /**
     * Shows an error message whose only button closes the activity; used when pusher init throws.
     */
    private void showDialog(Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("错误提示");
        builder.setMessage(msg);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CourseLiveActivity.this.finish();
            }
        });
        builder.show();
    }
    /**
     * Dispatches by view identity among the four views wired in initView.
     */
    @Override
    public void onClick(View v) {
        if (v == back_btn) {
            // During a live, leaving needs confirmation; confirming tears down through stopAliPush
            // and then finishes.
            if (hasLiveStart) {
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setMessage("当前正在进行直播，是否确定退出？");
                builder.setHintShow(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopAliPush();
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
            } else {
                stopAliPush();
                finish();
            }
        } else if (v == ware_ll) {
            // Opens the slide picker over list_picurl starting at currentTab; a pick moves the
            // pager, updates the label and tells the fragment.
            CourseSelectDialog.Builder builder = new CourseSelectDialog.Builder(this, new CourseSelectDialog.Builder.OnItemClick() {
                @Override
                public void onItemClick(int position) {
                    currentTab = position;
                    pagenum_tv.setText((currentTab + 1) + "/" + liveDetailInfoEntity.getObsDto().getResourceList().get(0).getPptList().size());
                    viewPager.setCurrentItem(currentTab);
                    // During a live a pick locks swiping and restarts the count: pageSpeed goes to
                    // 0, and the pageControl ticks at 1, 2 and 3 seconds re-enable swiping on the
                    // third.
                    if (hasLiveStart) {
                        pageSpeed = 0;
                        viewPager.setIsCanScroll(false);
                        pageControl.sendEmptyMessageDelayed(0, 1000);
                    }
                    if(fragment!=null){
                        fragment.changePPTState(position);
                    }
                }
            });
            builder.setPaths(list_picurl);
            builder.setCurrentPosition(currentTab);
            builder.create().show();
        } else if (v == start_btn) {
            // The button text is the session state: "start live" tries to start, "end live" asks
            // to end, and "ended" falls through both checks and does nothing.
            if (start_btn.getText().toString().trim().equals("开始直播")) {
                // The start time is checked again at tap time, so a tap before it is reached only
                // shows a waiting toast.
                if (DateUtil.getInstance().isLiveStart(liveDetailInfoEntity.getObsDto().getStartTime())) {
                    // If the end time has already passed, the session is closed at once: the
                    // fragment is told live state 0, the server end-live call is made, the pusher
                    // is torn down and the button becomes a grey "ended".
                    if (DateUtil.getInstance().isLiveEnd(liveDetailInfoEntity.getObsDto().getEndTime())) {
                        ToastUtil.showMsg(this, "直播时间已过");
                        liveTimeType.removeMessages(0);
                        if (fragment != null) {
                            fragment.changeLiveState(0,"PPT");
                        }
                        hasLiveStart = false;
                        LiveOperator.getInstance().startOrEndLive("https://api.example/liveapp/v1.0/course/endLive", token, courseId);
                        stopAliPush();
                        if (liveDetailInfoEntity.getHomeWorkState() != null && liveDetailInfoEntity.getHomeWorkState() != 1) {
                            homework_ll.setVisibility(View.VISIBLE);
                        }
                        historyhint_ll.setVisibility(View.VISIBLE);
                        start_btn.setText("已结束");
                        start_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
                        start_btn.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        // A usable stream URL is required; off Wi-Fi the lecturer must confirm,
                        // and the confirmed path repeats the same start steps.
                        if (streamUrl != null && !streamUrl.equals("")) {
                            if (CheckHttpUtil.isWifiAvailable(this)) {
                                if (fragment != null) {
                                    // Start sequence: notify the fragment, return to slide 0, mark
                                    // live, push asynchronously, relabel the button "end live",
                                    // switch the timer state to "start", start both second-tick
                                    // handlers, then report the start to the server and
                                    // statistics.
                                    fragment.changeLiveState(1,"PPT");
                                }
                                currentTab = 0;
                                viewPager.setCurrentItem(currentTab);
                                hasLiveStart = true;
                                mAlivcLivePusher.startPushAysnc(streamUrl);
                                start_btn.setText("结束直播");
                                currentTimeType = "start";
                                liveTimeType.sendEmptyMessageDelayed(0, 1000);
                                pageControl.sendEmptyMessageDelayed(0, 1000);
                                LiveOperator.getInstance().startOrEndLive("https://api.example/liveapp/v1.0/course/startLive", token, courseId);
                                StatisticsOperate.getInstance().liveEventStatisticsForLecturer();
                            } else {
                                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                                builder.setMessage("当前为非WIFI环境，是否开启直播？");
                                builder.setHintShow(false);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (fragment != null) {
                                            fragment.changeLiveState(1,"PPT");
                                        }
                                        currentTab = 0;
                                        viewPager.setCurrentItem(currentTab);
                                        hasLiveStart = true;
                                        mAlivcLivePusher.startPushAysnc(streamUrl);
                                        start_btn.setText("结束直播");
                                        currentTimeType = "start";
                                        liveTimeType.sendEmptyMessageDelayed(0, 1000);
                                        pageControl.sendEmptyMessageDelayed(0, 1000);
                                        LiveOperator.getInstance().startOrEndLive("https://api.example/liveapp/v1.0/course/startLive", token, courseId);
                                        StatisticsOperate.getInstance().liveEventStatisticsForLecturer();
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
                        } else {
                            ToastUtil.showMsg(this, "数据异常，请联系客服人员");
                        }

                    }
                } else {
                    ToastUtil.showMsg(this, "还未到开播时间，请耐心等待");
                }
            } else if (start_btn.getText().toString().trim().equals("结束直播")) {
                // Ending by hand runs the same closing steps as the timed end in checkTimeToEnd,
                // after a confirmation.
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setMessage("当前正在进行直播，是否确定结束直播？");
                builder.setHintShow(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (fragment != null) {
                            fragment.changeLiveState(0,"PPT");
                        }
                        hasLiveStart = false;
                        LiveOperator.getInstance().startOrEndLive("https://api.example/liveapp/v1.0/course/endLive", token, courseId);
                        stopAliPush();
                        // After an end the homework entry reappears unless the state is null or 1.
                        if (liveDetailInfoEntity.getHomeWorkState() != null && liveDetailInfoEntity.getHomeWorkState() != 1) {
                            homework_ll.setVisibility(View.VISIBLE);
                        }
                        historyhint_ll.setVisibility(View.VISIBLE);
                        start_btn.setText("已结束");
                        start_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
                        start_btn.setTextColor(getResources().getColor(R.color.white));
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
        } else if (v == homework_ll) {
            // The entry only acts when a homework state exists; during a live the lecturer is
            // warned first, because goHomeworkActivity destroys the pusher.
            if (liveDetailInfoEntity.getHomeWorkState() != null) {
                if (start_btn.getText().toString().trim().equals("结束直播")) {
                    CommonDialog.Builder builder = new CommonDialog.Builder(this);
                    builder.setMessage("该操作可能影响直播体验，是否继续？");
                    builder.setHintShow(false);
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            goHomeworkActivity();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    goHomeworkActivity();
                }
            }
        }
    }

    // home work点击处理逻辑
    private void goHomeworkActivity() {
        // 直播时，停止推流并销毁推流器
        if ("start".equals(currentTimeType)) {
            if (mAlivcLivePusher != null) {
                // The push and preview are stopped only when both pushing flags are true, but the
                // pusher is destroyed either way and dropped, so stopAliPush does not destroy it
                // again. onActivityResult builds a new one.
                if (mAlivcLivePusher.isPushing() && mAlivcLivePusher.isNetworkPushing()) {
                    mAlivcLivePusher.stopPush();
                    mAlivcLivePusher.stopPreview();
                }
                mAlivcLivePusher.destroy();// 销毁推流器
                mAlivcLivePusher = null;
            }
        }
        //判断是否有作业
        String circle = "";
        // Only reached after onClick's non-null check of the homework state; 1 sends "no" and
        // every other state "have" as the circle extra.
        if (liveDetailInfoEntity.getHomeWorkState() == 1) {
            circle = "no";
        } else {
            circle = "have";
        }

        Intent intent = new Intent();
        intent.setClass(this, HomeWorkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("courseId", courseId);
        Integer state = liveDetailInfoEntity.getHomeWorkState();
        // "modify" is chosen for states 3 or 5 or when the label already reads "view homework",
        // which onActivityResult sets after a submit; otherwise the screen opens in "create" mode.
        if (state == 3 || state == 5 || homework_tv.getText().toString().trim().equals("查看作业")) {
            intent.putExtra("type", "modify");
        } else {
            intent.putExtra("type", "create");
        }
        intent.putExtra("circle", circle);
        // Request code 102 is matched in onActivityResult, which rebuilds the push if the session
        // was live.
        startActivityForResult(intent, 102);
    }

    /**
     * Second-tick timer driven by currentTimeType. In "notcanstart" it runs checkTimeToStart,
     * which reschedules itself until the start time; in "start" it counts a second, reschedules
     * and runs checkTimeToEnd. In "canstart" or "end" it does nothing, so the chain stops.
     */
    private Handler liveTimeType = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (currentTimeType.equals("notcanstart")) {
                checkTimeToStart();
            } else if (currentTimeType.equals("start")) {
                liveTime++;
                // Removing before sending keeps at most one tick queued, even though the start
                // paths also post a first tick.
                liveTimeType.removeMessages(0);
                liveTimeType.sendEmptyMessageDelayed(0, 1000);
                checkTimeToEnd();
            }
        }
    };

    /**
     * Runs once per second from the first live start until stopAliPush; each tick adds a second to
     * pageSpeed and unlocks swiping from 3 onwards.
     */
    private Handler pageControl = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pageSpeed++;
            if (pageSpeed >= 3) {
                viewPager.setIsCanScroll(true);
            }
            // Remove-then-send keeps a single pending tick when onPageScrollStateChanged or a
            // slide pick posts another.
            pageControl.removeMessages(0);
            pageControl.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Once the start time is reached, polling stops, the button turns to the pass background and
     * the state becomes "canstart"; until then the button stays grey and a re-check is queued one
     * second ahead. The button text is not changed here.
     */
    private void checkTimeToStart() {
        if (DateUtil.getInstance().isLiveStart(liveDetailInfoEntity.getObsDto().getStartTime())) {
            liveTimeType.removeMessages(0);
            start_btn.setBackgroundResource(R.drawable.audit_pass_bg);
            currentTimeType = "canstart";
        } else {
            currentTimeType = "notcanstart";
            start_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
            liveTimeType.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Called each live second. isLiveEnding is tested first, so while it holds only the warning
     * dialog shows; once isLiveEnd holds, the session is closed with the same steps as a manual
     * end.
     */
    private void checkTimeToEnd() {
        if (DateUtil.getInstance().isLiveEnding(liveDetailInfoEntity.getObsDto().getEndTime())) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setMessage("1分钟之后直播将自动结束");
            builder.setTitle("您已超时9分钟");
            builder.setHintShow(false);
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else if (DateUtil.getInstance().isLiveEnd(liveDetailInfoEntity.getObsDto().getEndTime())) {
            liveTimeType.removeMessages(0);
            if (fragment != null) {
                fragment.changeLiveState(0,"PPT");
            }
            hasLiveStart = false;
            // The end is reported to the server before stopAliPush tears the pusher down.
            LiveOperator.getInstance().startOrEndLive("https://api.example/liveapp/v1.0/course/endLive", token, courseId);
            stopAliPush();
            if (liveDetailInfoEntity.getHomeWorkState() != null && liveDetailInfoEntity.getHomeWorkState() != 1) {
                homework_ll.setVisibility(View.VISIBLE);
            }
            historyhint_ll.setVisibility(View.VISIBLE);
            start_btn.setText("已结束");
            start_btn.setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
            start_btn.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Fetches the course live detail as a raw string for updateUI, with the course id sent as
     * text.
     */
    @Override
    public String doLongTask() {
        return HttpOperate.getInstance().getCourseLiveDetail(courseId + "", token);
    }

    /**
     * The TypeToken keeps the generic type so Gson builds a BaseEntity holding a
     * LiveDetailInfoEntity. Error code 0 stores the data and fills the screen; any other code
     * toasts the server message, and a null or empty reply toasts a load failure. Both failure
     * cases offer the retry dialog.
     */
    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        if (result != null && !result.equals("")) {
            BaseEntity<LiveDetailInfoEntity> entity = gson.fromJson(result, new TypeToken<BaseEntity<LiveDetailInfoEntity>>() {
            }.getType());
            if (entity.getErrCode() == 0) {
                liveDetailInfoEntity = entity.getData();
                updateView();
            } else {
                ToastUtil.showMsg(this, entity.getMessage());
                requestErrorHint();
            }
        } else {
            ToastUtil.showMsg(this, "数据加载失败，请稍候重试...");
            requestErrorHint();
        }

    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        // A network failure also offers retry or exit.
        requestErrorHint();
    }

    // 数据请求错误处理
    private void requestErrorHint() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setMessage("数据加载失败，请点击重试");
        builder.setTitle("提示");
        builder.setHintShow(false);
        builder.setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                task = new BaseTask(CourseLiveActivity.this, true, "数据加载中，请稍候...");
                task.execute();
            }
        });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                stopAliPush();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Surface states move UNINITED to CREATED on first creation, CHANGED on any size or format
     * change, DESTROYED on teardown, and RECREATED when created again after that.
     */
    SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Only the first creation starts the preview, and only if a pusher already exists; a
            // recreated surface just records its state.
            if (mSurfaceStatus == SurfaceStatus.UNINITED) {
                mSurfaceStatus = SurfaceStatus.CREATED;
                if (mAlivcLivePusher != null) {
                    try {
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

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            mSurfaceStatus = SurfaceStatus.CHANGED;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceStatus = SurfaceStatus.DESTROYED;

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 10 is the camera and microphone request from onCreate.
        if (requestCode == 10) {
            // The length check covers an empty result array, as when the request is cancelled;
            // both results must be grants.
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Repeats onCreate's setup; without the grant the screen stays with no pusher and
                // no data.
                initView();
                initAlivcPusher();
                initAlivcPusherListener();
                task = new BaseTask(this, true, "数据加载中，请稍候...");
                task.execute();
            } else {
                ToastUtil.showMsg(this, "无法完成操作，请授予相应权限！");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A result with data means homework was submitted: the fragment is told, state 3 is
            // recorded on the course's obs data and the entry switches to "view homework".
            if (requestCode == 102) {
                if (data != null) {
                    if (fragment != null) {
                        fragment.changeJob();
                    }
                    liveDetailInfoEntity.getObsDto().setHomeWorkState(3);
                    homework_tv.setText("查看作业");
                    homework_iv.setImageResource(R.drawable.icon_homework_look);
                }
                // 作业提交页面再进入直播页面时，时间类型为"start"时，重新设置推流
                if ("start".equals(currentTimeType)) {
                    initAlivcPusher();
                    initAlivcPusherListener();
                    startAliPush();
                }
            }
        }
    }

    // 启动推流
    private void startAliPush() {
        if (streamUrl != null) {
            if (fragment != null) {
                fragment.changeLiveState(1,"PPT");
            }
            currentTab = 0;
            viewPager.setCurrentItem(currentTab);
            hasLiveStart = true;
            mAlivcLivePusher.startPushAysnc(streamUrl);
            start_btn.setText("结束直播");
            currentTimeType = "start";
            liveTimeType.sendEmptyMessageDelayed(0, 1000);
            pageControl.sendEmptyMessageDelayed(0, 1000);
            LiveOperator.getInstance().startOrEndLive("https://api.example/liveapp/v1.0/course/startLive", token, courseId);
            StatisticsOperate.getInstance().liveEventStatisticsForLecturer();
        }
    }

    // 停止直播
    private void stopAliPush() {
        currentTimeType = "end";
        if (liveTimeType != null) {
            liveTimeType.removeMessages(0);
            liveTimeType = null;
        }
        if (pageControl != null) {
            pageControl.removeMessages(0);
            pageControl = null;
        }

        if (mAlivcLivePusher != null) {
            // Push and preview are stopped only while pushing; the pusher is destroyed either way.
            if (mAlivcLivePusher.isPushing()) {
                mAlivcLivePusher.stopPush();
                mAlivcLivePusher.stopPreview();
            }
            mAlivcLivePusher.destroy();
            mPreviewView.destroyDrawingCache();
            mAlivcLivePusher = null;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i){
        currentTab=i;
        if(fragment!=null){
            fragment.changePPTState(i);
        }
        pagenum_tv.setText((currentTab + 1) + "/" + liveDetailInfoEntity.getObsDto().getResourceList().get(0).getPptList().size());
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // State 1 is ViewPager.SCROLL_STATE_DRAGGING. A drag within 3 seconds of the last change
        // locks swiping; every drag resets the counter. Dragging at pageSpeed 5 stays unlocked but
        // resets to 0, so another drag within 3 seconds locks.
        if (hasLiveStart) {
            if (i == 1) {
                if (pageSpeed < 3) {
                    viewPager.setIsCanScroll(false);
                }
                pageSpeed = 0;
                pageControl.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // During a live the back key asks first; confirming tells the fragment live state 0 and
        // tears down before finishing.
        if (hasLiveStart) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setMessage("当前正在进行直播，是否结束直播？");
            builder.setHintShow(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (fragment != null) {
                        fragment.changeLiveState(0,"PPT");
                    }
                    stopAliPush();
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
        } else {
            stopAliPush();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every rotation value, including the default, maps to the landscape home-right preview
        // orientation, applied only while a pusher exists.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (mAlivcLivePusher != null) {
            AlivcPreviewOrientationEnum previewOrientationSetting;
            switch (rotation) {
                case Surface.ROTATION_0:
                    previewOrientationSetting = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
                    break;
                case Surface.ROTATION_90:
                    previewOrientationSetting = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
                    break;
                case Surface.ROTATION_180:
                    previewOrientationSetting = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
                    break;
                case Surface.ROTATION_270:
                    previewOrientationSetting = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
                    break;
                default:
                    previewOrientationSetting = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
            }
            mAlivcLivePusher.setPreviewOrientation(previewOrientationSetting);
        }
    }
}
