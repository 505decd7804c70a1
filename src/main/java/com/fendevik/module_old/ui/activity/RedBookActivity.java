/*
 * Shows an adviser's task book: the header shows the level and the total bonus received, and below
 * it a two-page pager holds main-task and week-task fragments. onCreate reads the stored token and
 * calls requestData, which checks a permission endpoint and then starts a BaseTask in every
 * outcome. doLongTask fetches base info with that token, and updateUI parses the result, fills the
 * header and calls initData to build the pager. The fragments report bonuses back through
 * callbacks that change totalReceivedBonus and adviserLevel in place. Every failure path hides the
 * content and shows the refresh view, whose click repeats requestData.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.Common_Fragment_ViewPager_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.fragment.AchievementTaskFragment;
import com.fendevik.module_old.ui.fragment.MainTaskFragment;
import com.fendevik.module_old.ui.fragment.WeekTaskFragment;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Field;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RedBookActivity extends BaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener,WeekTaskFragment.CallBackValue,AchievementTaskFragment.CallBackValue,MainTaskFragment.CallBackValue {

    private LinearLayout back_ll;
    private ImageView top_iv;
    /**
     * Replaced on each requestData outcome, so only the most recent BaseTask is referenced.
     */
    private BaseTask task;
    private CoordinatorLayout coordinatorLayout;
    private TabLayout mTabLayout;
    private ViewPager content_vp;
    //tabLayout的子项
    private static final String[] Contents = {"主线任务", "本周任务"};
    private Common_Fragment_ViewPager_Adapter adapter;
    private TextView level_tv;
    private TextView reward_tv;
    private int adviserLevel;
    private int finishedTaskCount;
    private int totalTaskCount;
    private int totalReceivedBonus;
    /**
     * Server-side state code; the bonus callbacks add to the displayed total only while it is 0.
     */
    private int state;
    private String allWeekRecievedBonus;
    /**
     * Set to false in onCreate and overwritten by updateUI; when true, SendMessageValue stops
     * adding bonuses.
     */
    private boolean over12Weeks;

    private LinearLayout refresh_ll;
    private TextView hint_tv;
    private FragmentManager fm;
    private Gson gson;
    private String token;
    private LinearLayout permissionLl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(RedBookActivity.this);
        setContentView(R.layout.activity_redbook);
        over12Weeks=false;
        gson = new Gson();
        // Read once here; both the permission request and doLongTask send this same value.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(RedBookActivity.this,"token");
        fm = getSupportFragmentManager();

        initView();
        // Passes true so the BaseTask started after the permission check gets isShow set along
        // with its loading message.
        requestData(true);
    }

    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.redbook_ll_back);
        top_iv = (ImageView) findViewById(R.id.redbook_iv_top);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.redbook_coordinator);
        reward_tv = (TextView) findViewById(R.id.redbook_tv_reward);
        level_tv = (TextView) findViewById(R.id.redbook_tv_level);
        mTabLayout = (TabLayout) findViewById(R.id.redbook_tabLayout);
        content_vp = (ViewPager) findViewById(R.id.redbook_viewpager);

        back_ll.setOnClickListener(this);

        refresh_ll = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) findViewById(R.id.hint_tv_hint);

        refresh_ll.setOnClickListener(this);
        top_iv.setOnClickListener(this);


        permissionLl = (LinearLayout) findViewById(R.id.permission_ll);
    }

    private void initData() {

        adapter = new Common_Fragment_ViewPager_Adapter(fm);

        //将数据传递到Fragment
        Bundle bundle=new Bundle();
        bundle.putInt("adviserLevel",adviserLevel);
        bundle.putInt("finishedTaskCount",finishedTaskCount);
        bundle.putInt("totalTaskCount",totalTaskCount);
        bundle.putInt("state",state);
        bundle.putString("allWeekRecievedBonus",allWeekRecievedBonus);
        bundle.putBoolean("over12Weeks",over12Weeks);

        mainTaskFragment = new MainTaskFragment();
        mainTaskFragment.setArguments(bundle);

        weekTaskFragment=new WeekTaskFragment();
        weekTaskFragment.setArguments(bundle);
        // The pager reuses fragments already in the manager (e.g. restored from saved state), so
        // the fields must point at those.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof MainTaskFragment) {
                mainTaskFragment = (MainTaskFragment) f;
            } else if (f instanceof WeekTaskFragment) {
                weekTaskFragment = (WeekTaskFragment) f;
            }
        }

        //添加fragment到适配器;
        adapter.addFragment(mainTaskFragment, Contents[0]);
        adapter.addFragment(weekTaskFragment, Contents[1]);
        content_vp.setAdapter(adapter);
        //改变ViewPager的监听事件
        content_vp.setOnPageChangeListener(this);

        // The tabs are added from Contents before setupWithViewPager binds the TabLayout to the
        // pager.
        for (int i = 0; i < Contents.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(Contents[i]));
        }
        // reflex only posts a Runnable, so the indicator change runs after setupWithViewPager
        // below has finished.
        reflex(mTabLayout);
        mTabLayout.setupWithViewPager(content_vp);//压入到ViewPager
    }

    @Override
    public void onClick(View v) {
        if(v==back_ll){
            finish();
            // Runs after finish() and only requests a collection from the VM.
            System.gc();
        }else if(v==refresh_ll){
            // Called again with true, so a retry goes through the permission check and then the
            // BaseTask again.
            requestData(true);
        } else if(v==top_iv){

            Intent intent = new Intent();
            intent.setClass(RedBookActivity.this, WebViewActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing WebViewActivity in this task to the front
            // and clears the activities above it, instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The extras tell WebViewActivity the display type and the fixed document address it
            // loads.
            intent.putExtra("type","viewpager");
            intent.putExtra("Url","https://app.company.example/webview/app/pdfDisplay.html?fileUrl=https://oss.company.example/oss/uploadfe/pdf/53c20848302a81eb9341f2e0dce2c4c3.pdf");
            startActivity(intent);
        }
    }

    private void requestData(final boolean isShow) {
        // Tagged with this activity so the request can be found by tag; the result only decides
        // whether the permission layout is shown.
        OkHttpUtils.get().addHeader("token", token).url("https://adviser.company.example/raystask/v1.0/mainlineTask/getPermission").tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed permission check still loads the task data.
                task = new BaseTask(RedBookActivity.this, isShow, "数据加载中，请稍候...");
                task.execute();
            }

            @Override
            public void onResponse(String response, int id) {
                if(TextUtils.isEmpty(response)){
                    task = new BaseTask(RedBookActivity.this, isShow, "数据加载中，请稍候...");
                    task.execute();
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.getJSONObject("data");
                    int permission=data.getInt("state");
                    // Permission state 5 is the only value that reveals permissionLl; for any
                    // other value it keeps its layout visibility.
                    if(permission==5){
                        permissionLl.setVisibility(View.VISIBLE);
                        permissionLl.setOnClickListener(RedBookActivity.this);
                    }
                    // Reached for every parsed state, so the data load runs whether or not the
                    // permission layout is shown.
                    task = new BaseTask(RedBookActivity.this, isShow, "数据加载中，请稍候...");
                    task.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                    task = new BaseTask(RedBookActivity.this, isShow, "数据加载中，请稍候...");
                    task.execute();
                }
            }
        });
    }
    @Override
    public String doLongTask() {
        // Returns the raw response string that updateUI later parses.
        return HttpOperate.getInstance().getRAYSTaskBaseInfo(token);
    }

    @Override
    public void updateUI(String results) {
        super.updateUI(results);
        // A null or empty result takes the same failure path as a nonzero errCode or a parse
        // error: content hidden, refresh view shown, hint text hidden.
        if (results == null || results.equals("")) {
            ToastUtil.showMsg(RedBookActivity.this, "数据加载失败，请稍后重试");
            coordinatorLayout.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
            return;
        }
        try {
            JSONObject object = new JSONObject(results);
            // A missing errCode throws JSONException and ends in the catch branch below.
            int errCode = object.getInt("errCode");
            if (errCode == 0) {
                coordinatorLayout.setVisibility(View.VISIBLE);
                refresh_ll.setVisibility(View.GONE);
                JSONObject data = object.getJSONObject("data");
                // These fields must all be set before initData, because initData copies them into
                // the fragment arguments; a missing key throws JSONException before the pager is
                // built.
                adviserLevel=data.getInt("adviserLevel");
                JSONObject weekTaskProgress = data.getJSONObject("weekTaskProgress");
                finishedTaskCount=weekTaskProgress.getInt("finishedTaskCount");
                totalTaskCount=weekTaskProgress.getInt("totalTaskCount");
                totalReceivedBonus=data.getInt("totalReceivedBonus");
                state=data.getInt("state");
                allWeekRecievedBonus=data.getString("allWeekRecievedBonus");
                over12Weeks=data.getBoolean("over12Weeks");

                // For example, totalReceivedBonus 35 and adviserLevel 2 show "¥35" and "LV.2".
                reward_tv.setText("¥"+totalReceivedBonus);
                level_tv.setText("LV."+adviserLevel);
                initData();

            } else {
                // A nonzero errCode shows the server's message instead of the fixed failure text.
                String message = object.getString("message");
                ToastUtil.showMsg(RedBookActivity.this, message);
                coordinatorLayout.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showMsg(RedBookActivity.this, "数据加载失败，请稍后重试");
            coordinatorLayout.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }

    }
    @Override
    public void netWorkError() {
        super.netWorkError();
        // Matches the failure layout used in updateUI so the refresh view is the single retry
        // entry point.
        coordinatorLayout.setVisibility(View.GONE);
        refresh_ll.setVisibility(View.VISIBLE);
        hint_tv.setVisibility(View.GONE);
    }


    /**
     * Set by initData, either to new instances or to ones already held by the fragment manager;
     * onPageSelected and SendMainTaskBonus use them.
     */
    private MainTaskFragment mainTaskFragment;
    private WeekTaskFragment weekTaskFragment;

    /**
     * 重点代码,修改TabLayout底部指示线
     */
    private void reflex(final TabLayout tabLayout) {
        // Posted so it runs after the tab views exist and have been laid out, since it reads their
        // widths.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int j = 0; j < mTabStrip.getChildCount(); j++) {
                        LinearLayout.LayoutParams params;
                        View tabView = mTabStrip.getChildAt(j);
                        //通过反射拿到mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        mTextView.setBackgroundResource(R.color.transparent);
                        tabView.setPadding(0, 0, 0, 0);
                        //宽度为0时手动测量文字宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        if (width == 0) {
                            // Unspecified measure specs give the text's natural width when it has
                            // not been laid out yet.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab左右间距
                        params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // Centres a text-width tab in its old slot, so the indicator spans only
                        // the text; for example a 200px tab with 80px text gets width 80 and 60px
                        // margins on each side.
                        params.leftMargin = (tabView.getWidth() - width) / 2;
                        params.rightMargin = (tabView.getWidth() - width) / 2;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

        // Page 1 is the week-task tab, and only selecting it calls showTime on weekTaskFragment.
        if(i==1){
            weekTaskFragment.showTime();
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void SendMessageValue(int bonus) {

        // Only adds while state is 0 and over12Weeks is false; for example, a total of 100 and a
        // bonus of 20 show "¥120".
        if(state==0&&!over12Weeks){
            totalReceivedBonus+=bonus;
            reward_tv.setText("¥"+totalReceivedBonus);
        }

    }

    @Override
    public void SendAchievementTaskBonus(int bonus) {
        // Unlike SendMessageValue, this ignores over12Weeks and checks only state.
        if(state==0){
            totalReceivedBonus+=bonus;
            reward_tv.setText("¥"+totalReceivedBonus);
        }
    }

    @Override
    public void SendMainTaskBonus(int bonus) {

        // Finishing a main task raises the level by one. The new level is pushed to the week
        // fragment that initData set up.
        if(state==0){
            totalReceivedBonus+=bonus;
            reward_tv.setText("¥"+totalReceivedBonus);
            adviserLevel++;
            level_tv.setText("LV."+adviserLevel);
            // weekTaskFragment is the instance chosen in initData, so this callback relies on
            // updateUI having built the pager first.
            weekTaskFragment.refreshData(adviserLevel);
        }

    }
}
