package com.zero.xbzx.common.message.base.model;

import org.json.JSONObject;

/**
 * One received push message: its id (group id or news id) and its JSON content.
 */
public class MessageBody {

    private String id;
    private JSONObject data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Null when the push carried no content.
     */
    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MessageBody{id='" + id + "', data=" + data + '}';
    }
}
