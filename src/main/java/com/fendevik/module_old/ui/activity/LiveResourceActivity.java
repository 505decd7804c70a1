/*
 * Lets the user pick resources from three tabbed lists, search them and share the picked set to a
 * course in one upload. Each tab is a LiveResourceFragment given a "type" of 0, 1 or 2. Search
 * text leaves the activity as a plain String posted on EventBus. Selection changes come back as
 * ResourceEntity.RecordListBean events, which chooseResource uses to keep beans and the counter
 * text in step. The share button runs a BaseTask: doLongTask sends the JSON built by getParam with
 * the stored token, and updateUI reads errCode from the reply, posting listBeans as a sticky event
 * and closing on success.
 */
package com.fendevik.module_old.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.LiveResourceViewPagerAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.LiveShareEntity;
import com.fendevik.module_old.ui.entity.ResourceEntity;
import com.fendevik.module_old.ui.fragment.LiveResourceFragment;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveResourceActivity extends BaseActivity implements View.OnClickListener {

    private TextView messageToolbarTitleTv;
    private ImageView messageToolbarBackIv;
    public EditText liveResourceSearchEdit;
    private ImageView liveResourceSearchIv;
    private TabLayout liveResourceTab;
    private ViewPager liveResource;
    private FrameLayout liveResourceSearchFl;
    private ImageView liveClearIv;
    private TextView liveResourceShareTv;
    private Button liveResourceShareBtn;
    private RelativeLayout liveResourceShareRl;

    private BaseTask baseTask;
    private String token;
    /**
     * Comes from the "courseId" extra and is 0 when the intent has none; getParam copies it into
     * every shared record.
     */
    private int courseId;
    /**
     * Holds the currently picked resources in the order they were picked, as maintained by
     * chooseResource; share is refused while it is empty.
     */
    public ArrayList<ResourceEntity.RecordListBean> beans = new ArrayList<>();
    /**
     * Rebuilt from beans on every getParam call, so after a successful upload it holds exactly the
     * payload that was sent and is what gets posted sticky.
     */
    private ArrayList<LiveShareEntity.RecordListBean> listBeans;
    private String name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.setTitleBarWhiteTextBlack(this);

        setContentView(R.layout.activity_live_resource);
        initView();
        courseId = getIntent().getIntExtra("courseId", 0);
        name = getIntent().getStringExtra("name");
        openFragment();
        // Registration is what lets chooseResource receive selection events; onDestroy undoes it
        // before the activity goes away.
        EventBus.getDefault().register(this);
        // Read once here and reused for every upload, so a token changed elsewhere later is not
        // seen by this screen.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");

    }

    private void openFragment() {
        ArrayList<Fragment> list = new ArrayList<>();

        // Three pages, each told its tab index through the "type" argument.
        for (int i = 0; i < 3; i++) {
            LiveResourceFragment fragment = new LiveResourceFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            fragment.setArguments(bundle);
            fragment.setArguments(bundle);
            list.add(fragment);
        }

        LiveResourceViewPagerAdapter adapter = new LiveResourceViewPagerAdapter(getSupportFragmentManager(), list);

        // A limit of 7 is above the two neighbours a three-page pager can have, so all three
        // fragments stay alive and keep their lists while the user swipes between tabs.
        liveResource.setOffscreenPageLimit(7);
        liveResource.setAdapter(adapter);
        // Tab labels are taken from the adapter's page titles, so tab count and order follow the
        // list built above.
        liveResourceTab.setupWithViewPager(liveResource);

    }

    private void initView() {

        messageToolbarTitleTv = (TextView) findViewById(R.id.message_toolbar_title_tv);
        messageToolbarBackIv = (ImageView) findViewById(R.id.message_toolbar_back_iv);
        messageToolbarBackIv.setOnClickListener(this);
        liveResourceSearchEdit = (EditText) findViewById(R.id.live_resource_search_edit);

        //搜索键
        liveResourceSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // Compares the raw text with the trimmed value stored last time, so after
                    // searching "abc", typing "abc " posts "abc" again. Because searchText starts
                    // null, the first search always posts, even for an empty box.
                    if (!liveResourceSearchEdit.getText().toString().equals(searchText)) {
                        searchText = liveResourceSearchEdit.getText().toString().trim();
                        EventBus.getDefault().post(searchText);
                    }

                    // Returning true consumes the search key so the keyboard does no further
                    // default action.
                    return true;
                }
                return false;
            }
        });

        //监听文本改变
        liveResourceSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // liveResourceSearchIv is assigned below, which is fine because this runs only on
                // later edits; the search icon is visible just while the box has text.
                if (s.length() > 0) {
                    liveResourceSearchIv.setVisibility(View.VISIBLE);
                } else {
                    liveResourceSearchIv.setVisibility(View.GONE);
                }
            }
        });

        liveResourceSearchIv = (ImageView) findViewById(R.id.live_resource_search_iv);
        liveResourceSearchIv.setOnClickListener(this);

        liveResourceTab = (TabLayout) findViewById(R.id.live_resource_tab);

        liveResource = (ViewPager) findViewById(R.id.live_resource);

        liveResourceShareTv = (TextView) findViewById(R.id.live_resource_share_tv);
        liveResourceShareBtn = (Button) findViewById(R.id.live_resource_share_btn);
        liveResourceShareBtn.setOnClickListener(this);

        liveResourceShareRl = (RelativeLayout) findViewById(R.id.live_resource_share_rl);

        liveResourceSearchFl = (FrameLayout) findViewById(R.id.live_resource_search_fl);

        liveClearIv = (ImageView) findViewById(R.id.live_resource_clear_iv);
        liveClearIv.setOnClickListener(this);

    }

    @Subscribe
    public void chooseResource(ResourceEntity.RecordListBean bean) {
        if (bean.isShare()) {//新添加进已选中资源
            beans.add(bean);
        } else {
            beans.remove(bean);
        }
        // An empty selection greys the counter and switches the button to its unpublished
        // background; any selection restores the active colours.
        if (beans.size() == 0) {
            liveResourceShareTv.setTextColor(getResources().getColor(R.color.text_grey));
            liveResourceShareBtn.setBackgroundResource(R.drawable.live_resource_share_unpublish_bg_shape);
        } else {
            liveResourceShareTv.setTextColor(getResources().getColor(R.color.main_tab_tv_select));
            liveResourceShareBtn.setBackgroundResource(R.drawable.login_btn_bg);
        }
        liveResourceShareTv.setText("已选择：" + beans.size() + "个资源");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.message_toolbar_back_iv) {
            finish();
        } else if (id == R.id.live_resource_search_iv) {
            // Same rule as the keyboard search action, so the icon and the search key behave
            // identically.
            if (!liveResourceSearchEdit.getText().toString().equals(searchText)) {
                searchText = liveResourceSearchEdit.getText().toString().trim();
                EventBus.getDefault().post(searchText);
            }
        } else if (id == R.id.live_resource_share_btn) {
            if (beans.size() == 0) {
                ToastUtil.showMsg(this, "请选择要分享的资源");
            } else {
                // The task is kept in a field so onDestroy can cancel an upload still running when
                // the screen closes.
                baseTask = new BaseTask(this, true, "上传中,请稍后...");
                baseTask.execute();
            }
        } else if (id == R.id.live_resource_clear_iv) {
            // Clearing only acts once a search has been applied; posting "" tells subscribers to
            // drop the filter.
            if (!TextUtils.isEmpty(searchText)) {
                liveResourceSearchEdit.setText("");
                searchText = "";
                EventBus.getDefault().post("");
            }
        }
    }

    /**
     * Null until the first search, then the last trimmed query that was posted.
     */
    private String searchText;

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (baseTask != null)
            baseTask.cancel(true);
        baseTask = null;
        super.onDestroy();
    }

    @Override
    public String doLongTask() {
        // getParam runs here, so the payload reflects the selection at the moment the upload
        // starts.
        return HttpOperate.getInstance().pushLiveShare(getParam(), token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // A null or empty reply is treated as a failed share; a reply without errCode or with bad
        // JSON throws JSONException, which is only logged, so the user then sees no message.
        if (result != null && !result.equals("")) {
            try {
                JSONObject json = new JSONObject(result);
                int errCode = json.getInt("errCode");
                if (errCode == 0) {
                    ToastUtil.showMsg(LiveResourceActivity.this, "分享成功");
                    // Sticky posting lets a subscriber that registers after this activity finishes
                    // still receive the shared list.
                    EventBus.getDefault().postSticky(listBeans);
                    finish();
                    System.gc();
                } else {
                    ToastUtil.showMsg(LiveResourceActivity.this, json.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.showMsg(LiveResourceActivity.this, "分享失败，请稍后重试...");
        }
    }

    /**
     * Builds one LiveShareEntity record per selected bean, in selection order, and returns them
     * serialized as a JSON array.
     */
    private String getParam() {

        listBeans = new ArrayList<>();
        LiveShareEntity.RecordListBean liveBean;
        for (ResourceEntity.RecordListBean bean : beans) {
            liveBean = new LiveShareEntity.RecordListBean();
            if (!TextUtils.isEmpty(bean.getCoverImg())) {
                liveBean.setPicOne(bean.getCoverImg());
            }
            // Starts from the raw type code, then the switch maps the five known codes to
            // lowercase names ("IMAGE" becomes "img"); unknown codes stay as they were. A null
            // type code throws NullPointerException at the switch.
            liveBean.setShareType(bean.getTypeCode());
            switch (bean.getTypeCode()) {
                case "VIDEO":
                    liveBean.setShareType("vedio");
                    break;
                case "AUDIO":
                    liveBean.setShareType("audio");
                    break;
                case "PDF":
                    liveBean.setShareType("pdf");
                    break;
                case "TEXT":
                    liveBean.setShareType("text");
                    break;
                case "IMAGE":
                    liveBean.setShareType("img");
                    break;
            }
            liveBean.setTargetLink(bean.getFileUrl());
            // Each record is stamped with the current device time in the default time zone at the
            // moment getParam runs.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String date = format.format(new Date());
            liveBean.setCreateTime(date);
            liveBean.setCourseId(courseId);
            liveBean.setContent(bean.getResourceName());
            // Concatenating with "" turns the numeric ids into strings, for example 12 becomes
            // "12".
            liveBean.setPurposeId("" + bean.getPurLabelId());
            liveBean.setPurposeName(bean.getPurLabelName());
            liveBean.setMajorId("" + bean.getProLabelId());
            liveBean.setMajorName(bean.getProLabelName());
            liveBean.setDepthId("" + bean.getDepLabelId());
            // Unlike the other names, a null depth name becomes the literal string "null" here,
            // while a null purpose or major name stays null.
            liveBean.setDepthName("" + bean.getDepLabelName());
            liveBean.setTargetId("" + bean.getResourceId());
            // targetType keeps the uppercase code, whereas shareType above carries the mapped
            // name.
            liveBean.setTargetType("" + bean.getTypeCode());
            liveBean.setAdviserName(name);
            listBeans.add(liveBean);
        }

        return new Gson().toJson(listBeans);
    }

    /**
     * Reads TabLayout's private "mTabStrip" field by reflection. Each tab gets equal weight, no
     * padding and the given left and right margins in dp. If the field is absent, the exception is only logged and the
     * tabs stay as they were.
     */
    public void setTabLine(TabLayout tabLayout, final int leftDip, final int rightDip) {  //通过反射设置TabLayout各标签的边距
        // getDeclaredField looks only at the runtime class itself, so passing a subclass of
        // TabLayout ends in NoSuchFieldException.
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            // The cast is not guarded: a field of another type throws ClassCastException, which
            // the catches below do not handle.
            LinearLayout lay = (LinearLayout) tabStrip.get(tabLayout);

            for (int i = 0; i < lay.getChildCount(); i++) {
                View child = lay.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = (int) Util.dpToPx(this, leftDip);
                params.rightMargin = (int) Util.dpToPx(this, rightDip);

                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
