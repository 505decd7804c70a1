/*
 * Shows one mall app's detail screen and lets the user submit, self-submit or cancel its audit,
 * then sends the resulting audit state back to the caller. onCreate binds views, reads the launch
 * extras and token, starts an asynchronous self-audit permission query and starts a BaseTask.
 * doLongTask optionally posts an audit change and then fetches the detail JSON. updateUI parses
 * such a string into the shared data field and fills the header, labels, HTML detail and resource
 * list. The fields data, hasSelfAudit and isAudit carry state between these steps; toBack and
 * modify read data.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.AppMallDetailAssertListAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AppMallDetailEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.ui.view.NoScrollListView;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.SupportMultipleScreensUtil;
import com.fendevik.module_old.utils.ThreadUtils;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import me.jessyan.armscomponent.commonsdk.utils.AppMallTypeConversionUtils;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMallDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView appmallDetailToolbarTitleTv;
    private ImageView appmallDetailToolbarBackIv;
    private ImageView appmallDetailSquarImgIv;
    private TextView appmallDetailTitleTv;
    private TextView appmallDetailClassifyText;
    private TextView appmallDetailReviewText;
    private TextView appmallDetailTimeTv;
    private TextView appmallDetailAbstractTv;
    private LinearLayout appmallDetailAssertLl;
    private NoScrollListView appmallDetailAssertList;
    private LinearLayout appmallDetailInformationLl;
    private WebView appmallDetailInformationWv;
    private LinearLayout appmallDetailCommitLl;
    private Button appmallDetailCommitBtn;
    private ImageView appmallDetailAuditCancelIv;
    private TextView appmallDetailAuditCancelTv;
    /**
     * Taken from the launch intent and sent in every detail and audit request.
     */
    private String appId;
    /**
     * Set to true by the audit buttons so that doLongTask posts an audit change before it
     * refetches the detail.
     */
    private boolean isAudit;
    /**
     * Read from shared preferences in initData and sent as a request header or argument on every
     * call, so it must be set before selfAudit or any task runs.
     */
    private String token;
    /**
     * Last detail parsed in updateUI; null until the first successful load, and toBack, modify and
     * doLongTask all check for that.
     */
    private AppMallDetailEntity data;
    private TextView appmallDetailSignTv;
    private LinearLayout mSignLl;
    private LinearLayout mAbstractLl;
    /**
     * Stays false until the selfAudit response arrives with a non-zero flag; it picks both the
     * button label and the submit endpoint.
     */
    private boolean hasSelfAudit = false;
    private ImageView appmallToolbarModifyIv;
    /**
     * Set visible together with hiding llContainApp after each successful detail load.
     */
    private LinearLayout llContainerDefault;
    private LinearLayout llContainApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindView must run before setOnclick and initData, because both dereference the views it
        // looks up.
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);   //将该界面的状态栏文字设为黑色
        setContentView(R.layout.activity_appmall_detail);
        View view = findViewById(android.R.id.content);
        SupportMultipleScreensUtil.init(getApplication());
        SupportMultipleScreensUtil.scale(view);

        bindView();
        setOnclick();
        initData();
    }


    private void bindView() {
        appmallDetailToolbarTitleTv = (TextView) findViewById(R.id.appmall_detail_toolbar_title_tv);
        appmallDetailToolbarBackIv = (ImageView) findViewById(R.id.appmall_detail_toolbar_back_iv);
        appmallDetailSquarImgIv = (ImageView) findViewById(R.id.appmall_detail_squarImg_iv);
        appmallDetailTitleTv = (TextView) findViewById(R.id.appmall_detail_title_tv);
        appmallDetailClassifyText = (TextView) findViewById(R.id.appmall_detail_classify_text);
        appmallDetailReviewText = (TextView) findViewById(R.id.appmall_detail_review_text);
        appmallDetailTimeTv = (TextView) findViewById(R.id.appmall_detail_time_tv);
        appmallDetailAbstractTv = (TextView) findViewById(R.id.appmall_detail_abstract_tv);
        appmallDetailAssertLl = (LinearLayout) findViewById(R.id.appmall_detail_assert_ll);
        appmallDetailAssertList = (NoScrollListView) findViewById(R.id.appmall_detail_assert_list);
        appmallDetailInformationLl = (LinearLayout) findViewById(R.id.appmall_detail_information_ll);
        appmallDetailInformationWv = (WebView) findViewById(R.id.appmall_detail_information_wv);
        appmallDetailCommitLl = (LinearLayout) findViewById(R.id.appmall_detail_commit_ll);
        appmallDetailCommitBtn = (Button) findViewById(R.id.appmall_detail_commit_btn);
        appmallDetailAuditCancelIv = (ImageView) findViewById(R.id.appmall_detail_audit_cancel_iv);
        appmallDetailAuditCancelTv = (TextView) findViewById(R.id.appmall_detail_audit_cancel_tv);
        appmallDetailAuditCancelIv.setOnClickListener(this);
        appmallDetailAuditCancelTv.setOnClickListener(this);
        appmallDetailSignTv = (TextView) findViewById(R.id.appmall_detail_sign_tv);
        mSignLl = (LinearLayout) findViewById(R.id.sign_ll);
        mAbstractLl = (LinearLayout) findViewById(R.id.abstract_ll);
        appmallToolbarModifyIv = (ImageView) findViewById(R.id.appmall_toolbar_modify_iv);
        appmallToolbarModifyIv.setVisibility(View.GONE);
        appmallToolbarModifyIv.setOnClickListener(this);
        llContainerDefault = (LinearLayout) findViewById(R.id.ll_container_default);
        llContainApp = (LinearLayout) findViewById(R.id.ll_containe_app);
    }


    private void setOnclick() {
        appmallDetailToolbarBackIv.setOnClickListener(this);
        appmallDetailCommitBtn.setOnClickListener(this);
    }


    private void initData() {
        Intent intent = getIntent();
        String typeName = intent.getStringExtra("typeName");
        appmallDetailToolbarTitleTv.setText(typeName);
        // The modify icon was hidden in bindView; only the LIVE type shows it.
        appId = intent.getStringExtra("appId");
        String typeCode = intent.getStringExtra("typeCode");
        if (typeCode.equals("LIVE")) {
            appmallToolbarModifyIv.setVisibility(View.VISIBLE);
        }
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(AppMallDetailActivity.this, "token");
        // Runs asynchronously, so hasSelfAudit may still be false when the first detail arrives;
        // the button label is set both by this response and by initBaseInformation, and whichever
        // runs last decides it.
        selfAudit();
        // With isAudit false the first task only fetches the detail and posts nothing.
        isAudit = false;
        new BaseTask(AppMallDetailActivity.this, true, "加载中").execute();
    }


    @Override
    public String doLongTask() {  //更新详情
        if (isAudit) {   //是否是点击审核按钮发起的请求,如果是会http请求提交审核结果

            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("appId", appId);
            // With no detail loaded yet the request falls back to auditState 0 and version 1.
            if (data == null) {
                requestMap.put("auditState", 0);
                requestMap.put("version", 1);
            } else {
                String auditState = data.getAuditState();
                // Maps the current state to the requested one: unaudited (-1) or returned (2)
                // becomes "1" with self audit or "0" without; under audit (0) becomes -1, a
                // cancel; any other state is sent unchanged. Example: state "-1" with hasSelfAudit
                // true sends {"appId":…,"auditState":"1","version":…}. The values mix JSON strings
                // and numbers, because Gson writes "1" quoted and -1 unquoted.
                if ("-1".equals(auditState) || "2".equals(auditState)) {
                    requestMap.put("auditState", hasSelfAudit ? "1" : "0");
                } else {
                    if ("0".equals(auditState)) {
                        requestMap.put("auditState", -1);
                    } else {
                        requestMap.put("auditState", auditState);
                    }
                }
                // Sends back the version from the loaded detail, not a locally incremented one.
                requestMap.put("version", data.getVersion());
            }
            Gson gson = new Gson();
            String body = gson.toJson(requestMap);
            String result = null;
            String auditState = data != null ? data.getAuditState() : null;

            // Uses the self-audit endpoint only when the user has self-audit rights and the app is
            // unaudited or returned; cancelling from state "0" always goes to the normal audit
            // endpoint.
            if (hasSelfAudit && ("-1".equals(auditState) || "2".equals(auditState))) {
                result = HttpOperate.getInstance().submitAppMallSelfAdudit(body, token);
            } else {
                result = HttpOperate.getInstance().submitAppMallAdudit(body, token);
            }
            final BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);
            // Only a non-zero errCode is reported, as a toast posted to the UI thread because this
            // method does not run the toast itself on it; success is silent and shows up through
            // the refreshed detail.
            if (baseEntity != null && baseEntity.getErrCode() != 0) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showMsg(AppMallDetailActivity.this, baseEntity.getMessage());
                    }
                });
            }
        }

        // The detail is fetched in every case, so after an audit change the screen reloads with
        // the new state.
        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", appId);
        return HttpOperate.getInstance().getAppMallDetail(StringUtil.getInstance().createLinkStirng(map), token);
    }


    @Override
    public void updateUI(String data) {
        super.updateUI(data);
        // A null response and an unparseable one get the same network-error toast, and the screen
        // keeps its previous content.
        if (data == null) {
            ToastUtil.showMsg(this, "网络连接异常，请重试");
            return;
        }
        Gson gson = new Gson();
        BaseEntity<AppMallDetailEntity> baseEntity = (BaseEntity<AppMallDetailEntity>) gson.fromJson(data, new TypeToken<BaseEntity<AppMallDetailEntity>>() {
        }.getType());
        if (baseEntity == null) {
            ToastUtil.showMsg(this, "网络连接异常，请重试");
            return;
        }
        if (baseEntity.getErrCode() != 0) {
            ToastUtil.showMsg(this, baseEntity.getMessage());
            return;
        }

        // The field must be assigned before fillBasicData, which reads this.data instead of taking
        // a parameter.
        this.data = baseEntity.getData();
        initBaseInformation(this.data);
        llContainApp.setVisibility(View.GONE);
        llContainerDefault.setVisibility(View.VISIBLE);
        fillBasicData();
    }


    /**
     * Fills tutor views found inside the given view from a GET request that sends appId, a type
     * code and the token.
     */
    private void requestTutorData(View view) {
        final ImageView ivHeaderTutor = (ImageView) view.findViewById(R.id.iv_header_tutor);
        final TextView tvNameTutor = (TextView) view.findViewById(R.id.tv_name_tutor);
        final TextView tvGoodatTutor = (TextView) view.findViewById(R.id.tv_goodat_tutor);
        final TextView tvSkillList = (TextView) view.findViewById(R.id.tv_skill_list);
        final TextView tvPhraseTurto = (TextView) view.findViewById(R.id.tv_phrase_turto);
        final TextView tvDdurationTutor = (TextView) view.findViewById(R.id.tv_duration_tutor);
        final TextView tvPriceTutor = (TextView) view.findViewById(R.id.tv_price_tutor);
        final TextView tvTimearangeTutor = (TextView) view.findViewById(R.id.tv_timearange_tutor);
        OkHttpUtils
                .get()
                .url("https://api.example/tutorapp/v1.0/tutor/getByAppId")
                .addParams("typeCode", "YOUR_TYPE_CODE")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .addParams("appId", appId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int errCode = json.getInt("errCode");
                            // getString, getInt and getJSONArray throw on missing keys, so one
                            // absent required field drops into the catch and leaves every later
                            // view unfilled.
                            if (errCode == 0) {
                                JSONObject data = json.getJSONObject("data");
                                String teacherName = data.getString("teacherName");
                                String picUrl = data.getString("picUrl");
                                String keywords = data.getString("keywords");
                                int minute = data.getInt("minute");
                                int price = data.getInt("price");
                                final JSONArray jsonArray = data.getJSONArray("tutorSkills");
                                final JSONArray jsonArray2 = data.getJSONArray("tutorTimes");
                                if (!TextUtils.isEmpty(picUrl)) {
                                    Glide.with(AppMallDetailActivity.this)
                                            .load(StringUtil.getInstance().translateFileUrl(picUrl))
                                            .asBitmap()
                                            .error(R.drawable.header_circle_icon)
                                            .placeholder(R.drawable.header_circle_icon)
                                            .transform(new GlideCircleTransform(AppMallDetailActivity.this))
                                            .into(ivHeaderTutor);
                                }
                                if (!TextUtils.isEmpty(teacherName)) {
                                    tvNameTutor.setText(teacherName);
                                }
                                // Joins title1 to title4 with two spaces and stops at the first
                                // null one; e.g. title1 "A", title2 "B" and title3 null give "A
                                // B", and a null title1 gives an empty string.
                                String title1 = "";
                                if (!data.isNull("title1")) {
                                    title1 = data.getString("title1");
                                    if (!data.isNull("title2")) {
                                        String title2 = data.getString("title2");
                                        if (!data.isNull("title3")) {
                                            String title3 = data.getString("title3");
                                            if (!data.isNull("title4")) {
                                                String title4 = data.getString("title4");
                                                title1 = title1+"  "+title2+"  "+title3+"  "+title4;
                                            }else {
                                                title1 = title1+"  "+title2+"  "+title3;
                                            }
                                        } else {
                                            title1 = title1+"  "+title2;
                                        }
                                    }
                                }
                                tvGoodatTutor.setText(title1);
                                // 技能列表
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    // Each skill becomes "skill (description)" on its own line,
                                    // with no newline after the last entry.
                                    String skillStr = "";
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject skill = jsonArray.getJSONObject(i);
                                        String skillForm = skill.getString("skill");
                                        String description = skill.getString("description");
                                        String info = skillForm + " " + "(" + description + ")";
                                        skillStr += info;
                                        if (i != jsonArray.length() - 1) {
                                            skillStr += "\n";
                                        }
                                    }
                                    tvSkillList.setText(skillStr);
                                }
                                tvPhraseTurto.setText(keywords);    // 关键字
                                // Duration and price are ints with units appended, e.g. 45 gives
                                // "45分钟" and 30 gives "30.00元".
                                tvDdurationTutor.setText(minute + "分钟");  // 签约时长
                                tvPriceTutor.setText(price + ".00元"); // 费用
                                if (jsonArray2 != null && jsonArray2.length() > 0) {
                                    String serviceTime = "";
                                    for (int i = 0; i < jsonArray2.length(); i++) {
                                        JSONObject skill= jsonArray2.getJSONObject(i);
                                        String time = skill.getString("startTime");
                                        String description = skill.getString("description");
                                        // The lesson number shown is the zero-based index i, and
                                        // each entry takes two lines: the start time, then its
                                        // description.
                                        String info = "第"+i+"节课   " + time + "\n" + description;
                                        serviceTime += info;
                                        if (i != jsonArray2.length() - 1) {
                                            serviceTime += "\n";
                                        }
                                    }
                                    tvTimearangeTutor.setText(serviceTime);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void fillBasicData() {
        // An empty remark hides both the abstract text and its container.
        if (TextUtils.isEmpty(data.getRemark())) {
            appmallDetailAbstractTv.setVisibility(View.GONE);
        }
        // The three label names are joined with a full-width semicolon; null names are added as
        // the text "null".
        appmallDetailSignTv.setText(data.getProLabelName() + "；" + data.getDepLabelName() + "；" + data.getPurLabelName());
        if (TextUtils.isEmpty(data.getRemark())) {
            mAbstractLl.setVisibility(View.GONE);
        } else {
            mAbstractLl.setVisibility(View.VISIBLE);
            appmallDetailAbstractTv.setText(data.getRemark());
        }
        if (!TextUtils.isEmpty(data.getDetail())) {
            appmallDetailInformationLl.setVisibility(View.VISIBLE);
            // initWeb runs before loadData so that the settings and the WebViewClient are in place
            // for the first load.
            initWeb();
            appmallDetailInformationWv.loadData(data.getDetail(), "text/html; charset=UTF-8", null);
        } else {
            appmallDetailInformationLl.setVisibility(View.GONE);
        }
        // With no resources the resource section keeps the visibility the layout gave it and no
        // adapter is set.
        if (data.getAppResources() != null && data.getAppResources().size() != 0) {
            appmallDetailAssertLl.setVisibility(View.VISIBLE);
            AppMallDetailAssertListAdapter adapter = new AppMallDetailAssertListAdapter(this, this, data.getAppResources(), data.getCreatedDate());
            appmallDetailAssertList.setAdapter(adapter);
        }

    }


    private void initBaseInformation(AppMallDetailEntity baseInfo) {
        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(baseInfo.getSquareImg())).into(appmallDetailSquarImgIv);
        appmallDetailTitleTv.setText(baseInfo.getTitle());
        appmallDetailClassifyText.setText(AppMallTypeConversionUtils.getTypeNameFromTypeCode(baseInfo.getTypeCode()));
        // First shows the raw state code, which stays on screen only for a state the switch below
        // does not handle.
        appmallDetailReviewText.setText(baseInfo.getAuditState());
        // The cancel controls are hidden first so that only the under-audit case brings them back.
        appmallDetailAuditCancelIv.setVisibility(View.GONE);
        appmallDetailAuditCancelTv.setVisibility(View.GONE);
        switch (baseInfo.getAuditState()){
            case "-1"://未审核
                // Unaudited: the commit row is shown and its label reflects hasSelfAudit as it
                // stands when this runs.
                appmallDetailCommitLl.setVisibility(View.VISIBLE);
                appmallDetailReviewText.setText(R.string.appmall_no_audit);
                appmallDetailReviewText.setTextColor(Color.parseColor("#62a0e2"));
                if (hasSelfAudit) {
                    appmallDetailCommitBtn.setText("自主审核");
                } else {
                    appmallDetailCommitBtn.setText("提交审核");
                }
                appmallDetailCommitBtn.setTextColor(getResources().getColor(R.color.white));
                appmallDetailCommitBtn.setBackgroundResource(R.drawable.login_btn_bg);
                appmallDetailCommitBtn.setOnClickListener(this);
                break;
            case "0"://正在审核
                appmallDetailCommitLl.setVisibility(View.GONE);
                appmallDetailReviewText.setText(R.string.appmall_auditing);
                appmallDetailReviewText.setTextColor(Color.parseColor("#666666"));
                // This second color call replaces the grey set just above, so the under-audit text
                // ends up white.
                appmallDetailReviewText.setTextColor(getResources().getColor(R.color.white));
                appmallDetailAuditCancelIv.setVisibility(View.VISIBLE);
                appmallDetailAuditCancelTv.setVisibility(View.VISIBLE);
                break;
            case "1"://审核通过
                appmallDetailCommitLl.setVisibility(View.GONE);
                appmallDetailReviewText.setText(R.string.appmall_audit);
                appmallDetailReviewText.setTextColor(getResources().getColor(R.color.text_grey));
                break;
            case "2"://被退回
                appmallDetailCommitLl.setVisibility(View.GONE);
                appmallDetailReviewText.setText(R.string.appmall_nopass_audit);
                appmallDetailReviewText.setTextColor(Color.parseColor("#f66b5d"));
                break;
        }
        // If either date is empty the validity text keeps its layout default.
        if ((TextUtils.isEmpty(baseInfo.getUseStartDate())) || TextUtils.isEmpty(baseInfo.getUseEndDate())) {
            return;
        }
        // substring(0, 10) keeps the first ten characters of each date, such as a yyyy-MM-dd
        // prefix, and throws if a non-empty value is shorter.
        appmallDetailTimeTv.setText("有效期：" + baseInfo.getUseStartDate().substring(0, 10) + "至" + baseInfo.getUseEndDate().substring(0, 10));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.appmall_detail_toolbar_back_iv) {
            toBack();
        } else if (id == R.id.appmall_detail_commit_btn //提交审核
                || id == R.id.appmall_detail_audit_cancel_iv //取消审核
                || id == R.id.appmall_detail_audit_cancel_tv) { //取消审核
            // The commit button and both cancel controls share this path; which request is sent is
            // decided in doLongTask from the current auditState.
            isAudit = true;

            new BaseTask(AppMallDetailActivity.this, true, "提交申请中...").execute();
        } else if (id == R.id.appmall_toolbar_modify_iv) {
            modify();
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through toBack so that it also returns result code 112.
        toBack();
    }

    /**
     * 返回
     * 给上级界面传递审批状况数据
     */
    private void toBack(){
        // Reuses the launch intent, so the caller gets its own extras back plus "audit" holding
        // the latest state; with no state it gets code 112 and no data.
        if (data != null && !TextUtils.isEmpty(data.getAuditState())) {
            Intent intent = getIntent();
            intent.putExtra("audit", data.getAuditState());
            setResult(112, intent);
        } else {
            setResult(112);
        }
        AppMallDetailActivity.this.finish();
    }
    private void initWeb() {
        WebSettings settings = appmallDetailInformationWv.getSettings();
        // JavaScript, DOM storage and file access are enabled for the detail HTML passed to
        // loadData.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true); // 关键点
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        settings.setAllowFileAccess(true); // 允许访问文件
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");// 设置编码格式
        //设置可以支持缩放
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        //设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        // Text zoom 200 enlarges the HTML text to twice the default size.
        settings.setTextZoom(200);
        settings.setTextSize( WebSettings.TextSize.LARGEST);

        appmallDetailInformationWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，则返回true,不接管则返回false
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void selfAudit() {
        OkHttpUtils
                .get()
                .url("https://api.example/usercenter/v1.0/adviser/getSelfAudit?")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int errCode = json.getInt("errCode");
                            // A selfAudit value of 0 means no rights and any other int grants
                            // them; on an error, a failed request or bad JSON, hasSelfAudit keeps
                            // its previous value.
                            if (errCode == 0) {
                                JSONObject data = json.getJSONObject("data");
                                int selfAudit = data.getInt("selfAudit");
                                if (selfAudit == 0) {
                                    hasSelfAudit = false;
                                    appmallDetailCommitBtn.setText("提交审核");
                                } else {
                                    hasSelfAudit = true;
                                    appmallDetailCommitBtn.setText("自主审核");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens the revise screen for the loaded app with request code 107, and does nothing while
     * data is null.
     */
    public void modify() {
        if (data != null) {
            Intent intent = new Intent(AppMallDetailActivity.this, AppmallLiveReviseActivity.class);
            // Concatenating with "" turns the app id into a String extra.
            intent.putExtra("appId", "" + data.getAppId());

            String titleStr = data.getTitle();
            String title = "";
            // Titles longer than 7 characters keep the first 7 plus "..."; e.g. a 10-character
            // title becomes 7 characters and "...", while one of 7 or fewer is passed unchanged.
            if (titleStr.length() > 7) {
                titleStr = titleStr.substring(0, 7);
                titleStr = titleStr + "...";
                title = titleStr;
            } else {
                title = titleStr;
            }
            intent.putExtra("title", title);
            // Builds the same semicolon-joined label line as fillBasicData and passes it under the
            // "typeName" key.
            String content = data.getProLabelName() + "；" + data.getDepLabelName() + "；" + data.getPurLabelName();
            intent.putExtra("typeName", content);
            startActivityForResult(intent, 107);
        }
    }

}
