/*
 * Callback for RoomUser events: join, leave, update and kick, one method each.
 */
package com.zero.xbzx.module.chat;

import com.zero.xbzx.api.chat.model.RoomUser;

public interface RoomUserListener {
    void onJoin(RoomUser user);

    void onLeave(RoomUser user);

    void onUpdate(RoomUser user);

    void onKick(RoomUser user);
}
