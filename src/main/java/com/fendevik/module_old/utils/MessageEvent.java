package com.fendevik.module_old.utils;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Hands the IM messages that arrive to the live screens: each batch is posted on EventBus as a
 * List of TIMMessage. The listener is added once, however many times init runs.
 */
public class MessageEvent implements TIMMessageListener {

    private static final MessageEvent INSTANCE = new MessageEvent();
    private boolean listening;

    private MessageEvent() {
    }

    public static MessageEvent getInstance() {
        return INSTANCE;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        if (!listening) {
            TIMManager.getInstance().addMessageListener(this);
            listening = true;
        }
        return config;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        EventBus.getDefault().post(msgs);
        return false;
    }
}
