// Stand-in for Tencent IM SDK's TIMFriendshipManager (the IM service is not available here; the
// profiles live in the in-process server of TIMManager).
package com.tencent.imsdk;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void modifyProfile(ModifyUserProfileParam param, TIMCallBack callBack) {
        TIMManager.getInstance().modifyProfile(param.nickname, param.faceUrl, callBack);
    }

    /** The profile fields to change; those not set stay as they are. */
    public static class ModifyUserProfileParam {
        private String nickname;
        private String faceUrl;

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }
    }
}
