// Stand-in for Aliyun live push SDK's AlivcResolutionEnum (no camera or streaming service here).
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_180P,
    RESOLUTION_720P
}
