/*
 * Runs a publication entry form: it first opens a type-and-code picker, looks the scanned code up
 * on the server, and either fills the form from an existing record or leaves it ready for a new
 * one. The lookup callback sets shared fields (imgUrl, bookId, version, create) that later decide
 * whether saving creates or updates. Saving starts at getBookEJson, which checks the name and
 * cover and uploads a local cover to OSS on a worker thread. saveBook then either creates the
 * record directly or reruns the lookup with the saving flag, so the lookup callback hands off to
 * toSave. A successful create or update sets the "booksuccess" preference, refreshes MainActivity
 * and posts "bookok" on EventBus.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.ui.MainActivity;
import com.fendevik.module_old.ui.activity.BookTypeActivity;
import com.fendevik.module_old.ui.activity.TemplateMakeBookActivity;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.ScreenManager;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.BookCreateEntity;
import com.fendevik.module_old.ui.entity.BookExistEntity;
import com.fendevik.module_old.ui.entity.BookUpdateEntity;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.utils.StringUtil;
import com.fendevik.module_old.utils.ThreadUtils;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

/**
 * Request code 112 brings back the picked type and code, and 104 brings back picked photos; both
 * are handled in onActivityResult.
 */
public class MakebookScanResultFragment extends BaseFragment implements View.OnClickListener {

    private android.widget.LinearLayout mMakebookChooseCancelLl;
    private android.widget.TextView mMakebookScanResultTypeTv;
    private android.widget.TextView mMakebookScanResultNumTv;
    private android.widget.EditText mMakebookScanResultOrderTv;
    private android.widget.EditText mMakebookScanResultNameTv;
    private android.widget.ImageView mMakebookScanResultSquarIv;
    private android.widget.LinearLayout mMakebookScanResultSquarLl;
    private android.widget.TextView mMakebookScanResultOrderNameTv;
    private android.widget.TextView mMakebookScanResultNumNameTv;
    private android.widget.LinearLayout mMakebookScanResultOrderLl;
    private android.widget.LinearLayout mMakebookScanResultNameLl;
    private View view;
    /**
     * One Gson instance serves both for request bodies and for parsing every response.
     */
    private Gson gson = new Gson();
    /**
     * Read once in onCreateView, then sent as the "token" header on every request and passed to
     * the OSS upload.
     */
    private String token;
    /**
     * All three come from the fragment arguments. templetId goes into create bodies only,
     * channelId into both create and update bodies, and scenId is only read.
     */
    private int templetId, channelId, scenId;
    /**
     * Passed to the photo picker as photoCount; onActivityResult uses only the first photo
     * returned.
     */
    private int imageCount = 1;

    /**
     * Cover source: a local path from the picker, the raw cover URL from a found record, or an
     * uploaded file path; an empty value blocks saving.
     */
    private String imgUrl = "";
    /**
     * Lookup keys sent by bookIsExist; serialNumber is "" after a fresh scan and takes the order
     * field's text before a save-time lookup.
     */
    private String serialNumber;
    private String isbn;
    private String typeCode;
    /**
     * saving is set true by saveBook and nothing here sets it back, so every later lookup success
     * goes to toSave instead of filling the form. create is true when the last lookup found no
     * record and picks create over update in toSave.
     */
    private boolean saving = false, create;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_makebook_scan_result, container, false);
        initView(view);
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getActivity(), "token");
        // The arguments bundle is dereferenced directly, so it must be supplied; Bundle.getInt
        // returns 0 for any key that is missing.
        Bundle bundle = getArguments();
        templetId = bundle.getInt("templetId");
        channelId = bundle.getInt("channelId");
        scenId = bundle.getInt("scenId");
        return view;
    }

    private void openScan() {
        Intent intent = new Intent(getActivity(), BookTypeActivity.class);
        // The picked type and code come back in onActivityResult under request code 112, which
        // starts the lookup.
        startActivityForResult(intent, 112);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opening the picker here means a code is requested as soon as the host activity exists,
        // before the user touches the form.
        openScan();
    }

    private void initView(View view) {
        mMakebookChooseCancelLl = (LinearLayout) view.findViewById(R.id.makebook_choose_cancel_ll);
        mMakebookScanResultTypeTv = (TextView) view.findViewById(R.id.makebook_scan_result_type_tv);
        mMakebookScanResultNumTv = (TextView) view.findViewById(R.id.makebook_scan_result_num_tv);
        mMakebookScanResultOrderTv = (EditText) view.findViewById(R.id.makebook_scan_result_order_tv);
        mMakebookScanResultNameTv = (EditText) view.findViewById(R.id.makebook_scan_result_name_tv);
        mMakebookScanResultSquarIv = (ImageView) view.findViewById(R.id.makebook_scan_result_squar_iv);
        mMakebookScanResultSquarLl = (LinearLayout) view.findViewById(R.id.makebook_scan_result_squar_ll);
        mMakebookScanResultOrderNameTv = (TextView) view.findViewById(R.id.makebook_scan_result_order_name_tv);
        mMakebookScanResultNumNameTv = (TextView) view.findViewById(R.id.makebook_scan_result_num_name_tv);
        mMakebookChooseCancelLl.setOnClickListener(this);
        mMakebookScanResultSquarLl.setOnClickListener(this);
        mMakebookScanResultOrderLl = (android.widget.LinearLayout) view.findViewById(R.id.makebook_scan_result_order_ll);
        mMakebookScanResultOrderLl.setOnClickListener(this);
        mMakebookScanResultNameLl = (android.widget.LinearLayout) view.findViewById(R.id.makebook_scan_result_name_ll);

        mMakebookScanResultNameLl.setOnClickListener(this);
    }


    /**
     * bookId stays 0 until a lookup finds an existing record, and a zero sends saveBook down the
     * create path; version comes from the same record and is sent with updates.
     */
    private int bookId;
    private int version;

    /**
     * Posts the current isbn, serialNumber and typeCode as a JSON map and handles the reply in two
     * modes. It fills the form when saving is false, and it triggers toSave when saving is true.
     */
    public void bookIsExist() {
        initUI(true, "数据加载中，请稍后...");
        Map<String, String> map = new HashMap<>();
        map.put("isbn", isbn);
        map.put("serialNumber", serialNumber);
        map.put("typeCode", typeCode);
        String json = gson.toJson(map);
        // Example body after a fresh BOOK scan: isbn set to the scanned code, serialNumber "",
        // typeCode "BOOK".
        OkHttpUtils.postString().url("https://api.publisher.example/book/v1.0/book/isbnExistsOrGetInfo").tag(this)
                .addHeader("token", token)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Closes the loading dialog that initUI opened before the request, on failure as
                // on success.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showMsg(getActivity(), "查询书刊失败，请重新查询");
                // Reopens the picker so the user can scan again after a failed lookup.
                openScan();
            }

            @Override
            public void onResponse(String response, int id) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showMsg(getActivity(), "查询书刊失败，请重新查询");
                    openScan();
                    return;
                }

                BaseEntity<BookExistEntity> entity = gson.fromJson(response, new TypeToken<BaseEntity<BookExistEntity>>() {
                }.getType());
                // errCode 0 means the query itself succeeded; a data object with a non-null isbn
                // means a matching record exists.
                if (entity.getErrCode() == 0) {
                    BookExistEntity data = entity.getData();
                    if (data != null && data.getIsbn() != null) {
                        imgUrl = data.getCoverImg();
                        bookId = data.getBookId();
                        ((TemplateMakeBookActivity) getActivity()).bookId = data.getBookId();
                        version = data.getVersion();
                        create = false;
                        // A lookup started by saveBook skips the form and builds the save request
                        // from the values just read.
                        if (saving) {
                            toSave();
                        } else {
                            // Labels follow the server's type code, not the scanned one. For
                            // example, JOURNAL sets 期刊, 刊物序号 and 条形码. A code outside the four
                            // cases leaves the labels unchanged.
                            switch (data.getTypeCode()) {
                                case "BOOK":
                                    mMakebookScanResultTypeTv.setText("图书");
                                    mMakebookScanResultOrderNameTv.setText("图书序号");
                                    mMakebookScanResultNumNameTv.setText("国际标准书号");
                                    break;
                                case "NEWSPAPER":
                                    mMakebookScanResultTypeTv.setText("报纸");
                                    mMakebookScanResultOrderNameTv.setText("报纸版本期号");
                                    mMakebookScanResultNumNameTv.setText("国内统一刊号");
                                    break;
                                case "JOURNAL":
                                    mMakebookScanResultTypeTv.setText("期刊");
                                    mMakebookScanResultOrderNameTv.setText("刊物序号");
                                    mMakebookScanResultNumNameTv.setText("条形码");
                                    break;
                                case "OTHER":
                                    mMakebookScanResultTypeTv.setText("其他");
                                    mMakebookScanResultOrderNameTv.setText("期号");
                                    mMakebookScanResultNumNameTv.setText("出版物唯一标识号");
                                    break;
                            }
                            mMakebookScanResultNumTv.setText(data.getIsbn());
                            mMakebookScanResultNameTv.setText(data.getBookName());
                            // Only the displayed image goes through translateFileUrl; imgUrl keeps
                            // the server's raw cover value for the save body.
                            Glide.with(MakebookScanResultFragment.this)
                                    .load(StringUtil.getInstance().translateFileUrl(data.getCoverImg()))
                                    .into(mMakebookScanResultSquarIv);
                        }
                    } else {
                        // No record matched, so later saves create one; bookId and version keep
                        // whatever they held before.
                        create = true;
                        if (saving) {
                            toSave();
                        } else {
                            // With no record, the labels come from the type the user picked in the
                            // scan screen.
                            switch (typeCode) {
                                case "BOOK":
                                    mMakebookScanResultTypeTv.setText("图书");
                                    mMakebookScanResultOrderNameTv.setText("图书序号");
                                    mMakebookScanResultNumNameTv.setText("国际标准书号");
                                    break;
                                case "NEWSPAPER":
                                    mMakebookScanResultTypeTv.setText("报纸");
                                    mMakebookScanResultOrderNameTv.setText("报纸版本期号");
                                    mMakebookScanResultNumNameTv.setText("国内统一刊号");
                                    break;
                                case "JOURNAL":
                                    mMakebookScanResultTypeTv.setText("期刊");
                                    mMakebookScanResultOrderNameTv.setText("刊物序号");
                                    mMakebookScanResultNumNameTv.setText("条形码");
                                    break;
                                case "OTHER":
                                    mMakebookScanResultTypeTv.setText("其他");
                                    mMakebookScanResultOrderNameTv.setText("期号");
                                    mMakebookScanResultNumNameTv.setText("出版物唯一标识号");
                                    break;
                            }
                            // Only the code is filled in; the user must still enter the name and
                            // choose a cover.
                            mMakebookScanResultNumTv.setText(isbn);
                        }
                    }
                } else {
                    // The server rejected the query, so its own message is shown and the picker
                    // reopens.
                    ToastUtil.showMsg(getActivity(), entity.getMessage());
                    openScan();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored, so the form keeps its current contents.
        if (requestCode == 112 && data != null) {
            typeCode = data.getStringExtra("typeCode");
            isbn = data.getStringExtra("isbn");
            // A fresh scan clears serialNumber, so the lookup matches on code and type alone.
            serialNumber = "";
            bookIsExist();
        }
        if (requestCode == 104 && data != null) {
            // The picker was asked for one photo, so only element 0 is read.
            List<SelectPhotoEntity1> selectPhotos = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
            SelectPhotoEntity1 info = selectPhotos.get(0);
            // A picked local path replaces any server cover; getBookEJson uploads it before
            // saving.
            imgUrl = info.url;
            Glide.with(this).load(info.url).into(mMakebookScanResultSquarIv);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel asks the parent fragment to close this one, so the parent must be a
        // MakebookBookFragment.
        if (id == R.id.makebook_choose_cancel_ll) {
            ((MakebookBookFragment) getParentFragment()).closeFragment();
        } else if (id == R.id.makebook_scan_result_squar_ll) {
            chooseImage();
        }
    }

    /**
     * Public save entry point. It checks the name, then the cover, uploads a local cover if
     * needed, and then calls saveBook on the UI thread.
     */
    public void getBookEJson() {
        // The name is trimmed here, but toSave later rereads the field without trimming.
        final String name = mMakebookScanResultNameTv.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showMsg(getActivity(), "请输入名称");
            return;
        }

        if (TextUtils.isEmpty(imgUrl)) {
            ToastUtil.showMsg(getActivity(), "请选择封面图");
            return;
        }

        // Local images are uploaded to OSS first; remote ones are saved directly
        if (imgUrl.contains("https://oss.files.example/oss/uploadapp/") || imgUrl.contains("oss.files.example") || imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
            saveBook(name);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The upload blocks, so it runs on a worker thread. Its result overwrites
                    // imgUrl, so an empty result clears the cover, and the next attempt stops at
                    // the cover check until a new image is picked.
                    imgUrl = AliOssFileUpload.getInstance().getOSSFilePath(token, imgUrl);
                    if (TextUtils.isEmpty(imgUrl)) {
                        // Toasts and saveBook touch views, so both are posted back to the UI
                        // thread.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showMsg(getContext(), "上传失败");
                            }
                        });
                    } else {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveBook(name);
                            }
                        });

                    }

                }
            }).start();

        }
    }

    /**
     * Chooses the save path from bookId. A zero (no record found) builds a create body at once. A
     * nonzero value reruns the lookup first, so the update uses a fresh version.
     */
    private void saveBook(String name) {
        BookUpdateEntity entity = new BookUpdateEntity();
        if (bookId == 0) {
            entity.setBookName(name);
            entity.setIsbn(isbn);
            entity.setCoverImg(imgUrl);
            entity.setTypeCode(typeCode);
            // templetId is sent as a string, for example 5 becomes "5".
            entity.setTempletId(templetId + "");
            entity.setChannelId(channelId);
            entity.setSerialNumber(mMakebookScanResultOrderTv.getText().toString());
            String json = gson.toJson(entity);
            createBook(json);
        } else {
            // Query the book again; toSave() runs once the result arrives
            serialNumber = mMakebookScanResultOrderTv.getText().toString();
            // This must be set before bookIsExist, because its callback reads the flag to route
            // the result to toSave.
            saving = true;
            bookIsExist();
        }
    }

    /**
     * Posts a create body and, on errCode 0, records success. The new id goes only to the host
     * activity, so this fragment's bookId stays unchanged.
     */
    private void createBook(String json) {
        initUI(true, "数据提交中，请稍后...");
        OkHttpUtils.postString().url("https://api.publisher.example/book/v1.0/book/create").tag(this).content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8")).addHeader("token", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showMsg(getActivity(), "数据提交失败，请稍后重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showMsg(getActivity(), "数据提交失败，请稍后重试...");
                    return;
                }
                BaseEntity<BookCreateEntity> entity = gson.fromJson(response, new TypeToken<BaseEntity<BookCreateEntity>>() {
                }.getType());
                if (entity.getErrCode() == 0) {
                    SharePreferencesOperate.getInstance().WriteBooleanToPreferences(getContext(), "booksuccess", true);
                    // The current activity is cast to MainActivity, so another activity on top
                    // would make the cast throw.
                    if(ScreenManager.getScreenManager().currentActivity()!=null) {
                        MainActivity activity = (MainActivity) ScreenManager.getScreenManager().currentActivity();
                        if (activity != null) {
                            activity.refreshImage();
                        }
                    }
                    BookCreateEntity data = entity.getData();
                    ((TemplateMakeBookActivity) getActivity()).bookId = data.getBookId();
                    // Plain string event that subscribers listen for to learn that the book was
                    // saved.
                    EventBus.getDefault().post("bookok");
                } else {
                    ToastUtil.showMsg(getActivity(), entity.getMessage());
                }
            }
        });
    }

    /**
     * Same flow as createBook, but for the update endpoint. The reply is parsed as an untyped
     * BaseEntity, and no id is read from it.
     */
    private void updateBook(String json) {
        initUI(true, "数据提交中，请稍后...");
        OkHttpUtils.postString().url("https://api.publisher.example/book/v1.0/book/updateByAdviser").tag(this).content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8")).addHeader("token", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtil.showMsg(getActivity(), "数据提交失败，请稍后重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showMsg(getActivity(), "数据提交失败，请稍后重试...");
                    return;
                }
                BaseEntity entity = gson.fromJson(response, BaseEntity.class);
                if (entity.getErrCode() == 0) {
                    SharePreferencesOperate.getInstance().WriteBooleanToPreferences(getContext(), "booksuccess", true);
                    if(ScreenManager.getScreenManager().currentActivity()!=null) {
                        MainActivity activity = (MainActivity) ScreenManager.getScreenManager().currentActivity();
                        if (activity != null) {
                            activity.refreshImage();
                        }
                    }
                    EventBus.getDefault().post("bookok");
                } else {
                    ToastUtil.showMsg(getActivity(), entity.getMessage());
                }
            }
        });
    }

    /**
     * Reached only from the lookup callback while saving is true. It uses create, bookId and
     * version exactly as that lookup just set them.
     */
    private void toSave() {
        BookUpdateEntity entity = new BookUpdateEntity();
        // Unlike getBookEJson, the name is not trimmed here, so surrounding spaces reach the
        // server.
        String name = mMakebookScanResultNameTv.getText().toString();
        if (create) {
            entity.setBookName(name);
            entity.setIsbn(isbn);
            entity.setCoverImg(imgUrl);
            entity.setTypeCode(typeCode);
            entity.setTempletId(templetId + "");
            entity.setChannelId(channelId);
            entity.setSerialNumber(mMakebookScanResultOrderTv.getText().toString());
            String json = gson.toJson(entity);
            createBook(json);
        } else {
            entity.setBookName(name);
            entity.setIsbn(isbn);
            entity.setCoverImg(imgUrl);
            entity.setTypeCode(typeCode);
            // The update body carries the record's id and version from the lookup, and no
            // templetId.
            entity.setBookId(bookId);
            entity.setVersion(version);
            entity.setChannelId(channelId);
            entity.setSerialNumber(mMakebookScanResultOrderTv.getText().toString());
            String json = gson.toJson(entity);
            updateBook(json);
        }
    }

    /**
     * Opens the photo picker for imageCount photos; the choice comes back in onActivityResult
     * under request code 104.
     */
    public void chooseImage() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SelectPhotoActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing SelectPhotoActivity in the task to the top by
        // clearing any activities above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("photoCount", imageCount);
        intent.putExtra("type", "selectphoto");
        startActivityForResult(intent, 104);
    }

}
