package com.zero.xbzx.module.im.manager;

import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.module.chat.GroupDataCallback;

/**
 * The screen side of the message store: hears the loaded list of the open chat and every message
 * stored, changed or removed afterwards.
 */
public interface MessageHandler extends GroupDataCallback<AoMessage> {
}
