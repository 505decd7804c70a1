// Stand-in for Tencent IM SDK's TIMElem (the IM service is not available here).
package com.tencent.imsdk;

/** One part of a message. */
public abstract class TIMElem {
    public abstract TIMElemType getType();
}
