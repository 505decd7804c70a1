/*
 * Edits an existing timetable's title, labels, planned hours, description, suitable crowd,
 * background picture and cover picture. The timetable comes from the "data" intent extra, or is
 * fetched by appId when that extra is absent, and initThisData copies it into the views. Clicks
 * and results from the label and photo pickers (request codes 104, 101, 102) write straight into
 * the shared `data` entity. Save validates the text fields and starts BaseTask. doLongTask uploads
 * new pictures and posts the entity as JSON, and updateUI closes the screen when errCode is 0.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.TimetableEntity;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class LiveInfoChangeActivity extends BaseActivity implements View.OnClickListener{

    private TextView mLiveTitleTv;
    private TextView mLiveToolbarCancelTv;
    private TextView mLiveToolbarSaveTv;
    private TextView mLiveNameTv;//创建直播 名称 长度限制tv
    private EditText mLiveNameEt;
    private TextView mTimetableLabelTv;
    private LinearLayout mTimetableLabelLl;
    private EditText mLiveTimeTv;
    private ImageView mLiveBigChoose1Iv;
    private FrameLayout mLiveBigConvertFl1;
    private ImageView mLiveBigChoose2Iv;
    private FrameLayout mLiveBigConvertFl2;
    private ImageView mLiveChoose1Iv;
    private FrameLayout mLiveConvertFl1;
    private ImageView mLiveChoose2Iv;
    private FrameLayout mLiveConvertFl2;
    private TextView mLiveIntroduceTv;
    private EditText mLiveIntroduceEt;
    private TextView mLiveCrowdTv;
    private EditText mLiveCrowdEt;
    /**
     * Label text joined with commas from the pro, depth and purpose labels. It is shown in
     * mTimetableLabelTv, passed to AppLabelActivity, and replaced by that screen's "labels"
     * result.
     */
    private String label;

    /**
     * Latest list returned by SelectPhotoActivity; only element 0 is used.
     */
    private List<SelectPhotoEntity1> selectPhotoEntityList;

    private BaseTask baseTask;//异步请求
    private Gson gson = new Gson();
    /**
     * Read from the intent; used as the fetch parameter and stamped onto `data` before it is
     * shown.
     */
    private String appId;
    /**
     * The single model every handler edits in place; null until it is passed in or loaded, and
     * onClick relies on that.
     */
    private TimetableEntity data;
    //切换背景
    private ImageView mLiveBigConvertIv1;
    private ImageView mLiveBigConvertIv2;

    //切换封面
    private ImageView mLiveConvertIv1;
    private ImageView mLiveConvertIv2;
    /**
     * Read in onCreate; sent as the request header, the upload credential and the change-call
     * argument.
     */
    private String token;

    /**
     * Default pictures: initThisData compares against them with equals to decide which option
     * looks selected, and the "default" clicks write them back into data.
     */
    private final String defaultBigPic = "https://oss.files.example/oss/uploadfe/jpg/191fe07ca37789dd9bd94267c951d368.jpg"
,defaultSmallPic = "https://oss.files.example/oss/uploadfe/jpg/67d1936eef7a33536b7f393e3ded6894.jpg";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_info_change);
        Util.setTitleBarWhiteTextBlack(this);
        initView();
        // Read before initData because loadData already needs it as the request header.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getApplicationContext(),"token");
        initData();
    }


    private void initData() {

        Intent intent = getIntent();
        appId = intent.getStringExtra("appId");
        data = (TimetableEntity) intent.getSerializableExtra("data");

        // No entity passed in means a fetch by appId; otherwise the views are filled at once.
        if (data == null){
            loadData();
        }else {
            initThisData();
        }

    }


    /**
     * 获取服务器原始数据
     */
    private void loadData() {

        // The inherited initUI call goes with the inherited `dialog` that both callbacks dismiss
        // if it is still showing.
        initUI(true,"");

        // The request is tagged with this activity so onDestroy can cancel it through cancelTag.
        OkHttpUtils.get()
                .url("https://adviser.media.example/liveapp/v1.0/timetable/getCourseTableInfoByApp")
                .addHeader("token",token)
                .addParams("appId",appId)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }

                        ToastUtil.showMsg(getApplicationContext(),"原始数据加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                          if (dialog.isShowing()){
                              dialog.dismiss();
                          }
                        if (TextUtils.isEmpty(response)){
                            ToastUtil.showMsg(getApplicationContext(),"原始数据加载失败");
                            return;
                        }

                        // The anonymous TypeToken keeps the generic BaseEntity<TimetableEntity>
                        // type for Gson, so getData returns a TimetableEntity.
                        BaseEntity<TimetableEntity> entity = gson.fromJson(response, new TypeToken<BaseEntity<TimetableEntity>>() {
                        }.getType());

                        // errCode 0 means success: the fetched entity replaces data and fills the
                        // views; any other code shows the server message and leaves data null.
                        if (entity.getErrCode() == 0){
                            data = entity.getData();
                            initThisData();
                        }else {
                            ToastUtil.showMsg(getApplicationContext(),entity.getMessage());
                        }
                    }
                });



    }


    /**
     * 填充数据
     */
    private void initThisData() {

        // Stamped here because this same entity is serialized and sent back on save.
        data.setAppId(appId);//appId

        //标题
        mLiveNameEt.setText(data.getTableTitle());

        //标签 名称
        label = data.getProLabel() + "," + data.getDepthLabel() + "," + data.getPurLabel();
        mTimetableLabelTv.setText(label);

        //拟定课时
        mLiveTimeTv.setText(data.getPlannedHours() + "");
        //简介
        mLiveIntroduceEt.setText(Html.fromHtml(data.getDesc()));
        //适用人群
        mLiveCrowdEt.setText(Html.fromHtml(data.getSuitCrowdes()));

        // choose1 marks the default option and choose2 the custom one. Any value other than the
        // exact default counts as custom and is loaded into mLiveBigConvertIv2 through
        // translateFileUrl, with rounded corners (radius 3) and centre crop.
        if (defaultBigPic.equals(data.getFirstPic())){//默认
            mLiveBigChoose1Iv.setVisibility(View.VISIBLE);
            mLiveBigChoose2Iv.setVisibility(View.GONE);
        }else {//占用
            Glide.with(this).load(StringUtil.getInstance().translateFileUrl(data.getFirstPic())).transform(new GlideRoundTransform(this,3))
                    .centerCrop().into(mLiveBigConvertIv2);
            mLiveBigChoose1Iv.setVisibility(View.GONE);
            mLiveBigChoose2Iv.setVisibility(View.VISIBLE);
        }

        // Same selection rule for the cover, shown in mLiveConvertIv2.
        if (defaultSmallPic.equals(data.getSecondPic())){//默认
            mLiveChoose1Iv.setVisibility(View.VISIBLE);
            mLiveChoose2Iv.setVisibility(View.GONE);
        }else {//占用
            Glide.with(this).load(StringUtil.getInstance().translateFileUrl(data.getSecondPic())).transform(new GlideRoundTransform(this,3))
                    .centerCrop().into(mLiveConvertIv2);
            mLiveChoose1Iv.setVisibility(View.GONE);
            mLiveChoose2Iv.setVisibility(View.VISIBLE);
        }

    }

    private void initView() {

        mLiveTitleTv = (TextView) findViewById(R.id.live_title_tv);
        mLiveToolbarCancelTv = (TextView) findViewById(R.id.live_toolbar_cancel_tv);
        mLiveToolbarCancelTv.setOnClickListener(this);
        mLiveToolbarSaveTv = (TextView) findViewById(R.id.live_toolbar_save_tv);
        mLiveToolbarSaveTv.setOnClickListener(this);
        mLiveNameTv = (TextView) findViewById(R.id.live_name_tv);
        mLiveNameEt = (EditText) findViewById(R.id.live_name_et);
        // Only a counter: 12 characters shows "(12/50)". Input length is not capped here.
        mLiveNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mLiveNameTv.setText("(" + editable.length() + "/50)");
            }
        });

        //选择课表标签
        mTimetableLabelTv = (TextView) findViewById(R.id.timetable_label_tv);
        mTimetableLabelLl = (LinearLayout) findViewById(R.id.timetable_label_ll);
        mTimetableLabelLl.setOnClickListener(this);

        //预计时间
        mLiveTimeTv = (EditText) findViewById(R.id.live_time_tv);
        mLiveTimeTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Applies only to two or more characters, so a single "0" stays. A leading zero is
                // stripped through setText, so "05" becomes "5", and a value above 200 is reset,
                // so "350" becomes "200". Each setText runs this watcher again.
                if (editable.length() > 1) {
                    String s = editable.toString();
                    if (s.startsWith("0")) {
                        while (s.startsWith("0")) {
                            s = s.substring(1, s.length());
                        }
                        mLiveTimeTv.setText(s);
                    }
                    int num = Integer.parseInt(editable.toString());
                    if (num > 200) {
                        mLiveTimeTv.setText("200");
                    }
                }

            }
        });

        //选择背景
        mLiveBigChoose1Iv = (ImageView) findViewById(R.id.live_big_choose1_iv);
        mLiveBigConvertFl1 = (FrameLayout) findViewById(R.id.live_big_convert_fl1);
        mLiveBigConvertFl1.setOnClickListener(this);

        mLiveBigChoose2Iv = (ImageView) findViewById(R.id.live_big_choose2_iv);
        mLiveBigConvertFl2 = (FrameLayout) findViewById(R.id.live_big_convert_fl2);
        mLiveBigConvertFl2.setOnClickListener(this);

        //选择封面
        mLiveChoose1Iv = (ImageView) findViewById(R.id.live_choose1_iv);
        mLiveConvertFl1 = (FrameLayout) findViewById(R.id.live_convert_fl1);
        mLiveConvertFl1.setOnClickListener(this);

        mLiveChoose2Iv = (ImageView) findViewById(R.id.live_choose2_iv);
        mLiveConvertFl2 = (FrameLayout) findViewById(R.id.live_convert_fl2);
        mLiveConvertFl2.setOnClickListener(this);

        //直播简介
        mLiveIntroduceTv = (TextView) findViewById(R.id.live_introduce_tv);
        mLiveIntroduceEt = (EditText) findViewById(R.id.live_introduce_et);
        // Counter against 300, for example "(40/300)"; it does not limit input.
        mLiveIntroduceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mLiveIntroduceTv.setText("(" + editable.length() + "/300)");
            }
        });

        //适用人群
        mLiveCrowdTv = (TextView) findViewById(R.id.live_crowd_tv);
        mLiveCrowdEt = (EditText) findViewById(R.id.live_crowd_et);
        // Same 300-character counter for the suitable-crowd field.
        mLiveCrowdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mLiveCrowdTv.setText("(" + editable.length() + "/300)");
            }
        });

        //切换背景
        mLiveBigConvertIv1 = (ImageView) findViewById(R.id.live_big_convert_iv1);
        mLiveBigConvertIv2 = (ImageView) findViewById(R.id.live_big_convert_iv2);

        //切换封面
        mLiveConvertIv1 = (ImageView) findViewById(R.id.live_convert_iv1);
        mLiveConvertIv2 = (ImageView) findViewById(R.id.live_convert_iv2);

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Until data exists, every click except cancel is ignored, because every other branch
        // reads or writes data.
        if (data == null && id != R.id.live_toolbar_cancel_tv) {
            return;
        }

        if (id == R.id.live_toolbar_cancel_tv) {
            finish();

        } else if (id == R.id.live_toolbar_save_tv) {//完成
            // Checks run in order: title, introduction, crowd, hours. The first empty one shows a
            // toast and stops. Fields that passed earlier have already been written to data.
            String liveName = mLiveNameEt.getText().toString().trim();
            String liveIntroduce = mLiveIntroduceEt.getText().toString().trim();
            String liveCrowd = mLiveCrowdEt.getText().toString().trim();
            String liveTime = mLiveTimeTv.getText().toString().trim();

            if (TextUtils.isEmpty(liveName)){
                ToastUtil.showMsg(getApplicationContext(),"课表标题不能为空");
                return;
            }
            data.setTableTitle(liveName);
            // The title is stored in both tableTitle and title.
            data.setTitle(liveName);

            if (TextUtils.isEmpty(liveIntroduce)){
                ToastUtil.showMsg(getApplicationContext(),"课表介绍不能为空");
                return;
            }
            data.setDesc(liveIntroduce);

            if (TextUtils.isEmpty(liveCrowd)){
                ToastUtil.showMsg(getApplicationContext(),"适用人群不能为空");
                return;
            }
            data.setSuitCrowdes(liveCrowd);

            if (TextUtils.isEmpty(liveTime)){
                ToastUtil.showMsg(getApplicationContext(),"计划课时不能为空");
                return;
            }
            data.setPlannedHours(Integer.parseInt(liveTime));

            // Kept in a field so onDestroy can cancel it. The request itself happens in this
            // activity's doLongTask override.
            baseTask = new BaseTask(this,true,"");
            baseTask.execute();

        } else if (id == R.id.timetable_label_ll) {//选择app标签
            Intent intent = new Intent();
            intent.setClass(this, AppLabelActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Current label ids and text go to the picker. Its reply arrives under request code
            // 104.
            intent.putExtra("proLabelId",data.getProId());
            intent.putExtra("depLabelId",data.getDepthId());
            intent.putExtra("purLabelId",data.getPurId());
            intent.putExtra("labels",label);
            startActivityForResult(intent, 104);

        } else if (id == R.id.live_big_convert_fl1) {
            //切换背景
            mLiveBigChoose1Iv.setVisibility(View.VISIBLE);
            mLiveBigChoose2Iv.setVisibility(View.GONE);
            // Writing the default back makes initThisData's equality check match again, and the
            // preview falls back to the upload icon.
            data.setFirstPic(defaultBigPic);
            mLiveBigConvertIv2.setImageResource(R.drawable.timetable_big_upload_icon);

        } else if (id == R.id.live_big_convert_fl2) {

            Intent intent7 = new Intent();
            intent7.setClass(this, SelectPhotoActivity.class);
            intent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Asks for one photo. The result arrives under request code 101 (102 for the cover
            // below).
            intent7.putExtra("photoCount",1);
            intent7.putExtra("type","selectphoto");
            startActivityForResult(intent7, 101);

        } else if (id == R.id.live_convert_fl1) {
            mLiveChoose1Iv.setVisibility(View.VISIBLE);
            mLiveChoose2Iv.setVisibility(View.GONE);
            data.setSecondPic(defaultSmallPic);
            mLiveConvertIv2.setImageResource(R.drawable.timetable_upload_icon);

        } else if (id == R.id.live_convert_fl2) {

            Intent intent1 = new Intent();
            intent1.setClass(this, SelectPhotoActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent1.putExtra("photoCount",1);
            intent1.putExtra("type","selectphoto");
            startActivityForResult(intent1, 102);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave data and the views unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == 101) {//选择背景

                if (data != null) {
                    // The previous list is cleared before the new one replaces it. Only the first
                    // selected photo is used.
                    if (selectPhotoEntityList != null) {
                        selectPhotoEntityList.clear();
                    }

                    selectPhotoEntityList = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
                    // The chosen photo's url replaces firstPic. On save, doLongTask uploads it
                    // unless it contains the storage-host prefix checked there.
                    this.data.setFirstPic(selectPhotoEntityList.get(0).url);
                    Glide.with(this).load(this.data.getFirstPic())
                            .transform(new GlideRoundTransform(this,3)).centerCrop().into(mLiveBigConvertIv2);

                    mLiveBigChoose1Iv.setVisibility(View.GONE);
                    mLiveBigChoose2Iv.setVisibility(View.VISIBLE);
                }

            } else if (requestCode == 102) {//选择封面
                if (data != null) {
                    if (selectPhotoEntityList != null) {
                        selectPhotoEntityList.clear();
                    }

                    selectPhotoEntityList = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
                    // Same flow for the cover picture, stored in secondPic.
                    this.data.setSecondPic(selectPhotoEntityList.get(0).url);
                    Glide.with(this).load(this.data.getSecondPic())
                            .transform(new GlideRoundTransform(this,3)).centerCrop().into(mLiveConvertIv2);

                    mLiveChoose1Iv.setVisibility(View.GONE);
                    mLiveChoose2Iv.setVisibility(View.VISIBLE);
                }
            }else if (requestCode == 104){//app标签

                if (data != null){
                    // -1 is stored when the picker omits an id.
                    this.data.setProId(data.getIntExtra("proLabelId",-1));
                    this.data.setDepthId(data.getIntExtra("depLabelId",-1));
                    this.data.setPurId(data.getIntExtra("purLabelId",-1));
                    label = data.getStringExtra("labels");
                    mTimetableLabelTv.setText(label);
                }
            }
        }
    }


    /**
     * Runs as part of the task started by save. A picture whose URL lacks the storage-host prefix
     * is uploaded with the token, and the returned path replaces it. URLs that already contain the
     * prefix, including both defaults, are sent as they are. Returns the reply from
     * appTimetableChange.
     */
    @Override
    public String doLongTask() {


        //新图 旧oss地址 上传
        if (!data.getFirstPic().contains("https://oss.files.example/")) {//非默认
            String ossfilePath = AliOssFileUpload.getInstance().getOSSFilePath(token, data.getFirstPic());
            data.setFirstPic(ossfilePath);
        }

        if (!data.getSecondPic().contains("https://oss.files.example/")) {//非默认
            String ossfilePath = AliOssFileUpload.getInstance().getOSSFilePath(token, data.getSecondPic());
            data.setSecondPic(ossfilePath);
        }

        //课表id -> 课程id
        data.setId(data.getTableId());
        String json = gson.toJson(data);
        Log.i("test",json);
        return HttpOperate.getInstance().appTimetableChange(json,token);

    }

    @Override
    public void updateUI(String response) {
        super.updateUI(response);

        // An empty reply is reported as a failure. Only errCode 0 closes the screen; otherwise the
        // server message is shown.
        if (TextUtils.isEmpty(response)){
            ToastUtil.showMsg(getApplicationContext(),"修改失败");
            return;
        }

        // Parsed without a type argument because only errCode and message are read.
        BaseEntity entity = gson.fromJson(response,BaseEntity.class);
        if (entity.getErrCode() == 0){
            finish();
        }else {
            ToastUtil.showMsg(getApplicationContext(),entity.getMessage());
        }

    }

    @Override
    protected void onDestroy() {

        // Stops the save task and the tagged load request, so their callbacks don't act on this
        // destroyed activity.
        if (baseTask != null && !baseTask.isCancelled()){
            baseTask.cancel(true);
        }

        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
