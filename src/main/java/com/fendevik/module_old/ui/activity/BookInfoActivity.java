/*
 * Shows one book's details, which come in as a serialized entity on the launching intent. It loads
 * the book's QR codes and recent readers from two backend endpoints, and lets the user create or
 * open QR codes and replace the cover image. onCreate reads the token and the entity before
 * initView binds the views and initData fills them, so both requests depend on those fields being
 * set first. Each list lives in an activity-owned List that its adapter wraps, and every refresh
 * clears that list and refills it in the response callback. Results from child screens trigger
 * reloads or a cover update, and leaving reports changes back to the caller.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import com.fendevik.module_old.ui.adapter.QRCodeByBooks_ListView_Adapter;
import com.fendevik.module_old.ui.adapter.ReaderByBooks_ListView_Adapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.BookInfoEntity;
import com.fendevik.module_old.ui.entity.QRCodeInfoEntity;
import com.fendevik.module_old.ui.entity.ReaderInfoEntity;
import com.fendevik.module_old.ui.view.HorizontalListView;
import com.fendevik.module_old.ui.view.NoScrollListView;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout reader_ll;
    private TextView readernum_tv;
    private HorizontalListView reader_lv;
    private ImageView hint_iv;
    private LinearLayout backg_ll, edit_ll;
    private TextView bookname_tv, isbn_tv, booktype_tv, mainedit_tv, rnum_tv, saonum_tv;
    private String token;
    private BookInfoEntity bookInfoEntity;
    private TextView qrcodenum_tv;
    private ImageView logo_iv;

    private Gson gson;

    private NoScrollListView qrcode_lv;
    /**
     * Same list instance that the QR adapter wraps, so an item click's position indexes straight
     * into it.
     */
    private List<QRCodeInfoEntity> qrCodeInfoEntities;
    private QRCodeByBooks_ListView_Adapter qrCodeByBooks_listView_adapter;
    private List<ReaderInfoEntity> readerInfoEntities;
    private ReaderByBooks_ListView_Adapter readerByBooks_listView_adapter;
    private Button addqrcode_btn;
    private LinearLayout qrcodehint_ll;

    private LinearLayout qrcodenum_ll;
    /**
     * Set only from a request-105 result; a non-empty value makes leaving the screen return
     * RESULT_OK with the new path.
     */
    private String imgPath;
    private LinearLayout addqrcode_ll;
    /**
     * Set after a successful request-102 or request-104 result; together with imgPath it decides
     * whether leaving reports a result.
     */
    private boolean hasCreateQr = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_bookinfo);

        gson = new Gson();

        qrCodeInfoEntities = new ArrayList<>();
        readerInfoEntities = new ArrayList<>();
        // Read once here and sent as the token header on both list requests.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this,"token");

        // initData dereferences this entity without a null check, so the activity must be launched
        // with the BookInfoEntity extra.
        bookInfoEntity = (BookInfoEntity) getIntent().getSerializableExtra("BookInfoEntity");

        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        backg_ll = (LinearLayout) findViewById(R.id.bookinfo_ll_back);
        edit_ll = (LinearLayout) findViewById(R.id.bookinfo_ll_edit);
        reader_ll = (LinearLayout) findViewById(R.id.books_ll_reader);
        qrcodehint_ll = (LinearLayout) findViewById(R.id.books_ll_qrcodehint);
        addqrcode_btn = (Button) findViewById(R.id.books_btn_addqrcode);
        addqrcode_ll = (LinearLayout) findViewById(R.id.books_ll_addqrcode);
        bookname_tv = (TextView) findViewById(R.id.books_tv_bookname);
        isbn_tv = (TextView) findViewById(R.id.books_tv_isbn);
        booktype_tv = (TextView) findViewById(R.id.books_tv_booktype);
        mainedit_tv = (TextView) findViewById(R.id.bookinfo_tv_mainedit);
        qrcodenum_tv = (TextView) findViewById(R.id.bookinfo_tv_qrcodenum);
        saonum_tv = (TextView) findViewById(R.id.bookinfo_tv_saonum);
        rnum_tv = (TextView) findViewById(R.id.bookinfo_tv_readernum);
        readernum_tv = (TextView) findViewById(R.id.books_tv_readernum);
        qrcode_lv = (NoScrollListView) findViewById(R.id.books_lv_qrcode);
        reader_lv = (HorizontalListView) findViewById(R.id.books_lv_reader);
        hint_iv = (ImageView) findViewById(R.id.books_iv_hint);
        logo_iv = (ImageView) findViewById(R.id.booksinfo_iv_logo);
        qrcodenum_ll = (LinearLayout) findViewById(R.id.bookinfo_ll_qrcodenum);

        backg_ll.setOnClickListener(this);
        edit_ll.setOnClickListener(this);
        addqrcode_btn.setOnClickListener(this);
        addqrcode_ll.setOnClickListener(this);

        // Opens the detail screen for the tapped QR code under request code 104, whose OK result
        // is handled in onActivityResult.
        qrcode_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(BookInfoActivity.this, QRCodeDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("QRCodeInfoEntity", (Serializable) qrCodeInfoEntities.get(position));
                startActivityForResult(intent,104);
            }
        });
    }

    private void initData() {
        // The cover path goes through translateFileUrl and is shown with a rounded-corner
        // transform; a cover picked later is loaded without it.
        Glide.with(this).load(StringUtil.getInstance().translateFileUrl(bookInfoEntity.getCoverImg()))
                .dontAnimate().transform(new GlideRoundTransform(this,6)).into(logo_iv);
        bookname_tv.setText(bookInfoEntity.getBookName());
        isbn_tv.setText(bookInfoEntity.getIsbn());
        booktype_tv.setText(bookInfoEntity.getTempletName());
        // Only the fund-support branch leaves the badge visible; the main-editor branch sets its
        // text but hides it.
        if (bookInfoEntity.isMainEditor()) {
            mainedit_tv.setText("我是主编");
            mainedit_tv.setVisibility(View.GONE);
        } else if (bookInfoEntity.isFundSupport()) {
            mainedit_tv.setText("基金支持");
            mainedit_tv.setVisibility(View.VISIBLE);
        } else {
            mainedit_tv.setVisibility(View.GONE);
        }
        // Counts are boxed Integers, so null is tested before the comparison with 0, which would
        // otherwise throw on unboxing; null and zero both hide the count row.
        if(bookInfoEntity.getBookQrCount() == null){
            qrcodenum_tv.setText("0");
            qrcodenum_ll.setVisibility(View.GONE);
        }else if(bookInfoEntity.getBookQrCount() == 0){
            qrcodenum_ll.setVisibility(View.GONE);
        }else{
            qrcodenum_ll.setVisibility(View.VISIBLE);
            qrcodenum_tv.setText(bookInfoEntity.getBookQrCount() + "");
        }
        // Null counts are shown as "0" rather than the "null" that string concatenation would
        // print.
        if(bookInfoEntity.getScanCount() == null){
            saonum_tv.setText("0");
        }else{
            saonum_tv.setText(bookInfoEntity.getScanCount() + "");
        }
        if(bookInfoEntity.getBrowserCounts() == null){
            rnum_tv.setText("0");
        }else{
            rnum_tv.setText(bookInfoEntity.getBrowserCounts() + "");
        }
        // Both requests are asynchronous, so the QR list and the reader list may finish in either
        // order.
        getQRCodeList(bookInfoEntity);
        OkHttpUtils.get().url("https://backend.example/analysisengine/v1.0/adviserStatis/topNewBrowersOfBook?")
                .addParams("bookId",bookInfoEntity.getBookId() + "")
                .addHeader("Content-Type","application/json")
                .addHeader("token",token)
                .build().execute(new StringCallback() {
            // A failed reader request leaves the reader section as it was.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getInt("errCode") == 0){
                        // Clearing before refilling keeps a repeated load from appending
                        // duplicates.
                        if(readerInfoEntities != null){
                            readerInfoEntities.clear();
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            // optString re-serializes each array element to JSON text so Gson can
                            // map it to the entity.
                            ReaderInfoEntity readerInfoEntity = gson.fromJson(jsonArray.optString(i), ReaderInfoEntity.class);
                            readerInfoEntities.add(readerInfoEntity);
                        }

                        // The first successful response creates the adapter over the shared list;
                        // later ones call notifyData with that same list.
                        if(readerByBooks_listView_adapter == null){
                            readerByBooks_listView_adapter = new ReaderByBooks_ListView_Adapter(BookInfoActivity.this, readerInfoEntities);
                            reader_lv.setAdapter(readerByBooks_listView_adapter);
                        }else{
                            readerByBooks_listView_adapter.notifyData(readerInfoEntities);
                        }
                        // For example 3 readers give "共3人"; with no readers the whole section is
                        // hidden.
                        readernum_tv.setText("共" + readerInfoEntities.size() + "人");
                        if(readerInfoEntities.size() == 0){
                            reader_ll.setVisibility(View.GONE);
                        }else{
                            reader_ll.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // A non-zero errCode shows the server message; if the message key is
                        // missing, the JSONException is caught below.
                        ToastUtil.showMsg(BookInfoActivity.this, jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged, so the reader section keeps its previous
                    // state.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String doLongTask() {
        // Fetches the book list through HttpOperate with an empty first argument and the stored
        // token, returning the raw response string.
        return HttpOperate.getInstance().getBookList("", token);
    }

    @Override
    public void updateUI(String s) {
        super.updateUI(s);
        // A null or empty response shows a failure toast; otherwise the body is parsed only as far
        // as errCode, and a JSONException is logged.
        if (s == null || s.equals("")) {
            ToastUtil.showMsg(BookInfoActivity.this, "数据获取失败，请稍后重试...");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(s);
                jsonObject.getInt("errCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void netWorkError() {
        super.netWorkError();
    }

    @Override
    public void onClick(View v) {
        // Without setResult the caller receives RESULT_CANCELED, so a result is sent only when the
        // cover changed or a QR code was created.
        if (v == backg_ll) {
            if((imgPath != null && !imgPath.equals("")) || hasCreateQr){
                Intent intent = new Intent();
                intent.putExtra("imgPath", imgPath);
                // The count comes from the entity, which getQRCodeList updates whenever the
                // reloaded list is non-empty.
                intent.putExtra("qrcodeNum", bookInfoEntity.getBookQrCount());
                this.setResult(RESULT_OK, intent);
            }
            finish();
            System.gc();
        } else if(v == addqrcode_btn){
            // The button label doubles as state: error paths set the refresh label, which retries
            // getQRCodeList, and any other label opens QR creation under request 102.
            String str = addqrcode_btn.getText().toString();
            if(str.equals("点击刷新")){
                getQRCodeList(bookInfoEntity);
            }else{
                Intent intent = new Intent();
                intent.setClass(this, CreateQRCodeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("type", "books");
                intent.putExtra("BookInfoEntity", bookInfoEntity);
                startActivityForResult(intent, 102);
            }
        } else if(v == addqrcode_ll){
            Intent intent = new Intent();
            intent.setClass(this, CreateQRCodeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("type", "books");
            intent.putExtra("BookInfoEntity", bookInfoEntity);
            startActivityForResult(intent, 102);
        } else if(v == edit_ll){
            // Opens the photo picker limited to one photo for this book; the chosen path returns
            // under request 105.
            Intent intent = new Intent();
            intent.setClass(this, SelectPhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("photoCount", 1);
            intent.putExtra("type", "edit");
            intent.putExtra("bookId",bookInfoEntity.getBookId());
            startActivityForResult(intent, 105);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled child screen leaves this screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                if (data != null) {
                    data.getBooleanExtra("hasLogin", false);
                }
            } else if(requestCode == 102){
                if(data != null){
                    hasCreateQr = true;
                    getQRCodeList(bookInfoEntity);
                    Intent intent = new Intent();
                    intent.setClass(this, QRCodeCenterActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent,103);
                }
            } else if(requestCode == 103){
                if(data != null){
                    getQRCodeList(bookInfoEntity);
                }
            } else if(requestCode == 104){
                if(data != null){
                    hasCreateQr = true;
                    getQRCodeList(bookInfoEntity);
                    Intent intent = new Intent();
                    intent.setClass(this, QRCodeCenterActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent,103);
                }
            } else if(requestCode == 105){
                if(data != null){
                    imgPath = data.getStringExtra("imgPath");
                    Glide.with(this).load(StringUtil.getInstance().translateFileUrl(imgPath)).dontAnimate().into(logo_iv);
                    bookInfoEntity.setCoverImg(imgPath);
                }
            }
        }
    }

    /**
     * The parameter shadows the field of the same name; every call here passes that field. The
     * list is emptied and the adapter notified before the request, so the list shows nothing while
     * it is pending. Page 0 with 500 per page caps the list at 500 codes.
     */
    private void getQRCodeList(BookInfoEntity bookInfoEntity){
        if(qrCodeInfoEntities != null){
            qrCodeInfoEntities.clear();
            if (qrCodeByBooks_listView_adapter != null) {
                qrCodeByBooks_listView_adapter.notifyData(qrCodeInfoEntities);
            }
        }
        OkHttpUtils.get().url("https://backend.example/channelcenter/v1.0/qrcodeScene/qrList4AdviserBook?")
                .addParams("currentPage","0").addParams("numPerPage","500")
                .addParams("bookId",bookInfoEntity.getBookId() + "")
                .addParams("channelId",bookInfoEntity.getChannelId() + "")
                .addHeader("Content-Type","application/json")
                .addHeader("token",token)
                .build().execute(new StringCallback() {
            // On a network failure the hint shows the no-data image and the button switches to the
            // refresh label, so the next tap retries.
            @Override
            public void onError(Call call, Exception e, int id) {
                qrcodehint_ll.setVisibility(View.VISIBLE);
                hint_iv.setImageResource(R.drawable.no_data_result);
                addqrcode_btn.setText("点击刷新");
                qrcode_lv.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getInt("errCode") == 0){
                        // The codes are expected under data.recordList; a missing key throws
                        // JSONException and lands in the catch, which shows the same failure
                        // state.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsonObject1.getJSONArray("recordList");

                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            QRCodeInfoEntity qrCodeInfoEntity = gson.fromJson(jsonArray.optString(i), QRCodeInfoEntity.class);
                            qrCodeInfoEntities.add(qrCodeInfoEntity);
                        }
                        if (qrCodeByBooks_listView_adapter == null) {
                            qrCodeByBooks_listView_adapter = new QRCodeByBooks_ListView_Adapter(BookInfoActivity.this, qrCodeInfoEntities);
                            qrcode_lv.setAdapter(qrCodeByBooks_listView_adapter);
                        } else {
                            qrCodeByBooks_listView_adapter.notifyData(qrCodeInfoEntities);
                        }
                        // For example 4 records set the count label to "4" and the entity's count
                        // to 4, which the back result then reports. An empty list shows the no-QR
                        // hint with the create label and leaves the entity's count unchanged.
                        if(qrCodeInfoEntities.size()>0){
                            qrcodehint_ll.setVisibility(View.GONE);
                            qrcode_lv.setVisibility(View.VISIBLE);
                            qrcodenum_tv.setText(qrCodeInfoEntities.size() + "");
                            bookInfoEntity.setBookQrCount(qrCodeInfoEntities.size());
                        }else{
                            qrcodehint_ll.setVisibility(View.VISIBLE);
                            hint_iv.setImageResource(R.drawable.no_qrcode);
                            addqrcode_btn.setText("创建二维码");
                            qrcode_lv.setVisibility(View.GONE);
                        }
                    }else{
                        ToastUtil.showMsg(BookInfoActivity.this,jsonObject.getString("message"));
                        qrcodehint_ll.setVisibility(View.VISIBLE);
                        hint_iv.setImageResource(R.drawable.no_data_result);
                        addqrcode_btn.setText("点击刷新");
                        qrcode_lv.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // Malformed JSON gets the same refresh-label failure state as a network error.
                    e.printStackTrace();
                    qrcodehint_ll.setVisibility(View.VISIBLE);
                    hint_iv.setImageResource(R.drawable.no_data_result);
                    addqrcode_btn.setText("点击刷新");
                    qrcode_lv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on ACTION_DOWN with the same result logic as the back control; other
        // keys go straight to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if((imgPath != null && !imgPath.equals("")) || hasCreateQr){
                        Intent intent = new Intent();
                        intent.putExtra("imgPath", imgPath);
                        intent.putExtra("qrcodeNum", bookInfoEntity.getBookQrCount());
                        this.setResult(RESULT_OK, intent);
                    }
                    finish();
                    System.gc();
                }
                break;
        }
        // The superclass result is returned even after finish has been called for the back key.
        return super.onKeyDown(keyCode, event);
    }

}
