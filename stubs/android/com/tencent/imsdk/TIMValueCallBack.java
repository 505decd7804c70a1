// Stand-in for Tencent IM SDK's TIMValueCallBack (the IM service is not available here).
package com.tencent.imsdk;

/** Result of an IM call that returns a value. */
public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
