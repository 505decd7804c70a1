// Stand-in for Tencent IM SDK's TIMMessageListener (the IM service is not available here).
package com.tencent.imsdk;

import java.util.List;

/** Receives new messages; returning true stops later listeners from getting them. */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
