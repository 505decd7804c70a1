/*
 * Collects an answer of up to 300 characters of text and up to two picked photos for the question
 * id in the arguments, then posts it. imgPaths holds the grid slots shown by ImageAdapter: each
 * slot holds either a photo path or an add marker. imageTotal tells SelectPhotoActivity how many
 * photos may still be picked. On save, toReply uploads the photos through AliOssFileUpload and
 * posts the answer on a worker thread. On errCode 0 it dismisses the dialog and calls
 * AnswerSuccess. The dismiss overrides do nothing once the dialog is no longer showing.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.ui.adapter.ImageAdapter;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.utils.ThreadUtils;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回复
 */
public class QaReplyDialogFragment extends DialogFragment implements View.OnClickListener, ImageAdapter.CallBackDelete{

    /**
     * Reply dialog for question qaProductId. It takes text plus up to two images and reports position
     * back on success.
     */
    private EditText mMakebookModifyTitleEt;
    private TextView mMakebookModifyTitleTv;
    private Button mMakebookModifyTitleCancelBtn;
    private Button mMakebookModifyTitleSaveBtn;
    private GridView mQaReplyImgGrid;

    private ImageAdapter imageAdapter;
    /**
     * Photo slots still free: 2 with no photos, 1 with one, 0 with two.
     */
    private int imageTotal = 2;
    /**
     * Index matches the grid position. Slot 1 starts null until a photo is picked or removed.
     */
    private String[] imgPaths = new String[2];
    /**
     * -1 when the arguments carry no "id".
     */
    private int qaProductId;
    private int position;
    private AnswerSuccess answerSuccess;
    private List<SelectPhotoEntity1> selectPhotoEntityList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The dialog can't be cancelled by back or by an outside touch, so only the two buttons
        // close it. The arguments bundle must be set before showing, since it is read without a
        // null check.
        View view = inflater.inflate(R.layout.dialog_qa_reply_layout, container, false);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        Bundle arguments = getArguments();
        qaProductId = arguments.getInt("id", -1);
        position = arguments.getInt("position", -1);
        return view;
    }

    private void initView(View view) {
        mMakebookModifyTitleEt = (EditText) view.findViewById(R.id.makebook_modify_title_et);
        mMakebookModifyTitleTv = (TextView) view.findViewById(R.id.makebook_modify_title_tv);
        mMakebookModifyTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Live counter, e.g. 42 typed characters show "42/300".
                mMakebookModifyTitleTv.setText(editable.length() + "/300");
            }
        });
        // Caps input at 300 characters, so the counter never passes 300/300.
        mMakebookModifyTitleEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        mMakebookModifyTitleCancelBtn = (Button) view.findViewById(R.id.makebook_modify_title_cancel_btn);
        mMakebookModifyTitleCancelBtn.setOnClickListener(this);
        mMakebookModifyTitleSaveBtn = (Button) view.findViewById(R.id.makebook_modify_title_save_btn);
        mMakebookModifyTitleSaveBtn.setOnClickListener(this);

        //包含图片
        mQaReplyImgGrid = (GridView) view.findViewById(R.id.qa_reply_img_grid);
        // Slot 0 starts as the add marker.
        imgPaths[0] = "post_add1";
        imageAdapter = new ImageAdapter(getContext() , imgPaths , true);
        mQaReplyImgGrid.setAdapter(imageAdapter);
        imageAdapter.setCallBackDelete(this);
        mQaReplyImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only add-marker slots open the picker, and photoCount limits it to the free
                // slots. Its result returns to onActivityResult under request code 101.
                if (imgPaths[position].equals("post_add1") || imgPaths[position].equals("post_add2")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SelectPhotoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("photoCount", imageTotal);
                    intent.putExtra("type", "selectphoto");
                    startActivityForResult(intent, 101);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.makebook_modify_title_cancel_btn) {
            dismiss(true);
        } else if (id == R.id.makebook_modify_title_save_btn) {
            // Saving needs trimmed text or at least one photo. The button stays disabled until the
            // reply's UI callback re-enables it, which blocks double submission.
            if (TextUtils.isEmpty(mMakebookModifyTitleEt.getText().toString().trim()) && (selectPhotoEntityList == null || selectPhotoEntityList.size() == 0)) {
                ToastUtil.showMsg(getContext(), "请输入回答内容或选择图片");
                return;
            }
            mMakebookModifyTitleSaveBtn.setEnabled(false);
            toReply();
        }
    }

    @Override
    public void imageDelete(int position) {
        if (selectPhotoEntityList != null) {
            selectPhotoEntityList.remove(position);
            if (selectPhotoEntityList.size() == 0) {
                imgPaths[0] = "post_add1";
                imgPaths[1] = "";
                imageTotal = 2;
            } else {
                imgPaths[0] = selectPhotoEntityList.get(0).url;
                imgPaths[1] = "post_add2";
                imageTotal = 1;
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            if (data != null) {
                if (selectPhotoEntityList == null) {
                    selectPhotoEntityList = (List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos");
                } else {
                    selectPhotoEntityList.addAll((List<SelectPhotoEntity1>) data.getSerializableExtra("selectPhotos"));
                }
                int size = selectPhotoEntityList.size();
                if (size == 1) {
                    imgPaths[0] = selectPhotoEntityList.get(0).url;
                    imgPaths[1] = "post_add2";
                    imageTotal = 1;
                } else {
                    imageTotal = 0;
                    for (int j = 0; j < size; j++) {
                        imgPaths[j] = selectPhotoEntityList.get(j).url;
                    }
                }
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs on a worker thread and reads the token there. Photos whose upload path comes back empty
     * are skipped, so imgList can be shorter than the selection. aPic1 and aPic2 are set only for
     * one or two paths, and aType is always "TEXT".
     */
    private void toReply() {
        ThreadUtils.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                String token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
                List<String> imgList = new ArrayList<>();
                if (selectPhotoEntityList != null && selectPhotoEntityList.size() > 0) {
                    String ossFilePath;
                    for (SelectPhotoEntity1 selectPhotoEntity : selectPhotoEntityList) {
                        ossFilePath = AliOssFileUpload.getInstance().getOSSFilePath(token, selectPhotoEntity.url);
                        if (!TextUtils.isEmpty(ossFilePath)) {
                            imgList.add(ossFilePath);
                        }
                    }
                }
                Map<String, Object> map = new HashMap<>();
                map.put("aContent", mMakebookModifyTitleEt.getText().toString().trim());
                map.put("qaProductId", qaProductId);
                map.put("aType", "TEXT");
                if(imgList.size() == 1) {
                    map.put("aPic1" , imgList.get(0));
                }
                if(imgList.size() == 2) {
                    map.put("aPic1" , imgList.get(0));
                    map.put("aPic2" , imgList.get(1));
                }

                Gson gson = new Gson();
                String jsonParams = gson.toJson(map);
                final String res = HttpOperate.getInstance().answerQa(jsonParams, token);

                // The toast, the dismiss and the listener's reload touch views, so they run on the
                // main thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMakebookModifyTitleSaveBtn.setEnabled(true);
                        if (TextUtils.isEmpty(res)) {
                            ToastUtil.showMsg(getContext(), "上传回答失败。");
                        } else {
                            // The reply is read as a BaseEntity; only errCode 0 counts as success.
                            // Success dismisses the dialog and then reports the row position.
                            BaseEntity baseEntity = gson.fromJson(res, BaseEntity.class);
                            if (baseEntity.getErrCode() == 0) {
                                dismiss(true);
                                if(answerSuccess != null) {
                                    answerSuccess.answerSuccess(position);
                                }
                            } else {
                                ToastUtil.showMsg(getContext(), baseEntity.getMessage());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The choice depends only on isResumed(): the state-loss variant is used when the fragment
     * isn't resumed, where a normal dismiss would fail once state has been saved.
     */
    public void dismiss(boolean allowingStateLoss) {
        if (isResumed()) {
            dismiss();
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // Guard that makes a repeat dismiss, after the dialog is gone, a no-op.
        if(isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Same guard for the state-loss path.
        if(isShowing()) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * False before the dialog is created and after it is hidden.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public void setAnswerSuccess(AnswerSuccess answerSuccess) {
        this.answerSuccess = answerSuccess;
    }

    /**
     * Receives the "position" argument given at creation, or -1 if none was set.
     */
    public interface AnswerSuccess {
        void answerSuccess(int position);
    }
}
