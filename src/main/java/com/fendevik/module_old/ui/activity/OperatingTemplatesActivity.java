/*
 * Shows a grid of operating templates fetched from the server and opens a preview for the tapped
 * one. onCreate starts the GET request, whose callback parses the list into the shared data field
 * and binds it to the grid. On a grid tap, the preview screen is opened with the position and the
 * type extra, and the same list is posted as a sticky EventBus event. onActivityResult then
 * decides whether to hand a result back to the caller or move on to a QR code screen. The type
 * extra chooses which statistics records are started in onCreate and ended in onDestroy.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.adapter.OperatingTemplatesAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import me.jessyan.armscomponent.commonsdk.Constant;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseListEntity;
import com.fendevik.module_old.ui.entity.OperatingTemplatesEntity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class OperatingTemplatesActivity extends BaseActivity {
    private TextView templatesToolbarTitleTv;
    private ImageView templatesToolbarBackIv;
    private GridView templatesGrid;
    /**
     * Template list from the last successful response; it stays null until one arrives, and the
     * same list object is posted to the preview screen.
     */
    private List<OperatingTemplatesEntity> data;
    /**
     * Launch mode taken from the "type" extra (default 0): 1 and 2 each start their own statistics
     * records, and any other value records nothing.
     */
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_operating_templates);
        assignViews();
        initUI(true, "数据加载中，请稍后...");
        // The request is asynchronous, so type is read before any response can arrive.
        loadData();
        type = getIntent().getIntExtra("type",0);
        if (type == 1){
            // These keys must match the behaviorEndRecord calls in onDestroy so that each started
            // record is ended.
            StatisticsOperate.getInstance().behaviorStartRecord(getApplicationContext(), "templatemakebook", "开始模板做书");
            StatisticsOperate.getInstance().behaviorStartRecord(getApplicationContext(), "templatemakebookchoose", "模板做书选择模板");
        }
        if (type == 2){
            StatisticsOperate.getInstance().behaviorStartRecord(getApplicationContext(), "makebookchoose", "一键做书选择模板");
        }
    }

    private void assignViews() {
        templatesToolbarTitleTv = (TextView) findViewById(R.id.templates_toolbar_title_tv);
        templatesToolbarBackIv = (ImageView) findViewById(R.id.templates_toolbar_back_iv);
        templatesGrid = (GridView) findViewById(R.id.templates_grid);

        templatesToolbarBackIv.setOnClickListener((v) -> finish());
        // The grid has no adapter until a successful response sets one, so a tap always has a
        // loaded data list to post.
        templatesGrid.setOnItemClickListener((parent, view, position,id)->{
            Intent itt = new Intent(OperatingTemplatesActivity.this,TemplatesPreviewActivity.class);
            itt.putExtra("position",position);
            itt.putExtra("type",getIntent().getIntExtra("type",0));
            // Request code 101 is the one onActivityResult checks to forward the preview's result.
            startActivityForResult(itt,101);
            // Posted sticky so the preview screen can still receive the list if it subscribes
            // after this post.
            EventBus.getDefault().postSticky(data);
            int type = getIntent().getIntExtra("type",0);

        });
    }

    private void loadData() {
        String token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        OkHttpUtils.get()
                .url("https://api.example/appcenter/v1.0/assistTemplet/listNameAndServe")
                .tag(this)
                .addHeader("token",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request closes the loading dialog and shows a message; the grid
                        // stays empty.
                        if (dialog != null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        ToastUtil.showMsg(OperatingTemplatesActivity.this,"数据加载失败，请稍后重试。");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog is closed before any outcome is checked, so null, unparsable
                        // or error responses all leave the screen without it.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (response == null){
                            ToastUtil.showMsg(OperatingTemplatesActivity.this,"数据加载失败，请稍后重试。");
                            return;
                        }

                        BaseListEntity<OperatingTemplatesEntity> entity;
                        try {
                            // A body that is not valid JSON for the list wrapper throws
                            // JsonParseException, which is treated the same as a null result.
                            entity = new Gson().fromJson(response,new TypeToken<BaseListEntity<OperatingTemplatesEntity>>(){}.getType());
                        } catch (JsonParseException e) {
                            entity = null;
                        }
                        if (entity == null) {
                            ToastUtil.showMsg(OperatingTemplatesActivity.this, "数据加载失败，请稍后重试。");
                            return;
                        }
                        // errCode 0 marks success; any other code shows the server's message and
                        // leaves the grid as it was.
                        if (entity.getErrCode() == 0){
                            LeadActivity.isNeedLead(OperatingTemplatesActivity.this);
                            data = entity.getData();
                            OperatingTemplatesAdapter adapter = new OperatingTemplatesAdapter(OperatingTemplatesActivity.this,data);
                            templatesGrid.setAdapter(adapter);
                        }else {
                            ToastUtil.showMsg(OperatingTemplatesActivity.this, entity.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (type == 1){
            StatisticsOperate.getInstance().behaviorEndRecord(getApplicationContext(), "templatemakebook");
            StatisticsOperate.getInstance().behaviorEndRecord(getApplicationContext(), "templatemakebookchoose");
        }
        if (type == 2){
            StatisticsOperate.getInstance().behaviorEndRecord(getApplicationContext(), "makebookchoose");
        }
        // Cancelling by tag keeps a late response from reaching the callbacks after this activity
        // is gone.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is a preview that finished normally: with an intent, that intent goes back to
        // this screen's caller; without one, Constant.TempMakeBookSuccess decides whether the QR
        // code center opens before this screen closes.
        if (resultCode == RESULT_OK){
            if (requestCode == 101 && resultCode!= 999){
                if (data != null) {
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    if (Constant.TempMakeBookSuccess) {
                        startActivity(new Intent(this, QRCodeCenterActivity.class));
                        finish();
                    } else {
                        finish();
                    }
                }
            }
        }else if (resultCode == 999) {
            if (data == null) {
                finish();
            } else {
                int sceneId = data.getIntExtra("sceneId", -1);
                QRCodeInfoEntity entity = new QRCodeInfoEntity();
                entity.setSceneId(sceneId);
                Intent i = new Intent(getApplicationContext(), QRCodeDetailActivity.class);
                i.putExtra("QRCodeInfoEntity", entity);
                i.putExtra("makebook", true);
                startActivity(i);
                finish();
            }
        }
    }
}
