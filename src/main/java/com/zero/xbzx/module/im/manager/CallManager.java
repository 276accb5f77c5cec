package com.zero.xbzx.module.im.manager;

import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.module.chat.ChatRepository;

/**
 * Video calls of a chat: asks the server to open the group's room and ring the other side.
 */
public class CallManager {

    public void call(RoomUser user) {
        ChatRepository.getInstance().getChatStateProvider().requestCall(user);
    }
}
