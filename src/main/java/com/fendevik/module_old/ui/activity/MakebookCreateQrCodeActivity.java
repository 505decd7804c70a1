/*
 * Collects the settings for a new QR code scene and creates it on the server, linking it to a book
 * when one is set. onCreate fills the form from the launching intent and from stored defaults.
 * onClick opens the platform, label, style and book pickers, and onActivityResult writes their
 * results back into the fields. Save checks the form, and postData turns the fields into a JSON
 * body for the background task. updateUI reads the returned sceneId and either finishes with it or
 * first calls relationQr to link the scene to bookId, which finishes on success.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.entity.QRCodeLocationEntity;
import com.fendevik.module_old.ui.entity.QRCodeStyleEntity;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakebookCreateQrCodeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mCreateqrcodeLlBack;
    private TextView mCreateqrcodeTvPlatform;
    private ImageView mCreateqrcodeIvPlatform;
    private LinearLayout mCreateqrcodeLlPlatform;
    private EditText mCreateqrcodeEtQrName;
    private ImageView mCreateqrcodeIvQrName;
    private LinearLayout mCreateqrcodeLlQrName;
    private EditText mCreateqrcodeEtContent;
    private TextView mCreateqrcodeTvTag;
    private LinearLayout mCreateqrcodeLlTag;
    private TextView mCreateqrcodeTvStyle;
    private ImageView mCreateqrcodeIvStyle;
    private LinearLayout mCreateqrcodeLlStyle;
    private TextView mCreateqrcodeTvLocation;
    private LinearLayout mCreateqrcodeLlLocation;
    private TextView mCreateqrcodeTvBooks;
    private ImageView mCreateqrcodeIvBooks;
    private LinearLayout mCreateqrcodeLlBooks;
    private Button mCreateqrcodeBtnSave;
    private TextView mCreateqrcodeTvTitle;

    /**
     * -1 means no platform is set; the book picker refuses to open while it is -1.
     */
    private int platformId = -1;
    private String platformName;
    private String qrcodeName;
    private String bookName;
    /**
     * The template id from the caller, or -1 when none was passed; postData leaves templetId out
     * in that case.
     */
    private int tempId;
    private String tempName;
    private String qrcodeDesc;
    private String tagName;
    /**
     * The three label ids start from stored defaults and are replaced by the label picker's
     * result; postData sends them together as qrcodeLabel.
     */
    private int proLabelId;
    private int depLabelId;
    private int purLabelId;
    private QRCodeStyleEntity qrCodeStyleEntity;
    /**
     * Both lists are filled in the same loop, so index i of the picker's display names is the
     * entity at index i here.
     */
    private List<String> optionsItems = new ArrayList<>();
    private List<QRCodeLocationEntity> locationEntities = new ArrayList<>();
    /**
     * Set before a fetch the user started, so the first successful response opens the picker once.
     */
    private boolean hasGet;
    private int locationId;
    private String locationName;
    private String token;
    private Gson gson = new Gson();
    /**
     * Filled by postData for doLongTask, which runs after postData returns and cannot take
     * parameters.
     */
    private String body;
    private BaseTask task;
    /**
     * -1 means no book; any other value makes a successful create go on to relationQr.
     */
    private int bookId = -1;
    /**
     * true from the start of postData until updateUI runs; while it is set, save clicks send
     * nothing.
     */
    private boolean saving = false;
    // A scene created on this screen whose link to the book has not succeeded yet; -1 when none.
    private int unlinkedSceneId = -1;

    /**
     * initView must run before the intent values are written into the views. The style defaults to
     * type 0, which the style result handler shows as black and white.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_makebook_createqrcode);
        initView();
        qrCodeStyleEntity = new QRCodeStyleEntity();
        qrCodeStyleEntity.setStyleType(0);

        Intent intent = getIntent();
        // The name field and tempName start from the same extra; qrcodeName is read again from the
        // field on save, while tempName keeps the original for the book picker.
        qrcodeName = tempName = intent.getStringExtra("tempName");
        mCreateqrcodeEtQrName.setText(qrcodeName);
        tempId = intent.getIntExtra("tempId", -1);
        qrcodeDesc = intent.getStringExtra("tempDes");
        mCreateqrcodeEtContent.setText(qrcodeDesc);
        bookId = intent.getIntExtra("bookId", -1);
        bookName = intent.getStringExtra("bookName");
        platformName = intent.getStringExtra("platformName");
        platformId = intent.getIntExtra("platformId", -1);
        // A book fixed by the caller locks the book row, and the platform result handler checks
        // that locked state so it keeps this book.
        if (bookId != -1) {
            mCreateqrcodeTvBooks.setText(bookName);
            mCreateqrcodeIvBooks.setVisibility(View.GONE);
            mCreateqrcodeLlBooks.setBackgroundColor(Color.parseColor("#f5f6f6"));
            mCreateqrcodeLlBooks.setEnabled(false);
        }
        // A platform from the caller locks its row; with no platform extra the stored default
        // platform is loaded.
        if (platformId != -1) {
            mCreateqrcodeTvPlatform.setText(platformName);
            mCreateqrcodeIvPlatform.setVisibility(View.GONE);
            mCreateqrcodeLlPlatform.setEnabled(false);
        }else{
            initPlatformData();
        }

        // The token is read before any request and goes in the header of all three requests.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getApplicationContext(), "token");

        initTagData();
    }

    private void initView() {
        mCreateqrcodeLlBack = (LinearLayout) findViewById(R.id.createqrcode_ll_back);
        mCreateqrcodeLlBack.setOnClickListener(this);
        mCreateqrcodeTvTitle = (TextView) findViewById(R.id.createqrcode_tv_title);
        mCreateqrcodeTvPlatform = (TextView) findViewById(R.id.createqrcode_tv_platform);
        mCreateqrcodeIvPlatform = (ImageView) findViewById(R.id.createqrcode_iv_platform);
        mCreateqrcodeLlPlatform = (LinearLayout) findViewById(R.id.createqrcode_ll_platform);
        mCreateqrcodeLlPlatform.setOnClickListener(this);
        mCreateqrcodeEtQrName = (EditText) findViewById(R.id.createqrcode_et_qrName);
        mCreateqrcodeIvQrName = (ImageView) findViewById(R.id.createqrcode_iv_qrName);
        mCreateqrcodeLlQrName = (LinearLayout) findViewById(R.id.createqrcode_ll_qrName);
        mCreateqrcodeEtContent = (EditText) findViewById(R.id.createqrcode_et_content);
        mCreateqrcodeTvTag = (TextView) findViewById(R.id.createqrcode_tv_tag);
        mCreateqrcodeLlTag = (LinearLayout) findViewById(R.id.createqrcode_ll_tag);
        mCreateqrcodeLlTag.setOnClickListener(this);
        mCreateqrcodeTvStyle = (TextView) findViewById(R.id.createqrcode_tv_style);
        mCreateqrcodeIvStyle = (ImageView) findViewById(R.id.createqrcode_iv_style);
        mCreateqrcodeLlStyle = (LinearLayout) findViewById(R.id.createqrcode_ll_style);
        mCreateqrcodeLlStyle.setOnClickListener(this);
        mCreateqrcodeTvLocation = (TextView) findViewById(R.id.createqrcode_tv_location);
        mCreateqrcodeLlLocation = (LinearLayout) findViewById(R.id.createqrcode_ll_location);
        mCreateqrcodeLlLocation.setOnClickListener(this);
        mCreateqrcodeTvBooks = (TextView) findViewById(R.id.createqrcode_tv_books);
        mCreateqrcodeIvBooks = (ImageView) findViewById(R.id.createqrcode_iv_books);
        mCreateqrcodeLlBooks = (LinearLayout) findViewById(R.id.createqrcode_ll_books);
        mCreateqrcodeLlBooks.setOnClickListener(this);
        mCreateqrcodeBtnSave = (Button) findViewById(R.id.createqrcode_btn_save);
        mCreateqrcodeBtnSave.setOnClickListener(this);
    }

    /**
     * Request codes 101 to 104 map to platform, label, book and style, matching the branches in
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.createqrcode_ll_back) {
            finish();
        } else if (id == R.id.createqrcode_ll_platform) {
            Intent intent = new Intent();
            intent.setClass(this, PlatformListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 101);
        } else if (id == R.id.createqrcode_ll_tag) {
            Intent intent1 = new Intent();
            intent1.setClass(this, AppLabelActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent1.putExtra("proLabelId", proLabelId);
            intent1.putExtra("depLabelId", depLabelId);
            intent1.putExtra("purLabelId", purLabelId);
            intent1.putExtra("labels", tagName);
            startActivityForResult(intent1, 102);
        } else if (id == R.id.createqrcode_ll_style) {
            Intent intent2 = new Intent();
            intent2.setClass(this, QRCodeStyleActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent2.putExtra("QRCodeStyleEntity", qrCodeStyleEntity);
            startActivityForResult(intent2, 104);
        } else if (id == R.id.createqrcode_ll_location) {
            // Once locations are loaded the picker opens from the cached list; otherwise they are
            // fetched and the response opens it.
            if (optionsItems != null && optionsItems.size() != 0) {
                showTypePicker();
            } else {
                hasGet = false;
                getQRCodeLocationData();
            }
        } else if (id == R.id.createqrcode_ll_books) {
            // The book list is filtered by channel, so a platform is needed before it can open.
            if (platformId == -1) {
                ToastUtil.showMsg(MakebookCreateQrCodeActivity.this, "请先选择运营平台");
                return;
            }
            Intent intent3 = new Intent();
            intent3.setClass(this, ChannelBooksActivity.class);
            intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent3.putExtra("channelId", platformId);
            intent3.putExtra("defaultTempletId", tempId);
            intent3.putExtra("defaultTempName", tempName);
            intent3.putExtra("defaultPlatformId", platformId);
            intent3.putExtra("defaultPlatformName", platformName);
            startActivityForResult(intent3, 103);
        } else if (id == R.id.createqrcode_btn_save) {
            // Checks run in this order and stop at the first failure with a toast: platform, name,
            // guide text, labels. Location and book are optional.
            if (platformName == null || platformName.equals("")) {
                ToastUtil.showMsg(MakebookCreateQrCodeActivity.this, "请选择运营平台");
                return;
            }
            // The fields are read again at save time, so edits made after onCreate are what gets
            // sent.
            qrcodeName = mCreateqrcodeEtQrName.getText().toString().trim();
            if (TextUtils.isEmpty(qrcodeName)) {
                ToastUtil.showMsg(MakebookCreateQrCodeActivity.this, "请输入二维码名称");
                return;
            }
            qrcodeDesc = mCreateqrcodeEtContent.getText().toString().trim();
            if (qrcodeDesc == null || qrcodeDesc.equals("")) {
                ToastUtil.showMsg(MakebookCreateQrCodeActivity.this, "请输入二维码导读内容");
                return;
            }
            if (tagName == null || tagName.equals("")) {
                ToastUtil.showMsg(MakebookCreateQrCodeActivity.this, "请选择标签");
                return;
            }
            // This stops a second create request while one is running. The flag is cleared when
            // updateUI receives the result. A scene already created is only linked again.
            if (unlinkedSceneId != -1 && bookId != -1) {
                // bookId is checked too, because a platform switch can reset it to -1, and
                // relationQr needs a book.
                relationQr(unlinkedSceneId);
            } else if(!saving){
                saving = true;
                postData();
            }
        }
    }

    /**
     * Builds a body such as
     * {"channelPartyId":5,"sceneName":"A","description":"B","qrcodeLabel":{"depLabelId":2,"proLabelId":1,"purLabelId":3},"qrcodeStyle":{...}},
     * adding templetId and locationIdList only when they are set.
     */
    private void postData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("channelPartyId", platformId);
        params.put("description", qrcodeDesc);
        params.put("sceneName", qrcodeName);

        Map<String, Object> qrcodeLabel = new HashMap<String, Object>();
        qrcodeLabel.put("depLabelId", depLabelId);
        qrcodeLabel.put("proLabelId", proLabelId);
        qrcodeLabel.put("purLabelId", purLabelId);

        params.put("qrcodeLabel", qrcodeLabel);
        params.put("qrcodeStyle", qrCodeStyleEntity);
        // -1 means no template was passed.
        if (tempId != -1) {
            params.put("templetId", tempId);
        }
        // The location name, not the id, shows whether one was picked, because locationId stays 0
        // until a choice is made. The chosen id is sent as a one-element list.
        if (locationName != null && !locationName.equals("")) {
            int[] locationIds = new int[]{locationId};
            params.put("locationIdList", locationIds);
        }

        body = gson.toJson(params);

        // A BaseTask built with this activity, a true flag and a progress message; updateUI clears
        // saving when the result comes back.
        task = new BaseTask(MakebookCreateQrCodeActivity.this, true, "创建中，请稍候...");
        task.execute();
    }

    /**
     * Called only when the caller passed no platform; the stored default name and id fill the
     * form.
     */
    private void initPlatformData() {
        platformName = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "DefaultPlatformName");
        platformId = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this, "DefaultPlatformId");
        mCreateqrcodeTvPlatform.setText(platformName);
    }

    /**
     * Labels always start from the stored defaults; the label picker receives them and returns new
     * values through request code 102.
     */
    private void initTagData() {
        tagName = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "DefaultLabels");
        proLabelId = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this, "DefaultProLabelId");
        depLabelId = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this, "DefaultDepLabelId");
        purLabelId = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this, "DefaultPurLabelId");
        mCreateqrcodeTvTag.setText(tagName);
    }

    /**
     * Fetches the location list with the stored token. A failure only shows a toast, so the user
     * can tap again to retry.
     */
    private void getQRCodeLocationData() {
        OkHttpUtils
                .get()
                .url("https://api.example/channelcenter/v1.0/qrcodeLocationAssoc/listQrcodeLocations")
                .addHeader("Content-Type", "application/json")
                .addHeader("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showMsg(MakebookCreateQrCodeActivity.this, "获取印码位置失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A nonzero errCode does nothing, and hasGet stays false.
                            if (jsonObject.getInt("errCode") == 0) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                // An empty array keeps the earlier lists, so a cached list is not
                                // wiped by an empty reply.
                                if (data != null && data.length() > 0) {
                                    locationEntities.clear();
                                    optionsItems.clear();
                                    for (int i = 0; i < data.length(); i++) {
                                        // Each array element is parsed on its own as a location
                                        // entity; its name goes to the picker list at the same
                                        // index.
                                        QRCodeLocationEntity qrCodeLocationEntity = gson.fromJson(data.optString(i), QRCodeLocationEntity.class);
                                        locationEntities.add(qrCodeLocationEntity);
                                        optionsItems.add(qrCodeLocationEntity.getLocationName());
                                    }
                                }
                                // With an empty first reply the picker still opens here, with
                                // whatever optionsItems holds.
                                if (!hasGet) {
                                    hasGet = true;
                                    showTypePicker();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens a single-column wheel over optionsItems with the first item selected; choosing an item
     * stores that location's id and name for postData.
     */
    private void showTypePicker() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(MakebookCreateQrCodeActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                locationId = locationEntities.get(options1).getLocationId();
                // options1 indexes locationEntities directly, which works because both lists were
                // filled in the same order.
                locationName = locationEntities.get(options1).getLocationName();
                mCreateqrcodeTvLocation.setText(locationName);
            }
        }).setTitleText("印码位置")//标题
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0)//默认选中项
                .setBgColor(Color.WHITE)
                .setTitleBgColor(getResources().getColor(R.color.view_bg))
                .setTitleColor(getResources().getColor(R.color.main_tab_text_normal))
                .setCancelColor(getResources().getColor(R.color.main_tab_text_normal))
                .setSubmitColor(getResources().getColor(R.color.main_tab_text_select))
                .setTextColorCenter(Color.BLACK)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setBackgroundId(0x20000000)
                .build();
        // The picker gets the shared list itself, so it shows the contents at the moment it opens.
        pvOptions.setPicker(optionsItems);
        pvOptions.show();
    }

    /**
     * Only RESULT_OK results are used; a cancelled picker leaves every field as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                if (data != null) {
                    platformName = data.getStringExtra("platformName");
                    platformId = data.getIntExtra("platformId", -1);
                    mCreateqrcodeTvPlatform.setText(platformName);
                    // Books are picked from the list of the chosen platform's channel, so
                    // switching platforms drops an earlier picked book (bookId back to -1)
                    // instead of keeping a book from another channel. A book fixed by the
                    // caller stays.
                    if (mCreateqrcodeLlBooks.isEnabled()) {
                        bookName = "";
                        bookId = -1;
                        mCreateqrcodeTvBooks.setText("");
                    }
                }
            } else if (requestCode == 102) {
                if (data != null) {
                    // A label the picker did not return becomes -1 rather than keeping the stored
                    // default.
                    proLabelId = data.getIntExtra("proLabelId", -1);
                    depLabelId = data.getIntExtra("depLabelId", -1);
                    purLabelId = data.getIntExtra("purLabelId", -1);
                    tagName = data.getStringExtra("labels");
                    mCreateqrcodeTvTag.setText(tagName);
                }
            } else if (requestCode == 103) {
                if (data != null) {
                    // A book result without a bookId sets bookId to -1, so a later save creates
                    // the scene without linking it.
                    bookId = data.getIntExtra("bookId", -1);
                    bookName = data.getStringExtra("bookName");
                    mCreateqrcodeTvBooks.setText(bookName);
                }
            } else if (requestCode == 104) {
                if (data != null) {
                    // The style picker returns the whole entity, which postData sends as
                    // qrcodeStyle; types 0 to 5 each get a label, and any other type leaves the
                    // old label on screen.
                    qrCodeStyleEntity = (QRCodeStyleEntity) data.getSerializableExtra("QRCodeStyleEntity");
                    if (qrCodeStyleEntity.getStyleType() == 0) {
                        mCreateqrcodeTvStyle.setText("黑白");
                    } else if (qrCodeStyleEntity.getStyleType() == 1) {
                        mCreateqrcodeTvStyle.setText("彩色");
                    } else if (qrCodeStyleEntity.getStyleType() == 2) {
                        mCreateqrcodeTvStyle.setText("渐变");
                    } else if (qrCodeStyleEntity.getStyleType() == 3) {
                        mCreateqrcodeTvStyle.setText("黑白+LOGO");
                    } else if (qrCodeStyleEntity.getStyleType() == 4) {
                        mCreateqrcodeTvStyle.setText("彩色+LOGO");
                    } else if (qrCodeStyleEntity.getStyleType() == 5) {
                        mCreateqrcodeTvStyle.setText("渐变+LOGO");
                    }
                }
            }
        }
    }

    /**
     * Sends the body built by postData with the token; the string returned here is the create
     * response that updateUI parses.
     */
    @Override
    public String doLongTask() {
        return HttpOperate.getInstance().createQRCode(body, token);
    }

    /**
     * Handles the create response. errCode 0 with a sceneId either finishes at once or goes on to
     * the book link, and any other errCode shows the server's message.
     */
    @Override
    public void updateUI(String str) {
        super.updateUI(str);
        // Cleared before parsing, so save can be tapped again after any outcome, failure included.
        saving = false;
        // An empty or null result counts as a failed request.
        if (str == null || str.equals("")) {
            ToastUtil.showMsg(MakebookCreateQrCodeActivity.this, "二维码创建失败，请稍后重试...");
        } else {
            try {
                JSONObject json = new JSONObject(str);
                if (json.getInt("errCode") == 0) {
                    StatisticsOperate.getInstance().eventRecord(getApplicationContext(), "makebookdatasuccess", "做书数据设置成功");
                    JSONObject data = json.getJSONObject("data");
                    // The scene exists on the server from this point, whatever happens to the link
                    // that follows.
                    int sceneId = data.getInt("sceneId");
                    if (bookId != -1) {
                        // Kept so that a later save after a failed link calls relationQr again
                        // instead of creating a second scene.
                        unlinkedSceneId = sceneId;
                        relationQr(sceneId);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("sceneId", sceneId);
                        // Returns the new sceneId to the caller with result code 999 instead of
                        // RESULT_OK.
                        setResult(999, intent);
                        finish();
                    }
                } else {
                    ToastUtil.showMsg(MakebookCreateQrCodeActivity.this, json.getString("message"));
                }
            } catch (JSONException e) {
                // A malformed response is only logged; no toast is shown.
                e.printStackTrace();
            }
        }
    }

    /**
     * Links sceneId to bookId, showing the base class's progress dialog while the request runs. On
     * success it returns the scene with result code 999 and finishes; on failure unlinkedSceneId
     * stays set, so the next save retries only this link.
     */
    private void relationQr(final int sceneId){
        initUI(true, "");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sceneId", sceneId);
        params.put("adviserBookId", bookId);
        // This local body is separate from the field used by the create request.
        String body = gson.toJson(params);
        OkHttpUtils.postString()
                .url("https://api.example/channelcenter/v1.0/qrcodeScene/relationQr")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("token", token)
                .content(body)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The dialog opened by initUI is closed in both callbacks, so it never
                        // stays up after the request ends.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showMsg(getApplicationContext(), "数据上传失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // An empty body counts as a failure, and the user can tap save again to
                        // retry the link.
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(getApplicationContext(), "数据上传失败，请稍后重试...");
                            return;
                        }
                        // The response is read through the shared entity type, which holds only
                        // the errCode and message.
                        BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);
                        if (baseEntity.getErrCode() == 0) {
                            StatisticsOperate.getInstance().eventRecord(getApplicationContext(), "makebookdatasuccess", "做书数据设置成功");
                            Intent intent = new Intent();
                            intent.putExtra("sceneId", sceneId);
                            // Same result code and extra as the path without a book, so the caller
                            // handles both outcomes alike.
                            setResult(999, intent);
                            finish();
                        } else {
                            ToastUtil.showMsg(getApplicationContext(), baseEntity.getMessage());
                        }
                    }
                });
    }
}
