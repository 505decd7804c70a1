// Stand-in for Tencent IM SDK's TIMCallBack (the IM service is not available here).
package com.tencent.imsdk;

/** Result of an IM call that returns no value. */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
