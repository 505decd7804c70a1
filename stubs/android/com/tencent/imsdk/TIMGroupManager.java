// Stand-in for Tencent IM SDK's TIMGroupManager (the IM service is not available here; the groups
// live in the in-process server of TIMManager).
package com.tencent.imsdk;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Joins the logged-in user to the group; the stand-in admits everyone, whatever the reason. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        TIMManager.getInstance().joinGroup(groupId, callBack);
    }
}
