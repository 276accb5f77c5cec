package com.zero.xbzx.module.chat;

import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.socket.SocketManager;

/**
 * Video-call signaling over the app socket. Every call sends a RoomUser (room id = the question's
 * group id) as JSON; the server relays it to the other side, where RoomEventHandler turns the
 * "broadcast", "createRoom", "userJoined" and "userLeft" events back into app events.
 * <ul>
 *     <li>requestCall: asks the server to open the room and ring the other side ("createRoom");</li>
 *     <li>joinRoom / leaveRoom: enters or leaves the room on the server ("joinRoom", "leaveRoom");</li>
 *     <li>notifyJoin / notifyLeave: tells the other side this user joined or left ("userJoined",
 *     "userLeft");</li>
 *     <li>sendSignal / broadcast / send: relays an offer, answer, ICE candidate or a state change
 *     (camera, mirror, traffic, unsupported device) to the room ("broadcast").</li>
 * </ul>
 * Implemented as RoomUserListener too: onJoin, onLeave and onUpdate send the same events as
 * joinRoom, leaveRoom and broadcast, and onKick removes the user from the room.
 */
public class RoomUserNotifier implements RoomUserListener {

    private static final String TAG = "RoomUserNotifier";
    private static final RoomUserNotifier INSTANCE = new RoomUserNotifier();

    private RoomUserNotifier() {
    }

    public static RoomUserNotifier getInstance() {
        return INSTANCE;
    }

    private void emit(String event, RoomUser user) {
        if (user == null) {
            return;
        }
        Logger.debug(TAG, event + " type " + user.getMsgType() + " room " + user.getRoomId());
        SocketManager.getInstance().sendMessageEvent(event, GsonCreator.getGson().toJson(user));
    }

    public void requestCall(RoomUser user) {
        emit("createRoom", user);
    }

    public void joinRoom(RoomUser user) {
        emit("joinRoom", user);
    }

    public void leaveRoom(RoomUser user) {
        emit("leaveRoom", user);
    }

    public void notifyJoin(RoomUser user) {
        emit("userJoined", user);
    }

    public void notifyLeave(RoomUser user) {
        emit("userLeft", user);
    }

    public void sendSignal(RoomUser user) {
        emit("broadcast", user);
    }

    public void broadcast(RoomUser user) {
        emit("broadcast", user);
    }

    public void send(RoomUser user) {
        emit("broadcast", user);
    }

    @Override
    public void onJoin(RoomUser user) {
        joinRoom(user);
    }

    @Override
    public void onLeave(RoomUser user) {
        leaveRoom(user);
    }

    @Override
    public void onUpdate(RoomUser user) {
        broadcast(user);
    }

    @Override
    public void onKick(RoomUser user) {
        leaveRoom(user);
    }
}
