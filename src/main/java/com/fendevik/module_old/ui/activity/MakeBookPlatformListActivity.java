/*
 * Shows a platform list fetched in the background and lets the user pick one, saving the pick as
 * the default platform name and id in preferences. onCreate starts a BaseTask; the doLongTask and
 * updateUI overrides below fetch the list with the stored token and fill the adapter. What follows
 * a pick depends on the "type" extra and on a template entity delivered as a sticky EventBus
 * event. With type 2, the pick goes back to the caller with result code 118. Otherwise, if a
 * template arrived, a POST creates a scene and opens TemplateMakeBookActivity, and its return
 * under request 111 closes this screen with RESULT_OK.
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

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.Platform_ListView_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.OperatingTemplatesEntity;
import com.fendevik.module_old.ui.entity.PlatformInfoEntity;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakeBookPlatformListActivity extends BaseActivity {

    private LinearLayout back_ll;
    private ListView listView;
    private Button commit_btn;
    private int currentPosition = -1;
    /**
     * Index of the row currently flagged as selected, or -1 before the first tap; it is used to
     * clear that flag when another row is tapped.
     */
    private int lastPosition = -1;
    private List<PlatformInfoEntity> platformInfoEntities;
    private Platform_ListView_Adapter adapter;
    private Gson gson;
    /**
     * Launch mode read from the "type" extra, defaulting to 0; value 2 means the pick is handed
     * straight back to the caller.
     */
    private int type;
    private BaseTask task;
    private String token;
    /**
     * Template received from the sticky event; it stays null if none was posted, and then a pick
     * does not start scene creation.
     */
    private OperatingTemplatesEntity entity;
    /**
     * True while the scene-creation request is pending, so further row taps are refused.
     */
    private boolean toTemp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_platformlist);
        // Registering here lets EventBus deliver an OperatingTemplatesEntity that was posted as
        // sticky before this screen existed.
        EventBus.getDefault().register(this);
        gson = new Gson();
        platformInfoEntities = new ArrayList<>();
        type = getIntent().getIntExtra("type",0);
        // The token is read once and used both for the list fetch and as the "token" header of the
        // scene request.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        initView();
        task = new BaseTask(this, true, "数据加载中，请稍候...");
        task.execute();

    }

    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.platform_ll_back);
        listView = (ListView) findViewById(R.id.platform_listview);
        commit_btn = (Button) findViewById(R.id.platform_btn_commit);
        commit_btn.setText("保存");

        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For any type other than 2 the caller receives RESULT_OK; with type 2 the screen
                // closes without setting a result.
                if (type != 2){
                    setResult(RESULT_OK);
                    finish();
                }

                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignoring taps while a request is pending keeps a second scene request from being
                // sent for another row.
                if (toTemp){
                    ToastUtil.showMsg(getApplicationContext(),"正在创建二维码中，请稍后");
                    return;
                }
                // The old row is cleared only when a different row is tapped. For example, tapping
                // row 3 and then row 5 clears row 3, sets row 5 and leaves lastPosition at 5.
                if (lastPosition != -1 && lastPosition != position) {
                    platformInfoEntities.get(lastPosition).setSelect(false);
                }

                platformInfoEntities.get(position).setSelect(true);
                adapter.notifyData(platformInfoEntities);
                lastPosition = position;

                // The default is saved before any branching, so it persists even if the scene
                // request later fails.
                SharePreferencesOperate.getInstance().WriteStringToPreferences(getApplicationContext(), "DefaultPlatformName", platformInfoEntities.get(position).getName());
                SharePreferencesOperate.getInstance().WriteIntegerToPreferences(getApplicationContext(), "DefaultPlatformId", platformInfoEntities.get(position).getId());

                Intent intent = new Intent();
                intent.putExtra("platformName",platformInfoEntities.get(position).getName());
                intent.putExtra("platformId",platformInfoEntities.get(position).getId());
                // With neither type 2 nor a template, the screen stays open and the pick is only
                // saved.
                if (type == 2){

                    setResult(118,intent);
                    finish();
                }else if (entity != null){
                    toTemp = true;
                    createTemp(platformInfoEntities.get(position).getId());
                }
                System.gc();


            }
        });
    }

    /**
     * Posts the template id and the chosen platform id as JSON. The callbacks dismiss the dialog
     * if it is showing and reset toTemp on every path, whether the outcome is an error, a null
     * response, a parse failure or success.
     */
    private void createTemp(int channelPartyId) {
        initUI(true, "数据上传中，请稍后...");
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("templetId", entity.getAssistTempletId());
        jsonMap.put("channelPartyId", channelPartyId);
        String jsonStr = gson.toJson(jsonMap);
        // Tagging the request with this activity lets onDestroy cancel it through cancelTag.
        OkHttpUtils.postString().url("https://channel.example/channelcenter/v1.0/qrcodeScene/createDefaultByTemplet").tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("token", token)
                .content(jsonStr)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        toTemp = false;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showMsg(MakeBookPlatformListActivity.this, "数据加载异常，请稍后...");


                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response == null) {
                            toTemp = false;
                            ToastUtil.showMsg(MakeBookPlatformListActivity.this, "数据加载异常，请稍后...");
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errCode = jsonObject.getInt("errCode");
                            // An errCode of 0 marks success. The sceneId from data and the
                            // original type are passed on, and request code 111 is what
                            // onActivityResult waits for.
                            if (errCode == 0) {
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                int sceneId = jsonData.getInt("sceneId");
                                Intent intent = new Intent(MakeBookPlatformListActivity.this,TemplateMakeBookActivity.class);
                                intent.setClass(MakeBookPlatformListActivity.this,TemplateMakeBookActivity.class);
                                intent.putExtra("sceneId",sceneId);
                                intent.putExtra("type",getIntent().getIntExtra("type",0));
                                startActivityForResult(intent,111);
                            } else {

                                // For a non-zero errCode, the server's message field is shown as
                                // is.
                                ToastUtil.showMsg(MakeBookPlatformListActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showMsg(MakeBookPlatformListActivity.this, "数据加载异常，请稍后...");
                        }
                        toTemp = false;
                    }
                });
    }

    @Override
    public String doLongTask() {
        // Returns the raw response text; updateUI handles a null or empty string as a failed
        // fetch.
        return HttpOperate.getInstance().getPlatformList(token);

    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        if (result == null || result.equals("")) {
            ToastUtil.showMsg(this, "数据获取失败，请稍后重试...");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("errCode") == 0) {
                JSONArray jsonData = jsonObject.getJSONArray("data");
                // Each array entry is parsed on its own and appended to the existing list rather
                // than replacing it.
                if (jsonData != null && jsonData.length() != 0) {
                    int length = jsonData.length();
                    for (int i = 0; i < length; i++) {
                        String data = jsonData.optString(i);
                        PlatformInfoEntity entity = gson.fromJson(data, PlatformInfoEntity.class);
                        platformInfoEntities.add(entity);
                    }
                    // The adapter is created on the first non-empty result; any later result
                    // reuses it through notifyData.
                    if (adapter == null) {
                        adapter = new Platform_ListView_Adapter(this, platformInfoEntities);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyData(platformInfoEntities);
                    }
                } else {
                    ToastUtil.showMsg(this, "暂无数据");
                }
            } else {

                ToastUtil.showMsg(this, jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showMsg(this, "数据获取失败，请稍后重试...");
        }
    }

    /**
     * Declared sticky so that a template posted before registration still arrives. Removing the
     * sticky event afterwards stops it from reaching the next subscriber that registers.
     */
    @Subscribe(sticky = true)
    public void acceptEntity(OperatingTemplatesEntity entity) {
        this.entity = entity;

        EventBus.getDefault().removeStickyEvent(entity);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending list fetch, then unregisters and cancels the tagged HTTP request, so
        // no callback reaches the closed activity.
        if (task != null && !task.isCancelled()){
            task.cancel(true);
            task = null;
        }

        EventBus.getDefault().unregister(this);
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from request 111, whatever its resultCode, closes this screen with RESULT_OK.
        if (requestCode == 111){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Follows the same rule as the back row: the result is set only when type is not 2.
        if (type != 2){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }
}
