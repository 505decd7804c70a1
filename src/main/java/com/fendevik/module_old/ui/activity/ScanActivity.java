/*
 * Shows a camera scan screen and turns a scanned, picked or typed code into a launch of
 * ScanBookResultActivity. The selected tab sets the type field (BOOK, JOURNAL, NEWSPAPER or
 * OTHER), and that field decides how a code is handled: book codes are checked by a server call in
 * checkIsbn, journal codes need at least 8 characters, newspaper entries must start with a CN
 * pattern, and other entries pass unchecked. ScanManager owns the camera; it is given the preview
 * views in onCreate, is resumed and paused with the activity, and reports back through scanResult
 * and scanError. Granting the camera permission (request code 10) resumes it again, and a gallery
 * image (request code 2) is handed to it by path.
 */
package com.fendevik.module_old.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import com.fendevik.module_old.scancode.defineview.MyImageView;
import com.fendevik.module_old.scancode.zxing.ScanListener;
import com.fendevik.module_old.scancode.zxing.ScanManager;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.view.ScanDialog;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * Implements ScanListener so ScanManager can report decoded codes and errors here, and acts as the
 * single click listener for every tappable view, telling them apart by identity in onClick.
 */
public class ScanActivity extends Activity implements ScanListener, View.OnClickListener {

    SurfaceView scanPreview = null;
    ScanManager scanManager;
    private View scanContainer;
    private FrameLayout content_fl;
    private MyImageView iview;
    private ImageView line_iv;
    private LinearLayout back_ll;
    private TextView album_tv;
    /**
     * True once the user has dismissed the hint overlay; it is persisted under the key
     * "hasKnowScan" so the overlay shows only until then.
     */
    private boolean hasKnowScan = false;
    private RelativeLayout hint_rl;
    private Button hint_btn;

    /**
     * Set once in onCreate and passed to the ScanManager constructor; nothing here changes it
     * later.
     */
    private int scanMode;

    private LinearLayout tab1_ll;
    private LinearLayout tab2_ll;
    private LinearLayout tab3_ll;
    private LinearLayout tab4_ll;
    private LinearLayout input_ll;

    private ImageView tab1_iv;
    private ImageView tab2_iv;
    private ImageView tab3_iv;
    private ImageView tab4_iv;

    private TextView tab1_tv;
    private TextView tab2_tv;
    private TextView tab3_tv;
    private TextView tab4_tv;
    /**
     * The selected tab, always one of the four literals assigned in initView and onClick; it
     * starts as BOOK.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Util.implantTitleBar(this);
        getResources().getDisplayMetrics();
        setContentView(R.layout.activity_scan);
        // Must be read before initView, because initView uses it to choose whether the hint
        // overlay is visible.
        hasKnowScan = SharePreferencesOperate.getInstance().ReadBooleanFromPreferences(ScanActivity.this, "hasKnowScan");
        initView();
        scanMode = 768;
        // Built after initView because it takes the preview, container, frame and line views that
        // initView looks up; built earlier it would receive nulls.
        scanManager = new ScanManager(ScanActivity.this, scanPreview, scanContainer, content_fl, line_iv, scanMode, this);
        // Request code 10 is matched in onRequestPermissionsResult; when the permission is already
        // granted no request is made and scanning relies on the normal onResume.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
        }
    }

    private void initView() {
        scanContainer = findViewById(R.id.scan_container);
        scanPreview = (SurfaceView) findViewById(R.id.scan_preview);

        back_ll = (LinearLayout) findViewById(R.id.scan_ll_back);
        content_fl = (FrameLayout) findViewById(R.id.scan_fl_view);
        iview = (MyImageView) findViewById(R.id.scan_iv_image);
        line_iv = (ImageView) findViewById(R.id.scan_iv_line);
        album_tv = (TextView) findViewById(R.id.scan_tv_album);

        tab1_ll = (LinearLayout) findViewById(R.id.scan_ll_tab1);
        tab2_ll = (LinearLayout) findViewById(R.id.scan_ll_tab2);
        tab3_ll = (LinearLayout) findViewById(R.id.scan_ll_tab3);
        tab4_ll = (LinearLayout) findViewById(R.id.scan_ll_tab4);

        tab1_iv = (ImageView) findViewById(R.id.scan_iv_tab1);
        tab2_iv = (ImageView) findViewById(R.id.scan_iv_tab2);
        tab3_iv = (ImageView) findViewById(R.id.scan_iv_tab3);
        tab4_iv = (ImageView) findViewById(R.id.scan_iv_tab4);

        tab1_tv = (TextView) findViewById(R.id.scan_tv_tab1);
        tab2_tv = (TextView) findViewById(R.id.scan_tv_tab2);
        tab3_tv = (TextView) findViewById(R.id.scan_tv_tab3);
        tab4_tv = (TextView) findViewById(R.id.scan_tv_tab4);

        input_ll = (LinearLayout) findViewById(R.id.scan_ll_input);

        hint_rl = (RelativeLayout) findViewById(R.id.scan_rl_hint);
        hint_btn = (Button) findViewById(R.id.scan_btn_hint);

        back_ll.setOnClickListener(this);
        album_tv.setOnClickListener(this);

        tab1_ll.setOnClickListener(this);
        tab2_ll.setOnClickListener(this);
        tab3_ll.setOnClickListener(this);
        tab4_ll.setOnClickListener(this);
        input_ll.setOnClickListener(this);

        hint_btn.setOnClickListener(this);

        if(hasKnowScan){
            hint_rl.setVisibility(View.GONE);
        }else{
            hint_rl.setVisibility(View.VISIBLE);
        }
        // Fixed to BOOK here, so only the first block below runs; tabs 3 and 4 are not touched at
        // startup.
        type = "BOOK";

        if ("BOOK".equals(type)) {
            tab1_iv.setImageResource(R.drawable.icon_book_select);
            tab1_tv.setTextColor(getResources().getColor(R.color.main_tab_text_select));
            tab2_iv.setImageResource(R.drawable.icon_periodical_normal);
            tab2_tv.setTextColor(getResources().getColor(R.color.white));
        }
        if  ("JOURNAL".equals(type)) {
            tab1_iv.setImageResource(R.drawable.icon_book_normal);
            tab1_tv.setTextColor(getResources().getColor(R.color.white));
            tab2_iv.setImageResource(R.drawable.icon_periodical_select);
            tab2_tv.setTextColor(getResources().getColor(R.color.main_tab_text_select));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle so the manager starts and stops together with the activity.
        scanManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        scanManager.onPause();
    }

    /**
     * Acts only on the BOOK and JOURNAL tabs, so codes scanned while NEWSPAPER or OTHER is
     * selected are dropped; those tabs take input through their dialogs instead.
     */
    public void scanResult(Result rawResult, Bundle bundle) {
        if ("JOURNAL".equals(type) ||
                "BOOK".equals(type)) {
            String text = rawResult.getText();
            if (type == "BOOK") {
                // No dialog is open for a camera scan, so null is passed and checkIsbn skips the
                // dismiss.
                checkIsbn(text, null);
            } else if ( type == "JOURNAL" ) {
                // Short journal codes are ignored with no message: "12345678" launches the result
                // screen, "1234567" does nothing.
                if ( text.length() >= 8 ) {
                    // Reuses the intent that started this activity, so its extras travel on to the
                    // result screen together with typeCode and isbn.
                    Intent intent = getIntent();
                    intent.setClass(getApplicationContext(), ScanBookResultActivity.class);
                    intent.putExtra("typeCode", type);
                    intent.putExtra("isbn", text);
                    startActivity(intent);
                    finish();
                    System.gc();
                }
            }
        }

    }

    @Override
    public void scanError(Exception e) {
        Toast.makeText(ScanActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        // The null check is needed because an exception may carry no message; errors whose message
        // begins with the Chinese word for camera also hide the preview.
        if (e.getMessage() != null && e.getMessage().startsWith("相机")) {
            scanPreview.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with data for request code 1 is passed straight back to this activity's caller,
        // and the activity closes.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                setResult(RESULT_OK, data);
                finish();
                System.gc();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) { //获取电子相册数据
                String path = data.getStringExtra("cover");
                // The path comes from the "cover" extra set by the photo picker that was started
                // with request code 2 from the album button.
                scanManager.scanningImage(path);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // onResume has usually already run while the permission was still pending, so the
                // flag is set and the manager resumed again once the user grants it.
                scanManager.isHasSurface = true;
                scanManager.onResume();
            } else {
                ToastUtil.showMsg(this, "相机打开出错，请检查是否被禁止了该权限！");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab branch below sets type and resets all four tab icons and colours so that only
        // the chosen tab looks selected.
        if (v == back_ll) {//返回
            finish();
            System.gc();
        } else if (v == album_tv) {// 相册
            Intent intent = new Intent();
            intent.setClass(this, SelectPhotoActivity.class);
            intent.putExtra("type", "cut");// 剪切功能
            intent.putExtra("photoCount", 1);// 可选择的数目是1张
            // Request code 2 routes the picked image back through onActivityResult to
            // scanManager.scanningImage.
            startActivityForResult(intent, 2); // 获取电子相册图片
        } else if (v == tab1_ll) {
            type = "BOOK" ;
            tab1_iv.setImageResource(R.drawable.icon_book_select);
            tab1_tv.setTextColor(getResources().getColor(R.color.main_tab_text_select));

            tab2_iv.setImageResource(R.drawable.icon_periodical_normal);
            tab2_tv.setTextColor(getResources().getColor(R.color.white));

            tab3_iv.setImageResource(R.drawable.icon_newpaper_normal);
            tab3_tv.setTextColor(getResources().getColor(R.color.white));

            tab4_iv.setImageResource(R.drawable.icon_other_normal);
            tab4_tv.setTextColor(getResources().getColor(R.color.white));
        } else if (v == tab2_ll) {
            type = "JOURNAL";
            tab1_iv.setImageResource(R.drawable.icon_book_normal);
            tab1_tv.setTextColor(getResources().getColor(R.color.white));

            tab2_iv.setImageResource(R.drawable.icon_periodical_select);
            tab2_tv.setTextColor(getResources().getColor(R.color.main_tab_text_select));

            tab3_iv.setImageResource(R.drawable.icon_newpaper_normal);
            tab3_tv.setTextColor(getResources().getColor(R.color.white));

            tab4_iv.setImageResource(R.drawable.icon_other_normal);
            tab4_tv.setTextColor(getResources().getColor(R.color.white));
        } else if (v == tab3_ll) {
            type = "NEWSPAPER";
            tab1_iv.setImageResource(R.drawable.icon_book_normal);
            tab1_tv.setTextColor(getResources().getColor(R.color.white));

            tab2_iv.setImageResource(R.drawable.icon_periodical_normal);
            tab2_tv.setTextColor(getResources().getColor(R.color.white));

            tab3_iv.setImageResource(R.drawable.icon_newpaper_select);
            tab3_tv.setTextColor(getResources().getColor(R.color.main_tab_text_select));

            tab4_iv.setImageResource(R.drawable.icon_other_normal);
            tab4_tv.setTextColor(getResources().getColor(R.color.white));

            // The newspaper tab opens an entry dialog right away; the builder is final so the
            // button listeners can read the text it holds in builder.isbn.
            final ScanDialog.Builder builder = new ScanDialog.Builder(this)
                    .setDialogTitle("报纸CN号").setDialogType(3);
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String isbn = builder.isbn;
                            // Anchored only at the start and checked with find, so "CN11-1234" and
                            // "CN11-1234/Z" both pass while "CN1-1234" fails; the whole entered
                            // text, including any suffix, is passed on.
                            Pattern cn_pattern = Pattern.compile("^CN\\d{2}-\\d{4}");
                            Matcher cn_matcher = cn_pattern.matcher(isbn);
                            if(cn_matcher.find()){
                                dialog.dismiss();
                                Intent intent = getIntent();
                                intent.setClass(getApplicationContext(), ScanBookResultActivity.class);
                                intent.putExtra("typeCode", type);
                                intent.putExtra("isbn", isbn);
                                startActivity(intent);
                                finish();
                                System.gc();
                            } else{
                                ToastUtil.showMsg(getApplicationContext(), "请输入正确的CN号");
                            }
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling reselects the book tab by re-running this handler with
                            // tab1_ll, which resets type and all tab visuals in one place.
                            ScanActivity.this.onClick(tab1_ll);
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else if (v == tab4_ll) {
            type = "OTHER";
            tab1_iv.setImageResource(R.drawable.icon_book_normal);
            tab1_tv.setTextColor(getResources().getColor(R.color.white));

            tab2_iv.setImageResource(R.drawable.icon_periodical_normal);
            tab2_tv.setTextColor(getResources().getColor(R.color.white));

            tab3_iv.setImageResource(R.drawable.icon_newpaper_normal);
            tab3_tv.setTextColor(getResources().getColor(R.color.white));

            tab4_iv.setImageResource(R.drawable.icon_other_select);
            tab4_tv.setTextColor(getResources().getColor(R.color.main_tab_text_select));

            // The OTHER dialog passes whatever was typed, with no format check.
            final ScanDialog.Builder builder = new ScanDialog.Builder(this);
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String isbn = builder.isbn;
                            dialog.dismiss();
                            Intent intent = getIntent();
                            intent.setClass(getApplicationContext(), ScanBookResultActivity.class);
                            intent.putExtra("typeCode", type);
                            intent.putExtra("isbn", isbn);
                            startActivity(intent);
                            finish();
                            System.gc();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ScanActivity.this.onClick(tab1_ll);
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else if (v == input_ll) {
            // Manual entry follows the current tab: BOOK goes to the server check, JOURNAL needs
            // at least 8 characters, and on NEWSPAPER or OTHER no branch runs when confirming.
            final ScanDialog.Builder builder = new ScanDialog.Builder(this);
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (type == "BOOK") {
                                // The dialog is handed over so checkIsbn dismisses it only when
                                // the server accepts the code.
                                checkIsbn(builder.isbn, dialog);
                            } else if ( type == "JOURNAL" ) {
                                String isbn = builder.isbn;
                                // As with scanned journals, shorter input is ignored without any
                                // message.
                                if ( isbn.length() >= 8 ) {
                                    Intent intent = getIntent();
                                    intent.setClass(getApplicationContext(), ScanBookResultActivity.class);
                                    intent.putExtra("typeCode", type);
                                    intent.putExtra("isbn", isbn);
                                    startActivity(intent);
                                    dialog.dismiss();
                                    finish();
                                    System.gc();

                                }
                            }
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        } else if (v == hint_btn) {
            // Persisting the flag lets the next onCreate hide the overlay from the start.
            hint_rl.setVisibility(View.GONE);
            SharePreferencesOperate.getInstance().WriteBooleanToPreferences(ScanActivity.this, "hasKnowScan", true);
        }
    }

    /**
     * Sends the code as an "isbn" query parameter with the stored "token" header and launches the
     * result screen only when the reply's error code is 0; dialog is null when called from a
     * camera scan.
     */
    private void checkIsbn(final String isbn, final DialogInterface dialog) {
        OkHttpUtils
                .get()
                .url("https://api.example/book/v1.0/book/checkISBN4App")
                .addParams("isbn", isbn)
                .addHeader("token", SharePreferencesOperate.getInstance().ReadStringFromPreferences(ScanActivity.this.getApplicationContext(), "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure shows a retry message only; no screen changes and
                        // nothing is dismissed.
                        ToastUtil.showMsg(getApplicationContext(), "数据加载异常，请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // The whole reply is parsed as BaseEntity, but only its error code is read
                        // here.
                        BaseEntity data = gson.fromJson(response, BaseEntity.class);
                        if (data.getErrCode() == 0) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // As in scanResult, the incoming intent is reused so its extras are
                            // kept.
                            Intent intent = getIntent();
                            intent.setClass(getApplicationContext(), ScanBookResultActivity.class);
                            // Only books are checked here, so the typeCode passed on is always
                            // BOOK, whichever tab is selected when the response arrives.
                            intent.putExtra("typeCode", "BOOK");
                            intent.putExtra("isbn", isbn);
                            startActivity(intent);
                            finish();
                            System.gc();
                        } else {
                            // Any nonzero error code is reported to the user as an invalid ISBN
                            // format.
                            ToastUtil.showMsg(getApplicationContext(), "isbn码格式不正确。");
                        }
                    }
                });
    }
}
