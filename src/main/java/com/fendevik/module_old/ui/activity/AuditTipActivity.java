/*
 * Shows one reported comment for moderation and lets the moderator either delete it or mark the
 * report invalid. onCreate binds the views, reads the saved token and the intent's commentId, then
 * starts a BaseTask. doLongTask fetches the audit record for that commentId, and updateUI parses
 * the JSON into data and fills the post header, up to three pictures, the expandable post text,
 * the reported comment and the reporters' names. The two buttons post JSON built from data and
 * close the screen on success. All requests are tagged with this activity so onDestroy can cancel
 * them.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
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
import com.fendevik.module_old.ui.entity.AuditTipEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.RefreshUtils;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.armscomponent.commonres.camera.activity.PreviewPhotoActivity;

import okhttp3.Call;

public class AuditTipActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTipToolbarTitleTv;
    private ImageView mTipToolbarBackIv;
    private TextView mTipAppTv;
    private ImageView mAuditCommentHeadIv;
    private TextView mAuditCommentNameTv;
    private TextView mAuditCommentTimeTv;
    private ImageView mAuditCommentImg1Iv;
    private ImageView mAuditCommentImg2Iv;
    private ImageView mAuditCommentImg3Iv;
    private LinearLayout mAuditCommentImgLl;
    private TextView mAuditCommentContentTv;
    private TextView mAuditCommentExTv;
    private ImageView mAuditCommentExIv;
    private LinearLayout mAuditCommentExLl;
    private ImageView mAuditRelativeHeadIv;
    private TextView mAuditRelativeNameTv;
    private TextView mAuditRelativeTimeTv;
    private TextView mAuditRelativeContentTv;
    private TextView mTipNameTv;
    private Button mAuditBtnLast;
    private Button mAuditBtnCommit;
    private TextView mAuditCardTitleTv;
    private LinearLayout mHintLlRefresh;


    /**
     * A single Gson instance handles both parsing the audit response and serialising the request
     * bodies in tipNo and tipDelete.
     */
    private Gson gson = new Gson();
    private String token;
    /**
     * Last successfully parsed audit record; it stays null until a response with errCode 0
     * arrives, and tipNo and tipDelete do nothing while it is null.
     */
    private AuditTipEntity data;
    /**
     * Taken from the starting intent's "commentId" extra; null if that extra is absent, and sent
     * as is by doLongTask.
     */
    private String commentId;
    private LinearLayout mHintLl;
    private TextView mHintTvHint;
    /**
     * Only the most recent load task is kept; each retry in initData replaces it, so onDestroy can
     * cancel only the latest one.
     */
    private BaseTask baseTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_audit_tip);
        // Views must be bound before initData, because updateUI writes into them. The token and
        // commentId are read before initData because doLongTask needs both.
        initView();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getApplicationContext(), "token");
        commentId = getIntent().getStringExtra("commentId");
        initData();
    }

    private void initData() {
        // Each call builds a fresh task. This is also how the retry area reloads after a failed
        // fetch.
        baseTask = new BaseTask(this, true, "");
        baseTask.execute();
    }

    private void initView() {
        mTipToolbarTitleTv = (TextView) findViewById(R.id.tip_toolbar_title_tv);
        mTipToolbarBackIv = (ImageView) findViewById(R.id.tip_toolbar_back_iv);
        mTipToolbarBackIv.setOnClickListener(this);
        mTipAppTv = (TextView) findViewById(R.id.tip_app_tv);
        mAuditCommentHeadIv = (ImageView) findViewById(R.id.audit_comment_head_iv);
        mAuditCommentNameTv = (TextView) findViewById(R.id.audit_comment_name_tv);
        mAuditCommentTimeTv = (TextView) findViewById(R.id.audit_comment_time_tv);
        mAuditCommentImg1Iv = (ImageView) findViewById(R.id.audit_comment_img1_iv);
        mAuditCommentImg2Iv = (ImageView) findViewById(R.id.audit_comment_img2_iv);
        mAuditCommentImg3Iv = (ImageView) findViewById(R.id.audit_comment_img3_iv);
        mAuditCommentImgLl = (LinearLayout) findViewById(R.id.audit_comment_img_ll);
        mAuditCommentContentTv = (TextView) findViewById(R.id.audit_comment_content_tv);
        mAuditCommentExTv = (TextView) findViewById(R.id.audit_comment_ex_tv);
        mAuditCommentExIv = (ImageView) findViewById(R.id.audit_comment_ex_iv);
        mAuditCommentExLl = (LinearLayout) findViewById(R.id.audit_comment_ex_ll);
        mAuditRelativeHeadIv = (ImageView) findViewById(R.id.audit_relative_head_iv);
        mAuditRelativeNameTv = (TextView) findViewById(R.id.audit_relative_name_tv);
        mAuditRelativeTimeTv = (TextView) findViewById(R.id.audit_relative_time_tv);
        mAuditRelativeContentTv = (TextView) findViewById(R.id.audit_relative_content_tv);
        mTipNameTv = (TextView) findViewById(R.id.tip_name_tv);
        mAuditBtnLast = (Button) findViewById(R.id.audit_btn_last);
        mAuditBtnLast.setOnClickListener(this);
        // Button labels are set in code: "Delete this comment" on the left button and "This report
        // is invalid" on the commit button.
        mAuditBtnLast.setText("删除该评论");
        mAuditBtnCommit = (Button) findViewById(R.id.audit_btn_commit);
        mAuditBtnCommit.setOnClickListener(this);
        mAuditBtnCommit.setText("本次举报无效");
        mAuditCardTitleTv = (TextView) findViewById(R.id.audit_card_title_tv);

        // The hint area doubles as the retry control; clicking mHintLlRefresh reruns initData.
        mHintLlRefresh = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        mHintLlRefresh.setOnClickListener(this);
        mHintTvHint = (TextView) findViewById(R.id.hint_tv_hint);
        mHintLl = (LinearLayout) findViewById(R.id.hint_ll);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id: back closes the screen, the two buttons call tipDelete and tipNo,
        // and the hint area reloads the data.
        int i = v.getId();
        if (i == R.id.tip_toolbar_back_iv) {
            finish();

        } else if (i == R.id.audit_btn_last) {
            tipDelete();

        } else if (i == R.id.audit_btn_commit) {
            tipNo();

        } else if (i == R.id.hint_ll_refresh) {
            initData();

        }
    }

    @Override
    public String doLongTask() {
        // The map holds the single commentId entry. StringUtil turns it into the request string
        // that auditTip sends together with the token, and the raw response string is returned.
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        return HttpOperate.getInstance().auditTip(StringUtil.getInstance().createLinkStirng(params), token);
    }


    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // An empty result means the fetch produced nothing, so a toast appears and the retry area
        // is shown. Nothing below runs, and data keeps its previous value.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showMsg(getApplicationContext(), "数据获取失败，请稍后重试");
            RefreshUtils.refreshError(true, mHintLl, mHintLlRefresh);
            return;
        }
        BaseEntity<AuditTipEntity> entity = gson.fromJson(result, new TypeToken<BaseEntity<AuditTipEntity>>() {
        }.getType());
        // Only errCode 0 fills the screen; any other code just toasts the server's message and
        // leaves data unchanged.
        if (entity.getErrCode() == 0) {
            mHintLlRefresh.setVisibility(View.GONE);
            data = entity.getData();
            // A cardId of 0, or an empty or missing reporter list, is treated as an already
            // handled report. The screen toasts that and finishes before touching any card fields.
            // This also guarantees that at least one reporter name exists further down.
            if (data.getCardId() == 0) {
                RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, null, true);
                ToastUtil.showMsg(getApplicationContext(), "该条举报已被处理");
                finish();
                return;
            } else if (data.getReportReader() == null || data.getReportReader().size() == 0) {
                RefreshUtils.refreshEmpty(mHintLl, mHintTvHint, null, true);
                ToastUtil.showMsg(getApplicationContext(), "该条举报已被处理");
                finish();
                return;
            } else {
                mHintLl.setVisibility(View.GONE);
            }
            mTipAppTv.setText(data.getCardDto().getAppName());

            //圈子图片
            Glide.with(this)
                    .load(StringUtil.getInstance().translateFileUrl(data.getCardDto().getHeadUrl()))
                    .placeholder(R.drawable.icon_stub_square_fillet)
                    .error(R.drawable.icon_stub_square_fillet)
                    .transform(new GlideCircleTransform(this))
                    .into(mAuditCommentHeadIv);
            //圈子标题
            mAuditCardTitleTv.setText("#" + data.getCardDto().getTheme() + "#");

            // Pictures two and three are cleared first, so a reload with fewer pictures does not
            // keep images from an earlier response in those slots. Picture one is always
            // overwritten when any picture exists.
            mAuditCommentImg2Iv.setImageDrawable(null);
            mAuditCommentImg3Iv.setImageDrawable(null);
            //圈子详情展开收起
            if (data.isAll()) {
                // isAll decides the initial state: 100 lines when fully expanded, 2 when
                // collapsed. The toggle listener below flips the same flag, so the state survives
                // on the data object.
                mAuditCommentContentTv.setMaxLines(100);
            } else {
                mAuditCommentContentTv.setMaxLines(2);
            }
            mAuditCommentNameTv.setText(StringUtil.stringEmptyToReturn(data.getCardDto().getNickName()));
            mAuditCommentTimeTv.setText(data.getCardDto().getCreatedDate());
            //展示三张图片
            final ArrayList<String> paths = new ArrayList<>();
            if (data.getCardDto().getCardPics() != null && data.getCardDto().getCardPics().size() > 0) {
                for (int i = 0; i < data.getCardDto().getCardPics().size(); i++) {
                    paths.add(data.getCardDto().getCardPics().get(i).getPicUrl());
                    switch (i) {
                        case 0:
                            Glide.with(this)
                                    .load(StringUtil.getInstance().translateFileUrl(data.getCardDto().getCardPics().get(i).getPicUrl()))
                                    .centerCrop()
                                    .into(mAuditCommentImg1Iv);
                            mAuditCommentImg1Iv.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    toShowImg(paths, 0);
                                }
                            });
                            break;
                        case 1:
                            Glide.with(this)
                                    .load(StringUtil.getInstance().translateFileUrl(data.getCardDto().getCardPics().get(i).getPicUrl()))
                                    .centerCrop()
                                    .into(mAuditCommentImg2Iv);
                            mAuditCommentImg2Iv.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    if (data.getCardDto().getCardPics().size() > 1) {
                                        toShowImg(paths, 1);
                                    }
                                }
                            });
                            break;
                        case 2:
                            Glide.with(this)
                                    .load(StringUtil.getInstance().translateFileUrl(data.getCardDto().getCardPics().get(i).getPicUrl()))
                                    .centerCrop()
                                    .into(mAuditCommentImg3Iv);
                            mAuditCommentImg3Iv.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    if (data.getCardDto().getCardPics().size() > 2) {
                                        toShowImg(paths, 2);
                                    }
                                }
                            });
                            break;
                    }
                }
            } else {
                // With no pictures, the whole picture row is hidden.
                mAuditCommentImgLl.setVisibility(View.GONE);
            }
            mAuditCommentContentTv.setText(StringUtil.stringEmptyToReturn(data.getCardDto().getContent()));
            // Decides whether the expand toggle is needed by ellipsizing the full text onto a
            // single line of the view's current measured width. If the result is shorter than the
            // original, the text overflows one line and the toggle is shown. For example, 120
            // characters with room for about 40 gives a copy of roughly 40 characters, which is
            // less than 120, so the toggle becomes visible. The outcome depends on the width from
            // the last measure pass at the moment this runs.
            CharSequence charSequence = TextUtils.ellipsize(StringUtil.stringEmptyToReturn(data.getCardDto().getContent()), mAuditCommentContentTv.getPaint(), mAuditCommentContentTv.getMeasuredWidth(), TextUtils.TruncateAt.END);
            String textEx = charSequence.toString();
            if (textEx.length() < StringUtil.stringEmptyToReturn(data.getCardDto().getContent()).length()) {
                mAuditCommentExLl.setVisibility(View.VISIBLE);
            } else {
                mAuditCommentExLl.setVisibility(View.GONE);
            }
            mAuditCommentExLl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Each tap flips isAll. The arrow rotates 0 to 180 degrees when expanding and
                    // back when collapsing, and setFillAfter keeps the final angle. The label
                    // switches between "Collapse" and "Expand".
                    data.setAll(!data.isAll());
                    if (data.isAll()) {
                        RotateAnimation animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(300);
                        animation.setFillAfter(true);
                        mAuditCommentExIv.startAnimation(animation);
                        mAuditCommentContentTv.setMaxLines(100);
                        mAuditCommentExTv.setText("收起");
                    } else {
                        RotateAnimation animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(300);
                        animation.setFillAfter(true);
                        mAuditCommentExIv.startAnimation(animation);
                        mAuditCommentContentTv.setMaxLines(2);
                        mAuditCommentExTv.setText("展开");
                    }
                }
            });

            //评论
            Glide.with(this)
                    .load(StringUtil.getInstance().translateFileUrl(data.getHeadUrl()))
                    .transform(new GlideCircleTransform(this))
                    .placeholder(R.drawable.icon_stub_square_fillet)
                    .error(R.drawable.icon_stub_square_fillet)
                    .into(mAuditRelativeHeadIv);
            mAuditRelativeNameTv.setText(data.getNickName());
            mAuditRelativeTimeTv.setText(data.getCreatedDate());
            mAuditRelativeContentTv.setText(data.getContent());

            // Shows at most two reporters, joined with the Chinese enumeration comma:
            // ["A","B","C"] becomes "A、B". A single reporter is shown alone, and size 1 is the
            // smallest case reachable here.
            if (data.getReportReader().size() >= 2) {
                mTipNameTv.setText(data.getReportReader().get(0) + "、" + data.getReportReader().get(1));
            } else {
                mTipNameTv.setText(data.getReportReader().get(0));
            }

        } else {
            ToastUtil.showMsg(getApplicationContext(), entity.getMessage());
        }
    }

    /**
     * Opens PreviewPhotoActivity over the whole path list, starting at CurrentIndex and passing
     * type "group".
     */
    private void toShowImg(List<String> paths, int CurrentIndex) {
        Intent intent = new Intent();
        intent.setClass(this, PreviewPhotoActivity.class);
        intent.putExtra("type", "group");
        intent.putExtra("img_paths", paths.toArray(new String[paths.size()]));
        intent.putExtra("currentItem", CurrentIndex);
        startActivity(intent);
    }

    /**
     * Marks the report on this comment invalid. The body is JSON with cardId, a one-element
     * commentIds list and version from the loaded record, for example
     * {"cardId":7,"commentIds":[12],"version":3}. Tagging with this activity lets onDestroy cancel
     * the call.
     */
    private void tipNo() {
        if (data != null) {
            initUI(true, "");
            Map<String, Object> params = new HashMap<>();
            params.put("cardId", data.getCardId());
            ArrayList<Integer> commentIds = new ArrayList<>();
            commentIds.add(data.getCommentId());
            params.put("commentIds", commentIds);
            params.put("version", data.getVersion());
            String json = gson.toJson(params);
            HttpOperate.getInstance().okhttpPostString()
                    .url("https://api.example/bookcard/v1.0/cardComment/setReportInvalid")
                    .tag(this)
                    .addHeader("token", token)
                    .content(json)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Both callbacks dismiss the progress dialog before reporting. A
                            // network error only toasts, and the screen stays open so the
                            // moderator can try again.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            ToastUtil.showMsg(getApplicationContext(), "设置本次举报无效失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (!TextUtils.isEmpty(response)) {
                                // The response is parsed into a raw BaseEntity, because only
                                // errCode and message are read. Success toasts and closes the
                                // screen, while a nonzero code shows the server message.
                                BaseEntity myIntegralEntity = gson.fromJson(response, BaseEntity.class);
                                if (myIntegralEntity.getErrCode() == 0) {
                                    ToastUtil.showMsg(getApplicationContext(), "设置本次举报无效成功");
                                    finish();
                                } else {
                                    ToastUtil.showMsg(getApplicationContext(), myIntegralEntity.getMessage());
                                }
                            } else {
                                ToastUtil.showMsg(getApplicationContext(), "设置本次举报无效失败");
                            }
                        }
                    });
        }
    }

    /**
     * Deletes the reported comment. Unlike tipNo, the body carries a single commentId rather than
     * a list, along with cardId and version, and it is posted to the delete endpoint with the same
     * token header and tag.
     */
    private void tipDelete() {
        if (data != null) {
            initUI(true, "");
            Map<String, Object> params = new HashMap<>();
            params.put("cardId", data.getCardId());
            params.put("commentId", data.getCommentId());
            params.put("version", data.getVersion());
            String json = gson.toJson(params);
            HttpOperate.getInstance().okhttpPostString()
                    .url("https://api.example/bookcard/v1.0/cardComment/delete")
                    .tag(this)
                    .addHeader("token", token)
                    .content(json)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Any request error leaves the screen open with a failure toast.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            ToastUtil.showMsg(getApplicationContext(), "删除此条评论失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (!TextUtils.isEmpty(response)) {
                                // errCode 0 confirms the deletion and finishes the activity. Any
                                // other code keeps the screen and shows the server's message; an
                                // empty body counts as a failure.
                                BaseEntity myIntegralEntity = gson.fromJson(response, BaseEntity.class);
                                if (myIntegralEntity.getErrCode() == 0) {
                                    ToastUtil.showMsg(getApplicationContext(), "删除此条评论成功");
                                    finish();
                                } else {
                                    ToastUtil.showMsg(getApplicationContext(), myIntegralEntity.getMessage());
                                }
                            } else {
                                ToastUtil.showMsg(getApplicationContext(), "删除此条评论失败");
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog, cancels OkHttpUtils requests tagged with this activity and
        // stops the load task if it is still running. This comes before super.onDestroy. A
        // cancelled request still reaches onError, which then finds the dialog closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        OkHttpUtils.getInstance().cancelTag(this);
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
        }
        super.onDestroy();
    }
}
