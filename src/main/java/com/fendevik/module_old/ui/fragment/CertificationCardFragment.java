/*
 * Drives an identity-card form with two text fields and two photo slots. Every edit and every
 * chosen photo runs checkButton, which only restyles the submit button. Each photo slot opens the
 * picker with its own request code. onActivityResult passes the first returned photo to showImage,
 * which stores its local path and shows a preview. Submit re-checks every input in order and then
 * starts a BaseTask. doLongTask turns both local paths into OSS paths through AliOssFileUpload and
 * posts the form as JSON. updateUI reads the reply, and onDestroyView cancels pending work.
 */
package com.fendevik.module_old.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fendevik.module_old.R;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;
import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.CertificationActivity;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.live.AliOssFileUpload;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Second certification step: collects the ID holder's name, ID number and front and back photos,
 * sends them, and on success reopens CertificationActivity with "open" set to
 * CERTIFICATION_SUCCESS.
 */
public class CertificationCardFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private LinearLayout mCertificationOne;
    private View mCertificationOneView;
    private LinearLayout mCertificationTwo;
    private View mCertificationTwoView;
    private EditText mCardNameEt;
    private EditText mCardNumEt;
    private LinearLayout mCardForwardLl;
    private LinearLayout mCardBackLl;
    private Button mCertificationThreeBtn;
    private LinearLayout mCardForwardAddLl;
    private ImageView mCardForwardIv;
    private LinearLayout mCardBackAddLl;
    private ImageView mCardBackIv;
    /**
     * Read from preferences in onCreateView and sent with both OSS path lookups and the save
     * request.
     */
    private String token;
    private Gson gson = new Gson();
    /**
     * Local path of the chosen front photo, set only by showImage; while it is null, checkButton
     * stays grey and submit stops at the front-photo message.
     */
    private String forwardUrl;
    private String backUrl;
    /**
     * Last list returned by the picker; only its first entry is used.
     */
    private List<SelectPhotoEntity1> selectPhotoEntityList;
    /**
     * Holds the most recent submit task so onDestroyView can cancel it.
     */
    private BaseTask baseTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_certification_card, container, false);
        initView(view);
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        return view;
    }

    private void initView(View view) {
        mCertificationOne = (LinearLayout) view.findViewById(R.id.certification_one);
        mCertificationOneView = view.findViewById(R.id.certification_one_view);
        mCertificationTwo = (LinearLayout) view.findViewById(R.id.certification_two);
        mCertificationTwoView = view.findViewById(R.id.certification_two_view);
        mCardNameEt = (EditText) view.findViewById(R.id.card_name_et);
        // Only afterTextChanged acts: after each edit the button style is recomputed from all four
        // inputs.
        mCardNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkButton();
            }
        });
        mCardNumEt = (EditText) view.findViewById(R.id.card_num_et);
        mCardNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkButton();
            }
        });
        mCardForwardLl = (LinearLayout) view.findViewById(R.id.card_forward_ll);
        mCardForwardLl.setOnClickListener(this);
        mCardBackLl = (LinearLayout) view.findViewById(R.id.card_back_ll);
        mCardBackLl.setOnClickListener(this);
        mCertificationThreeBtn = (Button) view.findViewById(R.id.certification_three_btn);
        mCertificationThreeBtn.setOnClickListener(this);
        mCardForwardAddLl = (LinearLayout) view.findViewById(R.id.card_forward_add_ll);
        mCardForwardIv = (ImageView) view.findViewById(R.id.card_forward_iv);
        mCardBackAddLl = (LinearLayout) view.findViewById(R.id.card_back_add_ll);
        mCardBackIv = (ImageView) view.findViewById(R.id.card_back_iv);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.card_forward_ll) {
            // 111 marks the front slot and 112 the back slot; onActivityResult and showImage route
            // on these same codes.
            chooseImage(111);
        } else if (id == R.id.card_back_ll) {
            chooseImage(112);
        } else if (id == R.id.certification_three_btn) {
            // Checks run as number, name, front, back, then ID format, and the first failure
            // returns, so only one toast shows; e.g. a filled number, an empty name and no photos
            // gives only the name message.
            if (TextUtils.isEmpty(mCardNumEt.getText().toString().trim())) {
                ToastUtil.showMsg(getContext(), "证件号码不能为空");
                return;
            }
            if (TextUtils.isEmpty(mCardNameEt.getText().toString().trim())) {
                ToastUtil.showMsg(getContext(), "真实姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(forwardUrl)) {
                ToastUtil.showMsg(getContext(), "正面证件照不能为空");
                return;
            }
            if (TextUtils.isEmpty(backUrl)) {
                ToastUtil.showMsg(getContext(), "背面证件照不能为空");
                return;
            }
            if (!StringUtil.getInstance().isChinaIdentifyCard(mCardNumEt.getText().toString().trim())) {
                ToastUtil.showMsg(getContext(), "请输入正确的身份证号");
                return;
            }
            // A new task is built on every submit that passes the checks.
            baseTask = new BaseTask(CertificationCardFragment.this, true, "数据上传中，请稍后...");
            baseTask.execute();
        }
    }

    /**
     * Changes the background only and never disables the button, so onClick must repeat these
     * checks; the ID format is checked only in onClick.
     */
    private void checkButton() {
        if (TextUtils.isEmpty(mCardNumEt.getText().toString().trim())
                || TextUtils.isEmpty(mCardNameEt.getText().toString().trim())
                || TextUtils.isEmpty(forwardUrl)
                || TextUtils.isEmpty(backUrl)) {
            mCertificationThreeBtn.setBackgroundResource(R.drawable.grey_common_btn_bg_shape);
        } else {
            mCertificationThreeBtn.setBackgroundResource(R.drawable.login_btn_bg);
        }
    }

    /**
     * Converts the back path first, then the front; the back photo goes under negativePhone and
     * the front under positivePhone.
     */
    @Override
    public String doLongTask() {
        String backUrl_Aly = AliOssFileUpload.getInstance().getOSSFilePath(token, backUrl);
        String forwardUrl_Aly = AliOssFileUpload.getInstance().getOSSFilePath(token, forwardUrl);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("credentialsCode", mCardNumEt.getText().toString().trim());
        hashMap.put("credentialsName", mCardNameEt.getText().toString().trim());
        hashMap.put("negativePhone", backUrl_Aly);
        hashMap.put("positivePhone", forwardUrl_Aly);
        // The form goes as a JSON body, with the token passed separately; the reply string is
        // returned unchanged.
        return HttpOperate.getInstance().saveCertificationCard(gson.toJson(hashMap), token);
    }

    @Override
    public void updateUI(String result) {
        // The base handling runs before this fragment reacts to the result.
        super.updateUI(result);
        // An empty result is reported as a failed upload; otherwise an errCode of 0 counts as
        // success and any other code shows the server's message.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showMsg(getContext(), "数据上传失败，请稍后重试...");
        } else {
            BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);
            if (baseEntity.getErrCode() == 0) {
                Intent intent = new Intent(getContext(), CertificationActivity.class);
                intent.putExtra("open", CertificationActivity.CERTIFICATION_SUCCESS);
                startActivity(intent);
                // Closes the current activity so it is not left beneath the reopened one.
                getActivity().finish();
            } else {
                ToastUtil.showMsg(getContext(), baseEntity.getMessage());
            }
        }
    }

    /**
     * @param requestCode 正面：111 背面：112
     */
    private void chooseImage(int requestCode) {
        // Asks the picker for a single photo; its answer arrives in onActivityResult under the
        // same request code.
        Intent intent = new Intent();
        intent.setClass(getContext(), SelectPhotoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("photoCount", 1);
        intent.putExtra("type", "selectphoto");
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick leaves the earlier image and path as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111 || requestCode == 112) {
                if (intent != null) {
                    // The picker returns its selection as a serialized list under "selectPhotos";
                    // a null or empty list changes nothing.
                    selectPhotoEntityList = (List<SelectPhotoEntity1>) intent.getSerializableExtra("selectPhotos");
                    if (selectPhotoEntityList != null && selectPhotoEntityList.size() > 0) {
                        showImage(requestCode, selectPhotoEntityList.get(0));
                    }
                }
            }
        }
    }

    /**
     * Any code other than 111 fills the back slot, which is correct only because onActivityResult
     * passes just 111 and 112; a new pick replaces the earlier path and preview.
     */
    private void showImage(int requestCode, SelectPhotoEntity1 selectPhotoEntity) {
        if (requestCode == 111) {
            mCardForwardAddLl.setVisibility(View.GONE);
            forwardUrl = selectPhotoEntity.url;
            mCardForwardIv.setVisibility(View.VISIBLE);
            Glide.with(this).load(selectPhotoEntity.url).into(mCardForwardIv);
            checkButton();
        } else {
            mCardBackAddLl.setVisibility(View.GONE);
            backUrl = selectPhotoEntity.url;
            mCardBackIv.setVisibility(View.VISIBLE);
            Glide.with(this).load(selectPhotoEntity.url).into(mCardBackIv);
            checkButton();
        }
    }
    @Override
    public void onDestroyView() {
        // Cancels OkHttpUtils calls tagged with this fragment, then interrupts the running task
        // before the view is torn down.
        OkHttpUtils.getInstance().cancelTag(this);
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
        }
        super.onDestroyView();
    }
}
