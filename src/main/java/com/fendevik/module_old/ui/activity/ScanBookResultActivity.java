/*
 * Drives the screen for entering a publication found by an ISBN scan. It looks the ISBN and type
 * code up on the server, fills the form from any record it finds, lets the user edit name, cover,
 * platform, template, category, publish date and other fields, and then posts the book to the
 * create endpoint. onCreate reads the defaults from the Intent and preferences, then starts two
 * asynchronous requests: getBookType fetches the category list for the picker and bookIsExist
 * looks up the record. Saving goes getBookEJson, then saveBook, then createBook; getBookEJson
 * first uploads a locally chosen cover on a worker thread. The platform, template, photo and
 * follow-up QR code screens report back through onActivityResult, which updates the shared fields
 * (channelId, templetId, imgUrl, localCover) that the save path reads.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.ui.MainActivity;
import com.fendevik.module_old.ui.common.BaseActivity;
import me.jessyan.armscomponent.commonsdk.Constant;
import com.fendevik.module_old.ui.common.ScreenManager;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.common.StatisticsOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import com.fendevik.module_old.ui.entity.BookCreateEntity;
import com.fendevik.module_old.ui.entity.BookExistEntity;
import com.fendevik.module_old.ui.entity.BookInfoEntity;
import com.fendevik.module_old.ui.entity.BookTypeEntity;
import com.fendevik.module_old.ui.entity.BookUpdateEntity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.ThreadUtils;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

/**
 * 二维码录入录入出版物
 */
public class ScanBookResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mScanBookToolbarBackIv;
    private ImageView mScanBookCoverIv;
    private TextView mScanBookNameTv;
    private ImageView mScanBookModifyIv;
    private TextView mScanBookTitleTypeTv;
    private EditText mScanBookResultPriceEdit;
    private LinearLayout mScanBookResultPriceLl;
    private TextView mScanBookTitleTv;
    private TextView mScanBbokResultPublishtimeTv;
    private LinearLayout mScanBbokResultPublishtimeLl;
    private TextView tempTv;
    private LinearLayout tempLl;
    private TextView mScanResultTypeTv;
    private EditText mScanResultOrderEt;
    private LinearLayout mScanResultOrderLl;
    private EditText mScanBookResultDetailEt;
    private LinearLayout mScanBookResultDetailLl;
    /**
     * Server id of the book. bookIsExist fills it from the lookup, the create or update response
     * replaces it, and it is then handed to the next screen.
     */
    private int bookId;
    private EditText mScanBbokResultOriginnamEt;
    private LinearLayout mScanBbokResultOriginnamLl;
    private Gson gson = new Gson();

    /**
     * Serial number from the server record, copied into the order field by bookIsExist; the saves
     * read that field, not this value.
     */
    private String serialNumber = "";
    /**
     * Version of the existing record from bookIsExist; only the update branch of toSave sends it
     * back together with bookId.
     */
    private int version;
    /**
     * Category entities from getBookType. bookTypeStrings holds their names in the same order, so
     * the picker's index options1 selects the matching entity here.
     */
    private List<BookTypeEntity> bookTypeData;
    private ArrayList<String> bookTypeStrings;
    /**
     * Set by bookIsExist: true when the server answers with bookId 0 for this ISBN and type code,
     * false when a record exists. toSave uses it to choose between createBook and updateBook.
     */
    private boolean create;
    private LinearLayout mScanBookResultLlPlatform;
    private LinearLayout mScanBbokResultAuthorLl;
    private EditText mScanBbokResultPublishEt;
    private LinearLayout mScanBbokResultPublishLl;
    private TextView mScanBbokResultAuthorTv;
    private EditText mScanBbokResultAuthorEt;
    private Button mMakebookBookSaveBtn;
    private String token;
    private int imageCount = 1;
    /**
     * Cover location. It is a server value from bookIsExist, or a local file path from the photo
     * picker when localCover is true; getBookEJson replaces a local path with the uploaded path
     * before saving.
     */
    private String imgUrl = "";
    /**
     * True only while imgUrl is a local file that still has to be uploaded; the photo result sets
     * it and a successful upload or the server lookup clears it.
     */
    private boolean localCover = false;
    private PopupWindow popupWindow;
    private EditText modifyTitleEt;
    private LinearLayout mScanBookResultLlType;
    private TextView mLivebaseinfoTvType;
    private int scenId;
    /**
     * Operating template id, -1 when none. It starts from the Intent default and can be changed by
     * the template picker; saveBook does not send it as templetId (it sends typeId), but
     * createBook passes it to the QR code screen.
     */
    private int templetId = -1;
    private String typeCode;
    private TextView mScanBbokResultPublishtimeNameTv;
    private TextView mScanResultOrderNameTv;
    private TextView toolbarAddTv;
    private String name;
    private String tempName;
    private LinearLayout mScanBbokResultAdvanceLl;
    private LinearLayout mScanBbokResultAdvanceShowLl;
    private ImageView mScanBookAdvanceIv;
    /**
     * Tracks whether the advanced section is open, so the next tap on its header knows which way
     * to rotate the arrow.
     */
    private boolean showAdvanced;
    private ImageView mScanBookBgIv;
    private TextView mScanBbokResultOriginnamTv;
    private TextView mScanBbokResultPublishTv;
    private TextView mScanBookResultPriceTv;
    private TextView mScanBookResultDetailTv;
    private OptionsPickerView pickerView;
    /**
     * assistTempletId of the category picked in showPickView. While it is -1, getBookEJson refuses
     * to save; otherwise saveBook sends it as the request's templetId.
     */
    private int typeId = -1;
    private String isbn;
    /**
     * Re-entry guard for the toolbar save: set before getBookEJson runs and cleared by each
     * validation failure, by an upload failure, and by both createBook callbacks.
     */
    private boolean saving1 = false;
    /**
     * Platform id; -1 means none chosen and blocks saving. It comes from the Intent, from
     * preferences, or from the platform picker result.
     */
    private int channelId = -1;
    private TextView modifyTitleTv;
    /**
     * Template id fixed by the caller. When it is not -1, the template row is locked, and a
     * successful create posts a BookInfoEntity event and closes instead of opening the QR code
     * screen.
     */
    private int defaultTempletId = -1;
    private String platformName;
    private LinearLayout mScanBookResultLlTempLl;
    private LinearLayout mBookinfoLlEdit;
    private ImageView mLivebaseinfoTvTempIv;
    private TextView mLivebaseinfoTvTempTv;
    private TextView mLivebaseinfoTvPlatform;
    private ImageView mLivebaseinfoIvPlatform;
    private ImageView mScanBookModifyCoverIv;
    private TimePickerView pvTime;
    private String tempDes;
    /**
     * When true, bookIsExist hands off to toSave as soon as it knows whether the book exists,
     * instead of filling the form.
     */
    private boolean saving = false;

    /**
     * The layout must be set before initView, because initView looks up every view by id; the two
     * requests at the end run asynchronously and may complete in either order.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        // These two behavior records are closed in onDestroy under the same keys, "makebook" and
        // "makebookchoosebook".
        StatisticsOperate.getInstance().behaviorStartRecord(getApplicationContext(), "makebook", "一键做书");
        StatisticsOperate.getInstance().behaviorStartRecord(getApplicationContext(), "makebookchoosebook", "一键做书获取书本");
        setContentView(R.layout.activity_scan_book_result);
        initView();

        Intent intent = getIntent();
        isbn = intent.getStringExtra("isbn");
        typeCode = intent.getStringExtra("typeCode");
        // The chained assignment gives both fields the caller's template id, so defaultTempletId
        // keeps the original while templetId may later change.
        defaultTempletId = templetId = intent.getIntExtra("defaultTempletId", -1);
        tempName = intent.getStringExtra("defaultTempName");
        channelId = intent.getIntExtra("defaultPlatformId", -1);
        platformName = intent.getStringExtra("defaultPlatformName");
        // A caller-supplied template is shown by name, and the row is disabled with its arrow
        // hidden so it cannot be changed.
        if (defaultTempletId != -1) {
            mLivebaseinfoTvTempTv.setText(tempName);
            mLivebaseinfoTvTempIv.setVisibility(View.INVISIBLE);
            mScanBookResultLlTempLl.setEnabled(false);
        }
        // A platform from the Intent is locked in the same way; without one, the user's stored
        // default platform is shown and can still be changed.
        if (channelId != -1) {
            mLivebaseinfoTvPlatform.setText(platformName);
            mScanBookResultLlPlatform.setEnabled(false);
            mLivebaseinfoIvPlatform.setVisibility(View.INVISIBLE);
        } else {
            // Only the label depends on a stored name being present; channelId is taken from
            // preferences whatever they hold.
            platformName = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "DefaultPlatformName");
            if (platformName != null) {
                mLivebaseinfoTvPlatform.setText(platformName);
            }
            channelId = SharePreferencesOperate.getInstance().ReadIntegerFromPreferences(this, "DefaultPlatformId");
        }
        // The token must be read before the two requests below, because both send it as a header.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
        getBookType();
        bookIsExist();
    }

    //初始化控件、绑定控件事件
    private void initView() {
        mScanBookTitleTv = findViewById(R.id.scan_book_title_tv);
        mScanBookToolbarBackIv = findViewById(R.id.scan_book_toolbar_back_iv);
        mScanBookToolbarBackIv.setOnClickListener(this);
        mScanBookBgIv = findViewById(R.id.scan_book_bg_iv);
        mScanBookCoverIv = findViewById(R.id.scan_book_cover_iv);
        mScanBookNameTv = findViewById(R.id.scan_book_name_tv);
        mScanBookModifyIv = findViewById(R.id.scan_book_modify_iv);
        mScanBookModifyIv.setOnClickListener(this);
        mScanBookTitleTypeTv = findViewById(R.id.scan_book_title_type_tv);
        mScanResultTypeTv = findViewById(R.id.scan_result_type_tv);
        mScanResultOrderNameTv = findViewById(R.id.makebook_scan_result_order_name_tv);
        mScanResultOrderEt = findViewById(R.id.scan_result_order_et);
        mScanResultOrderLl = findViewById(R.id.scan_result_order_ll);
        mScanResultOrderLl.setOnClickListener(this);
        mLivebaseinfoTvPlatform = findViewById(R.id.livebaseinfo_tv_platform);
        mScanBookResultLlPlatform = findViewById(R.id.scan_book_result_ll_platform);
        mScanBookResultLlPlatform.setOnClickListener(this);
        mScanBbokResultAdvanceLl = findViewById(R.id.scan_bbok_result_advance_ll);
        mScanBbokResultAdvanceLl.setOnClickListener(this);
        mScanBbokResultOriginnamEt = findViewById(R.id.scan_bbok_result_originnam_et);
        mScanBbokResultOriginnamLl = findViewById(R.id.scan_bbok_result_originnam_ll);
        mScanBbokResultOriginnamLl.setOnClickListener(this);
        mScanBbokResultAuthorEt = findViewById(R.id.scan_bbok_result_author_et);
        mScanBbokResultAuthorLl = findViewById(R.id.scan_bbok_result_author_ll);
        mScanBbokResultAuthorLl.setOnClickListener(this);
        mScanBbokResultPublishtimeLl = findViewById(R.id.scan_bbok_result_publishtime_ll);
        mScanBbokResultPublishtimeLl.setOnClickListener(this);
        mScanBbokResultPublishEt = findViewById(R.id.scan_bbok_result_publish_et);
        mScanBbokResultPublishLl = findViewById(R.id.scan_bbok_result_publish_ll);
        mScanBbokResultPublishLl.setOnClickListener(this);
        mScanBookResultPriceEdit = findViewById(R.id.scan_book_result_price_edit);
        mScanBookResultPriceLl = findViewById(R.id.scan_book_result_price_ll);
        mScanBookResultPriceLl.setOnClickListener(this);
        mScanBookResultDetailEt = findViewById(R.id.scan_book_result_detail_et);
        mScanBookResultDetailLl = findViewById(R.id.scan_book_result_detail_ll);
        mScanBookResultDetailLl.setOnClickListener(this);
        mMakebookBookSaveBtn = findViewById(R.id.makebook_book_save_btn);
        mMakebookBookSaveBtn.setOnClickListener(this);
        mScanBbokResultAdvanceShowLl = findViewById(R.id.scan_bbok_result_advance_show_ll);
        mScanBbokResultPublishtimeTv = findViewById(R.id.scan_bbok_result_publishtime_tv);
        // tempLl and mScanBookResultLlTempLl resolve to the same view id, and tempTv and
        // mLivebaseinfoTvTempTv do too, so text or state set through either name lands on the same
        // view.
        tempLl = findViewById(R.id.scan_book_result_ll_temp_ll);
        tempLl.setOnClickListener(this);
        tempTv = findViewById(R.id.livebaseinfo_tv_temp_tv);
        mScanBookModifyCoverIv = findViewById(R.id.scan_book_modify_cover_iv);
        mScanBookModifyCoverIv.setOnClickListener(this);
        mScanBbokResultOriginnamTv = findViewById(R.id.scan_bbok_result_originnam_tv);
        mScanBbokResultAuthorTv = findViewById(R.id.scan_bbok_result_author_tv);
        mScanBbokResultPublishtimeNameTv = findViewById(R.id.scan_bbok_result_publishtime_name_tv);
        mScanBbokResultPublishTv = findViewById(R.id.scan_bbok_result_publish_tv);
        mScanBookResultPriceTv = findViewById(R.id.scan_book_result_price_tv);
        mScanBookResultDetailTv = findViewById(R.id.scan_book_result_detail_tv);
        mScanBookAdvanceIv = findViewById(R.id.scan_book_advance_iv);
        mLivebaseinfoTvType = findViewById(R.id.livebaseinfo_tv_type);
        mScanBookResultLlType = findViewById(R.id.scan_book_result_ll_type);
        mScanBookResultLlType.setOnClickListener(this);
        mLivebaseinfoTvTempIv = findViewById(R.id.livebaseinfo_tv_temp_iv);
        toolbarAddTv = findViewById(R.id.app_white_toolbar_add_tv);
        toolbarAddTv.setOnClickListener(this);
        mLivebaseinfoTvTempTv = findViewById(R.id.livebaseinfo_tv_temp_tv);
        mLivebaseinfoTvTempIv = findViewById(R.id.livebaseinfo_tv_temp_iv);
        mScanBookResultLlTempLl = findViewById(R.id.scan_book_result_ll_temp_ll);
        mLivebaseinfoIvPlatform = findViewById(R.id.livebaseinfo_iv_platform);
        mBookinfoLlEdit = findViewById(R.id.bookinfo_ll_edit);
        mBookinfoLlEdit.setOnClickListener(this);
    }

    /**
     * Single click handler for the whole screen and for the rename popup's buttons, dispatched on
     * the view id; ids with no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scan_book_toolbar_back_iv) {
            finish();
        } else if (id == R.id.scan_book_modify_iv) {
            modifyTitle(mScanBookNameTv.getText().toString());
        } else if (id == R.id.scan_book_result_ll_platform) {
            Intent intent = new Intent(ScanBookResultActivity.this, MakeBookPlatformListActivity.class);
            intent.putExtra("type", 2);
            // Request code 118 is 0x76, which onActivityResult handles by updating channelId and
            // platformName.
            startActivityForResult(intent, 118);
        } else if (id == R.id.scan_bbok_result_advance_ll) {
            if (!showAdvanced) {
                mScanBbokResultAdvanceShowLl.setVisibility(View.VISIBLE);
                // The arrow turns about its own centre, from 0 to 180 degrees over 200 ms when
                // opening and back when closing; setFillAfter keeps the final angle after the
                // animation ends.
                RotateAnimation rotate = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(200);
                rotate.setFillAfter(true);
                mScanBookAdvanceIv.startAnimation(rotate);
            } else {
                mScanBbokResultAdvanceShowLl.setVisibility(View.GONE);
                RotateAnimation rotate = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(200);
                rotate.setFillAfter(true);
                mScanBookAdvanceIv.startAnimation(rotate);
            }
            showAdvanced = !showAdvanced;
        } else if (id == R.id.scan_bbok_result_publishtime_ll) {
            createTimePicker();
        } else if (id == R.id.scan_book_result_ll_temp_ll) {
            // A caller-supplied template cannot be replaced, even though the row is also disabled
            // in onCreate.
            if (defaultTempletId != -1) {
                return;
            }
            Intent intent = new Intent(this, OperatingTemplatesActivity.class);
            intent.putExtra("type", 2);
            // Request code 119 is 0x77, which onActivityResult handles by updating templetId,
            // tempName and tempDes.
            startActivityForResult(intent, 119);
        } else if (id == R.id.makebook_book_save_btn) {
            // Unlike the toolbar button, this path does not set saving1 first, so repeated taps
            // are not blocked.
            getBookEJson();
        } else if (id == R.id.scan_book_modify_cover_iv) {
            // 不处理
        } else if (id == R.id.scan_book_result_ll_type) {
            showPickView();
        } else if (id == R.id.makebook_modify_title_cancel_btn) {
            // Cancel clears the popup's text before dismissing it; the book name view stays as it
            // was.
            modifyTitleEt.setText("");
            popupWindow.dismiss();
        } else if (id == R.id.makebook_modify_title_save_btn) {
            // An empty name is rejected with a toast and the popup stays open for correction.
            if (TextUtils.isEmpty(modifyTitleEt.getText())) {
                ToastUtil.showMsg(this, "修改的名字不能为空");
                return;
            }
            mScanBookNameTv.setText(modifyTitleEt.getText());
            popupWindow.dismiss();
        } else if (id == R.id.app_white_toolbar_add_tv) {
            // A second tap is ignored until saving1 is cleared by a validation failure, an upload
            // failure or the create request's callback.
            if (saving1) {
                return;
            }
            saving1 = true;
            getBookEJson();
        } else if (id == R.id.bookinfo_ll_edit) {
            chooseImage();
        }
    }

    //修改书名
    public void modifyTitle(String title) {
        // Builds and shows a centred popup of 271×162 dp that is seeded with title. Its save and
        // cancel buttons are wired to this activity's onClick, which reads modifyTitleEt and
        // dismisses popupWindow, so each call replaces both fields.
        View view = View.inflate(this, R.layout.popup_makebook_modify_title, null);
        // The empty listener consumes taps inside the card, so they do not reach modify_fl, whose
        // listener dismisses the popup.
        view.findViewById(R.id.popup_makebook_title_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        modifyTitleEt = (EditText) view.findViewById(R.id.makebook_modify_title_et);
        modifyTitleEt.setText(title);
        modifyTitleEt.setHint("请输入图书名称");
        ((TextView) view.findViewById(R.id.title_tv)).setText("修改图书名称");
        modifyTitleTv = (TextView) view.findViewById(R.id.makebook_modify_title_tv);
        ((FrameLayout) view.findViewById(R.id.modify_fl)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The character counter is hidden and the text watcher does nothing, so only the length
        // filter below limits input.
        modifyTitleTv.setText("0/20");
        modifyTitleTv.setVisibility(View.GONE);
        modifyTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Caps the typed name at 30 characters; longer input is cut off as it is entered.
        modifyTitleEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        Button cancel = (Button) view.findViewById(R.id.makebook_modify_title_cancel_btn);
        cancel.setOnClickListener(this);
        Button save = (Button) view.findViewById(R.id.makebook_modify_title_save_btn);
        save.setOnClickListener(this);
        popupWindow = new PopupWindow(view, (int) (Util.dpToPx(this, 271)), (int) (Util.dpToPx(this, 162)));
        popupWindow.setFocusable(true);
        // A background drawable is set together with setOutsideTouchable so that a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Each way of closing, whether save, cancel, the outer frame or an outside touch, ends
        // here and restores full window opacity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        // Dims the activity window to half opacity while the popup is shown.
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    //展示图书类型选择器
    private void showPickView() {
        // The names list stays null until getBookType succeeds, so an early tap or a failed fetch
        // only shows a toast.
        if (bookTypeStrings == null || bookTypeStrings.size() == 0) {
            ToastUtil.showMsg(this, "未获取到图书类型");
            return;
        }
        //条件选择器
        pickerView = new OptionsPickerView.Builder(ScanBookResultActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes bookTypeData directly; this works because getBookType builds
                // bookTypeStrings in the same order.
                BookTypeEntity bookTypeEntity = bookTypeData.get(options1);
                typeId = bookTypeEntity.getAssistTempletId();
                mLivebaseinfoTvType.setText(bookTypeEntity.getTempletName());
            }
        })
                .setCancelColor(Color.parseColor("#666666"))
                .setSubmitColor(Color.parseColor("#f66b5d"))
                .setTitleText("请选择图书类型")
                .setTitleColor(Color.parseColor("#666666"))
                .build();
        pickerView.setPicker(bookTypeStrings);
        pickerView.show();
    }

    /**
     * Entry point for saving. It checks, in order, the name, the cover, the platform and the
     * category, stopping at the first missing one with a toast and clearing saving1 so the toolbar
     * save works again; it then uploads a local cover if needed and calls saveBook.
     */
    public void getBookEJson() {
        String name1 = mScanBookNameTv.getText().toString();
        if (TextUtils.isEmpty(name1)) {
            ToastUtil.showMsg(this, "请输入名称");
            saving1 = false;
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            ToastUtil.showMsg(this, "请选择封面图");
            saving1 = false;
            return;
        }
        if (channelId == -1) {
            ToastUtil.showMsg(this, "选择平台不能为空");
            saving1 = false;
            return;
        }
        if (typeId == -1) {
            ToastUtil.showMsg(this, "请选择图书分类");
            saving1 = false;
            return;
        }
        // The name is kept in a field because the upload thread and the request callbacks read it
        // later.
        name = name1;
        // 本地图片需先上传到OSS
        if (localCover) {
            // getOSSFilePath returns the uploaded path directly, so it runs on a new thread, and
            // its result overwrites imgUrl.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    imgUrl = AliOssFileUpload.getInstance().getOSSFilePath(token, imgUrl);
                    if (TextUtils.isEmpty(imgUrl)) {
                        // An empty path counts as a failed upload; the guard is cleared and the
                        // toast shown on the UI thread, and saveBook is not called.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saving1 = false;
                                ToastUtil.showMsg(getApplicationContext(), "上传失败");
                            }
                        });
                        return;
                    }
                    // Clearing the flag after a good upload makes a later save send the uploaded
                    // path without uploading again.
                    localCover = false;
                    // saveBook reads views and starts the request, so it is posted back to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            saveBook(name);
                        }
                    });
                }
            }).start();
        } else {
            saveBook(name);
        }
    }

    /**
     * Serialises the form into a BookUpdateEntity and sends it to createBook. Text fields are
     * trimmed, so blank inputs go out as empty strings, and typeId is sent as a string (12 becomes
     * "12").
     */
    private void saveBook(String name) {
        BookUpdateEntity bookUpdateEntity = new BookUpdateEntity();
        bookUpdateEntity.setBookName(name);
        bookUpdateEntity.setIsbn(isbn);
        bookUpdateEntity.setCoverImg(imgUrl);
        bookUpdateEntity.setTypeCode(typeCode);
        bookUpdateEntity.setTempletId(typeId + "");
        bookUpdateEntity.setChannelId(channelId);
        bookUpdateEntity.setSerialNumber(mScanResultOrderEt.getText().toString().trim());
        bookUpdateEntity.setDetail(mScanBookResultDetailEt.getText().toString().trim());
        bookUpdateEntity.setOriginName(mScanBbokResultOriginnamEt.getText().toString().trim());
        bookUpdateEntity.setPublish(mScanBbokResultPublishEt.getText().toString().trim());
        // The publish date is the text shown in the view, either from the time picker in
        // yyyy-MM-dd form or from the server value cut at the first space.
        bookUpdateEntity.setPublishDate(mScanBbokResultPublishtimeTv.getText().toString().trim());
        bookUpdateEntity.setAuthor(mScanBbokResultAuthorEt.getText().toString().trim());
        String json = gson.toJson(bookUpdateEntity);
        createBook(json);
    }

    /**
     * Posts the JSON with the token header. initUI shows the progress dialog that both callbacks
     * dismiss, and the tag lets onDestroy cancel the request.
     */
    private void createBook(String json) {
        initUI(true, "数据提交中，请稍后...");
        OkHttpUtils.postString().url("https://adviser.bookcloud.example/book/v1.0/book/create4Adviser")
                .tag(this).content(json).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("token", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // saving1 is cleared on every outcome, so the toolbar save is usable again after
                // any response.
                saving1 = false;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showMsg(ScanBookResultActivity.this, "数据提交失败，请稍后重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                saving1 = false;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showMsg(ScanBookResultActivity.this, "数据提交失败，请稍后重试...");
                    return;
                }
                // The response is parsed as BaseEntity<BookCreateEntity>: errCode 0 means the book
                // was created, any other code shows the server's message.
                BaseEntity<BookCreateEntity> bookCreateEntityBaseEntity = gson.fromJson(response, new TypeToken<BaseEntity<BookCreateEntity>>() {
                }.getType());
                if (bookCreateEntityBaseEntity.getErrCode() == 0) {
                    // Records a successful book in preferences, and asks the activity that
                    // ScreenManager reports as current to refresh its image.
                    SharePreferencesOperate.getInstance().WriteBooleanToPreferences(getApplicationContext(), "booksuccess", true);
                    if (ScreenManager.getScreenManager().currentActivity() != null) {
                        MainActivity activity = (MainActivity) ScreenManager.getScreenManager().currentActivity();
                        if (activity != null)
                            activity.refreshImage();
                    }
                    StatisticsOperate.getInstance().eventRecord(getApplicationContext(), "makebookchoosebooksuccess", "一键做书选择书刊成功");
                    BookCreateEntity bookCreateEntity = bookCreateEntityBaseEntity.getData();
                    bookId = bookCreateEntity.getBookId();
                    // With a caller-fixed template, the new book's id and name are posted on the
                    // default EventBus and this screen closes; otherwise the QR code screen opens.
                    if (defaultTempletId != -1) {
                        BookInfoEntity bookInfoEntity = new BookInfoEntity();
                        bookInfoEntity.setBookId(bookId);
                        bookInfoEntity.setBookName(name);
                        EventBus.getDefault().post(bookInfoEntity);
                        finish();
                    } else {
                        Intent qrCodeIntent = new Intent(ScanBookResultActivity.this, MakebookCreateQrCodeActivity.class);
                        qrCodeIntent.putExtra("bookId", bookId);
                        qrCodeIntent.putExtra("bookName", name);
                        qrCodeIntent.putExtra("platformId", channelId);
                        qrCodeIntent.putExtra("platformName", platformName);
                        qrCodeIntent.putExtra("tempId", templetId);
                        qrCodeIntent.putExtra("tempName", (tempName == null ? "" : tempName));
                        qrCodeIntent.putExtra("tempDes", tempDes);
                        // Request code 111 pairs with the branch in onActivityResult that handles
                        // result code 999.
                        startActivityForResult(qrCodeIntent, 111);
                    }
                } else {
                    ToastUtil.showMsg(ScanBookResultActivity.this, bookCreateEntityBaseEntity.getMessage());
                }
            }
        });
    }

    /**
     * Only logs before the default pause handling.
     */
    @Override
    protected void onPause() {
        Log.i("test", "myrun");
        super.onPause();
    }

    /**
     * Sends the same kind of JSON to the update endpoint. On errCode 0 it finishes with
     * Constant.isAddBook set when templetId is -1; otherwise it opens TemplateMakeBookActivity
     * with the sceneId returned. Neither callback touches saving1.
     */
    private void updateBook(String json) {
        initUI(true, "数据提交中，请稍后...");
        OkHttpUtils.postString().url("https://adviser.bookcloud.example/book/v1.0/book/updateByAdviser")
                .tag(this).content(json).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .addHeader("token", token).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showMsg(ScanBookResultActivity.this, "数据提交失败，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(ScanBookResultActivity.this, "数据提交失败，请稍后重试...");
                            return;
                        }
                        Log.i("test", response);
                        BaseEntity<BookCreateEntity> bookCreateEntityBaseEntity = gson.fromJson(response, new TypeToken<BaseEntity<BookCreateEntity>>() {
                        }.getType());
                        if (bookCreateEntityBaseEntity.getErrCode() == 0) {
                            SharePreferencesOperate.getInstance().WriteBooleanToPreferences(getApplicationContext(), "booksuccess", true);
                            if (ScreenManager.getScreenManager().currentActivity() != null) {
                                MainActivity activity = (MainActivity) ScreenManager.getScreenManager().currentActivity();
                                if (activity != null)
                                    activity.refreshImage();
                            }
                            StatisticsOperate.getInstance().eventRecord(getApplicationContext(), "makebookchoosebooksuccess", "一键做书选择书刊成功");
                            if (templetId == -1) {
                                Constant.isAddBook = true;
                                finish();
                            } else {
                                BookCreateEntity bookCreateEntity = bookCreateEntityBaseEntity.getData();
                                bookId = bookCreateEntity.getBookId();
                                int sceneId = bookCreateEntity.getSceneId();
                                Intent intent = new Intent(ScanBookResultActivity.this, TemplateMakeBookActivity.class);
                                intent.putExtra("sceneId", sceneId);
                                intent.putExtra("type", 0);
                                intent.putExtra("bookId", bookId);
                                intent.putExtra("bookName", name);
                                startActivityForResult(intent, 111);
                            }
                        } else {
                            ToastUtil.showMsg(ScanBookResultActivity.this, bookCreateEntityBaseEntity.getMessage());
                        }
                    }
                });
    }


    /**
     * Builds the request from fields and form values and picks the endpoint by create. Both
     * branches send templetId rather than typeId, and the update branch adds the bookId and
     * version read in bookIsExist.
     */
    private void toSave() {
        BookUpdateEntity bookUpdateEntity = new BookUpdateEntity();
        if (create) {
            bookUpdateEntity.setBookName(name);
            bookUpdateEntity.setIsbn(isbn);
            bookUpdateEntity.setCoverImg(imgUrl);
            bookUpdateEntity.setTypeCode(typeCode);
            bookUpdateEntity.setTempletId(templetId + "");
            bookUpdateEntity.setChannelId(channelId);
            bookUpdateEntity.setSerialNumber(mScanResultOrderEt.getText().toString().trim());
            bookUpdateEntity.setDetail(mScanBookResultDetailEt.getText().toString().trim());
            bookUpdateEntity.setOriginName(mScanBbokResultOriginnamEt.getText().toString().trim());
            bookUpdateEntity.setPublish(mScanBbokResultPublishEt.getText().toString().trim());
            bookUpdateEntity.setPublishDate(mScanBbokResultPublishtimeTv.getText().toString().trim());
            bookUpdateEntity.setAuthor(mScanBbokResultAuthorEt.getText().toString().trim());
            String json = gson.toJson(bookUpdateEntity);
            createBook(json);
        } else {
            bookUpdateEntity.setBookName(name);
            bookUpdateEntity.setIsbn(isbn);
            bookUpdateEntity.setCoverImg(imgUrl);
            bookUpdateEntity.setTypeCode(typeCode);
            bookUpdateEntity.setBookId(bookId);
            bookUpdateEntity.setVersion(version);
            bookUpdateEntity.setTempletId(templetId + "");
            bookUpdateEntity.setChannelId(channelId);
            bookUpdateEntity.setSerialNumber(mScanResultOrderEt.getText().toString().trim());
            bookUpdateEntity.setDetail(mScanBookResultDetailEt.getText().toString().trim());
            bookUpdateEntity.setOriginName(mScanBbokResultOriginnamEt.getText().toString().trim());
            bookUpdateEntity.setPublish(mScanBbokResultPublishEt.getText().toString().trim());
            bookUpdateEntity.setPublishDate(mScanBbokResultPublishtimeTv.getText().toString().trim());
            bookUpdateEntity.setAuthor(mScanBbokResultAuthorEt.getText().toString().trim());
            String json = gson.toJson(bookUpdateEntity);
            updateBook(json);
        }
    }

    /**
     * 选择图片
     */
    public void chooseImage() {
        // Opens the photo picker for one image under request code 104; onActivityResult turns the
        // first pick into a local cover.
        Intent intent = new Intent();
        intent.setClass(this, SelectPhotoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("photoCount", 1);
        intent.putExtra("type", "selectphoto");
        startActivityForResult(intent, 104);
    }

    //查询图书是否已经存在
    public void bookIsExist() {
        // Queries the server by ISBN and type code under a progress dialog. On errCode 0 with
        // data, it records whether the book exists and, unless saving is set, copies the record's
        // cover, id, version and text fields into the form; error codes show the server's message.
        initUI(true, "数据加载中，请稍后...");
        OkHttpUtils.get().url("https://adviser.bookcloud.example/book/v1.0/book/getByIsbnAndTypeCode")
                .tag(this).addHeader("token", token).addParams("isbn", isbn)
                .addParams("typeCode", typeCode).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showMsg(ScanBookResultActivity.this, "查询书刊失败，请重新查询");
            }

            @Override
            public void onResponse(String response, int id) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showMsg(ScanBookResultActivity.this, "查询书刊失败，请重新查询");
                    return;
                }
                BaseEntity<BookExistEntity> bookExistEntityBaseEntity = gson.fromJson(response, new TypeToken<BaseEntity<BookExistEntity>>() {
                }.getType());
                if (bookExistEntityBaseEntity.getErrCode() == 0) {
                    BookExistEntity bookExistEntity = bookExistEntityBaseEntity.getData();
                    if (bookExistEntity != null) {
                        // A bookId of 0 means no record exists yet, so the next save must create
                        // rather than update.
                        if (bookExistEntity.getBookId() == 0) {
                            create = true;
                            // While a save is pending, the form is left untouched and toSave runs
                            // immediately with the create flag just set.
                            if (saving) {
                                toSave();
                                return;
                            }
                        } else {
                            create = false;
                            if (saving) {
                                toSave();
                                return;
                            }
                        }
                        // A cover already on the server is taken as-is, and getBookEJson skips
                        // the upload.
                        imgUrl = bookExistEntity.getCoverImg();
                        localCover = false;
                        bookId = bookExistEntity.getBookId();
                        version = bookExistEntity.getVersion();
                        serialNumber = bookExistEntity.getSerialNumber();
                        mScanResultOrderEt.setText(serialNumber);
                        // The labels follow the record's type code, or the Intent's typeCode when
                        // the record has none.
                        modifyItemTitle(TextUtils.isEmpty(bookExistEntity.getTypeCode()) ? typeCode : bookExistEntity.getTypeCode());
                        if (!TextUtils.isEmpty(bookExistEntity.getBookName())) {
                            mScanBookNameTv.setText(bookExistEntity.getBookName());
                        } else {
                            // With an empty string no case matches, so the labels set just above
                            // stay in place.
                            modifyItemTitle("");
                        }

                        // The displayed cover goes through translateFileUrl, while imgUrl keeps
                        // the raw server value that the saves send back.
                        initConverImage(StringUtil.getInstance().translateFileUrl(bookExistEntity.getCoverImg()));
                        mScanResultTypeTv.setText(isbn);
                        mScanBbokResultOriginnamEt.setText(StringUtil.stringEmptyToReturn(bookExistEntity.getOriginName()));
                        mScanBbokResultAuthorEt.setText(StringUtil.stringEmptyToReturn(bookExistEntity.getAuthor()));
                        // Keeps only the part before the first space, so a value like "YYYY-MM-DD
                        // hh:mm:ss" shows as "YYYY-MM-DD".
                        mScanBbokResultPublishtimeTv.setText(StringUtil.stringEmptyToReturn(bookExistEntity.getPublishDate()).split(" ")[0]);
                        // A non-empty price gets a yen sign in front; for example "39.8" is shown
                        // as "¥39.8".
                        mScanBookResultPriceEdit.setText(TextUtils.isEmpty(bookExistEntity.getBookPrice()) ? "" : "¥" + StringUtil.stringEmptyToReturn(bookExistEntity.getBookPrice()));
                        mScanBookResultDetailEt.setText(StringUtil.stringEmptyToReturn(bookExistEntity.getDetail()));
                        mScanBbokResultPublishEt.setText(StringUtil.stringEmptyToReturn(bookExistEntity.getPublish()));
                    }
                } else {
                    ToastUtil.showMsg(ScanBookResultActivity.this, bookExistEntityBaseEntity.getMessage());
                }
            }
        });
    }

    /**
     * Relabels the header and field captions for BOOK, NEWSPAPER, JOURNAL or OTHER; any other code
     * leaves every label unchanged. Only NEWSPAPER renames the publisher caption, so the other
     * types keep whatever caption that view already has.
     */
    private void modifyItemTitle(String type) {
        switch (type) {
            case "BOOK":
                mScanBookTitleTypeTv.setText("图书");
                mScanResultOrderNameTv.setText("图书序号");
                mScanBbokResultOriginnamTv.setText("图书原名");
                mScanBookResultPriceTv.setText("图书价格");
                mScanBookResultDetailTv.setText("图书简介");
                break;
            case "NEWSPAPER":
                mScanBookTitleTypeTv.setText("报纸");
                mScanResultOrderNameTv.setText("报纸版本期号");
                mScanBbokResultPublishTv.setText("报社");
                mScanBbokResultOriginnamTv.setText("报纸原名");
                mScanBookResultPriceTv.setText("报纸价格");
                mScanBookResultDetailTv.setText("报纸简介");
                break;
            case "JOURNAL":
                mScanBookTitleTypeTv.setText("期刊");
                mScanResultOrderNameTv.setText("刊物序号");
                mScanBbokResultOriginnamTv.setText("刊物原名");
                mScanBookResultPriceTv.setText("刊物价格");
                mScanBookResultDetailTv.setText("刊物简介");
                break;
            case "OTHER":
                mScanBookTitleTypeTv.setText("其他");
                mScanResultOrderNameTv.setText("出版物期号");
                mScanBbokResultOriginnamTv.setText("出版物原名");
                mScanBookResultPriceTv.setText("出版物价格");
                mScanBookResultDetailTv.setText("出版物简介");
                break;
        }
    }


    /**
     * Shows a picker limited to year, month and day, with a range ending now and now preselected;
     * the chosen date is written as yyyy-MM-dd into the view that saveBook reads.
     */
    private void createTimePicker() {
        //控制时间范围
        Calendar endDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1970, 1, 1);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                mScanBbokResultPublishtimeTv.setText(simpleDateFormat.format(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(startDate, endDate)
                .setDate(endDate)

                .build();
        pvTime.show();
    }

    @Override
    protected void onDestroy() {
        // Closes the behavior records opened in onCreate under the same keys.
        StatisticsOperate.getInstance().behaviorEndRecord(getApplicationContext(), "makebook");
        StatisticsOperate.getInstance().behaviorEndRecord(getApplicationContext(), "makebookchoosebook");
        // Cancels requests tagged with this activity, so their callbacks do not run against a
        // destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data, the picker branches are skipped; only the request 111 handling
        // below still applies.
        if (data != null) {
            // 0x76 is 118, the platform picker started from onClick; a missing platformId resets
            // channelId to -1, which blocks saving.
            if (requestCode == 0x76) {
                platformName = data.getStringExtra("platformName");
                channelId = data.getIntExtra("platformId", -1);
                mLivebaseinfoTvPlatform.setText(platformName);
            }
            // 0x77 is 119, the template picker; tempDes is only passed on to the QR code screen.
            if (requestCode == 0x77) {
                tempName = data.getStringExtra("tempName");
                tempDes = data.getStringExtra("tempDes");
                templetId = data.getIntExtra("tempId", -1);
                tempTv.setText(tempName);
            }
            // The picked photo becomes the cover as a local path, and localCover makes
            // getBookEJson upload it before saving.
            if (requestCode == 104) {
                List<SelectPhotoEntity1> selectPhotos = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
                // An empty selection leaves the current cover as it was.
                if (selectPhotos.size() > 0) {
                    SelectPhotoEntity1 entity = selectPhotos.get(0);
                    imgUrl = entity.url;
                    localCover = true;
                    initConverImage(entity.url);
                }
            }
            if (requestCode == 0x78) {
                String typeName = data.getStringExtra("tempName");
                typeId = data.getIntExtra("tempId", -1);
                mScanResultTypeTv.setText(typeName);
            }
        }
        // Result code 999 from the request 111 screens either closes this screen or, when a
        // sceneId comes back, opens QRCodeDetailActivity for that scene in makebook mode and then
        // closes.
        if (requestCode == 111 && resultCode == 999) {
            if (data == null) {
                finish();
            } else {
                int sceneId = data.getIntExtra("sceneId", -1);
                QRCodeInfoEntity qrCodeInfoEntity = new QRCodeInfoEntity();
                qrCodeInfoEntity.setSceneId(sceneId);
                Intent intent = new Intent(getApplicationContext(), QRCodeDetailActivity.class);
                intent.putExtra("QRCodeInfoEntity", qrCodeInfoEntity);
                intent.putExtra("makebook", true);
                startActivity(intent);
                finish();
            }
        }
    }

    //初始化展示图片
    private void initConverImage(String conver) {
        // An empty address shows the default cover drawable instead.
        if (!TextUtils.isEmpty(conver)) {
            Glide.with(this).load(conver).into(mScanBookCoverIv);
        } else {
            Glide.with(this).load(R.drawable.makebook_default_icon).into(mScanBookCoverIv);
        }
    }

    //获取图书类型
    private void getBookType() {
        // Fetches the category list for showPickView. On errCode 0 it replaces bookTypeData and
        // rebuilds bookTypeStrings in the same order; empty responses, other codes and network
        // errors leave both untouched.
        OkHttpUtils.get().url("https://adviser.bookcloud.example/appcenter/v1.0/assistTemplet/getTempleList?isShowOther=0")
                .addHeader("token", token)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                BaseEntity<List<BookTypeEntity>> entityBaseEntity = gson.fromJson(response, new TypeToken<BaseEntity<List<BookTypeEntity>>>() {
                }.getType());
                if (entityBaseEntity.getErrCode() == 0) {
                    bookTypeData = entityBaseEntity.getData();
                    bookTypeStrings = new ArrayList<>();
                    for (BookTypeEntity bookTypeEntity : bookTypeData) {
                        bookTypeStrings.add(bookTypeEntity.getTempletName());
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Window alpha applies to the whole activity window: 0.5 dims it while the rename popup is
        // open, and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }
}
