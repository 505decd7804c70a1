/*
 * Lets the user pick a profession, depth and purpose label and hands the choice back to the
 * caller. onCreate restores an earlier choice from the launching intent, starts the
 * profession-list request handled by the doLongTask/updateUI overrides, and fires a separate
 * asynchronous request for purpose labels. Each click opens one OptionsPickerView that
 * initOptionPicker rebuilds for the list needed, while the shared optionsItems list and
 * currentType tell the selection callback which names are shown and which label to set. Depth
 * options come from the label list nested in the chosen profession entity, so a profession must be
 * chosen first. Saving writes the choice to preferences and sets it as the activity result.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.AppLabelInfoEntity;
import com.fendevik.module_old.ui.entity.QRCodeLabelEntity;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加标签界面
 *
 */

public class AppLabelActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back_ll;
    private LinearLayout profession_ll;
    private LinearLayout depth_ll;
    private LinearLayout purpose_ll;
    private EditText profession_tv;
    private EditText depth_tv;
    private EditText purpose_tv;
    private Button commit_btn;
    /**
     * Replaced by a new picker every time initOptionPicker runs, so it always reflects the most
     * recently requested list.
     */
    private OptionsPickerView pvOptions;
    /**
     * Set to "profession", "depth" or "purpose" before a picker is shown; the selection callback
     * branches on it to decide which label and id to update.
     */
    private String currentType;

    private BaseTask task;
    private String token;
    private QRCodeLabelEntity qrCodeLabelEntity;
    private List<AppLabelInfoEntity> professionLabelEntities;
    private List<AppLabelInfoEntity> purposeLabelEntities;
    private Gson gson;

    private String depthLabel;
    private String professionLabel;
    private String purposeLabel;
    /**
     * Index into professionLabelEntities whose nested label list feeds the depth picker; it starts
     * at 0 until updateUI or a profession selection sets it.
     */
    private int currentProfessionPosition;

    private int proLabelId;// 选择专业标签的 id
    private int depLabelId;// 选择深度标签的 id
    private int purLabelId;// 选择目的标签的 id

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_applabel);
        gson = new Gson();
        professionLabelEntities = new ArrayList<>();
        purposeLabelEntities = new ArrayList<>();
        // The stored token is sent with both label requests.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        initView();
        Intent intent = getIntent();


        // A missing extra leaves the id at 0, which then matches no loaded profession unless an
        // entity really has id 0.
        proLabelId = intent.getIntExtra("proLabelId",0);
        depLabelId = intent.getIntExtra("depLabelId",0);
        purLabelId = intent.getIntExtra("purLabelId",0);

        // Expects the "profession,depth,purpose" string that the commit branch builds, so index 0
        // is profession, 1 depth and 2 purpose; fewer than three parts would throw here.
        String message = intent.getStringExtra("labels");
        if (!TextUtils.isEmpty(message)) {
            String[] labels = message.split(",");
            Log.i("test",labels.toString());
            depthLabel = labels[1];
            purposeLabel = labels[2];
            professionLabel = labels[0];
            profession_tv.setText(professionLabel);
            depth_tv.setText(depthLabel);
            purpose_tv.setText(purposeLabel);
        }

        task = new BaseTask(this, true, "数据加载中，请稍候");
        // The loading dialog covers only the profession request; purpose labels load independently
        // below and may arrive later.
        task.execute();
        initPurposeData();
    }

    private void initView() {
        back_ll = (LinearLayout) findViewById(R.id.applabel_ll_back);
        profession_ll = (LinearLayout) findViewById(R.id.applabel_ll_profession);
        depth_ll = (LinearLayout) findViewById(R.id.applabel_ll_depth);
        purpose_ll = (LinearLayout) findViewById(R.id.applabel_ll_purpose);
        profession_tv = (EditText) findViewById(R.id.applabel_tv_profession);
        depth_tv = (EditText) findViewById(R.id.applabel_tv_depth);
        purpose_tv = (EditText) findViewById(R.id.applabel_tv_purpose);
        commit_btn = (Button) findViewById(R.id.applabel_btn_save);
        back_ll.setOnClickListener(this);
        profession_ll.setOnClickListener(this);
        depth_ll.setOnClickListener(this);
        purpose_ll.setOnClickListener(this);
        commit_btn.setOnClickListener(this);
        profession_tv.setOnClickListener(this);
        depth_tv.setOnClickListener(this);
        purpose_tv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == back_ll) {
            finish();
            System.gc();
        } else if (v == profession_ll || v == profession_tv) {
            currentType = "profession";
            if (professionLabelEntities == null || professionLabelEntities.size() == 0) {
                ToastUtil.showMsg(this, "暂无专业标签数据");
            } else {
                initOptionPicker(professionLabelEntities);
                pvOptions.show();
            }
        } else if (v == depth_ll || v == depth_tv) {
            // Depth is allowed only when the entity at currentProfessionPosition exists and its id
            // equals proLabelId. Example: an intent with proLabelId 7 where updateUI found id 7 at
            // index 2 gives position 2, so the depth picker shows entity 2's list; if no entity
            // has id 7 the toast appears instead.
            if (profession_tv.getText().toString().trim().equals("")
                    || currentProfessionPosition >= professionLabelEntities.size()
                    || professionLabelEntities.get(currentProfessionPosition).getLabelId() != proLabelId) {
                ToastUtil.showMsg(this, "请先选择专业标签");
            } else if (professionLabelEntities.get(currentProfessionPosition).getLabelList() == null ||
                    professionLabelEntities.get(currentProfessionPosition).getLabelList().size() == 0) {
                ToastUtil.showMsg(this, "此专业标签下，暂无深度标签数据");
            } else {
                currentType = "depth";
                initOptionPicker(professionLabelEntities.get(currentProfessionPosition).getLabelList());
                pvOptions.show();
            }

        } else if (v == purpose_ll || v == purpose_tv) {
            currentType = "purpose";
            if (purposeLabelEntities == null || purposeLabelEntities.size() == 0) {
                ToastUtil.showMsg(this, "暂无专业标签数据");
            } else {
                initOptionPicker(purposeLabelEntities);
                pvOptions.show();
            }
        } else if (v == commit_btn) {
            // The checks use the label fields rather than the text boxes, so typed text does not
            // count as a selection.
            if (professionLabel == null || professionLabel.equals("")) {
                ToastUtil.showMsg(this, "请选择专业标签");
            } else if (depthLabel == null || depthLabel.equals("")) {
                ToastUtil.showMsg(this, "请选择深度标签");
            } else if (purposeLabel == null || purposeLabel.equals("")) {
                ToastUtil.showMsg(this, "请选择目的标签");
            } else {

                // The same three values are both persisted as defaults and returned, and the
                // result extras use the keys onCreate reads back.
                SharePreferencesOperate.getInstance().WriteStringToPreferences(AppLabelActivity.this,
                        "DefaultLabels",professionLabel + "," + depthLabel + "," + purposeLabel);
                SharePreferencesOperate.getInstance().WriteIntegerToPreferences(AppLabelActivity.this,
                        "DefaultProLabelId",proLabelId);
                SharePreferencesOperate.getInstance().WriteIntegerToPreferences(AppLabelActivity.this,
                        "DefaultDepLabelId",depLabelId);
                SharePreferencesOperate.getInstance().WriteIntegerToPreferences(AppLabelActivity.this,
                        "DefaultPurLabelId",purLabelId);
                Intent intent = new Intent();
                intent.putExtra("labels",professionLabel + "," + depthLabel + "," + purposeLabel);
                intent.putExtra("proLabelId",proLabelId);
                intent.putExtra("depLabelId",depLabelId);
                intent.putExtra("purLabelId",purLabelId);
                setResult(RESULT_OK,intent);

                finish();
            }
        }
    }

    /**
     * Holds the display names of whichever list the picker currently shows; the selection callback
     * reads names from it by picked index, so it must stay aligned with the list passed to
     * initOptionPicker.
     */
    private List<String> optionsItems = new ArrayList<>();

    @Override
    public String doLongTask() {
        // Returns the raw response of the profession-label request for updateUI to parse.
        return HttpOperate.getInstance().getProfessionTabelList(token);
    }

    @Override
    public void updateUI(String response) {
        // The base class is called first, before any parsing.
        super.updateUI(response);
        // A null or empty response means the request failed, so only the retry toast is shown; a
        // non-zero errCode shows the server's message, and malformed JSON is only printed.
        if (response != null && !response.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                int errCode = jsonObject.getInt("errCode");
                if (errCode == 0) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    if (data != null && data.length() != 0) {
                        int length = data.length();
                        for (int i = 0; i < length; i++) {
                            AppLabelInfoEntity professionLabel = gson.fromJson(data.optString(i), AppLabelInfoEntity.class);
                            professionLabelEntities.add(professionLabel);
                            // These names are later discarded, because initOptionPicker clears
                            // optionsItems before filling it.
                            optionsItems.add(professionLabel.getLabelName());
                            // Restores the picker position of the profession passed in by the
                            // caller; if several entities share the id, the last one wins.
                            if (professionLabel.getLabelId() == proLabelId) {
                                currentProfessionPosition = i;
                            }
                        }

                    } else {
                        ToastUtil.showMsg(this, "暂无数据");
                    }

                } else {
                    ToastUtil.showMsg(this, jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            ToastUtil.showMsg(this, "数据加载失败，请稍后重试...");
        }
    }


    private void initPurposeData() {
        String url = "https://api.example/labelcenter/v1.0/label/purLabelList?";
        // Runs asynchronously; until onResponse adds entities, a purpose click finds the list
        // empty and shows a toast.
        OkHttpUtils.get().url(url)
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
                            JSONObject jsonObject = new JSONObject(response);
                            int errCode = jsonObject.getInt("errCode");
                            if (errCode == 0) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                if (data != null && data.length() != 0) {
                                    int length = data.length();
                                    for (int i = 0; i < length; i++) {
                                        // Entities are appended, so index i of
                                        // purposeLabelEntities matches picker index i used by the
                                        // purpose branch.
                                        purposeLabelEntities.add(gson.fromJson(data.optString(i), AppLabelInfoEntity.class));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initOptionPicker(final List<AppLabelInfoEntity> array) {
        // Clearing before refilling keeps picker indexes equal to indexes in the passed list.
        if (optionsItems != null) {
            optionsItems.clear();
        }
        int size = array.size();
        for (int i = 0; i < size; i++) {
            optionsItems.add(array.get(i).getLabelName());
        }


        //条件选择器初始化
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (currentType.equals("profession")) {
                    currentProfessionPosition = options1;
                    // The name is read now because the depth chain below clears optionsItems and
                    // refills it with depth names.
                    professionLabel = optionsItems.get(currentProfessionPosition);
                    proLabelId = professionLabelEntities.get(currentProfessionPosition).getLabelId();
                    profession_tv.setText(professionLabel);
                    // Changing profession invalidates the old depth, so its text is cleared;
                    // depLabelId keeps its old value, but commit still needs a new depth name
                    // before it saves.
                    depthLabel = "";
                    depth_tv.setText(depthLabel);
                    if (professionLabelEntities.get(currentProfessionPosition).getLabelList() == null ||
                            professionLabelEntities.get(currentProfessionPosition).getLabelList().size() == 0) {
                        ToastUtil.showMsg(AppLabelActivity.this, "此专业标签下，暂无深度标签数据");
                    } else {
                        // Opens the depth picker right away by rebuilding pvOptions from inside
                        // this callback, replacing the picker that just closed.
                        currentType = "depth";
                        initOptionPicker(professionLabelEntities.get(currentProfessionPosition).getLabelList());
                        pvOptions.show();
                    }
                } else if (currentType.equals("depth")) {
                    depthLabel = optionsItems.get(options1);
                    // Looks up the id through the current profession's nested list, which is the
                    // same list the depth picker was built from.
                    depLabelId = professionLabelEntities.get(currentProfessionPosition).getLabelList().get(options1).getLabelId();
                    depth_tv.setText(depthLabel);
                } else if (currentType.equals("purpose")) {
                    purposeLabel = optionsItems.get(options1);
                    purLabelId = purposeLabelEntities.get(options1).getLabelId();
                    purpose_tv.setText(purposeLabel);
                }
            }
        })
                .setTitleText("请选择标签")
                .setContentTextSize(20)
                .setDividerColor(0xFFCCCCCC)
                .setSelectOptions(0)
                .setBgColor(0xffffffff)
                .setTitleBgColor(getResources().getColor(R.color.view_bg))
                .setTitleColor(getResources().getColor(R.color.main_tab_text_normal))
                .setCancelColor(getResources().getColor(R.color.main_tab_text_normal))
                .setSubmitColor(getResources().getColor(R.color.main_tab_text_select))
                .setTextColorCenter(0xff000000)
                .isCenterLabel(false)
                .setBackgroundId(0x20000000)
                .build();
        // Hands the picker the shared list itself, so it shows whatever names were just loaded
        // into optionsItems.
        pvOptions.setPicker(optionsItems);


    }


}
