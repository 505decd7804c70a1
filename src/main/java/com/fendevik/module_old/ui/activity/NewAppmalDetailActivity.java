/*
 * Shows one app-mall entry named by the appId extra and lets the user submit its audit or cancel
 * it. Creation attaches an AppmallLiveFragment for that appId, starts an asynchronous self-audit
 * permission query, and runs a BaseTask whose doLongTask fetches the detail and whose updateUI
 * renders it. When isAudit is set, doLongTask first posts an audit request built from the last
 * loaded data and then reloads. The fields data, hasSelfAudit and isAudit are shared across these
 * paths, and leaving the screen returns the current audit state to the caller under result code
 * 112.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AppMallDetailEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.fragment.AppmallLiveFragment;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.ThreadUtils;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAppmalDetailActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mAppmallDetailToolbarBackIv;
    private ImageView mAppmallToolbarModifyIv;
    private ImageView mAppmallDetailSquarImgIv;
    private TextView mAppmallDetailTitleTv;//名字
    private TextView mAppmallDetailClassifyText;//分类
    private ImageView mAppmallDetailAuditCancelIv;//取消审核
    private TextView mAppmallDetailAuditCancelTv;//取消审核
    private LinearLayout mAppmallSimpleLl;
    private TextView mAppmallDetailTimeTv;//时间和签名
    private TextView mAppmallDetailSignTv;//时间和签名
    private LinearLayout mSignLl;
    private TextView mAppmallDetailReviewText;//是否审核
    private FrameLayout mAppmallDetailContent;
    private Button mAppmallDetailCommitBtn;//提交审核
    private LinearLayout mAppmallDetailCommitLl;
    private TextView mAppmallDetailToolbarTitleTv;//标题
    /**
     * Read once from the launching intent; it is both the fragment argument and the key for every
     * request.
     */
    private String appId;
    private BaseTask baseTask;
    /**
     * Stays false until the getSelfAudit response arrives. It picks both the commit button label
     * and which submit endpoint doLongTask uses.
     */
    private boolean hasSelfAudit;
    private String token;
    /**
     * Last successfully parsed detail, null until the first load succeeds; doLongTask, toBack and
     * modify all read it.
     */
    private AppMallDetailEntity data;
    /**
     * When true, the next doLongTask run submits an audit change before reloading. It is set by
     * the commit and cancel clicks.
     */
    private boolean isAudit;
    private AppmallLiveFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_appmall_detail);
        Util.setTitleBarWhiteTextBlack(this);
        initView();
        initData();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    private void initView() {
        mAppmallDetailToolbarTitleTv = (TextView) findViewById(R.id.appmall_detail_toolbar_title_tv);
        mAppmallDetailToolbarBackIv = (ImageView) findViewById(R.id.appmall_detail_toolbar_back_iv);
        mAppmallDetailToolbarBackIv.setOnClickListener(this);
        mAppmallToolbarModifyIv = (ImageView) findViewById(R.id.appmall_toolbar_modify_iv);
        mAppmallToolbarModifyIv.setOnClickListener(this);
        mAppmallDetailSquarImgIv = (ImageView) findViewById(R.id.appmall_detail_squarImg_iv);
        mAppmallDetailTitleTv = (TextView) findViewById(R.id.appmall_detail_title_tv);
        mAppmallDetailClassifyText = (TextView) findViewById(R.id.appmall_detail_classify_text);
        mAppmallDetailReviewText = (TextView) findViewById(R.id.appmall_detail_review_text);
        mAppmallDetailAuditCancelIv = (ImageView) findViewById(R.id.appmall_detail_audit_cancel_iv);
        mAppmallDetailAuditCancelIv.setOnClickListener(this);
        mAppmallDetailAuditCancelTv = (TextView) findViewById(R.id.appmall_detail_audit_cancel_tv);
        mAppmallDetailAuditCancelTv.setOnClickListener(this);
        mAppmallSimpleLl = (LinearLayout) findViewById(R.id.appmall_simple_ll);
        mAppmallDetailTimeTv = (TextView) findViewById(R.id.appmall_detail_time_tv);
        mAppmallDetailSignTv = (TextView) findViewById(R.id.appmall_detail_sign_tv);
        mSignLl = (LinearLayout) findViewById(R.id.sign_ll);
        mAppmallDetailContent = (FrameLayout) findViewById(R.id.appmall_detail_content);
        mAppmallDetailCommitBtn = (Button) findViewById(R.id.appmall_detail_commit_btn);
        mAppmallDetailCommitBtn.setOnClickListener(this);
        mAppmallDetailCommitLl = (LinearLayout) findViewById(R.id.appmall_detail_commit_ll);
    }
    public void initData(){
        Intent intent = getIntent();
        String typeName = intent.getStringExtra("typeName");
        mAppmallDetailToolbarTitleTv.setText("直播应用");
        appId = intent.getStringExtra("appId");
        // The fragment is created only once per instance and receives appId as its argument. One
        // restored from saved state is reused.
        fragment = (AppmallLiveFragment) getSupportFragmentManager().findFragmentByTag("live");
        if (fragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = new AppmallLiveFragment();
            Bundle bundle = new Bundle();
            bundle.putString("appId", appId);
            fragment.setArguments(bundle);
            transaction.add(R.id.appmall_detail_content, fragment, "live");
            transaction.commit();
        }
        // The launching intent is expected to carry typeCode. A missing extra would throw here,
        // and only the value LIVE shows the modify icon.
        if (intent.getStringExtra("typeCode").equals("LIVE")) {
            mAppmallToolbarModifyIv.setVisibility(View.VISIBLE);
        }
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        // selfAudit runs in parallel with the task below, so hasSelfAudit may still be false when
        // the first detail is rendered. Its callback updates the button label when the response
        // arrives.
        selfAudit();
        // Cleared so that the first task run only loads the detail.
        isAudit = false;
        baseTask = new BaseTask(this, false, "加载中");
        baseTask.execute();
    }

    @Override
    public String doLongTask() {
        if(isAudit){
            HashMap<String,Object> auditMap = new HashMap<>();
            auditMap.put("appId",appId);
            // With no loaded detail, the request falls back to auditState 0 and version 1.
            if(data==null){
                auditMap.put("auditState",0);
                auditMap.put("version",1);
            }else {
                // State mapping, traced: -1 or 2 becomes "1" if the adviser may self-audit and "0"
                // otherwise; 0 becomes -1; any other state is sent unchanged. For example, state
                // "2" with hasSelfAudit true sends "1" to the self-audit endpoint, while state "0"
                // sends -1 to the regular endpoint.
                String auditState = data.getAuditState();
                if("-1".equals(auditState) || "2".equals(auditState)){
                    auditMap.put("auditState",hasSelfAudit ? "1" : "0");
                } else if("0".equals(auditState)){
                    auditMap.put("auditState",-1);
                } else {
                    auditMap.put("auditState",auditState);
                }
                auditMap.put("version",data.getVersion());
            }
            Gson gson = new Gson();
            String json = gson.toJson(auditMap);
            String auditResult = data == null ? null : data.getAuditState();
            // The self-audit endpoint is used only when self-audit is allowed and the current
            // state is -1 or 2. Every other case, including no loaded data, goes to the regular
            // submit.
            String result = hasSelfAudit && ("-1".equals(auditResult) || "2".equals(auditResult)) ?
                    HttpOperate.getInstance().submitAppMallSelfAdudit(json,token) :
                    HttpOperate.getInstance().submitAppMallAdudit(json,token);
            final BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);
            // Only a nonzero errCode produces feedback, and a null result gives no toast; success
            // shows up through the reload that follows.
            if(baseEntity != null && baseEntity.getErrCode() != 0){
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(NewAppmalDetailActivity.this,baseEntity.getMessage());
                    }
                });
            }
        }
        // The detail is reloaded on every run, audit or not, so the screen shows the server's
        // state after any submission. createLinkStirng turns the appId map into the sign
        // parameter.
        HashMap<String,Object> map = new HashMap<>();
        map.put("appId",appId);
        String sign = StringUtil.getInstance().createLinkStirng(map);
        return HttpOperate.getInstance().getAppMallDetail(sign,token);
    }
    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        if (result == null) {
            ToastUtil.showMsg(this, "网络连接异常，请重试");
        } else {
            Gson gson = new Gson();
            BaseEntity<AppMallDetailEntity> baseEntity = gson.fromJson(result, new TypeToken<BaseEntity<AppMallDetailEntity>>() {
            }.getType());
            if (baseEntity == null) {
                ToastUtil.showMsg(this, "网络连接异常，请重试");
            } else {
                if (baseEntity.getErrCode() == 0) {
                    data = baseEntity.getData();
                    initBaseInformation(data);
                    // The three labels are joined with a full-width semicolon, so A, B and C give
                    // "A；B；C"; a null label appears as the text null.
                    mAppmallDetailSignTv.setText(data.getProLabelName()+"；"+data.getDepLabelName()+"；"+data.getPurLabelName());
                } else {
                    ToastUtil.showMsg(this, baseEntity.getMessage());
                }
            }
        }
    }
    /**
     * Both cancel controls are hidden first, and only state 0 shows them again. The review text
     * starts as the raw state, and each known state replaces it with a string resource.
     */
    private void initBaseInformation(AppMallDetailEntity appMallDetailEntity) {
        Glide.with(this)
                .load(StringUtil.getInstance().translateFileUrl(appMallDetailEntity.getSquareImg()))
                .transform(new GlideRoundTransform(getApplicationContext(), 3))
                .into(mAppmallDetailSquarImgIv);
        mAppmallDetailTitleTv.setText(appMallDetailEntity.getTitle());
        mAppmallDetailClassifyText.setText("直播");
        mAppmallDetailReviewText.setText(appMallDetailEntity.getAuditState());
        mAppmallDetailAuditCancelIv.setVisibility(View.GONE);
        mAppmallDetailAuditCancelTv.setVisibility(View.GONE);
        String auditState = appMallDetailEntity.getAuditState();
        // Switching on a String needs auditState to be non-null. A state other than 1, 0, 2 or -1
        // keeps the raw text and leaves the commit bar's visibility as it was.
        switch (auditState){
            case "1":
                mAppmallDetailCommitLl.setVisibility(View.GONE);
                mAppmallDetailReviewText.setText(R.string.appmall_audit);
                mAppmallDetailReviewText.setTextColor(getResources().getColor(R.color.text_grey));
                break;
            case "0":
                mAppmallDetailCommitLl.setVisibility(View.GONE);
                mAppmallDetailReviewText.setText(R.string.appmall_auditing);
                mAppmallDetailReviewText.setTextColor(Color.parseColor("#666666"));
                // This later color call is the one that takes effect, so the auditing text ends up
                // white.
                mAppmallDetailReviewText.setTextColor(getResources().getColor(R.color.white));
                mAppmallDetailAuditCancelIv.setVisibility(View.VISIBLE);
                mAppmallDetailAuditCancelTv.setVisibility(View.VISIBLE);
                break;
            case "2":
                mAppmallDetailCommitLl.setVisibility(View.GONE);
                mAppmallDetailReviewText.setText(R.string.appmall_nopass_audit);
                mAppmallDetailReviewText.setTextColor(Color.parseColor("#f66b5d"));
                break;
            case "-1":
                mAppmallDetailCommitLl.setVisibility(View.VISIBLE);
                mAppmallDetailReviewText.setText(R.string.appmall_no_audit);
                mAppmallDetailReviewText.setTextColor(Color.parseColor("#62a0e2"));
                // The label reflects hasSelfAudit at render time; if the permission response
                // arrives later, selfAudit sets the label itself.
                if(hasSelfAudit){
                    mAppmallDetailCommitBtn.setText("自主审核");
                }else {
                    mAppmallDetailCommitBtn.setText("提交审核");
                }
                mAppmallDetailCommitBtn.setTextColor(getResources().getColor(R.color.white));
                mAppmallDetailCommitBtn.setBackgroundResource(R.drawable.login_btn_bg);
                mAppmallDetailCommitBtn.setOnClickListener(this);
                break;
        }
        // The period line is written only when both dates are non-empty; otherwise it keeps its
        // previous text.
        if(!TextUtils.isEmpty(appMallDetailEntity.getUseStartDate()) && !TextUtils.isEmpty(appMallDetailEntity.getUseEndDate())){
            mAppmallDetailTimeTv.setText(appMallDetailEntity.getUseStartDate()+" - "+appMallDetailEntity.getUseEndDate());
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.appmall_detail_toolbar_back_iv) {
            toBack();
        } else if (id == R.id.appmall_detail_commit_btn) {
            // The flag is set before delegating to the fragment, so that the next doLongTask run
            // submits the audit request before it reloads.
            isAudit = true;
            fragment.audit();
        } else if (id == R.id.appmall_detail_audit_cancel_iv || id == R.id.appmall_detail_audit_cancel_tv) {
            isAudit = true;
            fragment.cancelAudit();
        } else if (id == R.id.appmall_toolbar_modify_iv) {
            // Editing is not done on this screen; the modify icon only shows a toast.
            ToastUtil.showMsg(getApplicationContext(), "请移步PC端修改应用详情");
        }
    }
    @Override
    public void onBackPressed() {
        toBack();
    }
    /**
     * Used by both the toolbar back icon and the system back key. When a state is known, it goes
     * into the launching intent's audit extra and is returned with code 112. Otherwise only the
     * code is set, so callers must allow for a missing extra.
     */
    private void toBack() {
        if (data != null && !TextUtils.isEmpty(data.getAuditState())) {
            Intent intent = getIntent();
            intent.putExtra("audit", data.getAuditState());
            setResult(112, intent);
        } else {
            setResult(112);
        }
        finish();
    }
    private void selfAudit(){
        // Tagged with this activity so that onDestroy can cancel it. Network errors and malformed
        // JSON leave hasSelfAudit unchanged.
        OkHttpUtils
                .get()
                .url("https://adviser.host.example/usercenter/v1.0/adviser/getSelfAudit?")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("errCode") == 0) {
                                // This local JSONObject shadows the data field, which is not
                                // touched here. A selfAudit value of 0 means regular submission;
                                // any other number enables self-audit.
                                JSONObject data = jsonObject.getJSONObject("data");
                                if(data.getInt("selfAudit") == 0){
                                    hasSelfAudit = false;
                                    mAppmallDetailCommitBtn.setText("提交审核");
                                }else {
                                    hasSelfAudit = true;
                                    mAppmallDetailCommitBtn.setText("自主审核");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Does nothing until a detail has loaded. Titles longer than seven characters are cut to the
     * first seven plus "...", so "ABCDEFGHIJ" becomes "ABCDEFG...". The label text is built the
     * same way as the sign line in updateUI, and the revise screen is started with request code
     * 107.
     */
    public void  modify(){
        if(data!=null){
            Intent intent = new Intent(this,AppmallLiveReviseActivity.class);
            intent.putExtra("appId",data.getAppId() + "");
            String title = data.getTitle();
            intent.putExtra("title",title.length() > 7 ? title.substring(0,7) + "..." : title);
            String typeName = data.getDepLabelName();
            intent.putExtra("typeName",data.getProLabelName()+"；"+typeName+"；"+data.getPurLabelName());
            startActivityForResult(intent,107);
        }
    }
    @Override
    protected void onDestroy() {
        // The load task is cancelled with interruption allowed, and cancelTag stops the tagged
        // selfAudit request, both before the activity is torn down.
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
        }
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
