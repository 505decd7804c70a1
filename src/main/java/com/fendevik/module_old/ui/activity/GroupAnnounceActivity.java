/*
 * Shows a group's introduction and rules, passed in as HTML extras, and lets the user edit and
 * submit them. The label of edit_tv holds the mode: "编辑" means read-only and "确定" means editing,
 * and onClick and onKeyDown both branch on it and switch it back. Submitting checks both fields,
 * refuses unchanged text, then packs appId, groupTypeId and the two texts as JSON into body, which
 * doLongTask sends through HttpOperate.modifyGroupInfo. On errCode 0 updateUI returns the new
 * texts as the activity result and finishes.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子简介和守则界面
 * <p/>
 */
public class GroupAnnounceActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back_ll;// 退出按钮
    private TextView cancel_tv;// 取消按钮
    private TextView edit_tv;// 编辑按钮
    private EditText introduce_et;// 圈子简介文本框
    private EditText regulate_et;// 圈子守则文本框
    /**
     * introduce and regulate keep the HTML extras as received; they are used to reset the fields
     * and to detect an unchanged submit.
     */
    private String introduce;
    private String regulate;
    private String token;
    private Map<String, Object> maps;
    /**
     * appId and groupTypeId come from extras, default to -1 when absent, and are sent unchanged in
     * the body.
     */
    private int appId;
    private BaseTask task;
    private int groupTypeId;
    /**
     * description and regulation hold the plain field text at submit time; updateUI returns them
     * as result extras.
     */
    private String description;
    private String regulation;
    private Gson gson;
    /**
     * Set only in the confirm branch of onClick, just before the task starts, and read by
     * doLongTask.
     */
    private String body;// 数据提交到服务器的JSON格式数据

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修改标题栏字体为深色
        Util.setTitleBarWhiteTextBlack(GroupAnnounceActivity.this);
        setContentView(R.layout.activity_groupannounce);
        appId = getIntent().getIntExtra("appId", -1);
        groupTypeId = getIntent().getIntExtra("groupTypeId", -1);
        introduce = getIntent().getStringExtra("introduce");
        regulate = getIntent().getStringExtra("regulate");
        gson = new Gson();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(
                this, "token");
        initView();// 初始化方法
    }

    /**
     * 初始化方法
     */
    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.groupannounce_ll_back);
        cancel_tv = (TextView) findViewById(R.id.groupannounce_tv_cancel);
        edit_tv = (TextView) findViewById(R.id.groupannounce_tv_edit);
        introduce_et = (EditText) findViewById(R.id.groupannounce_et_introduce);
        // The filter caps the text at 400 characters; the watcher below toasts whenever the length
        // reaches exactly that cap, whether by typing or pasting.
        introduce_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});// 限制输入字数
        introduce_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 400) {
                    ToastUtil.showMsg(getApplicationContext(), "最多支持400个字");
                }
            }
        });
        regulate_et = (EditText) findViewById(R.id.groupannounce_et_regulate);
        regulate_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(400)});// 限制输入字数
        regulate_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 400) {
                    ToastUtil.showMsg(getApplicationContext(), "最多支持400个字");
                }
            }
        });
        back_ll.setOnClickListener(GroupAnnounceActivity.this);
        edit_tv.setOnClickListener(GroupAnnounceActivity.this);
        cancel_tv.setOnClickListener(GroupAnnounceActivity.this);
        if (introduce != null) {
            // The extra is rendered as HTML, so its tags do not show in the field; a null extra
            // leaves the layout's own text.
            introduce_et.setText(Html.fromHtml(introduce));
        }
        if (regulate != null) {
            regulate_et.setText(Html.fromHtml(regulate));
        }
        introduce_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The background is grey unless the field is both focused and enabled, so focus on
                // a read-only field never shows the red frame.
                if (!hasFocus || !introduce_et.isEnabled()) {
                    introduce_et.setBackgroundResource(R.drawable.round_grey_bg);
                } else {
                    introduce_et.setBackgroundResource(R.drawable.red_frame_bg);
                }
            }
        });
        regulate_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus || !regulate_et.isEnabled()) {
                    regulate_et.setBackgroundResource(R.drawable.round_grey_bg);
                } else {
                    regulate_et.setBackgroundResource(R.drawable.red_frame_bg);
                }
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == edit_tv) {
            // The label is the mode flag: "编辑" enters edit mode, any other label submits.
            if (edit_tv.getText().toString().trim().equals("编辑")) {
                edit_tv.setText("确定");
                introduce_et.setEnabled(true);
                // Only the introduction gets the red frame on entry; the rules field turns red
                // when it gains focus.
                introduce_et.setBackgroundResource(R.drawable.red_frame_bg);
                regulate_et.setEnabled(true);
                cancel_tv.setVisibility(View.VISIBLE);
                // The back button is hidden while editing, so edit mode is left through cancel, a
                // successful confirm or the back key.
                back_ll.setVisibility(View.GONE);
            } else {
                description = introduce_et.getText().toString();
                // Whitespace-only text counts as empty and stops the submit with a toast.
                if (description == null || description.trim().equals("")) {// 添加验证
                    ToastUtil.showMsg(GroupAnnounceActivity.this,
                            "请输入圈子简介信息");
                    return;
                }
                regulation = regulate_et.getText().toString();
                if (regulation == null || regulation.trim().equals("")) {// 添加验证
                    ToastUtil.showMsg(GroupAnnounceActivity.this,
                            "请输入圈子守则信息");
                    return;
                }
                // Compares the edited text with the rendered form of the extras. If an extra is
                // null the check is false and the submit goes ahead.
                if (introduce != null && regulate != null
                        && description.equals(Html.fromHtml(introduce).toString())
                        && regulation.equals(Html.fromHtml(regulate).toString())) {
                    ToastUtil.showMsg(GroupAnnounceActivity.this,
                            "先请修改信息，再提交");
                    return;
                }
                // The JSON body carries four keys from the current state; the texts are sent as
                // plain field text, not HTML.
                maps = new HashMap<String, Object>();
                maps.put("appId", appId);
                maps.put("groupTypeId", groupTypeId);
                maps.put("description", description);
                maps.put("regulation", regulation);
                body = gson.toJson(maps);
                task = new BaseTask(GroupAnnounceActivity.this, true,
                        "数据提交中，请稍候...");
                task.execute();
            }
        } else if (v == cancel_tv) {
            // Cancel leaves edit mode, puts the rendered extras back over any edits and greys both
            // fields; a null extra leaves that field's edited text in place.
            edit_tv.setText("编辑");
            introduce_et.setEnabled(false);
            regulate_et.setEnabled(false);
            cancel_tv.setVisibility(View.GONE);
            if (introduce != null) {
                introduce_et.setText(Html.fromHtml(introduce));
            }
            if (regulate != null) {
                regulate_et.setText(Html.fromHtml(regulate));
            }
            back_ll.setVisibility(View.VISIBLE);
            introduce_et.setBackgroundResource(R.drawable.round_grey_bg);
            regulate_et.setBackgroundResource(R.drawable.round_grey_bg);
        }
    }

    @Override
    public String doLongTask() {
        // Sends the body built by the last confirm click with the saved token, and returns the raw
        // reply for updateUI.
        return HttpOperate.getInstance().modifyGroupInfo(body, token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        if (result != null && !result.equals("")) {
            JSONObject obj;
            try {
                obj = new JSONObject(result);
                // On success the plain-text values go back to the caller as RESULT_OK extras and
                // the screen closes; with an error code only the server message is shown and edit
                // mode stays on.
                if (obj.getInt("errCode") == 0) {
                    Intent data = new Intent();
                    data.putExtra("description", description);
                    data.putExtra("regulation", regulation);
                    setResult(RESULT_OK, data);
                    finish();
                    System.gc();
                } else {
                    ToastUtil.showMsg(GroupAnnounceActivity.this,
                            obj.getString("message"));
                }
            } catch (JSONException e) {
                // Unparseable JSON or a missing key gets the same failure toast as an empty reply.
                e.printStackTrace();
                ToastUtil.showMsg(GroupAnnounceActivity.this,
                        "数据提交失败，请稍后重试...");
            }
        } else {
            ToastUtil.showMsg(GroupAnnounceActivity.this,
                    "数据提交失败，请稍后重试...");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While editing, the first back press leaves edit mode and puts the extras back as rendered
        // text. Returning true keeps the activity open; otherwise back goes to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (edit_tv.getText().toString().trim().equals("确定")) {
                        edit_tv.setText("编辑");
                        introduce_et.setEnabled(false);
                        regulate_et.setEnabled(false);
                        cancel_tv.setVisibility(View.GONE);
                        // Unlike cancel, a null extra empties the field here.
                        introduce_et.setText(introduce != null ? Html.fromHtml(introduce) : null);
                        regulate_et.setText(regulate != null ? Html.fromHtml(regulate) : null);
                        back_ll.setVisibility(View.VISIBLE);
                        introduce_et.setBackgroundResource(R.drawable.round_grey_bg);
                        regulate_et.setBackgroundResource(R.drawable.round_grey_bg);
                        return true;
                    }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
