// Stand-in for Tencent IM SDK's TIMElemType (the IM service is not available here).
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    GroupSystem
}
