/*
 * Callback receiving one AoMessage together with a boolean flag per delivery.
 */
package com.zero.xbzx.module.chat;

import com.zero.xbzx.api.chat.model.message.AoMessage;

/**
 * 消息推送
 */
public interface MessageListener {
    void onMessage(AoMessage message, boolean localFlag);
}
