/*
 * Lists the operating platforms returned for the stored token and lets the user pick one,
 * returning its name and id to the caller as the activity result. onCreate builds a BaseTask on
 * this activity; this class supplies doLongTask to fetch the list through HttpOperate and updateUI
 * and netWorkError to show the outcome. The outcome switches between three views: the list
 * content, a tap-to-reload area, and an empty-list hint. Tapping a row saves the choice as the
 * default platform in preferences and returns at once. The commit button returns the row whose
 * selected flag is set.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.Platform_ListView_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.PlatformInfoEntity;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择运营平台页面
 */
public class PlatformListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back_ll;
    private ListView listView;
    /**
     * Filled by updateUI; the adapter and all click handlers index into this same list object.
     */
    private List<PlatformInfoEntity> platformInfoEntities;
    private Platform_ListView_Adapter adapter;
    private Button commit_btn;
    private Gson gson;
    private String token;//获取token
    private LinearLayout content_ll, refresh_ll;
    private TextView hint_tv;
    private BaseTask task;

    /**
     * Index of the chosen platform for the commit button, -1 meaning none found yet.
     */
    private int currentPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(PlatformListActivity.this);
        setContentView(R.layout.activity_platformlist);
        gson=new Gson();
        platformInfoEntities = new ArrayList<PlatformInfoEntity>();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        initView();
        // The task is created here, after initView, so the views updateUI changes are already
        // assigned.
        task = new BaseTask(PlatformListActivity.this,true,"数据加载中，请稍候...");
        task.execute();
    }

    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.platform_ll_back);
        listView = (ListView) findViewById(R.id.platform_listview);
        commit_btn = (Button) findViewById(R.id.platform_btn_commit);
        content_ll = (LinearLayout) findViewById(R.id.platform_ll_content);
        back_ll.setOnClickListener(this);
        commit_btn.setOnClickListener(this);

        refresh_ll = (LinearLayout) findViewById(R.id.hint_ll_refresh);
        hint_tv = (TextView) findViewById(R.id.hint_tv_hint);
        refresh_ll.setOnClickListener(this);

        //选择平台
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice is stored as the default name and id before the result is set, so it
                // stays saved even if the caller ignores the result.
                SharePreferencesOperate.getInstance().WriteStringToPreferences(PlatformListActivity.this,"DefaultPlatformName",platformInfoEntities.get(position).getName());
                SharePreferencesOperate.getInstance().WriteIntegerToPreferences(PlatformListActivity.this, "DefaultPlatformId",platformInfoEntities.get(position).getId());
                platformInfoEntities.get(position).setSelect(true);
                adapter.notifyData(platformInfoEntities);
                Intent intent = new Intent();
                intent.putExtra("platformName", platformInfoEntities.get(position).getName());
                intent.putExtra("platformId", platformInfoEntities.get(position).getId());
                setResult(RESULT_OK, intent);
                PlatformListActivity.this.finish();
                System.gc();
            }
        });
    }

    @Override
    public String doLongTask() {
        // Sends the token read in onCreate; updateUI interprets the returned string.
        return HttpOperate.getInstance().getPlatformList(token);
    }

    @Override
    public void updateUI(String json) {
        super.updateUI(json);
        // A null or empty response is handled like a failure and shows the reload area.
        if (json != null && !json.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int errCode = jsonObject.getInt("errCode");
                if (errCode == 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // A successful but empty data array shows the hint instead of the reload area,
                    // because reloading would not change it.
                    if(jsonArray == null || jsonArray.length() == 0){
                        content_ll.setVisibility(View.GONE);
                        refresh_ll.setVisibility(View.GONE);
                        hint_tv.setVisibility(View.VISIBLE);
                    }else{
                        content_ll.setVisibility(View.VISIBLE);
                        refresh_ll.setVisibility(View.GONE);
                        hint_tv.setVisibility(View.GONE);
                        // Each element is read back as JSON text and parsed by Gson into an
                        // entity, which is appended to platformInfoEntities.
                        for (int i = 0, count = jsonArray.length(); i < count; i++) {
                            PlatformInfoEntity platformInfoEntity = gson.fromJson(jsonArray.optString(i), PlatformInfoEntity.class);
                            platformInfoEntities.add(platformInfoEntity);
                        }
                        // The adapter is created on the first non-empty load and only notified on
                        // later loads, such as after a reload tap.
                        if (adapter == null) {
                            adapter = new Platform_ListView_Adapter(PlatformListActivity.this, platformInfoEntities);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyData(platformInfoEntities);
                        }
                    }
                } else {//提示获取失败

                    String message = jsonObject.getString("message");
                    ToastUtil.showMsg(PlatformListActivity.this, message);
                    content_ll.setVisibility(View.GONE);
                    refresh_ll.setVisibility(View.VISIBLE);
                    hint_tv.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                content_ll.setVisibility(View.GONE);
                refresh_ll.setVisibility(View.VISIBLE);
                hint_tv.setVisibility(View.GONE);
            }
        } else {
            content_ll.setVisibility(View.GONE);
            refresh_ll.setVisibility(View.VISIBLE);
            hint_tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
        content_ll.setVisibility(View.GONE);
        refresh_ll.setVisibility(View.VISIBLE);
        hint_tv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == back_ll) {
            PlatformListActivity.this.finish();
            System.gc();
        } else if (v == commit_btn) {
            // The loop does not stop at a match, so if several rows are marked selected, the last
            // one (the highest index) wins.
            for(int i = 0,size = platformInfoEntities.size();i<size;i++){
                if(platformInfoEntities.get(i).isSelect()){
                    currentPosition = i;
                }
            }
            if(currentPosition==-1){
                ToastUtil.showMsg(PlatformListActivity.this, "请选择运营平台");
            }else{
                Intent intent = new Intent();
                intent.putExtra("platformName", platformInfoEntities.get(currentPosition).getName());
                intent.putExtra("platformId", platformInfoEntities.get(currentPosition).getId());
                setResult(RESULT_OK, intent);
                PlatformListActivity.this.finish();
                System.gc();
            }
        } else if (v == refresh_ll) {//重新加载数据
            // Reloading builds a new BaseTask and runs it with the same loading text as the first
            // load.
            task= new BaseTask(PlatformListActivity.this,true,"数据加载中，请稍候...");
            task.execute();
        }

    }
}
