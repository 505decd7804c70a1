/*
 * Loads the signed-in adviser's profile with a token-authenticated GET, fills the avatar, name and
 * phone views, and lets the user change the avatar and edit the name. Tapping the avatar opens the
 * photo picker for one photo; the chosen file is held in headPath and previewed locally. Save
 * checks the name, then a background task uploads any pending avatar to OSS and posts partyName
 * and headUrl, and updateUI reports the outcome, closing the screen on success. headUrl links
 * loading and saving: it holds the server's avatar until a new upload replaces it.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import com.fendevik.module_old.ui.entity.AdviserInfoEntity;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import okhttp3.Call;

/**
 * 基本信息：shows the adviser's avatar, name and phone number. The avatar (picked from the photo
 * picker) and the name can be changed; saving uploads a new avatar and posts both.
 */
public class BasicInformationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back_iv, head_iv;
    private TextView save_tv, phone_tv;
    private EditText name_et;
    /**
     * Read from preferences in onCreate and sent as the token header on the profile load, the OSS
     * upload and the save post.
     */
    private String token;
    private Gson gson = new Gson();
    /**
     * Avatar address sent on save. It is set from the loaded profile and replaced only after a
     * successful upload, so a save without a new photo resends the current avatar.
     */
    private String headUrl;
    /** A newly picked avatar not uploaded yet, or null. */
    private String headPath;
    /**
     * Trimmed name captured in onClick before the task starts, so doLongTask reads this field
     * instead of the EditText.
     */
    private String partyName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_basicinformation);
        back_iv = (ImageView) findViewById(R.id.basicinfo_iv_back);
        save_tv = (TextView) findViewById(R.id.basicinfo_tv_save);
        head_iv = (ImageView) findViewById(R.id.basicinfo_iv_head);
        name_et = (EditText) findViewById(R.id.basicinfo_et_name);
        phone_tv = (TextView) findViewById(R.id.basicinfo_tv_phone);
        back_iv.setOnClickListener(this);
        save_tv.setOnClickListener(this);
        head_iv.setOnClickListener(this);
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        loadInfo();
    }

    private void loadInfo() {
        OkHttpUtils.get().url("https://backend.example/usercenter/v1.0/adviser/getInfo")
                .addHeader("token", token)
                .tag(this)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showMsg(BasicInformationActivity.this, "数据加载失败，请稍后重试");
            }

            @Override
            public void onResponse(String response, int id) {
                BaseEntity<AdviserInfoEntity> entity = gson.fromJson(response, new TypeToken<BaseEntity<AdviserInfoEntity>>() {
                }.getType());
                // A null parse, a non-zero errCode or missing data all count as a failed load; the
                // form stays empty and headUrl stays null.
                if (entity == null || entity.getErrCode() != 0 || entity.getData() == null) {
                    ToastUtil.showMsg(BasicInformationActivity.this, "数据加载失败，请稍后重试");
                    return;
                }
                AdviserInfoEntity info = entity.getData();
                headUrl = info.getHeadUrl();
                // The stored value goes through translateFileUrl before loading, and a missing or
                // broken image falls back to the circle placeholder.
                Glide.with(BasicInformationActivity.this).load(StringUtil.getInstance().translateFileUrl(headUrl))
                        .placeholder(R.drawable.header_circle_icon).error(R.drawable.header_circle_icon)
                        .transform(new GlideCircleTransform(BasicInformationActivity.this)).into(head_iv);
                name_et.setText(info.getPartyName());
                phone_tv.setText(info.getPhoneNum());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == back_iv) {
            finish();
        } else if (v == head_iv) {
            Intent intent = new Intent(this, SelectPhotoActivity.class);
            intent.putExtra("type", "selectphoto");
            intent.putExtra("photoCount", 1);
            // Request code 101 is the one onActivityResult checks; photoCount 1 limits the picker
            // to a single photo.
            startActivityForResult(intent, 101);
        } else if (v == save_tv) {
            partyName = name_et.getText().toString().trim();
            // An empty or all-blank name stops here with a toast, before any upload starts.
            if (TextUtils.isEmpty(partyName)) {
                ToastUtil.showMsg(this, "请输入姓名");
                return;
            }
            new BaseTask(this, true, "保存中，请稍候...").execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            // Only the first picked photo is used; an empty or missing list leaves any earlier
            // choice in place.
            List<SelectPhotoEntity1> photos = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
            if (photos != null && photos.size() > 0) {
                headPath = photos.get(0).url;
                // The preview loads the local file; nothing is uploaded until save.
                Glide.with(this).load(new File(headPath)).transform(new GlideCircleTransform(this)).into(head_iv);
            }
        }
    }

    @Override
    public String doLongTask() {
        // A pending photo is uploaded first. An empty upload result returns an empty string, which
        // updateUI shows as the failure toast, and headPath is kept so the next save retries the
        // upload.
        if (headPath != null) {
            String uploaded = AliOssFileUpload.getInstance().getOSSFilePath(token, headPath);
            if (TextUtils.isEmpty(uploaded)) {
                return "";
            }
            headUrl = uploaded;
            // Clearing headPath after a good upload means a retry after a failed post reuses the
            // uploaded address instead of uploading again.
            headPath = null;
        }
        Map<String, Object> maps = new HashMap<>();
        maps.put("partyName", partyName);
        maps.put("headUrl", headUrl);
        return HttpOperate.getInstance().pushBasicInfo(gson.toJson(maps), token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // An empty result counts as failure. errCode 0 closes the screen; any other code shows the
        // server's message and keeps the screen open for another try.
        BaseEntity entity = TextUtils.isEmpty(result) ? null : gson.fromJson(result, BaseEntity.class);
        if (entity == null) {
            ToastUtil.showMsg(this, "保存失败，请稍后重试");
        } else if (entity.getErrCode() == 0) {
            ToastUtil.showMsg(this, "保存成功");
            finish();
        } else {
            ToastUtil.showMsg(this, entity.getMessage());
        }
    }
}
