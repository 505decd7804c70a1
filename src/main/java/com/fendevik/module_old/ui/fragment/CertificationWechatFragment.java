/*
 * Links a WeChat account to the user's certification. It loads the account already on record, or
 * starts a WeChat login when none is found, and shows the account's avatar, nickname and Open ID.
 * On confirmation it posts the choice to the server and then moves on to the card step of
 * CertificationActivity. initData runs a BaseTask with this fragment: doLongTask chooses the
 * request and updateUI handles the JSON it returns. A login is answered by a local "authlogin"
 * broadcast carrying a code; the receiver puts the code in maps, sets isNewWechat and reloads, so
 * the second load asks for the account tied to that code.
 */
package com.fendevik.module_old.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendevik.module_old.R;
import com.fendevik.module_old.task.BaseTask;
import com.fendevik.module_old.ui.activity.CertificationActivity;
import com.fendevik.module_old.ui.common.BaseApplication;
import com.fendevik.module_old.ui.common.BaseFragment;
import com.fendevik.module_old.ui.common.HttpOperate;
import me.jessyan.armscomponent.commonsdk.http.BaseEntity;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;
import com.fendevik.module_old.ui.entity.CertificationWechatEntity;
import me.jessyan.armscomponent.commonres.utils.GlideCircleTransform;
import com.fendevik.module_old.utils.StringUtil;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class CertificationWechatFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private LinearLayout mCertificationOne;
    private View mCertificationOneView;
    private LinearLayout mCertificationTwo;
    private View mCertificationTwoView;
    private ImageView mWechatHeadIv;
    private TextView mWechatNameTv;
    private TextView mWechatIdTv;
    private TextView mWechatAlmTv;
    private TextView mWechatLocalTv;
    private TextView mWechatLocalAlmTv;
    private Button mCertificationTwoBtn;
    private Gson gson = new Gson();
    private BaseTask baseTask;
    /**
     * Login token read once in onCreateView; each load and the save request send it.
     */
    private String token;
    /**
     * Shared request parameters: getWXAccessToken fills it with the login code and app id for
     * doLongTask, and saveWechat later replaces it with the save body.
     */
    private HashMap<String, Object> maps;
    /**
     * False for the first load of the account on record. It is set to true once a login code
     * arrives and is never reset, so every later load by this instance goes through getWhenWechat
     * and uses the new-account layout.
     */
    private boolean isNewWechat = false;
    private ReceiveBroadCast receiveBroadCast;
    /**
     * Account currently shown. saveWechat sends its officialAccountId and wechatUserId, and
     * onClick refuses to save while it is null or has user id 0.
     */
    private CertificationWechatEntity data;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_certification_wechat, container, false);
        token = SharePreferencesOperate.getInstance().ReadStringFromPreferences(getContext(), "token");
        initView(view);
        //创建一个receiver
        receiveBroadCast = new ReceiveBroadCast();
        //创建一个过滤器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("authlogin");
        // Registered before the first load so that a login started from updateUI can already be
        // answered; onDestroyView unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiveBroadCast, intentFilter);
        // The first load runs with isNewWechat false, so doLongTask asks for the default account.
        initData();
        return view;
    }

    private void initData() {
        baseTask = new BaseTask(this, true, "数据加载中...");
        baseTask.execute();
    }

    private void initView(View view) {
        mCertificationOne = (LinearLayout) view.findViewById(R.id.certification_one);
        mCertificationOneView = view.findViewById(R.id.certification_one_view);
        mCertificationTwo = (LinearLayout) view.findViewById(R.id.certification_two);
        mCertificationTwoView = view.findViewById(R.id.certification_two_view);
        mWechatHeadIv = (ImageView) view.findViewById(R.id.wechat_head_iv);
        mWechatNameTv = (TextView) view.findViewById(R.id.wechat_name_tv);
        mWechatIdTv = (TextView) view.findViewById(R.id.wechat_id_tv);
        mWechatAlmTv = (TextView) view.findViewById(R.id.wechat_alm_tv);
        mWechatLocalTv = (TextView) view.findViewById(R.id.wechat_local_tv);
        mWechatLocalTv.setOnClickListener(this);
        mWechatLocalAlmTv = (TextView) view.findViewById(R.id.wechat_local_alm_tv);
        mCertificationTwoBtn = (Button) view.findViewById(R.id.certification_two_btn);
        mCertificationTwoBtn.setOnClickListener(this);
        // Underlines the text that starts a WeChat login when tapped.
        mWechatLocalTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //抗锯齿
        mWechatLocalTv.getPaint().setAntiAlias(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wechat_local_tv) {
            weChatAuth();
        } else if (id == R.id.certification_two_btn) {
            // A load that found no account leaves data null or with user id 0, so saving is
            // blocked and the user is asked to pick an account first.
            if (data == null || data.getWechatUserId() == 0) {
                ToastUtil.showMsg(getContext(), "请选择需要绑定的微信");
            } else {
                saveWechat();
            }
        }
    }

    private void saveWechat() {
        // Both callbacks below dismiss dialog if it is showing, so it closes on success and on
        // failure alike.
        initUI(true, "数据上传中，请稍后...");
        maps = new HashMap<>();
        // maps now holds only these two keys; the code and appId from a login are dropped.
        maps.put("officialAccountId", data.getOfficialAccountId());
        maps.put("wechatUserId", data.getWechatUserId());
        String postString = gson.toJson(maps);
        // Tagged with this fragment so onDestroyView can cancel it through OkHttpUtils.cancelTag.
        HttpOperate.getInstance().okhttpPostString()
                .url("https://api.example/usercenter/v1.0/authenticate/saveAuthenticate")
                .addHeader("token", token)
                .content(postString)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ToastUtil.showMsg(getContext(), "绑定微信失败,请稍后重试...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // An empty body is treated as a failure, the same as a network error.
                        if (TextUtils.isEmpty(response)) {
                            ToastUtil.showMsg(getContext(), "绑定微信失败,请稍后重试...");
                            return;
                        }
                        BaseEntity baseEntity = gson.fromJson(response, BaseEntity.class);
                        // errCode 0 means the binding was saved: the card step is opened and this
                        // activity is finished. Any other code shows the server's message.
                        if (baseEntity.getErrCode() == 0) {
                            Intent intent = new Intent(getContext(), CertificationActivity.class);
                            intent.putExtra("open", CertificationActivity.CERTIFICATION_CARD);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            ToastUtil.showMsg(getContext(), baseEntity.getMessage());
                        }
                    }
                });
    }

    @Nullable
    @Override
    public String doLongTask() {
        // After a login, maps (code and appId) is sent as a link string to ask for the account
        // tied to that code. Otherwise the default account is requested with an empty parameter
        // string.
        if (isNewWechat) {
            return HttpOperate.getInstance().getWhenWechat(StringUtil.getInstance().createLinkStirng(maps), token);
        } else {
            return HttpOperate.getInstance().getDefaultWechat("", token);
        }
    }

    @Override
    public void updateUI(String result) {
        super.updateUI(result);
        // An empty result ends the load with a toast and leaves the views unchanged.
        if (TextUtils.isEmpty(result)) {
            ToastUtil.showMsg(getContext(), "数据加载失败，请稍后重新实名认证...");
            return;
        }
        BaseEntity baseEntity = gson.fromJson(result, new TypeToken<BaseEntity<CertificationWechatEntity>>() {
        }.getType());
        if (baseEntity.getErrCode() == 0) {
            // No data, or a user id of 0, means no account is known, so a WeChat login is started.
            // Its code comes back through ReceiveBroadCast and triggers the second load.
            if (baseEntity.getData() == null || ((CertificationWechatEntity) baseEntity.getData()).getWechatUserId() == 0) {
                //无用户微信信息
                weChatAuth();
                return;
            }
            // After a login the new account is shown, wechat_local_alm_tv is made visible, and
            // wechat_alm_tv and the login link are hidden.
            if (isNewWechat) {
                //更换微信认证
                data = (CertificationWechatEntity) baseEntity.getData();
                Glide.with(this).load(StringUtil.getInstance().translateFileUrl(data.getPicUrl()))
                        .error(R.drawable.icon_stub_square_fillet)
                        .placeholder(R.drawable.icon_stub_square_fillet)
                        .transform(new GlideCircleTransform(getContext()))
                        .into(mWechatHeadIv);
                mWechatNameTv.setText(data.getNickName());
                mWechatIdTv.setText("Open ID：" + data.getOpenId());
                mWechatLocalAlmTv.setVisibility(View.VISIBLE);
                mWechatAlmTv.setVisibility(View.GONE);
                mWechatLocalTv.setVisibility(View.GONE);
            } else {
                //初始认证
                data = (CertificationWechatEntity) baseEntity.getData();
                // An account record without an Open ID is treated like no account and starts a
                // login. Otherwise it is shown with the login link left visible, so another
                // account can still be chosen.
                if (data.getOpenId() == null) {
                    weChatAuth();
                } else {
                    Glide.with(this).load(StringUtil.getInstance().translateFileUrl(data.getPicUrl()))
                            .error(R.drawable.icon_stub_square_fillet)
                            .placeholder(R.drawable.icon_stub_square_fillet)
                            .transform(new GlideCircleTransform(getContext()))
                            .into(mWechatHeadIv);
                    mWechatNameTv.setText(data.getNickName());
                    mWechatIdTv.setText("Open ID：" + data.getOpenId());
                }
            }
        } else {
            ToastUtil.showMsg(getActivity(), baseEntity.getMessage());
        }
    }

    private void weChatAuth() {
        // The API object is created lazily and kept in BaseApplication so later calls reuse it.
        if (BaseApplication.api == null) {
            BaseApplication.api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        }
        // Requests user-info scope. This fragment does not read the reply here; it waits for the
        // "authlogin" broadcast.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "codebook_login_wx";
        BaseApplication.api.sendReq(req);
    }

    /**
     * 获取Access_token
     */
    private void getWXAccessToken(String code) {
        // Fetches nothing itself: the code and app id are placed in maps and the load reruns, with
        // doLongTask sending them.
        maps = new HashMap<>();
        maps.put("code", code);
        maps.put("appId", "YOUR_WECHAT_APP_ID");
        // Must be set before initData so that doLongTask takes the getWhenWechat branch.
        isNewWechat = true;
        initData();
    }

    @Override
    public void onDestroyView() {
        // Unregistered and nulled so that a repeated call does not unregister twice.
        if (receiveBroadCast != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
        // Cancels the save request tagged in saveWechat and any load task still running.
        OkHttpUtils.getInstance().cancelTag(this);
        if (baseTask != null && !baseTask.isCancelled()) {
            baseTask.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Receives the local "authlogin" broadcast and passes its "code" extra to getWXAccessToken; a
     * missing extra is passed on as null.
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getWXAccessToken(intent.getStringExtra("code"));
        }
    }
}
