/*
 * FAQ answer screen that builds its content at runtime from a FaqEntity delivered as a sticky
 * EventBus event. onCreate binds the views and then registers, so the last sticky FaqEntity
 * reaches loadDetailData with the views ready. loadDetailData sets the title and appends a
 * TextView or an ImageView for each answer item, in list order. The subscription is dropped in
 * onDestroy.
 */
package com.fendevik.module_old.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.entity.FaqEntity;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class FaqDetailActivity extends BaseActivity {

    private TextView faqDetailToolbarTitleTv;
    private ImageView faqDetailToolbarBackIv;
    private LinearLayout faqDetailContentLayout;
    private TextView faqDetailTitleTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_detail);
        Util.setTitleBarWhiteTextBlack(this);
        assignViews();
        // Registering must come after assignViews. For a sticky subscriber, delivery can happen
        // inside register itself, and loadDetailData writes into faqDetailTitleTv and
        // faqDetailContentLayout.
        EventBus.getDefault().register(this);
    }

    private void assignViews() {
        faqDetailToolbarTitleTv = (TextView) findViewById(R.id.faq_detail_toolbar_title_tv);
        faqDetailToolbarBackIv = (ImageView) findViewById(R.id.faq_detail_toolbar_back_iv);
        faqDetailContentLayout = (LinearLayout) findViewById(R.id.faq_detail_content_layout);
        faqDetailTitleTv = (TextView) findViewById(R.id.faq_detail_title_tv);

        faqDetailToolbarBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 加载详情页面的数据，包括文字和图片
     */
    @Subscribe(sticky = true)
    public void loadDetailData(FaqEntity faqEntity) {
        // Answer items whose type is neither "image" nor "text" are skipped. Views are only ever
        // appended, so a second delivery would add its items after the first set.
        faqDetailTitleTv.setText(faqEntity.getTitle());
        List<FaqEntity.AnswerBean> answerList = faqEntity.getAnswer();
        for (FaqEntity.AnswerBean answerBean : answerList) {
            if ("image".equals(answerBean.getType())) {
                String content = answerBean.getContent();
                createImg(content);
            }
            if ("text".equals(answerBean.getType())) {
                String content = answerBean.getContent();
                createText(content);
            }
        }
    }

    /**
     * 创建文本展示控件
     */

    private void createText(String content) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Text items get a 14 dp bottom margin and images a 15 dp one, each converted to pixels
        // for this screen's density.
        layoutParams.setMargins(0, 0, 0, (int) Util.dpToPx(this,14));
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(getResources().getColor(R.color.text_black));
        textView.setTextSize(14);
        textView.setText(content);
        faqDetailContentLayout.addView(textView);
    }

    /**
     * 创建图片展示控件
     */
    private void createImg(String content) {
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, (int) Util.dpToPx(this, 15));
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The content string passes through translateFileUrl before Glide loads it.
        // Glide.with(this) ties the request to this activity's lifecycle.
        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(content)).into(imageView);
        faqDetailContentLayout.addView(imageView);
    }


    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching the views of a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
