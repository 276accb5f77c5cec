/*
 * Holds a list of group ids and an integer sync value, and turns itself into JSON through the
 * shared Gson instance from GsonCreator, so the output follows that instance's settings.
 */
package com.zero.xbzx.api.chat.model;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.util.List;

public class GroupSyncMessage {
    private List<String> groupIds;
    private int sync;

    public List<String> getGroupIds() {
        return groupIds;
    }

    public int getSync() {
        return sync;
    }

    public void setGroupIds(List<String> groupIds) {
        this.groupIds = groupIds;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    /**
     * Serializes both fields; a null groupIds list is written or left out according to that Gson
     * instance's null handling.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return "GroupSyncMessage{" +
                "groupIds=" + groupIds +
                ", sync=" + sync +
                '}';
    }
}
