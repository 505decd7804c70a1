// Stand-in for Tencent IM SDK's TIMMessage (the IM service is not available here).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** A message: its parts, and the id and sender's profile the server gives it when it is sent. */
public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    String msgId = "";
    TIMUserProfile senderProfile;

    /** Returns 0 when the part is added, 1 for a null part. */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    /** The sender's profile at sending time; null for a message not sent yet. */
    public TIMUserProfile getSenderProfile() {
        return senderProfile;
    }

    public String getMsgId() {
        return msgId;
    }
}
