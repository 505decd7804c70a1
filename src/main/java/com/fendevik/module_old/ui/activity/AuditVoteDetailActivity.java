/*
 * Shows one audit record delivered as a sticky EventBus event and lets the user submit an audit
 * state for it to the vote server. onCreate binds the views first, reads the saved token, then
 * registers with EventBus, so getMyData fills the views as soon as the pending record arrives and
 * stores it in item. The two buttons route through audit, which either posts directly or first
 * opens an AuditDialog to collect a reason. toAudit then posts appId, state, option id and an
 * optional reason as JSON. A success reply sets RESULT_OK and closes the screen, and onDestroy
 * unregisters and cancels the tagged request.
 */
package com.fendevik.module_old.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AuditVoteEntreEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.view.AuditDialog;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：审核详情
 */

public class AuditVoteDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by toAudit to encode the request map and to decode the BaseEntity reply.
     */
    private Gson gson = new Gson();
    private TextView mVoteToolbarTitleTv;
    private ImageView mVoteToolbarBackIv;
    private ImageView mVoteReaderHeadIv;
    private TextView mVoteReaderNameTv;
    private TextView mVoteReaderNumTv;
    private LinearLayout mVoteReaderPhoneLl;
    private TextView mVoteReaderPhoneTv;
    private LinearLayout mVoteReaderAddressLl;
    private TextView mVoteReaderAddressTv;
    private ImageView mVoteChooseIv;
    private TextView mVoteReaderExplainTv;
    private ImageView mVoteImg1Iv;
    private ImageView mVoteImg2Iv;
    private ImageView mVoteImg3Iv;
    private ImageView mVoteImg4Iv;
    private ImageView mVoteImg5Iv;
    private Button mAuditBtnLast;
    private Button mAuditBtnCommit;
    private TextView mVoteReaderNickTv;
    private TextView mVoteTimeTv;
    /**
     * Record being audited; it stays null until getMyData receives one, and the button handlers do
     * nothing while it is null.
     */
    private AuditVoteEntreEntity.RecordListBean item;
    /**
     * Read from preferences in onCreate and sent as the "token" header on the audit request.
     */
    private String token;
    /**
     * Taken from the intent extra "appId" and sent in every audit request body.
     */
    private String appId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_audit_vote_detail);
        // initView must run before EventBus registration, because a pending sticky record is
        // delivered to getMyData during register and getMyData writes straight into these views.
        initView();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        // Registering here triggers delivery of any pending sticky RecordListBean to getMyData.
        EventBus.getDefault().register(this);
        // Reading appId after registration is enough, because it is only used later when a button
        // posts the audit.
        appId = getIntent().getStringExtra("appId");
    }


    private void initView() {
        mVoteToolbarTitleTv = (TextView) findViewById(R.id.vote_toolbar_title_tv);
        mVoteToolbarBackIv = (ImageView) findViewById(R.id.vote_toolbar_back_iv);
        mVoteToolbarBackIv.setOnClickListener(this);
        mVoteReaderHeadIv = (ImageView) findViewById(R.id.vote_reader_head_iv);
        mVoteReaderNameTv = (TextView) findViewById(R.id.vote_reader_name_tv);
        mVoteReaderNumTv = (TextView) findViewById(R.id.vote_reader_num_tv);
        mVoteReaderPhoneTv = (TextView) findViewById(R.id.vote_reader_phone_tv);
        mVoteReaderAddressTv = (TextView) findViewById(R.id.vote_reader_address_tv);
        mVoteChooseIv = (ImageView) findViewById(R.id.vote_choose_iv);
        mVoteReaderExplainTv = (TextView) findViewById(R.id.vote_reader_explain_tv);
        mVoteImg1Iv = (ImageView) findViewById(R.id.vote_img1_iv);
        mVoteImg2Iv = (ImageView) findViewById(R.id.vote_img2_iv);
        mVoteImg3Iv = (ImageView) findViewById(R.id.vote_img3_iv);
        mVoteImg4Iv = (ImageView) findViewById(R.id.vote_img4_iv);
        mVoteImg5Iv = (ImageView) findViewById(R.id.vote_img5_iv);
        mAuditBtnLast = (Button) findViewById(R.id.audit_btn_last);
        mAuditBtnLast.setOnClickListener(this);
        mAuditBtnCommit = (Button) findViewById(R.id.audit_btn_commit);
        mAuditBtnCommit.setOnClickListener(this);
        mVoteReaderNickTv = (TextView) findViewById(R.id.vote_reader_nick_tv);
        mVoteTimeTv = (TextView) findViewById(R.id.vote_time_tv);
        mVoteReaderPhoneLl = (LinearLayout) findViewById(R.id.vote_reader_phone_Ll);
        mVoteReaderAddressLl = (LinearLayout) findViewById(R.id.vote_reader_address_Ll);
    }

    @Override
    public void onClick(View v) {
        // State 0 comes from audit_btn_last and goes through the reason dialog; state 1 comes from
        // audit_btn_commit and posts at once.
        int id = v.getId();
        if (id == R.id.vote_toolbar_back_iv) {
            finish();
        } else if (id == R.id.audit_btn_last) {
            if (item != null) {
                audit(item, 0);
            }
        } else if (id == R.id.audit_btn_commit) {
            //确认提交
            if (item != null) {
                audit(item, 1);
            }
        }
    }

    /**
     * Keeps the record for the buttons, removes the sticky copy so a later registration does not
     * receive the same record again, and fills every view from it.
     */
    @Subscribe(sticky = true)
    public void getMyData(AuditVoteEntreEntity.RecordListBean item) {
        this.item = item;
        EventBus.getDefault().removeStickyEvent(item);
        Glide.with(this)
                .load(StringUtil.getInstance().translateFileUrl(item.getUserImg()))
                .into(mVoteReaderHeadIv);
        mVoteReaderNickTv.setText(StringUtil.stringEmptyToReturn(item.getUserName()));
        mVoteTimeTv.setText(item.getCreatedDate());
        mVoteReaderNameTv.setText(item.getContent());
        // Concatenating with an empty string turns the sort value into text before it is shown.
        mVoteReaderNumTv.setText(item.getSort() + "");
        // Phone and address rows are hidden entirely when their value is null or empty, rather
        // than showing a blank label.
        if (!TextUtils.isEmpty(item.getPhone())) {
            mVoteReaderPhoneLl.setVisibility(View.VISIBLE);
            mVoteReaderPhoneTv.setText(item.getPhone());
        } else {
            mVoteReaderPhoneLl.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(item.getAddress())) {
            mVoteReaderAddressLl.setVisibility(View.GONE);
        } else {
            mVoteReaderAddressLl.setVisibility(View.VISIBLE);
            mVoteReaderAddressTv.setText(item.getAddress());
        }

        // The label prefix is exactly five characters long, so the span from 0 to 5 greys only the
        // label and leaves the description in the view's default colour.
        if (!TextUtils.isEmpty(item.getOptionDescription())) {
            mVoteReaderExplainTv.setVisibility(View.VISIBLE);
            String explain = "选项说明：" + item.getOptionDescription();
            SpannableString spannableString = new SpannableString(explain);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0,
                    5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mVoteReaderExplainTv.setText(spannableString);
        } else {
            mVoteReaderExplainTv.setVisibility(View.GONE);
        }

        List<String> imgList = item.getImgPathList();
        // With no cover image the choice image view is hidden; otherwise it loads through the same
        // URL translation as the other images.
        if (TextUtils.isEmpty(item.getCoverImg())) {
            mVoteChooseIv.setVisibility(View.GONE);
        } else {
            Glide.with(this)
                    .load(StringUtil.getInstance().translateFileUrl(item.getCoverImg()))
                    .into(mVoteChooseIv);
        }
        // Paths map to the five fixed ImageViews by position; a sixth or later path matches no
        // case and is not shown. Example: three paths fill img1 to img3 and leave img4 and img5
        // untouched.
        for (int i = 0; i < imgList.size(); i++) {
            String img = imgList.get(i);
            switch (i) {
                case 0:
                    Glide.with(this)
                            .load(StringUtil.getInstance().translateFileUrl(img))
                            .into(mVoteImg1Iv);
                    break;
                case 1:
                    Glide.with(this)
                            .load(StringUtil.getInstance().translateFileUrl(img))
                            .into(mVoteImg2Iv);
                    break;
                case 2:
                    Glide.with(this)
                            .load(StringUtil.getInstance().translateFileUrl(img))
                            .into(mVoteImg3Iv);
                    break;
                case 3:
                    Glide.with(this)
                            .load(StringUtil.getInstance().translateFileUrl(img))
                            .into(mVoteImg4Iv);
                    break;
                case 4:
                    Glide.with(this)
                            .load(StringUtil.getInstance().translateFileUrl(img))
                            .into(mVoteImg5Iv);
                    break;
            }
        }
    }

    /**
     * For state 0 a dialog without its checkbox collects a reason, and only its confirm button
     * sends the request, using whatever the builder holds in reason at that moment; cancel just
     * closes the dialog. Any other state is sent straight away with no reason.
     */
    public void audit(final AuditVoteEntreEntity.RecordListBean bean, final int state) {
        if (state == 0) {
            final AuditDialog.Builder builder = new AuditDialog.Builder(this);
            builder.setAuditCheckBoxShow(false);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    toAudit(bean, state, builder.reason);
                    dialog.dismiss();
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
            toAudit(bean, state, null);
        }
    }

    /**
     * Shows a progress message through initUI, then posts the audit as a JSON string body.
     */
    private void toAudit(AuditVoteEntreEntity.RecordListBean bean, int state, String reason) {
        initUI(true, "数据上传中，请稍后...");
        Map<String, Object> map = new HashMap<>();
        map.put("appId", appId);
        map.put("checkState", state);
        map.put("id", bean.getOptionId());
        // checkReason is left out of the body when reason is null or empty, so state 1 requests
        // never carry it.
        if (!TextUtils.isEmpty(reason)) {
            map.put("checkReason", reason);
        }
        String params = gson.toJson(map);
        // Tagging the request with this activity lets onDestroy cancel it through cancelTag if the
        // screen closes while it is still in flight.
        HttpOperate.getInstance().okhttpPostString()
                .url("https://vote.example/voteapp/v1.0/vote/updateCheckState")
                .tag(this)
                .addHeader("token",token)
                .content(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks close the inherited progress dialog first, so it is
                        // dismissed on success, failure and empty replies alike.
                        if(dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        ToastUtil.showMsg(BaseApplication.getContext(), "审核失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        if(TextUtils.isEmpty(response)){
                            ToastUtil.showMsg(BaseApplication.getContext(), "审核失败，请稍后重试...");
                            return;
                        }
                        BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);
                        // errCode 0 counts as success: the caller gets RESULT_OK and this screen
                        // closes. Any other code shows the server's message and keeps the screen
                        // open for another attempt.
                        if (baseEntity.getErrCode() == 0) {
                            setResult(RESULT_OK);
                            AuditVoteDetailActivity.this.finish();
                        } else {
                            ToastUtil.showMsg(BaseApplication.getContext(), baseEntity.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops further EventBus deliveries to this destroyed activity.
        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
