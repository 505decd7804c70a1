package com.fendevik.module_old.utils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/**
 * Logs the user in to IM.
 */
public class LoginBusiness {

    private LoginBusiness() {
    }

    /**
     * @param identifier the user's IM id
     * @param userSig    the signature the server issued for that id
     * @param callBack   told whether the login succeeded
     */
    public static void loginIm(String identifier, String userSig, TIMCallBack callBack) {
        TIMManager.getInstance().login(identifier, userSig, callBack);
    }
}
