/*
 * Shows one feedback record and the reply to it, filled from a record object that arrives as a
 * sticky EventBus event rather than through the intent. onCreate binds the views first and only
 * then registers, because a pending sticky event is delivered during registration and the render
 * code writes straight into those views. getData renders the record through refreshUI, which hands
 * the reply section to revertStatus, and then removes the sticky event. onDestroy undoes the
 * registration made in onCreate.
 */
package com.fendevik.module_old.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.entity.FeedbackRecordEntity;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @brief 类作用描述： 反馈记录详情页面
 * @description 显示意见反馈详情及回复内容
 */
public class FeedbackRecordDetailActivity extends BaseActivity {

    /**
     * View references filled once by assignViews; the render methods assume they are already
     * bound.
     */
    private ImageView feedbackRecordBackIv;
    private TextView feedbackRecordTitleTv;
    private TextView feedbackRecordDetailTimeTv;
    private TextView feedbackRecordDetailTypeTv;
    private TextView feedbackRecordContentTv;
    private LinearLayout feedbackRecordImgLl;
    /**
     * Three fixed slots for the user's images; unused slots are cleared with a null drawable
     * rather than hidden one by one.
     */
    private ImageView feedbackRecordImg1Iv;
    private ImageView feedbackRecordImg2Iv;
    private ImageView feedbackRecordImg3Iv;
    private LinearLayout feedbackRecordRevertLl;
    private TextView feedbackRecordRevertTv;
    private LinearLayout feedbackRecordRevertImgLl;
    private ImageView feedbackRecordRevertImg1Iv;
    private ImageView feedbackRecordRevertImg2Iv;
    private ImageView feedbackRecordRevertImg3Iv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_record_detail);
        // Must come before the register call below, since a sticky event posted earlier is
        // delivered during registration and would otherwise reach unbound views.
        assignViews();
        EventBus.getDefault().register(this);
    }

    /**
     * @brief 方法作用描述： 控件初始化
     */
    private void assignViews() {
        feedbackRecordTitleTv = (TextView) findViewById(R.id.feedback_record_title_tv);
        feedbackRecordBackIv = (ImageView) findViewById(R.id.feedback_record_back_iv);
        feedbackRecordDetailTimeTv = (TextView) findViewById(R.id.feedback_record_detail_time_tv);
        feedbackRecordDetailTypeTv = (TextView) findViewById(R.id.feedback_record_detail_type_tv);
        feedbackRecordContentTv = (TextView) findViewById(R.id.feedback_record_content_tv);
        feedbackRecordImgLl = (LinearLayout) findViewById(R.id.feedback_record_img_ll);
        feedbackRecordImg1Iv = (ImageView) findViewById(R.id.feedback_record_img1_iv);
        feedbackRecordImg2Iv = (ImageView) findViewById(R.id.feedback_record_img2_iv);
        feedbackRecordImg3Iv = (ImageView) findViewById(R.id.feedback_record_img3_iv);
        feedbackRecordRevertLl = (LinearLayout) findViewById(R.id.feedback_record_revert_ll);
        feedbackRecordRevertTv = (TextView) findViewById(R.id.feedback_record_revert_tv);
        feedbackRecordRevertImgLl = (LinearLayout) findViewById(R.id.feedback_record_revert_img_ll);
        feedbackRecordRevertImg1Iv = (ImageView) findViewById(R.id.feedback_record_revert_img1_iv);
        feedbackRecordRevertImg2Iv = (ImageView) findViewById(R.id.feedback_record_revert_img2_iv);
        feedbackRecordRevertImg3Iv = (ImageView) findViewById(R.id.feedback_record_revert_img3_iv);

        feedbackRecordBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * @param list 获得数据，并显示在界面里面
     * @brief 方法作用描述： 接收传递过来的数据
     */
    @Subscribe(sticky = true)
    public void getData(FeedbackRecordEntity.RecordListBean list) {
        // Because the subscription is sticky, a record posted before this screen registered is
        // still delivered; with no thread mode given it runs on the thread that calls register.
        refreshUI(list);
        // Removing the event after rendering stops it being delivered again to the next subscriber
        // registering for this type.
        EventBus.getDefault().removeStickyEvent(list);
    }

    /**
     * Renders in order: the submit time, then the reply status (reply block hidden and its slots
     * cleared when there is no response, otherwise filled by revertStatus), then the user's text
     * and images.
     */
    private void refreshUI(FeedbackRecordEntity.RecordListBean list) {
        feedbackRecordDetailTimeTv.setText(list.getSubmitTime());
        if (!list.isHasResponse()) {
            feedbackRecordRevertLl.setVisibility(View.GONE);
            feedbackRecordDetailTypeTv.setText("未回复");
            feedbackRecordDetailTypeTv.setTextColor(getResources().getColor(R.color.text_grey));
            feedbackRecordRevertImg1Iv.setImageDrawable(null);
            feedbackRecordRevertImg2Iv.setImageDrawable(null);
            feedbackRecordRevertImg3Iv.setImageDrawable(null);
        } else {
            revertStatus(list);
        }
        // Overflowing content ends in an ellipsis once the view's line limit is reached.
        feedbackRecordContentTv.setEllipsize(TextUtils.TruncateAt.END);
        feedbackRecordContentTv.setText(list.getContent());
        // Only the first picture decides whether the image row is shown; when it exists, the
        // second and third are passed to the loader as they are, empty or not.
        if (TextUtils.isEmpty(list.getPicture1())) {
            feedbackRecordImgLl.setVisibility(View.GONE);
            feedbackRecordImg1Iv.setImageDrawable(null);
            feedbackRecordImg2Iv.setImageDrawable(null);
            feedbackRecordImg3Iv.setImageDrawable(null);
        } else {
            feedbackRecordImgLl.setVisibility(View.VISIBLE);
            Glide.with(this).load(StringUtil.getInstance().translateFileUrl(list.getPicture1())).into(feedbackRecordImg1Iv);
            Glide.with(this).load(StringUtil.getInstance().translateFileUrl(list.getPicture2())).into(feedbackRecordImg2Iv);
            Glide.with(this).load(StringUtil.getInstance().translateFileUrl(list.getPicture3())).into(feedbackRecordImg3Iv);
        }
    }

    /**
     * 更新回复状态组件
     *
     * @param list
     */
    private void revertStatus(final FeedbackRecordEntity.RecordListBean list) {
        feedbackRecordRevertLl.setVisibility(View.VISIBLE);
        feedbackRecordDetailTypeTv.setText("已回复");
        feedbackRecordDetailTypeTv.setTextColor(Color.parseColor("#74b0e7"));

        // The four letters of this prefix are later drawn as a badge image, and the trailing space
        // separates the badge from the text; a reply "收到" becomes "icon 收到", with indices 0 to 3
        // drawn as the badge.
        String picStr = "icon ";
        picStr = picStr + list.getFeedBackResponse().getResponseContent();
        //添加屏幕适配
        Drawable drawable = getResources().getDrawable(R.drawable.feedback_revert);
        // Sets the badge to 39 by 19 dp converted to pixels, so its physical size stays the same
        // across screen densities; ImageSpan draws using these bounds.
        drawable.setBounds(0, 0, (int) Util.dpToPx(FeedbackRecordDetailActivity.this, 39), (int) Util.dpToPx(FeedbackRecordDetailActivity.this, 19));
        ImageSpan imgSpan = new ImageSpan(drawable);
        SpannableString spanStr = new SpannableString(picStr);
        // End index 4 is exclusive, so exactly the four prefix letters are covered and the space
        // stays as text.
        spanStr.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        feedbackRecordRevertTv.setText(spanStr);

        // Same rule as for the user's images: the reply's first picture alone decides whether its
        // image row appears.
        if (TextUtils.isEmpty(list.getFeedBackResponse().getPicture1())) {
            feedbackRecordRevertImgLl.setVisibility(View.GONE);
            feedbackRecordRevertImg1Iv.setImageDrawable(null);
            feedbackRecordRevertImg2Iv.setImageDrawable(null);
            feedbackRecordRevertImg3Iv.setImageDrawable(null);
        } else {
            feedbackRecordRevertImgLl.setVisibility(View.VISIBLE);
            Glide.with(this).load(StringUtil.getInstance().translateFileUrl(list.getFeedBackResponse().getPicture1())).into(feedbackRecordRevertImg1Iv);
            Glide.with(this).load(StringUtil.getInstance().translateFileUrl(list.getFeedBackResponse().getPicture2())).into(feedbackRecordRevertImg2Iv);
            Glide.with(this).load(StringUtil.getInstance().translateFileUrl(list.getFeedBackResponse().getPicture3())).into(feedbackRecordRevertImg3Iv);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so the bus stops holding this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
