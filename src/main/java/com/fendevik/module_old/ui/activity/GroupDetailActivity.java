/*
 * Shows the detail screen of one reader group. onCreate reads the token and intent extras, builds
 * the views and executes a BaseTask; doLongTask fetches the group info through HttpOperate, and
 * updateUI parses a response string into groupInfoEntity. On success, initData fills the header
 * and the admin avatar row, then builds a four-page ViewPager (moments, Q&A, audit, members) whose
 * tab titles carry counts. Those counts live in groupInfoEntity and are changed in place when
 * fragments report through updateTableStatus or when a post screen returns with request code 102.
 * The matching tab is relabelled from the entity after each change. The bottom bar switches
 * between the post button, a member statistics button and the bulk audit bar, following the
 * selected page and AuditFragment callbacks.
 */
package com.fendevik.module_old.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.Common_Fragment_ViewPager_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import com.fendevik.module_old.ui.common.PopWindowManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import com.fendevik.module_old.ui.entity.GroupInfoEntity;
import com.fendevik.module_old.ui.fragment.AuditFragment;
import com.fendevik.module_old.ui.fragment.MembersFragment;
import com.fendevik.module_old.ui.fragment.MomentsFragment;
import com.fendevik.module_old.ui.fragment.QAFragment;
import com.fendevik.module_old.ui.interfacelist.TableStatusChange;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子详情
 */
public class GroupDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, PopWindowManager.OnPopClick, AuditFragment.BulkAuditClick, TableStatusChange {

    private LinearLayout back_ll, bottom_ll, right_ll, auditbottom_ll, refresh_ll, main_content;
    private ImageView logo_iv;
    private TextView notices_tv, name_tv, groupname_tv, nopass_tv, pass_tv;
    private ViewPager vp_content;
    private FragmentManager fm;
    private Common_Fragment_ViewPager_Adapter adapter;
    private Button post_btn;
    private CheckBox all_cb;
    private TabLayout mTabLayout;
    /**
     * Page to select once data loads; it is read from the intent only when push is true, otherwise
     * it stays 0.
     */
    private int currentTab = 0;
    private BaseTask task;
    private String token;
    private int appId;
    /**
     * Avatar paths of members whose type code is ADMIN, collected by initData; each one becomes a
     * circular icon in right_ll.
     */
    private List<String> imagePaths = new ArrayList<String>();
    /**
     * Mirrors the last flag from onBulkAuditClick, which decides whether the bulk audit bar is
     * visible.
     */
    private boolean isBottomAuditShow = false;
    private MomentsFragment momentsFragment;
    private AuditFragment auditFragment;
    private GroupInfoEntity groupInfoEntity;
    private Gson gson;
    /**
     * When true, the post popup opens right after a successful load, and the flag is also passed
     * to every fragment in its arguments bundle.
     */
    private boolean showPop = false;
    private boolean hasMomentsNumChange = false;
    /**
     * Set by audit count updates; on leaving, it decides whether the current toAuditNum is
     * returned to the caller as the result.
     */
    private boolean hasAuditNumChange = false;
    /**
     * Full real display width in pixels, passed to the post popup as its width.
     */
    private int width;
    private boolean push = false;

    @SuppressLint({"ResourceAsColor", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_groupdetail);
        Point point = new Point();
        // getRealSize gives the whole display size, not only the area left for the app window.
        getWindowManager().getDefaultDisplay().getRealSize(point);
        width = point.x;

        fm = getSupportFragmentManager();
        gson = new Gson();
        // Sent with the group info request in doLongTask.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        // -1 when the extra is absent; the value is used as the group id for the request and the
        // fragments.
        appId = getIntent().getIntExtra("GroupId", -1);
        showPop = getIntent().getBooleanExtra("showPop", false);
        push = getIntent().getBooleanExtra("push", false);
        if (push) currentTab = getIntent().getIntExtra("currentTab", 0);
        initView();
        // Started after initView, because updateUI and netWorkError write to views that initView
        // looks up.
        task = new BaseTask(this, true, "数据加载中，请稍候...");
        task.execute();

        // Paired with behaviorEndRecord, which both back paths call before finishing.
        StatisticsOperate.getInstance().behaviorStartRecord(this, "GroupDetail", "读者圈");

    }

    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.groupdetail_ll_back);
        logo_iv = (ImageView) findViewById(R.id.groupdetail_iv_logo);
        notices_tv = (TextView) findViewById(R.id.groupdetail_tv_notices);
        name_tv = (TextView) findViewById(R.id.groupdetail_tv_name);
        groupname_tv = (TextView) findViewById(R.id.groupdetail_tv_groupname);
        mTabLayout = (TabLayout) findViewById(R.id.groupdetail_tabLayout);
        vp_content = (ViewPager) findViewById(R.id.groupdetail_viewpager);
        bottom_ll = (LinearLayout) findViewById(R.id.groupdetail_ll_bottom);
        post_btn = (Button) findViewById(R.id.groupdetail_btn_post);
        right_ll = (LinearLayout) findViewById(R.id.groupdetail_ll_right);
        auditbottom_ll = (LinearLayout) findViewById(R.id.groupdetail_ll_auditbottom);
        all_cb = (CheckBox) findViewById(R.id.groupdetail_checkbox);
        nopass_tv = (TextView) findViewById(R.id.groupdetail_tv_nopass);
        pass_tv = (TextView) findViewById(R.id.groupdetail_tv_pass);
        main_content = (LinearLayout) findViewById(R.id.main_content);
        refresh_ll = (LinearLayout) findViewById(R.id.hint_ll_refresh);

        back_ll.setOnClickListener(this);
        post_btn.setOnClickListener(this);
        notices_tv.setOnClickListener(this);
        all_cb.setOnClickListener(this);
        nopass_tv.setOnClickListener(this);
        pass_tv.setOnClickListener(this);
        // The reload hint builds and executes a new BaseTask each time instead of reusing the old
        // task object.
        refresh_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                task = new BaseTask(GroupDetailActivity.this, true, "数据加载中，请稍候...");
                task.execute();
            }
        });
    }

    // 通过反射设置自适应宽度
    private void reflex(final TabLayout tabLayout) {
        // Posted so it runs after the tabs have been laid out, when getWidth returns real sizes.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        // 拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        mTextView.setBackgroundResource(R.color.transparent);
                        tabView.setPadding(0, 0, 0, 0);
                        // 因为我们不需要图标，所以我们就获取text的宽度来作为indicator的宽度
                        int width = mTextView.getWidth();
                        // A text view that has not been laid out reports width 0; measure(0, 0)
                        // passes unspecified specs, so the measured width is the text's natural
                        // width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // Centres a tab of text width inside its old slot. For example, a 200 px
                        // tab with 80 px of text gets width 80 and margins of 60 on each side, so
                        // the slot stays 200 px and the indicator matches the text.
                        params.leftMargin = params.rightMargin = (tabView.getWidth() - width) / 2;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch
                        (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // http请求获取圈子信息
    @Override
    public String doLongTask() {
        // Runs the group info request for appId with the stored token and returns the raw response
        // string.
        return HttpOperate.getInstance().getGroupInfo(appId, token);
    }

    @Override
    public void updateUI(String result_) {
        super.updateUI(result_);
        // A null or empty response, a non-zero errCode and a JSONException all hide the content.
        if (result_ != null && !result_.equals("")) {
            JSONObject result;
            try {
                result = new JSONObject(result_);
                if (result.getInt("errCode") == 0) {
                    main_content.setVisibility(View.VISIBLE);
                    // Only the data member of the response is mapped onto GroupInfoEntity.
                    groupInfoEntity = gson.fromJson(result.getString("data"), GroupInfoEntity.class);
                    // initData runs before the popup, so popClick can read channelId and appId
                    // from the filled entity.
                    initData();
                    if (showPop) {
                        PopWindowManager.getInstance().setOnPopClick(this);
                        PopWindowManager.getInstance().showPostPop(this, post_btn, width, 150);
                    }
                } else {
                    ToastUtil.showMsg(this, result.getString("message"));
                    main_content.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showMsg(this, "数据加载失败，请稍后重试...");
                main_content.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.showMsg(this, "数据加载失败，请稍后重试...");
            main_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        // Hiding the content also makes a notices click show the reload toast instead of opening
        // the announcement screen.
        main_content.setVisibility(View.GONE);
    }

    private void initData() {
        if (groupInfoEntity.getMembers() != null) {
            int size = groupInfoEntity.getMembers().size();
            for (int i = 0; i < size; i++) {
                // MASTER fills the logo and the owner name; if more than one member is MASTER, the
                // last one wins. ADMIN avatars are queued for the right-hand row.
                if (groupInfoEntity.getMembers().get(i).getMemberTypeCode().equals("MASTER")) {
                    Glide.with(this).load(StringUtil.getInstance().translateFileUrl(groupInfoEntity.getMembers().get(i).getAvatar())).transform(
                            new GlideCircleTransform(this)).into(logo_iv);
                    groupname_tv.setText(groupInfoEntity.getMembers().get(i).getNickname());
                } else if (groupInfoEntity.getMembers().get(i).getMemberTypeCode().equals("ADMIN")) {
                    imagePaths.add(groupInfoEntity.getMembers().get(i).getAvatar());
                }
            }
        }
        name_tv.setText(groupInfoEntity.getGroupName());

        // With no admins, the avatar row is hidden.
        if (imagePaths.size() <= 0) {
            right_ll.setVisibility(View.GONE);
        } else {
            int size = imagePaths.size();
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(this);
                Glide.with(this).load(StringUtil.getInstance().translateFileUrl(imagePaths.get(i))).transform(new GlideCircleTransform(this)).into(
                        imageView);
                right_ll.addView(imageView);

                // After addView, right_ll has given the image LinearLayout params; the code
                // changes these to a 50 by 50 pixel size.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.width = 50;
                params.height = 50;
                // Only icons after the first get the left gap, so the row starts flush.
                if (i > 0) params.leftMargin = (int) getResources().getDimension(R.dimen.imageleft);
            }
        }

        // 给ViewPager设置各页的fragment
        adapter = new Common_Fragment_ViewPager_Adapter(fm);
        // One bundle is shared by all four fragments, so each gets the same appId and showPop.
        Bundle bundle = new Bundle();
        bundle.putInt("appId", appId);
        bundle.putBoolean("showPop", showPop);
        momentsFragment = new MomentsFragment();
        momentsFragment.setArguments(bundle);
        QAFragment qaFragment = new QAFragment();
        qaFragment.setArguments(bundle);
        auditFragment = new AuditFragment();
        auditFragment.setArguments(bundle);
        MembersFragment membersFragment = new MembersFragment();
        membersFragment.setArguments(bundle);
        // The pager reuses fragments already in the manager (e.g. restored from saved state), so
        // the fields must point at those.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof MomentsFragment) {
                momentsFragment = (MomentsFragment) f;
            } else if (f instanceof AuditFragment) {
                auditFragment = (AuditFragment) f;
            }
        }

        // The order of addFragment fixes the page indexes that onPageSelected and
        // updateTableStatus rely on: 0 moments, 1 Q&A, 2 audit, 3 members.
        adapter.addFragment(momentsFragment, "动态" + "(" + groupInfoEntity.getTopicNum() + ")");
        adapter.addFragment(qaFragment, "问答" + "(" + groupInfoEntity.getAskNum() + ")");
        adapter.addFragment(auditFragment, "审核" + "(" + groupInfoEntity.getToAuditNum() + ")");
        adapter.addFragment(membersFragment, "成员" + "(" + groupInfoEntity.getMemberNum() + ")");
        vp_content.setAdapter(adapter);
        // 监听页面切换事件
        vp_content.setOnPageChangeListener(this);

        // Tabs are set up before the current item is set, so the selected page is reflected in the
        // tab bar.
        updateTableInfo();
        vp_content.setCurrentItem(currentTab);
    }

    // 更新tablayout上的信息
    private void updateTableInfo() {
        // setupWithViewPager later fills the tabs again from the adapter's page titles; initData
        // built those titles with this same text.
        mTabLayout.addTab(mTabLayout.newTab().setText("动态" + "(" + groupInfoEntity.getTopicNum() + ")"));
        mTabLayout.addTab(mTabLayout.newTab().setText("问答" + "(" + groupInfoEntity.getAskNum() + ")"));
        mTabLayout.addTab(mTabLayout.newTab().setText("审核" + "(" + groupInfoEntity.getToAuditNum() + ")"));
        mTabLayout.addTab(mTabLayout.newTab().setText("成员" + "(" + groupInfoEntity.getMemberNum() + ")"));
        // The width adjustment is only posted here, so it runs after setupWithViewPager has
        // created the final tabs.
        reflex(mTabLayout);
        mTabLayout.setupWithViewPager(vp_content);
    }

    @Override
    public void onClick(View v) {
        if (v == back_ll) {
            // A result is set only when the audit count changed; the caller reads it under the key
            // toAuditNum.
            if(hasAuditNumChange){
                Intent intent = new Intent();
                intent.putExtra("toAuditNum", groupInfoEntity.getToAuditNum());
                setResult(RESULT_OK, intent);
            }
            StatisticsOperate.getInstance().behaviorEndRecord(this, "GroupDetail");
            this.finish();
            System.gc();
        } else if (v == post_btn) {
            // The button's text picks the action. 发布动态 opens the post popup; any other text (成员统计,
            // set on the members page) opens member statistics.
            if (post_btn.getText().toString().trim().equals("发布动态")) {
                PopWindowManager.getInstance().setOnPopClick(this);
                PopWindowManager.getInstance().showPostPop(this, post_btn, width, 150);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, MemberStatisticsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("appId", appId);
                startActivity(intent);
            }
        } else if (v == notices_tv) {
            // main_content is visible only after a successful load, so groupInfoEntity is filled
            // when this branch reads it.
            if (main_content.isShown()) {
                Intent intent = new Intent();
                intent.setClass(this, GroupAnnounceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("appId", groupInfoEntity.getAppId());
                intent.putExtra("introduce", groupInfoEntity.getDescription());
                intent.putExtra("regulate", groupInfoEntity.getRegulation());
                intent.putExtra("groupTypeId", groupInfoEntity.getGroupTypeId());
                // Request code 101 lets onActivityResult copy the edited description and
                // regulation back into the entity.
                startActivityForResult(intent, 101);
            } else {
                ToastUtil.showMsg(GroupDetailActivity.this, "请重新加载数据");
            }
        } else if (v == all_cb) {
            // The select-all box and the pass and reject buttons only forward to the audit
            // fragment, which does the actual work.
            auditFragment.allCheckBoxSelect(all_cb.isChecked());
        } else if (v == nopass_tv) {
            auditFragment.bulkAuditPassOrNot("不通过");
        } else if (v == pass_tv) {
            auditFragment.bulkAuditPassOrNot("通过");
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // 切换页面时清除动态页的搜索状态
        momentsFragment.clearSearch();
        // Index 2 is the audit page. Leaving it refreshes the audit fragment's status and hides
        // the bulk audit bar.
        if (position != 2) {
            auditFragment.updateStatus();
            auditbottom_ll.setVisibility(View.GONE);
            bottom_ll.setVisibility(View.VISIBLE);
            post_btn.setVisibility(View.VISIBLE);
            // The members page turns the button into member statistics, or hides it when the
            // member count is 0.
            if (position == 3) {
                if (groupInfoEntity.getMemberNum() > 0) {
                    post_btn.setText("成员统计");
                } else {
                    post_btn.setVisibility(View.GONE);
                }
            } else {
                post_btn.setText("发布动态");
            }
        } else {
            // On the audit page the whole bottom bar is hidden; the bulk audit bar is then shown
            // or hidden only by onBulkAuditClick.
            bottom_ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Keeps the entity in step with the announcement screen, so the next notices click
            // passes the edited texts.
            if (requestCode == 101) {
                if (data != null) {
                    groupInfoEntity.setDescription(data.getStringExtra("description"));
                    groupInfoEntity.setRegulation(data.getStringExtra("regulation"));
                }
            } else if (requestCode == 102) {
                if (data != null) {
                    boolean hasPost = data.getBooleanExtra("hasPost", false);
                    // A successful post adds one topic, for example 12 becomes 13. Tab 0 is
                    // relabelled and the moments list is asked to refresh.
                    if (hasPost) {
                        int topicNum = groupInfoEntity.getTopicNum();
                        groupInfoEntity.setTopicNum(topicNum + 1);
                        hasMomentsNumChange = true;
                        mTabLayout.getTabAt(0).setText("动态" + "(" + groupInfoEntity.getTopicNum() + ")");
                        if (momentsFragment != null) momentsFragment.updateMomentsList();
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same exit steps as the back button, except for the System.gc call. The key
        // event is still passed to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if(hasAuditNumChange){
                Intent intent = new Intent();
                intent.putExtra("toAuditNum", groupInfoEntity.getToAuditNum());
                setResult(RESULT_OK, intent);
            }
            StatisticsOperate.getInstance().behaviorEndRecord(this, "GroupDetail");
            GroupDetailActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void popClick(String type, String extra, int num) {
        Intent intent = new Intent();
        // Image and any unlisted type both open PostGraphicActivity with type, channelId and
        // appId; only Voice opens PostVoiceActivity, and it gets appId alone.
        if (type.equals("Image")) {
            intent.setClass(this, PostGraphicActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("channelId", groupInfoEntity.getChannelId());
            intent.putExtra("appId", groupInfoEntity.getAppId());
        } else if (type.equals("Voice")) {
            intent.setClass(this, PostVoiceActivity.class);
            intent.putExtra("appId", groupInfoEntity.getAppId());
        } else {
            intent.setClass(this, PostGraphicActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("channelId", groupInfoEntity.getChannelId());
            intent.putExtra("appId", groupInfoEntity.getAppId());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 102 makes onActivityResult bump the topic count when the post screen
        // reports hasPost.
        startActivityForResult(intent, 102);
    }

    @Override
    public void onBulkAuditClick(boolean flag, String result) {
        isBottomAuditShow = flag;
        // The select-all box is cleared each time the bulk audit mode is toggled, so it never
        // carries a stale tick into a new selection.
        all_cb.setChecked(false);
        if (isBottomAuditShow) {
            auditbottom_ll.setVisibility(View.VISIBLE);
        } else {
            auditbottom_ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void statusChange(String type, boolean status, int id) {

    }

    @Override
    public void updateCheckBox(boolean refreshCheckStatus) {
        // Lets the audit fragment keep the select-all box in step with its own item checks.
        all_cb.setChecked(refreshCheckStatus);
    }

    @Override
    public void updateTableStatus(String tableName, String status, int num) {
        if (tableName.equals("moments"))// 热点动态
        {
            // Removed topics are subtracted without a floor; for example, 10 minus 2 gives 8.
            int topicNum = groupInfoEntity.getTopicNum();
            groupInfoEntity.setTopicNum(topicNum - num);
            hasMomentsNumChange = true;
            mTabLayout.getTabAt(0).setText("动态" + "(" + groupInfoEntity.getTopicNum() + ")");
        } else if (tableName.equals("qa"))// 问答
        {

        } else if (tableName.equals("audit"))// 审核
        {
            hasAuditNumChange = true;
            int toAuditNum = groupInfoEntity.getToAuditNum();
            // The pending audit count is clamped at zero. With 3 pending, num 5 gives 0 and num 2
            // gives 1.
            if (toAuditNum - num > 0) groupInfoEntity.setToAuditNum(toAuditNum - num);
            else groupInfoEntity.setToAuditNum(0);
            mTabLayout.getTabAt(2).setText("审核" + "(" + groupInfoEntity.getToAuditNum() + ")");
            // Approved topics move into the moments count: the count rises by num, tab 0 is
            // relabelled and the list is refreshed.
            if (status.equals("topicpass")) {
                int topicNum = groupInfoEntity.getTopicNum();
                groupInfoEntity.setTopicNum(topicNum + num);
                hasMomentsNumChange = true;
                mTabLayout.getTabAt(0).setText("动态" + "(" + groupInfoEntity.getTopicNum() + ")");
                if (momentsFragment != null) momentsFragment.updateMomentsList();
            }
        } else if (tableName.equals("members"))// 成员
        {
            // Removed members are subtracted from the count with no floor, and tab 3 is
            // relabelled.
            int memberNum = groupInfoEntity.getMemberNum();
            groupInfoEntity.setMemberNum(memberNum - num);
            mTabLayout.getTabAt(3).setText("成员" + "(" + groupInfoEntity.getMemberNum() + ")");
        }
    }
}
