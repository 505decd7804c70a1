// Stand-in for Aliyun live push SDK's AlivcFpsEnum (no camera or streaming service here).
package com.alivc.live.pusher;

public enum AlivcFpsEnum {
    FPS_10,
    FPS_20
}
