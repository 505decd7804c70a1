// Stand-in for Tencent IM SDK's TIMConversationType (the IM service is not available here).
package com.tencent.imsdk;

public enum TIMConversationType {
    Group
}
