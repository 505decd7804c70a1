/*
 * Runs a phone check by SMS code. onCreateView fills the phone field from the arguments and locks
 * it. The code button checks the phone and posts an SMS request through OkHttpUtils; on success it
 * starts a 60-step countdown on the Timing handler. hasClick and pending handler messages together
 * stop repeat sends. The next button starts a BaseTask. Its doLongTask first asks
 * validateAuthorCertification and returns "1" when that reports true; otherwise it returns the
 * code-check reply. updateUI branches on that string, and onDestroyView resets the flag, the
 * countdown and pending requests.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.CertificationActivity;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First certification step: verifies the phone number with an SMS code. On success it reopens
 * CertificationActivity with "open" set to CERTIFICATION_WECHAT.
 */
public class CertificationPhoneFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private LinearLayout mCertificationOne;
    private View mCertificationOneView;
    private LinearLayout mCertificationTwo;
    private View mCertificationTwoView;
    private EditText mCertificationPhoneEt;
    private EditText mCertificationIdentifyEt;
    private Button mCertificationIdentifyBtn;
    private Button mCertificationOneBtn;
    /**
     * Read from preferences in onCreateView and used only for the validateAuthorCertification
     * query.
     */
    private String token;
    private Gson gson = new Gson();
    /**
     * Latest next-step task, kept so onDestroyView can cancel it.
     */
    private BaseTask baseTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_certification_phone, container, false);
        initView(view);
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        // The fragment must be created with an arguments bundle; without one getArguments()
        // returns null and this line throws.
        String phone = getArguments().getString("phone");
        mCertificationPhoneEt.setText(((CertificationActivity) getActivity()).phone);
        mCertificationPhoneEt.setText(phone);
        // Locks the number; the setText calls above already fired the phone watcher, which is safe
        // only because initView had assigned both fields first.
        mCertificationPhoneEt.setEnabled(false);
        return view;
    }

    private void initView(View view) {
        mCertificationOne = (LinearLayout) view.findViewById(R.id.certification_one);
        mCertificationOneView = view.findViewById(R.id.certification_one_view);
        mCertificationTwo = (LinearLayout) view.findViewById(R.id.certification_two);
        mCertificationTwoView = view.findViewById(R.id.certification_two_view);
        mCertificationPhoneEt = (EditText) view.findViewById(R.id.certification_phone_et);
        // Only afterTextChanged acts; it recomputes the next button's style.
        mCertificationPhoneEt.addTextChangedListener(new TextWatcher() {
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
        mCertificationIdentifyEt = (EditText) view.findViewById(R.id.certification_identify_et);
        mCertificationIdentifyEt.addTextChangedListener(new TextWatcher() {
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
        mCertificationIdentifyBtn = (Button) view.findViewById(R.id.certification_identify_btn);
        mCertificationIdentifyBtn.setOnClickListener(this);
        mCertificationOneBtn = (Button) view.findViewById(R.id.certification_one_btn);
        mCertificationOneBtn.setOnClickListener(this);
    }

    /**
     * All four must hold: a non-empty code, a non-empty phone, a legal phone number and a code of
     * at least 4 characters. E.g. "123" stays grey and "1234" turns active. onClick checks only
     * that the code is non-empty.
     */
    private void checkButton() {
        if (!TextUtils.isEmpty(mCertificationIdentifyEt.getText().toString().trim())
                && !TextUtils.isEmpty(mCertificationPhoneEt.getText().toString().trim())
                && StringUtil.getInstance().isChinaPhoneLegal(mCertificationPhoneEt.getText().toString().trim())
                && mCertificationIdentifyEt.getText().toString().trim().length() >= 4) {
            mCertificationOneBtn.setBackgroundResource(R.drawable.login_btn_bg);
        } else {
            mCertificationOneBtn.setBackgroundResource(R.drawable.grey_common_btn_bg_shape);
        }
    }

    /**
     * Seconds left before a new code may be requested; it is reset to 60 when the countdown ends
     * and in onDestroyView.
     */
    private int totalCount = 60;
    /**
     * Each message with what 0 decrements the count, shows it and posts the next tick one second
     * later. onResponse first shows 60, the ticks show 59 down to 0, and the tick after that shows
     * the retry label, about 61 seconds after the send succeeded.
     */
    private Handler Timing = new Handler() {
        public void handleMessage(Message msg) {
            if (totalCount > 0) {
                totalCount--;
                Timing.removeMessages(0);   //清空消息队列
                mCertificationIdentifyBtn.setText("" + totalCount);
                Timing.sendEmptyMessageDelayed(0, 1000);//发送倒计时
            } else {
                mCertificationIdentifyBtn.setText("重新获取");
                mCertificationIdentifyBtn.setBackgroundResource(R.drawable.grey_4corners_bg_shape);
                totalCount = 60;//清空 秒
                Timing.removeMessages(0);
            }
        }
    };
    /**
     * True while an SMS request is in flight; cleared in both callbacks and in onDestroyView.
     */
    private boolean hasClick;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.certification_identify_btn) {
            String phone = mCertificationPhoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showMsg(getContext(), "手机号不能为空");
                return;
            }
            if (!StringUtil.getInstance().isChinaPhoneLegal(phone)) {
                ToastUtil.showMsg(getContext(), "请输入正确的手机号");
                return;
            }
            // Extra taps are ignored while a request is pending or the countdown is running.
            if (!hasClick && !Timing.hasMessages(0)) {
                hasClick = true;
                // The flag is set before the call, so a second tap during the request does
                // nothing.
                sendVerifyCode(phone);
            }
        } else if (id == R.id.certification_one_btn) {
            String phone = mCertificationPhoneEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showMsg(getContext(), "手机号不能为空");
                return;
            }
            if (!StringUtil.getInstance().isChinaPhoneLegal(phone)) {
                ToastUtil.showMsg(getContext(), "请输入正确的手机号");
                return;
            }
            // Only emptiness is checked here, so a code shorter than 4 characters can still be
            // submitted.
            if (TextUtils.isEmpty(mCertificationIdentifyEt.getText().toString().trim())) {
                ToastUtil.showMsg(getContext(), "验证码不能为空");
                return;
            }
            // A new task is built on each tap that passes the checks.
            baseTask = new BaseTask(CertificationPhoneFragment.this, true, "数据加载中...");
            baseTask.execute();
        }
    }

    @Override
    public String doLongTask() {
        // An empty reply ends the work with "" and skips the code check. errCode 0 with data true
        // yields the "1" marker. Data false or any non-zero errCode falls through to the code
        // check.
        String backString = HttpOperate.getInstance().validateAuthorCertification("", token);
        if (!TextUtils.isEmpty(backString)) {
            BaseEntity baseEntity = gson.fromJson(backString, new TypeToken<BaseEntity<Boolean>>() {
            }.getType());
            if (baseEntity.getErrCode() == 0) {
                boolean data = (boolean) baseEntity.getData();
                if (data) {
                    return "1";
                } else {
                    //校验验证码
                    Map<String, String> codeMap = new HashMap<>();
                    codeMap.put("phone", mCertificationPhoneEt.getText().toString().trim());
                    codeMap.put("validateCode", mCertificationIdentifyEt.getText().toString().trim());
                    String codeJson = gson.toJson(codeMap);
                    // The code-check reply is returned as-is for updateUI to parse.
                    return HttpOperate.getInstance().validateVerifyCode(codeJson);
                }
            } else {
                //校验验证码
                Map<String, String> codeMap = new HashMap<>();
                codeMap.put("phone", mCertificationPhoneEt.getText().toString().trim());
                codeMap.put("validateCode", mCertificationIdentifyEt.getText().toString().trim());
                String codeJson = gson.toJson(codeMap);
                return HttpOperate.getInstance().validateVerifyCode(codeJson);
            }
        } else {
            return "";
        }
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // The "1" marker is tested before emptiness; it shows a long toast and keeps the user on
        // this screen.
        if ("1".equals(result)) {
            ToastUtil.showMsgLongTime(getContext(), "您的实名认证信息已在作者端进行实名认证操作！");
            return;
        }
        // Empty here means either the first query or the code check returned nothing.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showMsg(getContext(), "验证码验证失败");
        } else {
            BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);
            if (baseEntity.getErrCode() == 0) {
                Intent intent = new Intent(getContext(), CertificationActivity.class);
                intent.putExtra("open", CertificationActivity.CERTIFICATION_WECHAT);
                startActivity(intent);
                getActivity().finish();
            } else {
                ToastUtil.showMsg(getContext(), baseEntity.getMessage());
            }
        }
    }

    /**
     * The body carries the phone and a fixed systemCode, and the request is tagged with this
     * fragment so onDestroyView can cancel it.
     */
    private void sendVerifyCode(String phone) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        paramsMap.put("systemCode", "adviser");
        OkHttpUtils
                .postString()
                .url("https://adviser.example/message/v1.0/shortMessage/sendPhone")
                .tag(this)
                .addHeader("Content-Type", "application/json")
                .content(gson.toJson(paramsMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The flag is cleared before the activity check, so a later view can still
                        // send.
                        hasClick = false;
                        // Also called for the request cancelled when the screen is gone.
                        if (getActivity() == null) {
                            return;
                        }
                        ToastUtil.showMsg(getActivity(), "获取验证码失败，请稍后重试...");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        hasClick = false;
                        // Once the fragment has left its activity, the reply is dropped without
                        // touching the views.
                        if (getActivity() == null) {
                            return;
                        }
                        if (response != null && !response.equals("")) {
                            try {
                                JSONObject msg = new JSONObject(response);
                                // errCode 0 moves focus to the code field, shows the full count
                                // and schedules the first tick one second later; any other code
                                // shows the server's message and starts no countdown.
                                if (msg.getInt("errCode") == 0) {
                                    mCertificationIdentifyEt.setFocusable(true);
                                    mCertificationIdentifyEt.requestFocus();
                                    mCertificationIdentifyBtn.setText("" + totalCount);//60
                                    mCertificationIdentifyBtn.setBackgroundResource(R.drawable.grey_4corners_bg_shape);
                                    Timing.sendEmptyMessageDelayed(0, 1000);
                                } else {
                                    ToastUtil.showMsg(getActivity(), msg.getString("message"));

                                }
                            } catch (JSONException e) {
                                // A malformed reply is only logged; no toast appears, and the
                                // button can be tapped again because hasClick is already cleared.
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showMsg(getActivity(), "获取验证码失败，请稍后重试...");

                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Cancels the tagged request, clears the send flag, drops pending ticks and restores the
        // count, so a recreated view starts with no countdown.
        OkHttpUtils.getInstance().cancelTag(this);
        hasClick = false;
        Timing.removeCallbacksAndMessages(null);
        totalCount = 60;
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
        }
        super.onDestroyView();
    }

}
