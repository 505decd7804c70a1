// Stand-in for Aliyun live push SDK's AlivcPreviewOrientationEnum (no camera or streaming service here).
package com.alivc.live.pusher;

/** The app compares ordinals, so the order is portrait, home button right, home button left. */
public enum AlivcPreviewOrientationEnum {
    ORIENTATION_PORTRAIT,
    ORIENTATION_LANDSCAPE_HOME_RIGHT,
    ORIENTATION_LANDSCAPE_HOME_LEFT
}
