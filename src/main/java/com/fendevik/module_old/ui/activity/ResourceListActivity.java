/*
 * Hosts six ResourceFragment tabs in a ViewPager and holds the search and filter state they share,
 * so users can browse resources, search, filter by audit state and submit selections for audit.
 * onCreate binds the views, builds the tabs, then asks the server whether this account may
 * self-audit; the reply sets the commit button text, hasSelfAudit and each fragment's flag. The
 * search box, close icon and type picker write the public searchString and auditState fields and
 * then call onRefresh on every fragment. The commit button merges the selected ids of all
 * fragments into one POST whose endpoint depends on hasSelfAudit. onStart shows how many uploads a
 * content provider reports, and an EventBus "addRes" event jumps back to the first tab only after
 * an add flow started here.
 */
package com.fendevik.module_old.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.adapter.ResourceViewPagerAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.fragment.ResourceFragment;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.jessyan.armscomponent.commonsdk.utils.AppMallTypeConversionUtils;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceListActivity extends BaseActivity implements View.OnClickListener {

    private TextView mResourceToolbarTitleTv;
    private ImageView mResourceToolbarBackIv;
    private ImageView mResourceToolbarAddIv;
    private ImageView mVoiceToolbarSearchIv;
    private EditText mSearchEdit;
    private ImageView mCloseSearchIv;
    private ImageView mSearchFilterIv;
    private LinearLayout mSearchLayout;

    private int currentPage = 0;
    private int numPerPage = 15;

    private boolean refresh = false;
    private Gson gson = new Gson();
    private Button mResourceCommitBtn;
    private String token;
    private MediaPlayer mediaPlayer;
    private boolean voiceEnd = false;
    private TabLayout mResourceTabLayout;
    private ViewPager mResourceViewpager;
    private List<ResourceFragment> fragments = new ArrayList<>();
    private boolean searchVisible;
    /**
     * Public so code outside this class can read it; null until the first search, set to the
     * trimmed box text on a search action and to "" when the close icon is tapped.
     */
    public String searchString;
    /**
     * -10 is the "no filter" value: it is the initial value, picker option 0 and the close icon
     * restore it, and the text watcher hides the close icon only while it holds.
     */
    public int auditState = -10;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_resource_list);
        initView();
        refresh = true;

        // Read before initData and selfAudit because both request paths send this token as a
        // header.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");

        initData();
        // Must run after initData: the response loops over fragments, which is empty until
        // initData fills it.
        selfAudit();
        // Paired with unregister in onDestroy, so addData receives events for the whole life of
        // the activity, including while it is in the background.
        EventBus.getDefault().register(this);
    }

    private void initData() {

        // Creates openType 1 to 6 in order, one per title below, so list index i holds openType i
        // + 1 and matches tab i.
        for (int i = 1; i < 7; i++) {
            ResourceFragment fragment = new ResourceFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("openType", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The pager reuses fragments restored from saved state, so the list must hold those.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof ResourceFragment) {
                // Maps openType back to its list slot; a restored fragment with openType 3
                // replaces index 2, the "音频" tab.
                fragments.set(f.getArguments().getInt("openType") - 1, (ResourceFragment) f);
            }
        }

        ArrayList<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("图片");
        titles.add("音频");
        titles.add("视频");
        titles.add("PDF");
        titles.add("文本");

        ResourceViewPagerAdapter adapter = new ResourceViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mResourceViewpager.setAdapter(adapter);
        // Six pages can have at most five neighbours, so a limit of 9 keeps every page alive
        // instead of letting the pager destroy distant ones as the user switches tabs.
        mResourceViewpager.setOffscreenPageLimit(9);
        mResourceTabLayout.setupWithViewPager(mResourceViewpager);
    }

    /**
     * Stays false until the selfAudit response says otherwise, so a commit before that reply
     * arrives uses the plain submit endpoint.
     */
    public boolean hasSelfAudit;

    private boolean isFirst = true;
    private TextView mResourceUploadCount;
    private static final Uri NOTIFY_URI = Uri.parse("content://com.fendevik.adviser/resource");

    @Override
    protected void onStart() {
        super.onStart();
        // One row per pending upload is assumed for the count; a null cursor, as when no provider
        // answers the URI, is handled like an empty one, and the cursor is closed in both cases.
        Cursor cursor = getContentResolver().query(NOTIFY_URI, null, null, null, null);
        if (cursor == null || cursor.getCount() == 0) {
            mResourceUploadCount.setVisibility(View.GONE);
        } else {
            mResourceUploadCount.setVisibility(View.VISIBLE);
            // Three rows, for example, display "3个文件正在上传中...", and tapping this view opens
            // AddResourceActivity.
            mResourceUploadCount.setText(cursor.getCount() + "个文件正在上传中...");
        }
        if (cursor != null) {
            cursor.close();
        }
        isFirst = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.resource_toolbar_back_iv) {
            finish();
        } else if (id == R.id.resource_toolbar_add_iv) {
            // Request code 10 must match the check in onRequestPermissionsResult, which starts the
            // same screen once permission is granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            } else {
                // Marks an add flow in progress so the next "addRes" event is acted on; onResume
                // clears it when this screen returns.
                adding = true;
                startActivity(new Intent(ResourceListActivity.this, ChooseResourceActivity.class));
            }
        } else if (id == R.id.resource_commit_btn) {
            batchAudit();
        } else if (id == R.id.resource_upload_count) {
            startActivity(new Intent(ResourceListActivity.this, AddResourceActivity.class));
        } else if (id == R.id.voice_toolbar_search_iv) {
            if (searchVisible) {
                searchVisible = false;
                mSearchLayout.setVisibility(View.GONE);
            } else {
                searchVisible = true;
                mSearchLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.close_search_iv) {
            // Clears text search and filter together and reloads every tab with the defaults.
            mSearchEdit.setText("");
            searchString = "";
            auditState = -10;
            for (ResourceFragment fragment : fragments) {
                fragment.onRefresh();
            }
        } else if (id == R.id.search_filter_iv) {
            hideInput();
            showTypePicker();
        }
    }

    /**
     * @事件/功能 隐藏软键盘
     */
    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
        }
    }

    private boolean adding = false;

    @Override
    protected void onResume() {
        super.onResume();
        adding = false;
    }

    private void batchAudit() {

        // A set, so an id returned by more than one fragment is sent once; ids 3 and 7 from one
        // tab plus 7 from another give {3, 7}.
        Set<Integer> ids = new HashSet<>();
        for (ResourceFragment fragment : fragments) {
            if (fragment.getBatchAudit() != null && fragment.getBatchAudit().size() > 0) {
                ids.addAll(fragment.getBatchAudit());
            }
        }

        // Nothing is sent when no fragment has a selection; a toast asks the user to pick
        // resources.
        if (ids.size() == 0) {
            ToastUtil.showMsg(ResourceListActivity.this, "请选择审核资源");
            return;
        }

        initUI(true, "提交审核中");
        HashMap<String, Object> map = new HashMap<>();
        map.put("resourceIds", ids);
        String url = null;
        // Self-audit accounts call the setup endpoint with auditState 1, giving a body such as
        // {"resourceIds":[3,7],"auditState":1}; other accounts send only resourceIds to the submit
        // endpoint.
        if (hasSelfAudit) {
            map.put("auditState", 1);
            url = "https://adviser.service.example/contentcenter/v1.0/resource/setupAudits4Adviser";
        } else {
            url = "https://adviser.service.example/contentcenter/v1.0/resource/submitAudits";
        }
        String json = gson.toJson(map);

        // Tagged with this activity so the cancelTag call in onDestroy cancels it if it is still
        // in flight.
        OkHttpUtils.postString()
                .url(url)
                .addHeader("token", token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any showing dialog is dismissed first on both paths, before the outcome
                        // toast.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showMsg(ResourceListActivity.this, "提交审核失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // An empty body is reported as a failure before Gson parses it.
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(ResourceListActivity.this, "提交审核失败，请稍后重试");
                            return;
                        }

                        BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);
                        // errCode 0 means success, after which every fragment reloads through
                        // auditRefresh; any other code shows the server's message.
                        if (baseEntity.getErrCode() == 0) {
                            ToastUtil.showMsg(ResourceListActivity.this, "提交审核成功");
                            for (ResourceFragment fragment : fragments) {
                                fragment.auditRefresh();
                            }
                        } else {
                            ToastUtil.showMsg(ResourceListActivity.this, baseEntity.getMessage());
                        }
                    }
                });
    }

    private void showTypePicker() {
        // Picker position to auditState: 0 to -10, 1 to -1, 2 to 0, 3 to 2, 4 to 1; picking
        // position 3, for example, shows the close icon and filters on 2.
        OptionsPickerView build = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

                refresh = true;
                currentPage = 0;
                switch (options1) {
                    case 0:
                        auditState = -10;
                        // Choosing "no filter" hides the close icon only when there is no search
                        // text, since the icon also clears text search.
                        if (mSearchEdit.getText().length() == 0) {
                            mCloseSearchIv.setVisibility(View.GONE);
                        }

                        break;
                    case 1:
                        mCloseSearchIv.setVisibility(View.VISIBLE);
                        auditState = -1;
                        break;
                    case 2:
                        mCloseSearchIv.setVisibility(View.VISIBLE);
                        auditState = 0;
                        break;
                    case 3:
                        mCloseSearchIv.setVisibility(View.VISIBLE);
                        auditState = 2;
                        break;
                    case 4:
                        mCloseSearchIv.setVisibility(View.VISIBLE);
                        auditState = 1;
                        break;
                    default:
                        break;
                }

                // Every fragment reloads, not only the visible one, so all tabs reflect the new
                // filter.
                for (ResourceFragment fragment : fragments) {
                    fragment.onRefresh();
                }

            }
        })
                .setCancelColor(Color.parseColor("#666666"))//设置取消按钮颜色
                .setSubmitColor(Color.parseColor("#f66b5d"))//设置确定按钮颜色
                .build();
        // Picker entries come from resourceStatusList, so its order must follow the positions in
        // the switch above.
        build.setPicker(AppMallTypeConversionUtils.resourceStatusList);
        build.show();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity before the activity goes away.
        OkHttpUtils.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                adding = true;
                startActivity(new Intent(ResourceListActivity.this, ChooseResourceActivity.class));
            } else {
                ToastUtil.showMsg(ResourceListActivity.this, "因权限问题，无法选择资源");
            }
        }
    }

    /**
     * Asks the server whether this account may self-audit; on a network error nothing changes and
     * hasSelfAudit stays false.
     */
    private void selfAudit() {
        OkHttpUtils
                .get()
                .url("https://adviser.service.example/usercenter/v1.0/adviser/getSelfAudit?")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("errCode") == 0) {
                                JSONObject data = object.getJSONObject("data");
                                // A selfAudit of 0 means self-audit is not allowed and any other
                                // value means it is; the flag goes to every fragment and picks the
                                // commit button text.
                                int hasSelfAudit = data.getInt("selfAudit");

                                if (hasSelfAudit == 0) {//不能自主审核
                                    ResourceListActivity.this.hasSelfAudit = false;
                                    for (ResourceFragment fragment: fragments
                                            ) {
                                        fragment.setSelfAudit(ResourceListActivity.this.hasSelfAudit);
                                    }
                                    mResourceCommitBtn.setText("批量提交审核");
                                } else {//能够自主审核
                                    ResourceListActivity.this.hasSelfAudit = true;
                                    for (ResourceFragment fragment: fragments
                                            ) {
                                        fragment.setSelfAudit(ResourceListActivity.this.hasSelfAudit);
                                    }
                                    mResourceCommitBtn.setText("批量自主审核");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * @event 页面初始化
     */
    private void initView() {

        mResourceToolbarTitleTv = (TextView) findViewById(R.id.resource_toolbar_title_tv);
        mResourceToolbarBackIv = (ImageView) findViewById(R.id.resource_toolbar_back_iv);
        mResourceToolbarBackIv.setOnClickListener(this);
        mResourceToolbarAddIv = (ImageView) findViewById(R.id.resource_toolbar_add_iv);
        mResourceToolbarAddIv.setOnClickListener(this);
        mVoiceToolbarSearchIv = (ImageView) findViewById(R.id.voice_toolbar_search_iv);
        mVoiceToolbarSearchIv.setOnClickListener(this);
        mResourceUploadCount = (TextView) findViewById(R.id.resource_upload_count);
        mResourceUploadCount.setOnClickListener(this);

        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        // Keeps the close icon visible while there is text or an active filter, hiding it only
        // when both are cleared.
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mCloseSearchIv.setVisibility(View.VISIBLE);
                } else {
                    // With text erased but a filter still set, the icon stays, so the filter can
                    // still be cleared.
                    if (auditState == -10) {
                        mCloseSearchIv.setVisibility(View.GONE);
                    }
                }
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; it stores the trimmed text and
                // reloads every tab, and returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchString = mSearchEdit.getText().toString().trim();
                    for (ResourceFragment fragment : fragments) {
                        fragment.onRefresh();
                    }
                    return true;
                }
                // Other actions return false so the default editor handling still runs.
                return false;
            }
        });
        // The watcher above uses this field before it is assigned here; that holds because the
        // callback only fires on text changes made after initView returns.
        mCloseSearchIv = (ImageView) findViewById(R.id.close_search_iv);
        mSearchFilterIv = (ImageView) findViewById(R.id.search_filter_iv);
        mSearchLayout = (LinearLayout) findViewById(R.id.search_layout);
        mResourceTabLayout = (TabLayout) findViewById(R.id.resource_tabLayout);
        mResourceViewpager = (ViewPager) findViewById(R.id.resource_viewpager);
        mResourceCommitBtn = (Button) findViewById(R.id.resource_commit_btn);
        mResourceCommitBtn.setOnClickListener(this);
        mCloseSearchIv.setOnClickListener(this);
        mSearchFilterIv.setOnClickListener(this);

    }

    /**
     * Public so code outside this class can hide the search bar; resetting searchVisible makes the
     * next toolbar tap show it again, while searchString and auditState are left unchanged.
     */
    public void hideView() {
        searchVisible = false;
        mSearchLayout.setVisibility(View.GONE);
    }

    /**
     * Receives every String posted on the default EventBus; only "addRes" is handled and all other
     * strings are ignored.
     */
    @Subscribe
    public void addData(String data) {
        if (data.equals("addRes")) {
            // Acts only when an add flow started from this screen; clearing the flag means one
            // flow handles one event, and events after onResume are ignored.
            if (this.adding) {
                this.adding = false;
            } else {
                return;
            }
            for (ResourceFragment fragment : fragments) {
                // Each fragment gets the flag, then the pager returns to tab 0, "全部".
                fragment.isAdd = true;
            }
            if (mResourceViewpager != null) {
                mResourceViewpager.setCurrentItem(0);
            }
        }
    }

}
