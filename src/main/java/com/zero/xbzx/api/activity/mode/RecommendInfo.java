/*
 * Carries one recommendation entry: group name and avatar, member avatars and user count, text
 * content, a task id, TimingRoom entries and an integer type. Its accessors store and return
 * references as given, without copying or validation.
 */
package com.zero.xbzx.api.activity.mode;

import com.zero.xbzx.api.studygroup.bean.TimingRoom;

import java.util.ArrayList;
import java.util.List;

public class RecommendInfo {

    private List<String> avatars;
    private String content;
    private String groupAvatar;
    private String groupName;
    private String taskId;
    /**
     * Declared as ArrayList rather than List, so setTimingRooms accepts only an ArrayList or a
     * subclass. A plain List from elsewhere must be copied into an ArrayList first.
     */
    private ArrayList<TimingRoom> timingRooms;
    /**
     * No constants or checks define the allowed values, and an unset type reads as 0, as does
     * userCount.
     */
    private int type;
    private int userCount;

    public List<String> getAvatars() {
        return avatars;
    }

    public String getContent() {
        return content;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getTaskId() {
        return taskId;
    }

    public ArrayList<TimingRoom> getTimingRooms() {
        return timingRooms;
    }

    public int getType() {
        return type;
    }

    public int getUserCount() {
        return userCount;
    }


    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTimingRooms(ArrayList<TimingRoom> timingRooms) {
        this.timingRooms = timingRooms;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
