// Stand-in for Aliyun live push SDK's AlivcBeautyLevelEnum (no camera or streaming service here).
package com.alivc.live.pusher;

public enum AlivcBeautyLevelEnum {
    BEAUTY_Normal
}
