/*
 * Lets the user select local files from five typed tabs and upload them tagged with product,
 * department and purpose label ids. onCreate at once starts AppLabelActivity with the default
 * labels and label ids read from shared preferences; its result sets the ids used for upload, and
 * a null result closes this screen. The tab fragments report each selection over EventBus as a
 * string prefixed with "cr", which toggles the entry in paths and refreshes the commit button. On
 * commit every path is split on "-:" and handed to AliOssFileUpload with the token and label ids,
 * then AddResourceActivity opens.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.adapter.ChooseResourceAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.fragment.ChooseResourceGridFragment;
import com.fendevik.module_old.ui.fragment.ChooseResourceListFragment;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择从手机资源库进行上传
 */
public class ChooseResourceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mCrToolbarBackIv;
    private TabLayout mCrTab;
    private ViewPager mCrVp;
    private Button mCrCommitBtn;

    /**
     * Holds each selected entry once, since pushPath toggles; every entry needs a "-:" separator
     * for the commit split.
     */
    public ArrayList<String> paths = new ArrayList<>();
    private String token;
    /**
     * The three label ids stay 0 until AppLabelActivity returns data.
     */
    private int proLabelId;
    private int depLabelId;
    private int purLabelId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this); //添加白色状态栏，字体设为深色
        setContentView(R.layout.activity_choose_resource);

        initView();
        // 跳转到具体的AppLabel去进行选择
        Intent appIntent = new Intent(ChooseResourceActivity.this, AppLabelActivity.class);
        String labels = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this.getApplicationContext(), "DefaultLabels");
        appIntent.putExtra("labels", labels); // 选择的所有的标签
        int proLabelId_ = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this.getApplicationContext(), "DefaultProLabelId");
        int depLabelId_ = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this.getApplicationContext(), "DefaultDepLabelId");
        int purLabelId_ = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this.getApplicationContext(), "DefaultPurLabelId");
        appIntent.putExtra("proLabelId", proLabelId_); // 产品标签id
        appIntent.putExtra("depLabelId", depLabelId_); // 部门标签id
        appIntent.putExtra("purLabelId", purLabelId_); // 目的标签id
        // Request code 118 is matched in onActivityResult; the token and tabs below are set up
        // while that screen is open.
        startActivityForResult(appIntent, 118);

        initData();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(ChooseResourceActivity.this, "token");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Selection events are received only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {

        ChooseResourceListFragment audioFragment = new ChooseResourceListFragment();
        Bundle audioBundle = new Bundle();
        audioBundle.putString("typeCode", "AUDIO");
        audioFragment.setArguments(audioBundle);

        ChooseResourceListFragment textFragment = new ChooseResourceListFragment();
        Bundle textBundle = new Bundle();
        textBundle.putString("typeCode", "TEXT");
        textFragment.setArguments(textBundle);

        ChooseResourceListFragment pdfFragment = new ChooseResourceListFragment();
        Bundle pdfBundle = new Bundle();
        pdfBundle.putString("typeCode", "PDF");
        pdfFragment.setArguments(pdfBundle);

        ChooseResourceGridFragment videoFragment = new ChooseResourceGridFragment();
        Bundle videoBundle = new Bundle();
        videoBundle.putString("typeCode", "VIDEO");
        videoFragment.setArguments(videoBundle);

        ChooseResourceGridFragment imgFragment = new ChooseResourceGridFragment();
        Bundle imgBundle = new Bundle();
        imgBundle.putString("typeCode", "IMAGE");
        imgFragment.setArguments(imgBundle);

        // Tab order is audio, video, PDF, text, image; the titles list must follow the same order
        // index for index.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(audioFragment);
        fragments.add(videoFragment);
        fragments.add(pdfFragment);
        fragments.add(textFragment);
        fragments.add(imgFragment);

        ArrayList<String> titles = new ArrayList<>();
        titles.add("音频");
        titles.add("视频");
        titles.add("PDF");
        titles.add("文本");
        titles.add("图片");

        ChooseResourceAdapter chooseResourceAdapter = new ChooseResourceAdapter(getSupportFragmentManager(), fragments, titles);

        mCrVp.setAdapter(chooseResourceAdapter);
        mCrTab.setupWithViewPager(mCrVp);
    }

    private void initView() {
        mCrToolbarBackIv = (ImageView) findViewById(R.id.cr_toolbar_back_iv);
        mCrToolbarBackIv.setOnClickListener(this);
        mCrTab = (TabLayout) findViewById(R.id.cr_tab);
        mCrVp = (ViewPager) findViewById(R.id.cr_vp);
        mCrCommitBtn = (Button) findViewById(R.id.cr_commit_btn);
        mCrCommitBtn.setOnClickListener(this);

        // Shows a count of 0 on opening; pushPath keeps the count in step with paths.
        mCrCommitBtn.setText("确定上传（" + paths.size() + "）");

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cr_toolbar_back_iv) {
            finish();
        } else if (id == R.id.cr_commit_btn) {
            if (paths == null || paths.size() == 0) {
                ToastUtil.showMsg(this.getApplicationContext(), "请选择需要上传的资源");
            } else {
                for (String pathInfo : paths) {
                    // infos[1] is passed as the second argument and infos[0] as the fourth; an
                    // entry without "-:" makes infos[1] throw.
                    String[] infos = pathInfo.split("-:");
                    // 上传文件内容到指定的阿里云
                    AliOssFileUpload.getInstance().getOSSFileAsyncPath(this, infos[1], false, infos[0], token, purLabelId, depLabelId, proLabelId);
                }
                // 选择文件上传后去到新增文件页面
                Intent intent = new Intent(ChooseResourceActivity.this, AddResourceActivity.class);
                startActivity(intent);
                // Finishes after starting AddResourceActivity, so back from there does not return
                // to this picker.
                finish();
            }
        }
    }

    /**
     * 以"cr"开头的消息表示选中或取消选中一个资源
     *
     * @param formTableType
     */
    @Subscribe
    public void pushPath(String formTableType) {
        // 说明你已经进行的选择
        if (formTableType.startsWith("cr")) {
            // Drops the two-character prefix; posting the same string a second time removes it
            // again.
            String imagePath = formTableType.substring(2, formTableType.length());
            if (paths.contains(imagePath)) {
                paths.remove(imagePath);
            } else {
                paths.add(imagePath);
            }

            mCrCommitBtn.setText("确定上传（" + paths.size() + "）");

            // The grey background marks an empty selection; any selection switches to the normal
            // button background.
            if (paths.size() == 0) {
                mCrCommitBtn.setBackgroundResource(R.drawable.appmall_detail_button_grey_bg_shape);
            } else {
                mCrCommitBtn.setBackgroundResource(R.drawable.login_btn_bg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 118) {
            if (data != null) {
                // Missing extras default to 0; a null data intent, such as when the label screen
                // is backed out of, closes this screen.
                proLabelId = data.getIntExtra("proLabelId", 0);
                depLabelId = data.getIntExtra("depLabelId", 0);
                purLabelId = data.getIntExtra("purLabelId", 0);
            } else {
                finish();
            }
        }
    }
}
