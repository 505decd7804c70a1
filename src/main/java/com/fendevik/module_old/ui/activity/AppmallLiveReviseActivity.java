/*
 * Edits a live product's basic information and its live information on two tabs, then either saves
 * them or saves them and submits them for audit. Both fragments sit in one container and are
 * switched with show/hide, and `currentFragment` tracks which one is visible. The save and commit
 * buttons set `toAudit` and then call `toSaveOrAudit`, which takes a snapshot from each fragment
 * before starting a `BaseTask`. `doLongTask` uploads local images, sends the live info, then the
 * app info, and on the audit path also files an audit request. `updateUI` reads the returned
 * string, shows a toast and, on success, finishes with result code 108.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AppMallBaseEntity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.entity.ReviseLiveInfoEntity;
import com.fendevik.module_old.ui.fragment.LiveBasicReviseFragment;
import com.fendevik.module_old.ui.fragment.LiveInfoReviseFragment;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 选购中心---修改直播基础信息和直播信息的页面
 */
public class AppmallLiveReviseActivity extends BaseActivity implements View.OnClickListener {
    private TextView mLiveReviseToolbarTitleTv;
    private ImageView mLiveReviseToolbarBackIv;
    private TextView mLiveReviseBasicTv;
    private View mLiveReviseBasicView;
    private TextView mLiveReviseInfoTv;
    private View mLiveReviseInfoView;
    private LinearLayout mLiveReviseContentLl;
    private Button mLivecourseBtnLast;
    private Button mLivecourseBtnCommit;
    /**
     * Both fragments are found by the tags "basic" and "info", so instances the fragment manager
     * restored are reused instead of being added again.
     */
    private LiveBasicReviseFragment basicReviseFragment;
    private LiveInfoReviseFragment infoReviseFragment;
    private BaseTask baseTask;
    /**
     * Snapshot from the basic fragment, taken in toSaveOrAudit before the task starts; doLongTask
     * rewrites its image paths and updateUI returns it to the caller.
     */
    private AppMallBaseEntity updateInfo;
    /**
     * Snapshot from the info fragment, serialized as is in doLongTask.
     */
    private ReviseLiveInfoEntity.LiveBean liveInfo;
    /**
     * Read from the launching intent in openFragment; passed to both fragments and put into the
     * audit request body.
     */
    private String appId;
    private boolean saveSuccess;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appmall_live_revise);
        Util.setTitleBarWhiteTextBlack(this);
        //初始化控件
        initView();
        // The toolbar title comes from the "title" extra; a missing extra leaves the title empty.
        String name = getIntent().getStringExtra("title");
        mLiveReviseToolbarTitleTv.setText(name);
        // Must run after initView, because it recolors the basic tab text and indicator.
        openFragment();
    }

    /**
     * 打开Fragment
     */
    private void openFragment() {
        Intent intent = getIntent();
        appId = intent.getStringExtra("appId");
        String typeName = intent.getStringExtra("typeName");
        Bundle bundle = new Bundle();
        bundle.putString("appId", appId);
        bundle.putString("typeName", typeName);
        // After the activity is recreated, the manager already holds tagged fragments; looking
        // them up first avoids stacking duplicates in the container.
        infoReviseFragment = (LiveInfoReviseFragment) getSupportFragmentManager().findFragmentByTag("info");
        basicReviseFragment = (LiveBasicReviseFragment) getSupportFragmentManager().findFragmentByTag("basic");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // If either tag is missing, both fragments are rebuilt and added together, so the two
        // fields always refer to fragments added in the same transaction.
        if (infoReviseFragment == null || basicReviseFragment == null) {
            infoReviseFragment = new LiveInfoReviseFragment();
            basicReviseFragment = new LiveBasicReviseFragment();
            infoReviseFragment.setArguments(bundle);
            basicReviseFragment.setArguments(bundle);
            transaction.add(R.id.live_revise_content_ll, infoReviseFragment, "info");
            transaction.add(R.id.live_revise_content_ll, basicReviseFragment, "basic");
        }
        // The basic tab is always the first one shown, and the highlight set below matches it.
        transaction.show(basicReviseFragment);
        transaction.hide(infoReviseFragment);
        currentFragment = basicReviseFragment;
        transaction.commit();
        mLiveReviseBasicTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
        mLiveReviseBasicView.setVisibility(View.VISIBLE);
    }

    /**
     * Compared by identity in onClick and toSaveOrAudit to skip a transaction when the requested
     * tab is already visible.
     */
    private Fragment currentFragment;

    /**
     * 初始化控件，及控件点击事件
     */
    private void initView() {
        mLiveReviseToolbarTitleTv = (TextView) findViewById(R.id.live_revise_toolbar_title_tv);
        mLiveReviseToolbarBackIv = (ImageView) findViewById(R.id.live_revise_toolbar_back_iv);
        mLiveReviseToolbarBackIv.setOnClickListener(this);
        mLiveReviseBasicTv = (TextView) findViewById(R.id.live_revise_basic_tv);
        mLiveReviseBasicTv.setOnClickListener(this);
        mLiveReviseBasicView = findViewById(R.id.live_revise_basic_view);
        mLiveReviseInfoTv = (TextView) findViewById(R.id.live_revise_info_tv);
        mLiveReviseInfoTv.setOnClickListener(this);
        mLiveReviseInfoView = findViewById(R.id.live_revise_info_view);
        mLiveReviseContentLl = (LinearLayout) findViewById(R.id.live_revise_content_ll);
        mLivecourseBtnLast = (Button) findViewById(R.id.livecourse_btn_last);
        mLivecourseBtnLast.setOnClickListener(this);
        mLivecourseBtnCommit = (Button) findViewById(R.id.livecourse_btn_commit);
        mLivecourseBtnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.live_revise_toolbar_back_iv) {//返回按钮
            this.finish();
        } else if (id == R.id.livecourse_btn_last) {//保存按钮
            // Save only: doLongTask returns the app-info response without filing an audit request.
            toAudit = false;
            toSaveOrAudit();
        } else if (id == R.id.livecourse_btn_commit) {//提交按钮
            // Audit path: after both uploads succeed, doLongTask also sends the audit request, and
            // updateUI reports on that response.
            toAudit = true;
            toSaveOrAudit();
        } else if (id == R.id.live_revise_basic_tv) {//基本信息按钮
            mLiveReviseBasicTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
            mLiveReviseBasicView.setVisibility(View.VISIBLE);
            mLiveReviseInfoTv.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
            mLiveReviseInfoView.setVisibility(View.GONE);
            // The highlight is updated on every click, but the fragments are swapped only when the
            // other tab is visible.
            if (currentFragment != basicReviseFragment) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.show(basicReviseFragment);
                transaction.hide(infoReviseFragment);
                transaction.commit();
                currentFragment = basicReviseFragment;
            }
        } else if (id == R.id.live_revise_info_tv) {//直播信息按钮
            mLiveReviseBasicTv.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
            mLiveReviseBasicView.setVisibility(View.GONE);
            mLiveReviseInfoTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
            mLiveReviseInfoView.setVisibility(View.VISIBLE);
            if (currentFragment != infoReviseFragment) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.show(infoReviseFragment);
                transaction.hide(basicReviseFragment);
                transaction.commit();
                currentFragment = infoReviseFragment;
            }
        }
    }

    /**
     * Set by the button just before toSaveOrAudit; both doLongTask and updateUI branch on it, so
     * it must not change while a task runs.
     */
    private boolean toAudit = false;

    /**
     * 获取基本信息与直播信息，任一为空时切换到对应页面，否则开始上传
     */
    private void toSaveOrAudit() {
        // A null from either fragment stops the save and brings that fragment's tab forward; the
        // basic check comes first, so when both return null the basic tab wins.
        updateInfo = basicReviseFragment.getUpdateInfo();
        if (updateInfo == null) {
            if (currentFragment != basicReviseFragment) {
                mLiveReviseBasicTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                mLiveReviseBasicView.setVisibility(View.VISIBLE);
                mLiveReviseInfoTv.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
                mLiveReviseInfoView.setVisibility(View.GONE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.show(basicReviseFragment);
                transaction.hide(infoReviseFragment);
                transaction.commit();
                currentFragment = basicReviseFragment;
            }
            return;
        }
        liveInfo = infoReviseFragment.getLiveInfo();
        if (liveInfo == null) {
            if (currentFragment != infoReviseFragment) {
                mLiveReviseBasicTv.setTextColor(getResources().getColor(R.color.main_tab_text_normal));
                mLiveReviseBasicView.setVisibility(View.GONE);
                mLiveReviseInfoTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
                mLiveReviseInfoView.setVisibility(View.VISIBLE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.show(infoReviseFragment);
                transaction.hide(basicReviseFragment);
                transaction.commit();
                currentFragment = infoReviseFragment;
            }
            return;
        }
        // Reached only when both snapshots are non-null, which doLongTask relies on when it reads
        // them without checks.
        baseTask = new BaseTask(this, true, "数据上传中，请稍后...");
        baseTask.execute();
    }

    private Gson gson;

    @Override
    public String doLongTask() {
        // The same stored token authorizes the image uploads and every request below.
        String token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");

        //图片不是服务器地址时，先上传到阿里云并替换为上传后的地址
        if (!updateInfo.getSquareImg().contains("https://oss.files.example/oss/uploadapp/")
                && !updateInfo.getSquareImg().contains("oss.files.example")) {
            // The uploaded path replaces the local one in updateInfo, so both the JSON sent below
            // and the result intent carry the server address.
            updateInfo.setSquareImg(AliOssFileUpload.getInstance().getOSSFilePath(token, updateInfo.getSquareImg()));
        }
        // Same rule for the transverse image: a path already containing either server marker is
        // sent unchanged.
        if (!updateInfo.getTransverseImg().contains("oss.files.example")
                && !updateInfo.getTransverseImg().contains("https://oss.files.example/oss/uploadapp/")) {
            updateInfo.setTransverseImg(AliOssFileUpload.getInstance().getOSSFilePath(token, updateInfo.getTransverseImg()));
        }

        // Kept in a field because updateUI reuses this instance to parse the result.
        gson = new Gson();
        String live = gson.toJson(updateInfo);
        String info = gson.toJson(liveInfo);
        Log.i("test", live);

        //上传直播信息到服务器
        String liveResult = HttpOperate.getInstance().updateLiveInfo(info, token);
        // An empty live-info response ends the task with null, which updateUI reports as the
        // generic failure toast for the chosen path.
        if (TextUtils.isEmpty(liveResult)) {
            saveSuccess = false;
            return null;
        }
        // When the live info is rejected, the app info is never pushed, and the raw response is
        // returned so updateUI can show the server's message.
        if (gson.fromJson(liveResult, BaseEntity.class).getErrCode() != 0) {
            saveSuccess = false;
            return liveResult;
        }
        //上传直播基本信息
        String result = HttpOperate.getInstance().pushAppInfo(live, token);
        // Once the live info is accepted, the pushAppInfo response decides success. On the
        // save-only path it is passed on unparsed.
        if (!toAudit) {
            return result;
        } else {
            // An empty or rejected app-info response returns null, so the user sees the generic
            // audit failure rather than the server's message.
            if (!TextUtils.isEmpty(result)) {
                BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                if (entity.getErrCode() == 0) {
                    saveSuccess = true;
                    // The audit body is a JSON object with auditState 0, the intent's appId and
                    // version 1; the response to this request becomes the task result.
                    Map<String, Object> map = new HashMap<>();
                    map.put("auditState", 0);
                    map.put("appId", appId);
                    map.put("version", 1);
                    String json = gson.toJson(map);
                    return HttpOperate.getInstance().submitAppMallAdudit(json, token);
                } else {
                    saveSuccess = false;
                    return null;
                }
            } else {
                saveSuccess = false;
                return null;
            }
        }
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // On both paths, an empty result shows a retry toast and keeps the screen open so the user
        // can press again.
        if (toAudit) {
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showMsg(AppmallLiveReviseActivity.this, "提交审核失败，请稍后重试...");
                return;
            }
            // Relies on the gson field created in doLongTask, so updateUI only works after a task
            // has run.
            BaseEntity entity = gson.fromJson(result, BaseEntity.class);
            if (entity.getErrCode() == 0) {
                ToastUtil.showMsg(AppmallLiveReviseActivity.this, "提交审核成功");
                Intent intent = new Intent();
                intent.putExtra("info", updateInfo);
                intent.putExtra("audit", true);
                // Result code 108 returns the updated basic info with audit=true, so the caller
                // can tell a submission from a plain save.
                setResult(108, intent);
                this.finish();
            } else {
                ToastUtil.showMsg(AppmallLiveReviseActivity.this, entity.getMessage());
            }
        } else {
            if (TextUtils.isEmpty(result)) {
                ToastUtil.showMsg(AppmallLiveReviseActivity.this, "保存失败，请稍后重试...");
                return;
            }
            BaseEntity entity = gson.fromJson(result, BaseEntity.class);
            if (entity.getErrCode() == 0) {
                ToastUtil.showMsg(AppmallLiveReviseActivity.this, "保存成功，未提交审核");
                Intent intent = new Intent();
                intent.putExtra("info", updateInfo);
                intent.putExtra("audit", false);
                // Same code 108 as the audit path; only the "audit" extra, false here, tells the
                // caller that nothing was submitted.
                setResult(108, intent);
                this.finish();
            } else {
                ToastUtil.showMsg(AppmallLiveReviseActivity.this, entity.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A task still pending when the screen is destroyed is cancelled and dropped.
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
            baseTask = null;
        }
        super.onDestroy();
    }
}
