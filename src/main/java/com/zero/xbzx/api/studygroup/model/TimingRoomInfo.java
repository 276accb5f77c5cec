/*
 * Bundles a TimingRoom with the RoomUser entries listed for it. Both fields are set independently
 * and may be null until their setters run.
 */
package com.zero.xbzx.api.studygroup.model;

import com.zero.xbzx.api.studygroup.model.RoomUser;
import com.zero.xbzx.api.studygroup.bean.TimingRoom;

import java.util.List;

public class TimingRoomInfo {
    /**
     * Because RoomUser equality uses username, contains or remove on this list match members by
     * username only.
     */
    private List<RoomUser> roomUsers;
    private TimingRoom timingRoom;


    public List<RoomUser> getRoomUsers() {
        return roomUsers;
    }

    public TimingRoom getTimingRoom() {
        return timingRoom;
    }

    public void setRoomUsers(List<RoomUser> roomUsers) {
        this.roomUsers = roomUsers;
    }

    public void setTimingRoom(TimingRoom timingRoom) {
        this.timingRoom = timingRoom;
    }
}
