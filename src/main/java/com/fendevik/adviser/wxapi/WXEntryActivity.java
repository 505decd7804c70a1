/*
 * An activity the WeChat SDK opens to deliver a result. onCreate passes the launching intent to
 * BaseApplication.api, which dispatches it to onReq or onResp, then closes at once so no screen
 * stays visible. Incoming requests are ignored; only successful auth responses lead to a
 * broadcast.
 */
package com.fendevik.adviser.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.fendevik.module_old.ui.common.BaseApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调页：微信把授权结果交给 <应用包名>.wxapi.WXEntryActivity，授权成功时以应用内的 "authlogin" 广播把
 * code 交给等待它的登录页和微信认证页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseApplication.api is a static field and must already be set by the application's
        // start-up before WeChat can reach this activity.
        BaseApplication.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled, denied or non-auth response sends nothing, so listeners simply receive no
        // event.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // LocalBroadcastManager delivers only to receivers registered inside this app's
            // process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("authlogin")
                    .putExtra("code", ((SendAuth.Resp) resp).code));
        }
    }
}
