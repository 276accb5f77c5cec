/*
 * Turns room socket topics into EventBus events that carry the parsed RoomUser. For rooms that
 * match a stored group, it copies the reported call duration onto that AoGroup row. "broadcast"
 * may also switch the RTC mirror setting. "userLeft" and "createRoom" both update the stored
 * duration, but only "userLeft" then posts "group_changed".
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.rtc.RtcSignalClient;
import com.zero.xbzx.module.socket.SocketEventHandler;

import net.socket.client.SocketClient;

import org.json.JSONObject;

/**
 * These topics are events from the server.
 */
public class RoomEventHandler extends SocketEventHandler {

    @Override
    public String[] getTopics() {
        return new String[]{
                "broadcast",
                "createRoom",
                "userJoined",
                "userLeft"
        };
    }

    @Override
    public void onEvent(String topic, SocketClient client, Object... args) {
        // Parsing happens before the topic switch, so every topic needs a JSONObject as its first
        // argument.
        if (args == null || args.length <= 0) return;
        JSONObject data = (JSONObject) args[0];
        RoomUser roomUser = GsonCreator.getGson().fromJson(data.toString(), RoomUser.class);

        Logger.debug("SocketEventHandler", "onEvent: "+topic);
        Logger.debug("SocketEventHandler", "onEvent: "+data.toString());
        if (roomUser == null) return;
        switch (topic){
            case "broadcast":
                // The mirror setting changes only for message type 5 addressed to the current
                // user, matched by user id against the stored user name. The broadcast event is
                // posted for every message either way.
                if (roomUser.getMsgType() == 5 && TextUtils.equals(roomUser.getUserId(), UserPrefs.getUserName())){
                    RtcSignalClient.getInstance().setMirror(roomUser.isMirror());
                }
                EventBus.getDefault().post(new Event("broadcastEvent", roomUser));
                break;
            case "userJoined":
                EventBus.getDefault().post(
                        new Event("userJoinedEvent",roomUser));
                break;
            case "userLeft":
                EventBus.getDefault().post(
                        new Event("userLeftEvent",roomUser));
                AoGroupDao dao = DatabaseManager.getInstance().getDaoSession().getAoGroupDao();
                // The room id is matched against GroupId and limited to one row. When no group
                // matches, nothing is written and no group_changed event is posted, although
                // userLeftEvent has already gone out.
                AoGroup group = dao.queryBuilder().where(AoGroupDao.Properties.GroupId.eq(roomUser.getRoomId())).limit(1).unique();
                if (group != null){
                    group.setCallDuration(roomUser.getDuration());
                    dao.insertOrReplace(group);
                    EventBus.getDefault().post(
                            new Event("group_changed",group));
                }
                break;
            case "createRoom":
                AoGroupDao queryDao = DatabaseManager.getInstance().getDaoSession().getAoGroupDao();
                // Same lookup as for userLeft. Here the room event is posted after the write,
                // whether or not a group was found, and no group_changed event follows.
                AoGroup qGroup = queryDao.queryBuilder().where(AoGroupDao.Properties.GroupId.eq(roomUser.getRoomId())).limit(1).unique();
                if (qGroup != null){
                    qGroup.setCallDuration(roomUser.getDuration());
                    queryDao.insertOrReplace(qGroup);
                }
                EventBus.getDefault().post(
                        new Event("createRoomEvent",roomUser));
                break;

        }

    }

}
