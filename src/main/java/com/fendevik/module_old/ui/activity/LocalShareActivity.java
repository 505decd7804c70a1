/*
 * Lets the user write a local share for a course, with up to 200 characters of text and up to five
 * photos, and then publishes it. Photos chosen in SelectPhotoActivity come back into
 * selectPhotoEntityList, which the grid adapter also shows. Pressing publish starts a BaseTask.
 * doLongTask turns each photo into an OSS address, builds the JSON payload in getParam and posts
 * it, and updateUI reads the errCode in the reply. The course id and adviser name come from the
 * launching intent and the token from preferences, and the server calls pass that token. On
 * success the sent payload list is posted to EventBus as a sticky event and the screen closes.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.adapter.LocalShareImageGridAdapter;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.LiveShareEntity;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.ui.view.EmojiEditText;
import com.fendevik.module_old.ui.view.NoScrollGridView;
import com.fendevik.module_old.utils.MD5Util;
import com.fendevik.module_old.utils.TextUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalShareActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mLocalShareToolbarBackIv;
    private Button mLocalShareToolbarPublishBtn;
    private TextView mLocalShareToolbarTitleTv;
    private EmojiEditText mLocalShareEdit;
    private TextView mLocalShareCountTv;
    private NoScrollGridView mLocalShareGrid;
    private LocalShareImageGridAdapter adapter;
    /**
     * Shared with the grid adapter, which is built on this same list. It holds the photos to
     * publish, in the order they were picked.
     */
    public List<SelectPhotoEntity1> selectPhotoEntityList = new ArrayList<>();
    /**
     * Photo addresses in publish order. getParam reads them by index, so their order decides which
     * picture slot each one fills.
     */
    private List<String> imgUploadUrls = new ArrayList<>();
    /**
     * Number of photo slots still free. It starts at 5 and is recomputed after each pick.
     */
    public int imageCount = 5;
    private int courseId;
    private String token;
    private BaseTask baseTask;
    /**
     * The last payload built by getParam. updateUI posts this same list when the share succeeds.
     */
    private ArrayList<LiveShareEntity.RecordListBean> beans;
    private String name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        setContentView(R.layout.activity_local_share);
        initView();
        // Falls back to 0 when the launching intent has no courseId. name stays null when the
        // intent has no name.
        courseId = getIntent().getIntExtra("courseId", 0);
        name = getIntent().getStringExtra("name");
        setOtherOnclick();
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
    }

    /**
     * 对其他控件设置监听
     */
    private void setOtherOnclick() {
        mLocalShareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        mLocalShareEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text switches the publish button to the red style. The counter shows the
                // current length against the cap, so 37 typed characters read "37/200".
                if (s.length() > 0) {
                    mLocalShareToolbarPublishBtn.setBackgroundResource(R.drawable.red_corner_bg);
                }
                mLocalShareCountTv.setText(s.length()+"/200");
            }
        });
        // LengthFilter rejects input past 200 characters, so the counter never goes above 200/200.
        mLocalShareEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(200),
        });
    }

    private void initView() {
        mLocalShareToolbarTitleTv = (TextView) findViewById(R.id.local_share_toolbar_title_tv);

        mLocalShareToolbarBackIv = (ImageView) findViewById(R.id.local_share_toolbar_back_iv);
        mLocalShareToolbarBackIv.setOnClickListener(this);
        mLocalShareToolbarPublishBtn = (Button) findViewById(R.id.local_share_toolbar_publish_btn);
        mLocalShareToolbarPublishBtn.setOnClickListener(this);
        mLocalShareEdit = (EmojiEditText) findViewById(R.id.local_share_edit);
        mLocalShareCountTv = (TextView) findViewById(R.id.local_share_count_tv);
        mLocalShareGrid = (NoScrollGridView) findViewById(R.id.local_share_grid);
        adapter = new LocalShareImageGridAdapter(this,selectPhotoEntityList);
        mLocalShareGrid.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.local_share_toolbar_back_iv) {
            finish();
        } else if (id == R.id.local_share_toolbar_publish_btn) {
            // Publishing needs text or at least one photo. Whitespace-only text passes this check,
            // but getParam trims it to an empty string.
            if (selectPhotoEntityList.size() == 0 && mLocalShareEdit.getText().length() == 0){
                ToastUtil.showMsg(this,"请填写内容或选择图片后发布");
                return;
            }
            // Each press creates a new task and replaces the reference, so onDestroy only cancels
            // the most recent one.
            baseTask = new BaseTask(LocalShareActivity.this,true,"上传中,请稍后...");
            baseTask.execute();
        }
    }
    @Override
    protected void onDestroy() {
        // cancel(true) also interrupts a task that is already running, so the upload and post can
        // stop once the screen is gone.
        if (baseTask != null) {
            baseTask.cancel(true);
            baseTask = null;
        }
        super.onDestroy();
    }

    /**
     * 选择照片
     */
    public void chooseImage() {
        Intent intent = new Intent();
        intent.setClass(this, SelectPhotoActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing picker instance in the task instead of
        // stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 选择图片张数
        intent.putExtra("photoCount", imageCount);
        // 点击进入相册后,点击下一步,返回图片的集合
        intent.putExtra("type", "selectphoto");
        // 设置是否可以打开相机
        intent.putExtra("showCamera", false);
        // Request code 104 is the one onActivityResult checks for returned photos.
        startActivityForResult(intent, 104);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 104) {
                final List<SelectPhotoEntity1> selectPhotos = (List<SelectPhotoEntity1>) intent
                        .getSerializableExtra("selectPhotos");
                // New picks are appended, so photos from earlier rounds stay in the list.
                selectPhotoEntityList.addAll(selectPhotos);
                if (selectPhotoEntityList.size() > 0) {
                    mLocalShareToolbarPublishBtn
                            .setBackgroundResource(R.drawable.red_corner_bg);
                } else {
                    mLocalShareToolbarPublishBtn
                            .setBackgroundResource(R.drawable.feedback_grey_round_bg_shape);
                }
                // The free-slot count shrinks as photos are added. With 2 photos already picked,
                // the next picker call asks for at most 3.
                imageCount = 5 - selectPhotoEntityList.size();
                // 更新界面
                if (adapter == null) {
                    adapter = new LocalShareImageGridAdapter(this,
                            selectPhotoEntityList);
                    mLocalShareGrid.setAdapter(adapter);
                } else {
                    // initView has already made the adapter, so this branch normally runs and
                    // hands the adapter just the newly picked photos.
                    adapter.loadMore(selectPhotos);
                }
            }
        }
    }
    /**
     * 检验图片是否是之前上传过
     */
    private void checkFileHasUpload(List<SelectPhotoEntity1> selectPhotos) {

        // Works through the list recursively from its head. Null entries, empty paths and missing
        // files are removed and skipped, and an empty list ends the walk.
        if ((selectPhotos.size() <= 0)) {
            return;
        }
        SelectPhotoEntity1 entity = selectPhotos.get(0);
        if (entity == null) {
            selectPhotos.remove(0);
            checkFileHasUpload(selectPhotos);
            return;
        }
        final String mPath = entity.url;
        if (TextUtil.getInstance().isEmpty(mPath)) {
            selectPhotos.remove(0);
            checkFileHasUpload(selectPhotos);
            return;
        }
        final File file = new File(mPath);
        if ((file != null) && file.exists()) {
            // The server lookup key is the MD5 of "size_name", for example "2048_a.jpg". ossUpload
            // later sends the same key as fileId, so a finished upload can be found again.
            String result = HttpOperate.getInstance().checkFileHasUpload(MD5Util.string2MD5(entity.size +"_"+entity.name),token);
            if ((result == null) || result.equals("")) {
                // 走oss上传流程
                ossUpload(file,mPath,entity);
            } else {
                // 判断有没有errCode :0
                try {
                    JSONObject json = new JSONObject(result);
                    int errCode = json.getInt("errCode");
                    if (errCode == 0) { // 成功
                        final JSONObject jsonObject = json.getJSONObject("data");
                        boolean isFinish = jsonObject.getBoolean("finish");
                        // The server already has this file, so its stored address is reused and
                        // nothing is sent to OSS.
                        if (isFinish){//已经上传 获取地址
                            imgUploadUrls.add(jsonObject.getString("url"));
                        }else {//没上传
                            ossUpload(file,mPath,entity);
                        }
                    } else {
                        // 走oss上传流程
                        ossUpload(file,mPath,entity);
                    }
                } catch (JSONException e1) {
                    // A reply that is not valid JSON stops the walk here, so the photos after this
                    // one are not processed.
                    e1.printStackTrace();
                }
            }
        } else {
            selectPhotos.remove(0);
            checkFileHasUpload(selectPhotos);
        }
    }
    private void ossUpload(File file, String mPath, final SelectPhotoEntity1 entity) {
        String suffix = "";
        if (file.isFile()) {
            // Takes the text after the last dot, so "a.jpg" gives "jpg". With no dot, lastIndexOf
            // returns -1, and the +1 makes the whole name the suffix.
            suffix = file.getName().substring(
                    file.getName().lastIndexOf(".") + 1);
        }
        //用来设置文件的名称
        String fileName = "alioss_"+System.currentTimeMillis() + "." + suffix;
        // In the OSS request, the bucket is the first argument, the generated object key the
        // second and the local file path the third.
        PutObjectRequest put = new PutObjectRequest("whlg-oss-002", fileName, mPath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize,
                                   long totalSize) {
                Log.i("test", currentSize + request.getObjectKey());
            }
        });
        try {
            // putObject is synchronous and blocks until the upload ends or throws, so this path
            // has to run off the main thread.
            BaseApplication.getOSS().putObject(put);
            // The public address is built from the suffix and the generated object key, not read
            // from the OSS result.
            String url = "https://files.service.example/oss/uploadapp/" + suffix + "/"+fileName;
            //回调 告诉服务器图片上传成功  完成后再走图片上传流程
            imgUploadUrls.add(url);

            // Removes the head of selectPhotoEntityList, not of the list that checkFileHasUpload
            // was given, and continues on that field. Callers therefore pass this same list.
            selectPhotoEntityList.remove(0);
            // The recursion runs before the finish notice below, so every remaining photo is
            // uploaded before this file's updateFinish request is sent.
            checkFileHasUpload(selectPhotoEntityList);

            // 更新已上传空间的文件列表
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("fileId", MD5Util.string2MD5(entity.size +"_"+entity.name));
            paramMap.put("isConvert",false);
            paramMap.put("name", entity.name);
            paramMap.put("url", url);
            String json = new Gson().toJson(paramMap);
            // Sent asynchronously through OkHttpUtils. The reply is only logged and does not
            // change imgUploadUrls or the publish flow.
            OkHttpUtils.postString().url("https://api.service.example/convert/v1.0/leafFile/updateFinish")
                    .addHeader("Content-Type","application/json")
                    .addHeader("token",token)
                    .content(json).mediaType(MediaType.parse("application/json; charset=utf-8"))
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
                                if (errCode == 0){
                                    Log.i("test","success");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (ClientException e1) {
            // On either exception the address is not added and the rest of the list is not
            // processed.
            e1.printStackTrace();
        } catch (ServiceException e) {

        }
    }

    private String getParam(){
        String content = mLocalShareEdit.getText().toString().trim();
        // Pads the list with empty strings up to six entries so that the five picture getters
        // never go out of range. For example, 2 addresses get four blanks added, for indexes 2 to
        // 5.
        for (int i = imgUploadUrls.size(); i <= 5; i++) {
            imgUploadUrls.add("");
        }
        LiveShareEntity.RecordListBean bean = new LiveShareEntity.RecordListBean();
        bean.setContent(content);
        bean.setCourseId(courseId);
        bean.setPicOne(imgUploadUrls.get(0));
        bean.setPicTwo(imgUploadUrls.get(1));
        bean.setPicThree(imgUploadUrls.get(2));
        bean.setPicFour(imgUploadUrls.get(3));
        bean.setPicFive(imgUploadUrls.get(4));
        bean.setAdviserName(name);
        // The creation time uses the device's local time zone and clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time =  sdf.format(new Date());
        bean.setCreateTime(time);
        bean.setShareType("local");
        // A new list is made on every call, which is the one updateUI later posts.
        beans = new ArrayList<>();
        beans.add(bean);
        return new Gson().toJson(beans);
    }
    @Override
    public String doLongTask() {
        // Cleared first so that a second publish attempt does not keep addresses from an earlier
        // run.
        imgUploadUrls.clear();
        int size = selectPhotoEntityList.size();
        if (size > 0){
            for (SelectPhotoEntity1 entity : selectPhotoEntityList){
                String ossFilePath = AliOssFileUpload.getInstance().getOSSFilePath(token, entity.url);
                // Photos whose OSS path comes back empty are skipped, so later addresses move up a
                // slot. If the second of three photos fails, picOne and picTwo come from photos
                // one and three.
                if (!TextUtils.isEmpty(ossFilePath)){
                    imgUploadUrls.add(ossFilePath);
                }
            }
        }
        // A mismatch only shows a message. The share is still published with the addresses that
        // did succeed.
        if (size != imgUploadUrls.size()){
            ToastUtil.showMsg(LocalShareActivity.this,"图片上传失败，请售后重试...");
        }
        // Returns the raw server reply, which updateUI parses as the task result.
        return HttpOperate.getInstance().pushLiveShare(getParam(), token);
    }

    @Override
    public void updateUI(String s) {
        super.updateUI(s);
        // A null or empty result is treated as a failed share.
        if (s == null || s.equals("")) {
            ToastUtil.showMsg(LocalShareActivity.this, "分享失败，请稍后重试...");
        } else {
            try {
                JSONObject json = new JSONObject(s);
                int code = json.getInt("errCode");
                if (code == 0) {
                    ToastUtil.showMsg(LocalShareActivity.this, "分享成功");
                    // Closes the screen and then posts the sent payload as a sticky event, so a
                    // subscriber that registers later still receives it.
                    finish();
                    System.gc();
                    EventBus.getDefault().postSticky(beans);
                } else {
                    // For any non-zero errCode the server's message text is shown to the user as
                    // it is.
                    ToastUtil.showMsg(LocalShareActivity.this, json.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
