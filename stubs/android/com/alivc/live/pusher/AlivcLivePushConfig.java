// Stand-in for Aliyun live push SDK's AlivcLivePushConfig (no camera or streaming service here): it takes the
// settings the app gives and keeps none: the stand-in pusher encodes nothing.
package com.alivc.live.pusher;

public class AlivcLivePushConfig {
    public void setResolution(AlivcResolutionEnum resolution) {
    }

    public void setAudioOnly(boolean audioOnly) {
    }

    public void setTargetVideoBitrate(int targetVideoBitrate) {
    }

    public void setMinVideoBitrate(int minVideoBitrate) {
    }

    public void setInitialVideoBitrate(int initialVideoBitrate) {
    }

    public void setBeautyOn(boolean beautyOn) {
    }

    public void setBeautyLevel(AlivcBeautyLevelEnum beautyLevel) {
    }

    public void setBeautyWhite(int beautyWhite) {
    }

    public void setBeautyBuffing(int beautyBuffing) {
    }

    public void setBeautyBrightness(int beautyBrightness) {
    }

    public void setBeautyRuddy(int beautyRuddy) {
    }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum previewOrientation) {
    }

    public void setFps(AlivcFpsEnum fps) {
    }

    public void setPausePushImage(String pausePushImage) {
    }

    public void setNetworkPoorPushImage(String networkPoorPushImage) {
    }
}
