/*
 * Bundles a username, department id, sync value and timestamp, and serializes itself to JSON
 * through GsonCreator's shared Gson instance.
 */
package com.zero.xbzx.api.chat.model;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

public class ConnectMessage implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable while the field set stays
     * compatible; incompatible field changes can make older serialized data fail to load.
     */
    private static final long serialVersionUID = 2190900448430120774L;
    private String username;
    private int deptId;
    private int sync;
    private long timestamp;

    public int getDeptId() {
        return deptId;
    }

    public int getSync() {
        return sync;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUsername() {
        return username;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * toJson gives Gson's JSON output, while toString gives a separate readable form for logs.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return "ConnectMessage{" +
                "username='" + username + '\'' +
                ", deptId=" + deptId +
                ", sync=" + sync +
                ", timestamp=" + timestamp +
                '}';
    }
}
