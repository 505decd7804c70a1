/*
 * Loads the signed-in user's verification details once, when the view is created, and fills in the
 * name, phone, masked ID number and WeChat avatar, nickname and open ID. The GET request sends the
 * stored token as a header and is tagged with this fragment, so onDestroyView can cancel it by
 * that tag. initUI shows the loading dialog, and both callbacks dismiss it. A failure, an empty
 * body or a non-zero errCode ends in a toast.
 */
package com.fendevik.module_old.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.ui.common.BaseFragment;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.CertificationInfoEntity;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CertificatedFragment extends BaseFragment {

    private TextView mCertificatedName;
    private TextView mCertificatedPhone;
    private TextView mCerrificatedCard;
    private ImageView mWechatHeadIv;
    private TextView mWechatNameTv;
    private TextView mWechatIdTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_certificated, container, false);
        initView(view);
        getCertificationData();
        return view;
    }

    private void initView(View view) {
        mCertificatedPhone = view.findViewById(R.id.certificated_phone);
        mCertificatedName = view.findViewById(R.id.certificated_name);
        mCerrificatedCard = view.findViewById(R.id.cerrificated_card);
        mWechatHeadIv = view.findViewById(R.id.wechat_head_iv);
        mWechatNameTv = view.findViewById(R.id.wechat_name_tv);
        mWechatIdTv = view.findViewById(R.id.wechat_id_tv);
    }

    @Override
    public void onDestroyView() {
        // Cancels any request still tagged with this fragment, which is why getCertificationData
        // sets tag(this).
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    /**
     * Sends one request and fills the views in the response callback. It is called once from
     * onCreateView.
     */
    private void getCertificationData() {
        initUI(true, "数据加载中...");
        OkHttpUtils.get()
                .url("https://api.example/usercenter/v1.0/authenticate/getAuthenticateInfo")
                .addHeader("token", SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token"))
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks close the dialog opened by initUI before doing anything
                        // else.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showMsg(getContext(), "数据加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(getContext(), "数据加载失败");
                            return;
                        }
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic argument, so getData returns a
                        // CertificationInfoEntity instead of a generic map.
                        BaseEntity<CertificationInfoEntity> baseEntity = gson.fromJson(response, new TypeToken<BaseEntity<CertificationInfoEntity>>() {
                        }.getType());
                        if (baseEntity.getErrCode() == 0) {
                            CertificationInfoEntity data = baseEntity.getData();
                            // With no data, the views keep their layout defaults.
                            if (data == null) {
                                return;
                            }
                            mCertificatedPhone.setText("手机号：" + data.getPhone());
                            mCertificatedName.setText("姓名：" + data.getCredentialsName());
                            String credentialsCode = data.getCredentialsCode();
                            if (!TextUtils.isEmpty(credentialsCode)) {
                                // Masking keeps the length. A 15-character code keeps the first 4
                                // and the last 2 around 9 stars (4+9+2=15). Any other length keeps
                                // the first 4 and everything from index 16, so an 18-character
                                // code shows 4 characters, 12 stars and its last 2.
                                if (credentialsCode.length() == 15) {
                                    credentialsCode = credentialsCode.substring(0, 4) + "*********"
                                            + credentialsCode.substring(13, credentialsCode.length());
                                } else {
                                    credentialsCode = credentialsCode.substring(0, 4) + "************"
                                            + credentialsCode.substring(16, credentialsCode.length());
                                }
                                mCerrificatedCard.setText("身份证号码：" + credentialsCode);
                            }
                            // The avatar is loaded only when a URL is present, after
                            // translateFileUrl has turned it into a loadable address; the same
                            // drawable is used as placeholder and on error.
                            if (!TextUtils.isEmpty(data.getWechatHeadUrl())) {
                                Glide.with(CertificatedFragment.this)
                                        .load(StringUtil.getInstance().translateFileUrl(data.getWechatHeadUrl()))
                                        .error(R.drawable.icon_stub_square_fillet)
                                        .placeholder(R.drawable.icon_stub_square_fillet)
                                        .into(mWechatHeadIv);
                            }
                            // An empty nickname leaves the layout's text in place.
                            if (!TextUtils.isEmpty(data.getWechatNickName())) {
                                mWechatNameTv.setText(data.getWechatNickName());
                            }
                            mWechatIdTv.setText("Open ID：" + data.getWechatOpenId());
                        } else {
                            ToastUtil.showMsg(getContext(), baseEntity.getMessage());
                        }
                    }
                });
    }
}
