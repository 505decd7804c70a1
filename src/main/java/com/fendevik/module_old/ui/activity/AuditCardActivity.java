/*
 * Shows one card that arrives as a sticky EventBus event and lets the user approve or reject it.
 * The card fills in the avatar, a swipeable picture pager with a circle indicator, the theme, the
 * text, the author name, the date and the favorite count. Either button sets isAudit and starts a
 * BaseTask. doLongTask then builds the request from the stored card and the saved token. updateUI
 * clears the task and closes the screen once a response comes back, setting RESULT_OK only when
 * errCode is 0. onDestroy unregisters from EventBus and cancels pending HTTP work and the running
 * task.
 */
package com.fendevik.module_old.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AuditCardEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.view.CircleIndicator;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AuditCardActivity extends BaseActivity implements View.OnClickListener
{
    private TextView        mCardToolbarTitleTv;
    private ImageView       mCardToolbarBackIv;
    private ImageView       mAuditCardHeadIv;
    private TextView        mAuditCardNameTv;
    private TextView        mAuditCardTimeTv;
    private TextView        mAuditCardCountTv;
    private ViewPager       mAuditCardContentVp;
    private TextView        mAuditCardContentTv;
    private Button          mAuditBtnLast;
    private Button          mAuditBtnCommit;
    private TextView        mAuditCardTheme;
    /**
     * viewpager指示器
     */
    private CircleIndicator mApplicationIndicator;

    /**
     * One Gson instance does both jobs here: it serializes the approve request body and parses the
     * server reply in updateUI.
     */
    private Gson    gson     = new Gson();
    private String  token;
    private BaseTask baseTask;
    /**
     * Chosen by the button just before the task starts and read in doLongTask: true sends an
     * approval, false sends a delete request.
     */
    private boolean isAudit;
    /**
     * The card received from EventBus; it stays null until getCardData runs, and onClick checks it
     * so nothing is submitted without a card.
     */
    private AuditCardEntity.RecordListBean data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_audit_card);
        initView();
        // A sticky subscriber gets any stored card straight away when it registers, so initView
        // must come first or getCardData would touch views that are still null. The token is read
        // afterwards; that is fine because only doLongTask uses it.
        EventBus.getDefault().register(this);
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
    }

    private void initView()
    {
        mCardToolbarTitleTv = ((TextView) findViewById(R.id.card_toolbar_title_tv));
        mCardToolbarBackIv = ((ImageView) findViewById(R.id.card_toolbar_back_iv));
        mCardToolbarBackIv.setOnClickListener(this);
        mAuditCardHeadIv = ((ImageView) findViewById(R.id.audit_card_head_iv));
        mAuditCardNameTv = ((TextView) findViewById(R.id.audit_card_name_tv));
        mAuditCardTimeTv = ((TextView) findViewById(R.id.audit_card_time_tv));
        mAuditCardCountTv = ((TextView) findViewById(R.id.audit_card_count_tv));
        mAuditCardContentVp = ((ViewPager) findViewById(R.id.audit_card_content_vp));
        mAuditCardContentTv = ((TextView) findViewById(R.id.audit_card_content_tv));
        mAuditBtnLast = ((Button) findViewById(R.id.audit_btn_last));
        mAuditBtnLast.setOnClickListener(this);
        mAuditBtnCommit = ((Button) findViewById(R.id.audit_btn_commit));
        mAuditBtnCommit.setOnClickListener(this);
        mAuditCardTheme = ((TextView) findViewById(R.id.audit_card_theme));
        mApplicationIndicator = ((CircleIndicator) findViewById(R.id.application_indicator));
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.card_toolbar_back_iv)
        {
            finish();
        }
        else if (id == R.id.audit_btn_last)//拒绝
        {
            // Ignores taps while a submission is running or while no card has arrived (a
            // recreated screen gets no sticky card again). baseTask goes back to null in updateUI,
            // so only one request is in flight at a time.
            if (baseTask == null && data != null)
            {
                // Set before execute so doLongTask sees the reject branch.
                isAudit = false;
                baseTask = new BaseTask(this, true, "提交中...");
                baseTask.execute();
            }
        }
        else if (id == R.id.audit_btn_commit)//通过
        {
            if (baseTask == null && data != null)
            {
                isAudit = true;
                baseTask = new BaseTask(this, true, "提交中...");
                baseTask.execute();
            }
        }
    }

    /**
     * Sticky delivery means a card posted before this activity existed is still handed over when
     * it registers.
     */
    @Subscribe(sticky = true)
    public void getCardData(final AuditCardEntity.RecordListBean data)
    {
        this.data = data;
        // Removes the stored event right after using it, so a later instance of this screen does
        // not show the same card again.
        EventBus.getDefault().removeStickyEvent(data);
        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(data.getHeadUrl())).into(mAuditCardHeadIv);
        mAuditCardContentVp.setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                // Reads the captured card's picture list each time, so the page count follows that
                // list's size.
                return data.getCardPics().size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                ImageView imageView = new ImageView(getApplicationContext());
                //设置填充
                ViewGroup.LayoutParams layoutParams = new
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
                // Loads each picture into a fresh full-size ImageView; destroyItem removes exactly
                // the object returned here, which is why isViewFromObject can compare the two by
                // identity.
                Glide.with(AuditCardActivity.this).load(StringUtil.getInstance().translateFileUrl(data.getCardPics().get(position).getPicUrl())).centerCrop().into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                return view == object;
            }
        });
        // Attached after setAdapter so the indicator can read the page count of the new adapter.
        mApplicationIndicator.setViewPager(mAuditCardContentVp);
        // Wraps the theme in '#' so both ends can be styled. For example, theme "abc" gives
        // "#abc#" (length 5), and spans go on ranges [0,1) and [4,5).
        String str = "#" + data.getTheme() + "#";
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#62a0e2"));
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan((float) 1.2);
        spannableString.setSpan(foregroundColorSpan, 0, 1, Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(relativeSizeSpan, 0, 1, Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        // New span objects are needed for the closing '#'. Calling setSpan again with the same
        // object would only move its range instead of adding a second one.
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#62a0e2"));
        RelativeSizeSpan relativeSizeSpan1 = new RelativeSizeSpan((float) 1.2);
        spannableString.setSpan(foregroundColorSpan1, str.length() - 1, str.length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(relativeSizeSpan1, str.length() - 1, str.length(), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        mAuditCardTheme.setText(spannableString);
        mAuditCardContentTv.setText(data.getContent());
        mAuditCardNameTv.setText(data.getNickName());
        mAuditCardTimeTv.setText(data.getCreatedDate());
        // Concatenating with "" turns the count into text, so setText takes it as characters and
        // not as a resource id.
        mAuditCardCountTv.setText(data.getFavoriteCount() + "");
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        // Cancels OkHttpUtils requests tagged with this activity so none finish after the screen
        // is gone.
        OkHttpUtils.getInstance().cancelTag(this);
        if (baseTask != null && !baseTask.isCancelled())
        {
            // cancel(true) also interrupts a task that is already running; clearing the field
            // afterwards leaves no reference to it.
            baseTask.cancel(true);
            baseTask = null;
        }
        super.onDestroy();
    }

    @Override
    public String doLongTask()
    {
        Map<String, Object> params = new HashMap<>();
        String        content;
        // Approval sends a JSON body with cardId, appId, version and auditState 1 to auditCard.
        // Rejection sends only cardId, encoded by createLinkStirng, to deleteCard.
        if (isAudit)
        {//如果审核通过
            params.put("cardId", data.getCardId());
            params.put("appId", data.getAppId());
            params.put("version", data.getVersion());
            params.put("auditState", 1);
            content = gson.toJson(params);
            return HttpOperate.getInstance().auditCard(content, token);
        }
        else
        {
            params.put("cardId", data.getCardId());
            content = StringUtil.getInstance().createLinkStirng(params);
            return HttpOperate.getInstance().deleteCard(content, token);
        }
    }

    @Override
    public void updateUI(String result)
    {
        super.updateUI(result);
        // Cleared before the result is checked. After an empty result the screen stays open, and
        // this lets the user tap again to retry.
        baseTask = null;
        // An empty string is treated as a failed submission: a toast is shown and the screen is
        // not closed.
        if (TextUtils.isEmpty(result))
        {
            ToastUtil.showMsg(this,"提交失败");
            return;
        }
        BaseEntity        baseEntity = gson.fromJson(result, BaseEntity.class);
        if (baseEntity.getErrCode() == 0)
        {
            // RESULT_OK is set only when errCode is 0, so the caller can tell a successful audit
            // apart.
            setResult(RESULT_OK);
            finish();
        }
        else
        {
            // A nonzero errCode still closes the screen but sets no result, so the caller gets the
            // default canceled result.
            finish();
        }
    }
}
