/*
 * Shows the editing screen for a template-based book: a tabbed pager of pages plus a header with
 * the template's QR code image and name. onCreate reads bookId and type from the intent, builds
 * the pager, loads the saved token and then starts a background task. doLongTask requests the
 * scene's data using the sceneId extra and that token. updateUI parses the JSON into data, fills
 * the header and posts data on EventBus. The download button works only once data has arrived.
 * Statistics recording starts in onCreate and ends in onDestroy, which also cancels the task.
 */
package com.fendevik.module_old.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.TemplateMakeBookViewPagerAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.entity.TempBookBasicEntity;
import com.fendevik.module_old.ui.fragment.MakebookApplicationFragment;
import com.fendevik.module_old.ui.fragment.MakebookBookFragment;
import com.fendevik.module_old.ui.fragment.MakebookQrcodeFragment;
import com.fendevik.module_old.utils.ImageUtils;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class TemplateMakeBookActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTemplatesToolbarTitleTv;
    private ImageView mTemplatesToolbarBackIv;
    private ImageView mTemplatesQrcodeIv;
    private TextView mTemplatesDownloadqrTv;
    private TextView mTemplatesBookNameTv;
    private ImageView mTemplatesLineIv;
    private TextView mTemplatesTemplatesTv;
    private TabLayout mTemplatesTabLayout;
    private ViewPager mTemplatesViewpager;
    private BaseTask baseTask;
    private int openType;
    public int bookId;
    private TempBookBasicEntity data;

    private String token;

    public int defaultBookId;//默认的书籍id
    private MakebookQrcodeFragment qrcodeFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates_make_book);
        initView();
        // Both extras default to 0 when absent; only openType 1 changes the layout.
        bookId = getIntent().getIntExtra("bookId",0);
        openType = getIntent().getIntExtra("type",0);
        StatisticsOperate.getInstance().behaviorStartRecord(getApplicationContext(),"makebookdata","编辑做书数据");
        openFragment();

        // Read before initData starts the task, because doLongTask sends this token with the
        // request.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(TemplateMakeBookActivity.this, "token");
        initData();
    }

    public MakebookQrcodeFragment getQrcodeFragment() {
        return qrcodeFragment;
    }

    private void openFragment() {
        MakebookApplicationFragment applicationFragment = new MakebookApplicationFragment();
        qrcodeFragment = new MakebookQrcodeFragment();
        // The pager reuses a fragment restored from saved state, so the field must point at it.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof MakebookQrcodeFragment) {
                qrcodeFragment = (MakebookQrcodeFragment) f;
            }
        }

        // The fragment list and the title list below must stay index-aligned, since the adapter
        // pairs them by position: openType 1 gives three of each, any other type gives two.
        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
        fragmentsList.add(applicationFragment);
        fragmentsList.add(qrcodeFragment);
        if(openType==1){
            fragmentsList.add(new MakebookBookFragment());
        }

        ArrayList<String> fragmentTabTitles = new ArrayList<String>();
        fragmentTabTitles.add("读者响应内容");
        fragmentTabTitles.add("二维码信息");
        if(openType==1){
            fragmentTabTitles.add("书刊基础信息");
        }


        TemplateMakeBookViewPagerAdapter tabAdapter = new TemplateMakeBookViewPagerAdapter(getSupportFragmentManager(), fragmentTabTitles, fragmentsList);

        mTemplatesViewpager.setAdapter(tabAdapter);
        // A limit of 3 covers every page this pager can hold, so no page is destroyed and
        // recreated while swiping.
        mTemplatesViewpager.setOffscreenPageLimit(3);
        mTemplatesTabLayout.setupWithViewPager(mTemplatesViewpager);
    }

    private void initData() {
        if(openType==1){
            // With openType 1 the book info is a tab of its own, so the header's book name and
            // divider are hidden; otherwise they show the "bookName" extra.
            mTemplatesBookNameTv.setVisibility(View.GONE);
            mTemplatesLineIv.setVisibility(View.GONE);
        }else{
            String bookName = getIntent().getStringExtra("bookName");
            mTemplatesBookNameTv.setVisibility(View.VISIBLE);
            mTemplatesLineIv.setVisibility(View.VISIBLE);
            mTemplatesBookNameTv.setText(bookName);
        }

        baseTask = new BaseTask(this,true,"数据加载中，请稍后...");
        baseTask.execute();
    }

    private void initView() {
        mTemplatesToolbarTitleTv = (TextView) findViewById(R.id.templates_toolbar_title_tv);
        mTemplatesToolbarBackIv = (ImageView) findViewById(R.id.templates_toolbar_back_iv);
        mTemplatesToolbarBackIv.setOnClickListener(this);
        mTemplatesQrcodeIv = (ImageView) findViewById(R.id.templates_qrcode_iv);
        mTemplatesDownloadqrTv = (TextView) findViewById(R.id.templates_downloadqr_tv);
        mTemplatesDownloadqrTv.setOnClickListener(this);
        mTemplatesBookNameTv = (TextView) findViewById(R.id.templates_book_name_tv);
        mTemplatesLineIv = (ImageView) findViewById(R.id.templates_line_iv);
        mTemplatesTemplatesTv = (TextView) findViewById(R.id.templates_templates_tv);
        mTemplatesTabLayout = (TabLayout) findViewById(R.id.templates_tabLayout);
        mTemplatesViewpager = (ViewPager) findViewById(R.id.templates_viewpager);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.templates_downloadqr_tv) {
            // data stays null until updateUI succeeds, so taps before the load finishes, or after
            // a failed load, do nothing.
            if(data!=null){
                // The "yyyy-MM-dd HH:mm:ss" timestamp is appended to the scene name, so repeated
                // downloads produce different file names.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                String currentTime =sdf.format(date);
                ImageUtils.saveImageFromGlide(TemplateMakeBookActivity.this,data.getSceneName() + currentTime, StringUtil.getInstance().translateFileUrl(data.getQrcodeUrl()), "qrcode");
            }
        } else if (id == R.id.templates_toolbar_back_iv) {
            // The toolbar back button returns RESULT_OK, the same as the system back key in
            // onBackPressed.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public String doLongTask() {
        HashMap<String,Object> paramsMap=new HashMap<String,Object>();
        // The sceneId extra defaults to 0 when missing and is turned into a query string by
        // createLinkStirng.
        paramsMap.put("sceneId", getIntent().getIntExtra("sceneId", 0));
        String linkString = StringUtil.getInstance().createLinkStirng(paramsMap);
        String json = HttpOperate.getInstance().getTempMakeBookInfo(linkString,token);
        return json;
    }

    @Override
    public void updateUI(String json) {
        super.updateUI(json);
        // A null or empty response shows a toast and returns, leaving data null.
        if (TextUtils.isEmpty(json)) {
            ToastUtil.showMsg(TemplateMakeBookActivity.this, "数据加载异常，请稍后重试");
            return;
        }
        BaseEntity<TempBookBasicEntity> baseBanner = new Gson().fromJson(json, new TypeToken<BaseEntity<TempBookBasicEntity>>() {
        }.getType());
        // An error code of 0 means success; any other code shows the server's message and leaves
        // the screen unfilled.
        if (baseBanner.getErrCode() == 0) {
            LeadActivity.isNeedLead(this);
            data = baseBanner.getData();
            Glide.with(this).load(StringUtil.getInstance().translateFileUrl(data.getQrcodeUrl())).into(mTemplatesQrcodeIv);
            mTemplatesTemplatesTv.setText("运营模板：" + data.getSceneName());
            // Posted as a normal event, not a sticky one, so only subscribers registered at this
            // moment receive the loaded data.
            EventBus.getDefault().post(data);
        } else {
            ToastUtil.showMsg(TemplateMakeBookActivity.this, baseBanner.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        StatisticsOperate.getInstance().behaviorEndRecord(getApplicationContext(),"makebookdata");
        // Cancelled only if still running, then dropped so the activity keeps no reference to it.
        if (this.baseTask!=null && !this.baseTask.isCancelled()) {
            this.baseTask.cancel(true);
            this.baseTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
