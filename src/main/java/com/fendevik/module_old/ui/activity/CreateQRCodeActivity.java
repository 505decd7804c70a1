/*
 * Drives one form that creates or edits a QR code, with the intent's "type" choosing the starting
 * state and which save request is sent. onCreate seeds platform, tags and style from stored
 * defaults, then overrides them from the intent's book, existing QR code or product responses.
 * Picker screens return through onActivityResult under request codes 101 to 104 and overwrite
 * those fields. save() checks the form and freezes it as a JSON body, and a background task sends
 * it. updateUI then returns the result, or, for a new code tied to a book, first binds the two
 * through relationQr before finishing.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import com.fendevik.module_old.ui.entity.BookInfoEntity;
import com.fendevik.module_old.ui.entity.MessageInfoEntity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.fendevik.module_old.ui.entity.QRCodeLabelEntity;
import com.fendevik.module_old.ui.entity.QRCodeStyleEntity;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 创建/修改二维码：the QR code form (platform, name, intro text, tags, style, book). By "type":
 * "qrcodecenter" creates one, a book optional; "books" creates one for the intent's
 * BookInfoEntity; "modify" updates the intent's QRCodeInfoEntity; "superproject" creates one with
 * the intent's MessageInfoEntities as its responses and puts them on shelf. The result is
 * RESULT_OK with the "sceneId"; in "superproject" it carries "isSuccess" and the created
 * "QRCodeInfoEntity", or the "MessageInfoEntities" back when creating failed.
 */
public class CreateQRCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Display names indexed by the style's styleType, so 0 reads 黑白 and 5 reads 渐变+LOGO; showStyle
     * guards the index.
     */
    private static final String[] STYLE_NAMES = {"黑白", "彩色", "渐变", "黑白+LOGO", "彩色+LOGO", "渐变+LOGO"};

    private View back_ll, platform_ll, tag_ll, style_ll, books_ll;
    private TextView platform_tv, tag_tv, style_tv, books_tv;
    private EditText name_et, content_et;
    private Button save_btn;

    private String type;
    private String token;
    private Gson gson = new Gson();
    /**
     * -1 means no platform is chosen; save and the book picker both refuse to go on while it holds
     * this value.
     */
    private int platformId = -1;
    private String platformName;
    private String tagName;
    /**
     * Tag ids sent inside the qrcodeLabel object. tagName holds their display names and is what
     * save checks to decide whether tags were chosen.
     */
    private int proLabelId, depLabelId, purLabelId;
    private QRCodeStyleEntity qrCodeStyleEntity;
    /**
     * -1 means no book. Only a value set by the "books" intent or by the book picker makes
     * updateUI call relationQr after a create.
     */
    private int bookId = -1;
    /**
     * -1 until a code exists. It is set from the "modify" intent or from a successful create, and
     * once set it sends every later save down the modify path.
     */
    private int sceneId = -1;
    /**
     * Set only for "superproject". When non-null it goes into the body as "messages" and is handed
     * back to the caller when creating fails.
     */
    private ArrayList<MessageInfoEntity> messageInfoEntities;
    /**
     * JSON built on the UI thread by save() and read by doLongTask.
     */
    private String body;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_makebook_createqrcode);
        initView();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        type = getIntent().getStringExtra("type");
        // A fresh style with styleType 0 is the default; "modify" replaces it only when the
        // existing code carries a style.
        qrCodeStyleEntity = new QRCodeStyleEntity();
        qrCodeStyleEntity.setStyleType(0);
        platformName = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "DefaultPlatformName");
        platformId = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this, "DefaultPlatformId");
        tagName = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "DefaultLabels");
        proLabelId = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this, "DefaultProLabelId");
        depLabelId = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this, "DefaultDepLabelId");
        purLabelId = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this, "DefaultPurLabelId");

        // The casts below rely on the caller passing the matching extra for each type; any other
        // type, such as "qrcodecenter", keeps the stored defaults.
        if ("books".equals(type)) {
            // The book's own channel is the platform, and the book is fixed.
            BookInfoEntity bookInfoEntity = (BookInfoEntity) getIntent().getSerializableExtra("BookInfoEntity");
            bookId = bookInfoEntity.getBookId();
            platformId = bookInfoEntity.getChannelId();
            platform_ll.setVisibility(View.GONE);
            books_tv.setText(bookInfoEntity.getBookName());
            books_ll.setEnabled(false);
        } else if ("modify".equals(type)) {
            QRCodeInfoEntity infoEntity = (QRCodeInfoEntity) getIntent().getSerializableExtra("QRCodeInfoEntity");
            ((TextView) findViewById(R.id.createqrcode_tv_title)).setText("修改二维码");
            sceneId = infoEntity.getSceneId();
            platformId = infoEntity.getChannelPartyId();
            platformName = infoEntity.getChannelName();
            // An existing code keeps its platform: the row stays visible but disabled, and the
            // book row is hidden because binding only follows a create.
            platform_ll.setEnabled(false);
            books_ll.setVisibility(View.GONE);
            name_et.setText(infoEntity.getSceneName());
            content_et.setText(infoEntity.getDescription());
            QRCodeLabelEntity label = infoEntity.getQrcodeLabelDto();
            if (label != null) {
                proLabelId = label.getProLabelId();
                depLabelId = label.getDepLabelId();
                purLabelId = label.getPurLabelId();
                // Rebuilds the label text as the three names joined by commas, e.g. names A, B and
                // C give "A,B,C".
                tagName = label.getProLabelName() + "," + label.getDepLabelName() + "," + label.getPurLabelName();
            }
            if (infoEntity.getQrcodeStyle() != null) {
                qrCodeStyleEntity = infoEntity.getQrcodeStyle();
            }
        } else if ("superproject".equals(type)) {
            messageInfoEntities = (ArrayList<MessageInfoEntity>) getIntent().getSerializableExtra("MessageInfoEntities");
            books_ll.setVisibility(View.GONE);
        }
        // Runs after every branch, so the rows show the final values, whether defaults or taken
        // from the intent.
        platform_tv.setText(platformName);
        tag_tv.setText(tagName);
        showStyle();
    }

    private void initView() {
        back_ll = findViewById(R.id.createqrcode_ll_back);
        platform_ll = findViewById(R.id.createqrcode_ll_platform);
        tag_ll = findViewById(R.id.createqrcode_ll_tag);
        style_ll = findViewById(R.id.createqrcode_ll_style);
        books_ll = findViewById(R.id.createqrcode_ll_books);
        platform_tv = (TextView) findViewById(R.id.createqrcode_tv_platform);
        tag_tv = (TextView) findViewById(R.id.createqrcode_tv_tag);
        style_tv = (TextView) findViewById(R.id.createqrcode_tv_style);
        books_tv = (TextView) findViewById(R.id.createqrcode_tv_books);
        name_et = (EditText) findViewById(R.id.createqrcode_et_qrName);
        content_et = (EditText) findViewById(R.id.createqrcode_et_content);
        save_btn = (Button) findViewById(R.id.createqrcode_btn_save);
        findViewById(R.id.createqrcode_ll_location).setVisibility(View.GONE);
        back_ll.setOnClickListener(this);
        platform_ll.setOnClickListener(this);
        tag_ll.setOnClickListener(this);
        style_ll.setOnClickListener(this);
        books_ll.setOnClickListener(this);
        save_btn.setOnClickListener(this);
    }

    private void showStyle() {
        int styleType = qrCodeStyleEntity.getStyleType();
        // An out-of-range styleType leaves the previous text in place rather than indexing past
        // the array.
        if (styleType >= 0 && styleType < STYLE_NAMES.length) {
            style_tv.setText(STYLE_NAMES[styleType]);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == back_ll) {
            finish();
        } else if (v == platform_ll) {
            // Request codes 101 to 104 match the branches in onActivityResult.
            startActivityForResult(new Intent(this, PlatformListActivity.class), 101);
        } else if (v == tag_ll) {
            Intent intent = new Intent(this, AppLabelActivity.class);
            intent.putExtra("proLabelId", proLabelId);
            intent.putExtra("depLabelId", depLabelId);
            intent.putExtra("purLabelId", purLabelId);
            intent.putExtra("labels", tagName);
            startActivityForResult(intent, 102);
        } else if (v == books_ll) {
            // Books are listed per channel, so a platform must be chosen first; its id is sent
            // both as the channel and as the default platform.
            if (platformId == -1) {
                ToastUtil.showMsg(this, "请先选择运营平台");
                return;
            }
            Intent intent = new Intent(this, ChannelBooksActivity.class);
            intent.putExtra("channelId", platformId);
            intent.putExtra("defaultPlatformId", platformId);
            intent.putExtra("defaultPlatformName", platformName);
            startActivityForResult(intent, 103);
        } else if (v == style_ll) {
            Intent intent = new Intent(this, QRCodeStyleActivity.class);
            intent.putExtra("QRCodeStyleEntity", qrCodeStyleEntity);
            startActivityForResult(intent, 104);
        } else if (v == save_btn) {
            save();
        }
    }

    private void save() {
        String name = name_et.getText().toString().trim();
        String desc = content_et.getText().toString().trim();
        // Checks run in order and stop at the first failure, each with its own toast: platform,
        // name, intro text, then tags.
        if (platformId == -1) {
            ToastUtil.showMsg(this, "请选择运营平台");
        } else if (TextUtils.isEmpty(name)) {
            ToastUtil.showMsg(this, "请输入二维码名称");
        } else if (TextUtils.isEmpty(desc)) {
            ToastUtil.showMsg(this, "请输入二维码导读内容");
        } else if (TextUtils.isEmpty(tagName)) {
            ToastUtil.showMsg(this, "请选择标签");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("channelPartyId", platformId);
            params.put("sceneName", name);
            params.put("description", desc);
            Map<String, Object> qrcodeLabel = new HashMap<>();
            qrcodeLabel.put("proLabelId", proLabelId);
            qrcodeLabel.put("depLabelId", depLabelId);
            qrcodeLabel.put("purLabelId", purLabelId);
            params.put("qrcodeLabel", qrcodeLabel);
            // Gson serializes the whole style entity as the qrcodeStyle object.
            params.put("qrcodeStyle", qrCodeStyleEntity);
            // Present only once a code exists, which is how a modify, or a repeat save after a
            // create, targets the same code.
            if (sceneId != -1) {
                params.put("sceneId", sceneId);
            }
            if (messageInfoEntities != null) {
                params.put("messages", messageInfoEntities);
            }
            // The body is fixed here, so edits made to the form after this point do not reach the
            // request already started.
            body = gson.toJson(params);
            new BaseTask(this, true, "保存中，请稍候...").execute();
        }
    }

    @Override
    public String doLongTask() {
        // The order of checks matters. A known sceneId wins over "superproject", so any save after
        // a successful create updates that code instead of making a second one. Otherwise
        // "superproject" uses its own create request and every other type uses the plain create.
        if ("modify".equals(type) || sceneId != -1) {
            return HttpOperate.getInstance().modifyQRCodeInfo(body, token);
        } else if ("superproject".equals(type)) {
            return HttpOperate.getInstance().createQRCodeBySuperProduct(body, token);
        }
        return HttpOperate.getInstance().createQRCode(body, token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        BaseEntity<QRCodeInfoEntity> entity = TextUtils.isEmpty(result) ? null
                : gson.<BaseEntity<QRCodeInfoEntity>>fromJson(result, new TypeToken<BaseEntity<QRCodeInfoEntity>>() {
        }.getType());
        // Success needs a parsed body with errCode 0. The toast shows the server's message for any
        // other code and a generic text when nothing was parsed.
        boolean success = entity != null && entity.getErrCode() == 0;
        ToastUtil.showMsg(this, success ? "保存成功" : entity == null ? "保存失败，请稍后重试" : entity.getMessage());
        // The "superproject" caller always gets RESULT_OK and the screen closes even on failure.
        // isSuccess tells the caller which case it is, and on failure its responses come back
        // unchanged so it can keep them.
        if ("superproject".equals(type)) {
            Intent intent = new Intent();
            intent.putExtra("isSuccess", success);
            if (success) {
                intent.putExtra("QRCodeInfoEntity", entity.getData());
            } else {
                intent.putExtra("MessageInfoEntities", messageInfoEntities);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else if (success) {
            if (entity.getData() != null) {
                // Keeping the returned id means a later save, for instance after a failed book
                // binding, goes down the modify path.
                sceneId = entity.getData().getSceneId();
            }
            // Only a newly created code is bound to a book; an edited code finishes straight away.
            if (bookId != -1 && !"modify".equals(type)) {
                relationQr();
            } else {
                finishWithScene();
            }
        }
    }

    /**
     * Binds the new QR code to the chosen book, then closes.
     */
    private void relationQr() {
        Map<String, Object> params = new HashMap<>();
        params.put("sceneId", sceneId);
        params.put("adviserBookId", bookId);
        // The body pairs sceneId with the chosen book, sent as adviserBookId.
        OkHttpUtils.postString()
                .url("https://api.example/channelcenter/v1.0/qrcodeScene/relationQr")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("token", token)
                .content(gson.toJson(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMsg(getApplicationContext(), "关联书刊失败，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);
                        if (baseEntity != null && baseEntity.getErrCode() == 0) {
                            // The screen closes only after the binding succeeds. On failure it
                            // stays open with the code already created, so pressing save again
                            // updates that code and retries the binding.
                            finishWithScene();
                        } else {
                            ToastUtil.showMsg(getApplicationContext(), baseEntity == null ? "关联书刊失败，请稍后重试" : baseEntity.getMessage());
                        }
                    }
                });
    }

    /**
     * Returns the code's sceneId to the caller with RESULT_OK; it is -1 when the save response
     * carried no data.
     */
    private void finishWithScene() {
        Intent intent = new Intent();
        intent.putExtra("sceneId", sceneId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing intent leaves every field as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 101) {
            platformName = data.getStringExtra("platformName");
            platformId = data.getIntExtra("platformId", -1);
            platform_tv.setText(platformName);
            // Books belong to a platform's channel, so a new platform drops the chosen book.
            bookId = -1;
            books_tv.setText("");
        } else if (requestCode == 102) {
            // Missing ids fall back to -1.
            proLabelId = data.getIntExtra("proLabelId", -1);
            depLabelId = data.getIntExtra("depLabelId", -1);
            purLabelId = data.getIntExtra("purLabelId", -1);
            tagName = data.getStringExtra("labels");
            tag_tv.setText(tagName);
        } else if (requestCode == 103) {
            bookId = data.getIntExtra("bookId", -1);
            books_tv.setText(data.getStringExtra("bookName"));
        } else if (requestCode == 104) {
            // The returned style replaces the whole entity, and showStyle refreshes its name.
            qrCodeStyleEntity = (QRCodeStyleEntity) data.getSerializableExtra("QRCodeStyleEntity");
            showStyle();
        }
    }
}
