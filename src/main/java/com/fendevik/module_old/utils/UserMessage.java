/*
 * Receives new-message callbacks and always returns false, reporting every batch as not handled
 * without reading it.
 */
package com.fendevik.module_old.utils;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;

/**
 * 获取用户消息
 */
public class UserMessage implements TIMMessageListener {

    /*
        新的消息通知回调函数，返回值表示当前消息是否已处理
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        return false;
    }
}
