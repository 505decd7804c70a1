/*
 * Lets a user submit feedback text with a question type and up to three photos, and opens the
 * history of past submissions. Photos come back from a picker activity into selectPhotoEntityList,
 * and showImage redraws the three thumbnail slots and the remaining-slot count from that list
 * after every add or delete. Submitting checks the text and type, then starts a BaseTask given
 * this activity; doLongTask uploads the photos and posts the JSON body, and updateUI reads the
 * reply. After a successful reply the form is cleared.
 */
package com.fendevik.module_old.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.common.BaseActivity;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.ui.view.CommonSettingWidget;
import me.jessyan.armscomponent.commonres.utils.GlideRoundTransform;
import com.fendevik.module_old.utils.SupportMultipleScreensUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.fendevik.module_old.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private TextView feedbackToolbarTitleTv;
    private ImageView feedbackToolbarBackIv;
    private LinearLayout feedbackAddImgLl;
    private LinearLayout feedbackImgLl;
    private RelativeLayout feedbackImg1Rl;
    private ImageView feedbackImg1Iv;
    private ImageView feedbackImg1DeleteIv;
    private RelativeLayout feedbackImg2Rl;
    private ImageView feedbackImg2Iv;
    private ImageView feedbackImg2DeleteIv;
    private RelativeLayout feedbackImg3Rl;
    private ImageView feedbackImg3Iv;
    private ImageView feedbackImg3DeleteIv;
    private TextView feedbackAddImgTv;
    private EditText feedbackEt;
    private Button feedbackCommitBtn;
    private View recordWidget;
    /**
     * Number of photos the picker may still return; showImage recomputes it as 3 minus the current
     * list size.
     */
    private int imageTotal = 3;
    /**
     * Stays null until the first picker result arrives, so code that reads it checks for null
     * first.
     */
    private List<SelectPhotoEntity1> selectPhotoEntityList;//图片列表集合
    private String token;
    private BaseTask baseTask;
    private Gson gson = new Gson();
    private CommonSettingWidget feedbackQuestionTypeWidget;
    private ArrayList<String> types;
    /**
     * 0 means no type picked yet; the picker sets 10 or 11, and a successful submit resets it to
     * 0.
     */
    private int questionType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTitleBarWhiteTextBlack(this);
        SupportMultipleScreensUtil.init(this);
        // The layout must be set before the content root can be scaled and before assignViews can
        // find any view.
        setContentView(R.layout.activity_feedback);
        SupportMultipleScreensUtil.scale(findViewById(android.R.id.content));
        assignViews();
        setClick();
        // Read at creation and again on each submit, and used for both the image upload and the feedback request.
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilt on each start; the picker shows these two labels in order, and their indexes
        // decide questionType.
        types = new ArrayList<>();
        types.add("优化建议");
        types.add("使用异常");
    }

    private void assignViews() {
        feedbackToolbarTitleTv = findViewById(R.id.feedback_toolbar_title_tv);
        feedbackToolbarBackIv = findViewById(R.id.feedback_toolbar_back_iv);
        feedbackQuestionTypeWidget = findViewById(R.id.feedback_question_type_widget);
        feedbackAddImgLl = findViewById(R.id.feedback_add_img_ll);
        feedbackImgLl = findViewById(R.id.feedback_img_ll);
        feedbackImg1Rl = findViewById(R.id.feedback_img1_rl);
        feedbackImg1Iv = findViewById(R.id.feedback_img1_iv);
        feedbackImg1DeleteIv = findViewById(R.id.feedback_img1_delete_iv);
        feedbackImg2Rl = findViewById(R.id.feedback_img2_rl);
        feedbackImg2Iv = findViewById(R.id.feedback_img2_iv);
        feedbackImg2DeleteIv = findViewById(R.id.feedback_img2_delete_iv);
        feedbackImg3Rl = findViewById(R.id.feedback_img3_rl);
        feedbackImg3Iv = findViewById(R.id.feedback_img3_iv);
        feedbackImg3DeleteIv = findViewById(R.id.feedback_img3_delete_iv);
        feedbackAddImgTv = findViewById(R.id.feedback_add_img_tv);
        feedbackEt = findViewById(R.id.feedback_et);
        // Caps the feedback text at 500 characters as it is typed.
        feedbackEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        feedbackCommitBtn = findViewById(R.id.feedback_commit_btn);
        recordWidget = findViewById(R.id.feedback_to_record_widget);
    }

    /**
     * 初始化点击事件
     */
    private void setClick() {
        feedbackQuestionTypeWidget.setOnClickListener(this);
        feedbackAddImgLl.setOnClickListener(this);
        feedbackImg1DeleteIv.setOnClickListener(this);
        feedbackImg2DeleteIv.setOnClickListener(this);
        feedbackImg3DeleteIv.setOnClickListener(this);
        feedbackCommitBtn.setOnClickListener(this);
        recordWidget.setOnClickListener(this);
        feedbackToolbarBackIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feedback_question_type_widget) {
            showTypePickerView();
        } else if (id == R.id.feedback_add_img_ll) {
            chooseImage();
        } else if (id == R.id.feedback_img1_delete_iv) {
            deleteImg(0);
        } else if (id == R.id.feedback_img2_delete_iv) {
            deleteImg(1);
        } else if (id == R.id.feedback_img3_delete_iv) {
            deleteImg(2);
        } else if (id == R.id.feedback_commit_btn) {
            if (TextUtils.isEmpty(feedbackEt.getText().toString().trim())) {
                ToastUtil.showMsg(this, "问题或建议不能为空");
                return;
            }
            // 0 means the picker was never used, because only a picker choice sets a non-zero
            // type.
            if (questionType == 0) {
                ToastUtil.showMsg(this, "请选择问题类型");
                return;
            }
            // Read again so the request uses the token current at submit time.
            token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(this, "token");
            // The task is given this activity, whose doLongTask override builds the request and
            // whose updateUI override handles the reply.
            baseTask = new BaseTask(this, true, "提交中...");
            baseTask.execute();
        } else if (id == R.id.feedback_to_record_widget) {
            Intent intentRecord = new Intent(this, FeedbackRecordActivity.class);
            startActivity(intentRecord);
        } else if (id == R.id.feedback_toolbar_back_iv) {
            finish();
        }
    }

    /**
     * 选择图片
     */
    private void chooseImage() {
        Intent intent = new Intent();
        intent.setClass(this, SelectPhotoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Asks for only the free slots, e.g. with one photo already shown imageTotal is 2, so the
        // list cannot grow past three.
        intent.putExtra("photoCount", imageTotal);
        intent.putExtra("type", "selectphoto");
        // Request code 104 is matched in onActivityResult to tell this result apart.
        startActivityForResult(intent, 104);
    }

    /**
     * 展示选择类型
     */
    private void showTypePickerView() {
        OptionsPickerView pickerView = new OptionsPickerView.Builder(FeedbackActivity.this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 is the index into types, so its label is shown on the widget.
                        feedbackQuestionTypeWidget.setParamText(types.get(options1));
                        // Index 0 maps to type 10 and index 1 to type 11; any other index leaves
                        // questionType unchanged.
                        switch (options1) {
                            case 0:
                                questionType = 10;
                                break;
                            case 1:
                                questionType = 11;
                                break;
                        }
                    }
                })
                //设置取消和确定按钮颜色
                .setCancelColor(Color.parseColor("#666666"))
                .setSubmitColor(Color.parseColor("#f66b5d"))
                .build();
        pickerView.setPicker(types);
        pickerView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 104 && data != null) {//选择照片
                // The first result becomes the list itself; later results are appended, so photos
                // from several picker trips add up.
                if (selectPhotoEntityList == null) {
                    selectPhotoEntityList = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
                } else {
                    selectPhotoEntityList.addAll((List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos"));
                }
                showImage();
            }
        }
    }

    /**
     * 展示选择的图片
     */
    private void showImage() {
        int showSize = selectPhotoEntityList.size();
        // For example, two shown photos leave imageTotal at 1 for the next picker call.
        imageTotal = 3 - showSize;
        // All slots are hidden and the add button shown first, so a shorter list after a delete
        // leaves no stale thumbnail behind.
        feedbackAddImgLl.setVisibility(View.VISIBLE);
        feedbackImg3Rl.setVisibility(View.GONE);
        feedbackImg2Rl.setVisibility(View.GONE);
        feedbackImg1Rl.setVisibility(View.GONE);
        feedbackAddImgTv.setText(showSize + "/3");
        // Cases have no break until case 1, so a size of 3 fills slots 3, 2 and 1 in turn, and a
        // size of 2 fills slots 2 and 1. A size of 0 matches no case, leaving every slot hidden
        // and the label at 0/3.
        switch (showSize) {//switch穿透
            case 3:
                feedbackImg3Rl.setVisibility(View.VISIBLE);
                // With three photos the add button is hidden, since no slot is free.
                feedbackAddImgLl.setVisibility(View.GONE);
                Glide.with(this).load(selectPhotoEntityList.get(2).url).transform(new GlideRoundTransform(this, 4)).into(feedbackImg3Iv);
            case 2:
                feedbackAddImgTv.setText(showSize + "/3");
                feedbackImg2Rl.setVisibility(View.VISIBLE);
                Glide.with(this).load(selectPhotoEntityList.get(1).url).transform(new GlideRoundTransform(this, 4)).into(feedbackImg2Iv);
            case 1:
                feedbackAddImgTv.setText(showSize + "/3");
                feedbackImg1Rl.setVisibility(View.VISIBLE);
                Glide.with(this).load(selectPhotoEntityList.get(0).url).transform(new GlideRoundTransform(this, 4)).into(feedbackImg1Iv);
                break;
        }
    }

    /**
     * number is the slot index 0 to 2. Removing it shifts later photos down, so after deleting
     * index 0 of three, the old second photo is redrawn in slot 1.
     */
    private void deleteImg(int number) {
        selectPhotoEntityList.remove(number);
        showImage();
    }

    @Override
    public String doLongTask() {
        Map<String, Object> imgUrl = new HashMap<>();

        //图片上传阿里云处理
        if (selectPhotoEntityList != null && selectPhotoEntityList.size() > 0) {
            // Each photo is uploaded through AliOssFileUpload, and the returned path is stored
            // under picture1, picture2 or picture3 by list position.
            for (int i = 0; i < selectPhotoEntityList.size(); i++) {
                SelectPhotoEntity1 selectPhotoEntity = selectPhotoEntityList.get(i);
                if (i == 0) {
                    imgUrl.put("picture1", AliOssFileUpload.getInstance().getOSSFilePath(token, selectPhotoEntity.url));
                }
                if (i == 1) {
                    imgUrl.put("picture2", AliOssFileUpload.getInstance().getOSSFilePath(token, selectPhotoEntity.url));
                }
                if (i == 2) {
                    imgUrl.put("picture3", AliOssFileUpload.getInstance().getOSSFilePath(token, selectPhotoEntity.url));
                }
            }
        }

        // The text is trimmed here as in the empty check, so the sent content matches what was
        // validated.
        imgUrl.put("content", feedbackEt.getText().toString().trim());
        imgUrl.put("feedBackType", 2);
        imgUrl.put("questionType", questionType);
        imgUrl.put("contactMethod", "");
        // Serialises the map to JSON, so photo paths, text and both type fields go out in one
        // body.
        String param = gson.toJson(imgUrl);
        return HttpOperate.getInstance().pushFeedback(param, token);
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // A null result and a reply that Gson cannot parse both end in the same error toast.
        if (result == null) {
            ToastUtil.showMsg(getApplicationContext(), "数据加载异常，请稍后...");
            return;
        }
        BaseEntity<Integer> baseEntity;
        try {
            baseEntity = gson.fromJson(result, new TypeToken<BaseEntity<Integer>>() {
            }.getType());
        } catch (JsonParseException e) {
            baseEntity = null;
        }
        if (baseEntity == null) {
            ToastUtil.showMsg(getApplicationContext(), "数据加载异常，请稍后...");
            return;
        }
        // 0 means success; 603 sends the user to the login screen; any other code shows the
        // server's message.
        switch (baseEntity.getErrCode()) {
            case 0:
                ToastUtil.showMsg(this, "提交成功");
                feedbackEt.setText("");
                feedbackQuestionTypeWidget.setParamText("请选择");
                // Resetting the type means the next submit requires a new pick.
                questionType = 0;
                // The list is cleared in place and showImage redraws the empty state with the add
                // button and 0/3.
                if (selectPhotoEntityList != null) {
                    selectPhotoEntityList.clear();
                    showImage();
                }
                break;
            case 603:
                toLogin();
                break;
            default:
                ToastUtil.showMsg(getApplicationContext(), baseEntity.getMessage());
                break;
        }
    }

    /**
     * 跳转到登录页
     */
    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 103 is not handled in this activity's onActivityResult, so the login result
        // only reaches the superclass.
        startActivityForResult(intent, 103);
    }

    @Override
    protected void onDestroy() {
        // Cancels a submit still running, so updateUI is not run against a destroyed activity.
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
            baseTask = null;
        }
        super.onDestroy();
    }
}
