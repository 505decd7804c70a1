// Stand-in for Tencent IM SDK's TIMConversation (the IM service is not available here).
package com.tencent.imsdk;

/** A conversation with a group, opened by the user who was logged in then. */
public class TIMConversation {
    private final String peer;
    private final String owner;

    TIMConversation(String peer, String owner) {
        this.peer = peer;
        this.owner = owner;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMManager.getInstance().sendGroupMessage(owner, peer, msg, callBack);
    }
}
