/*
 * A topic record with an id, qid, session uuid, name, creation time and an integer state, parsed
 * by Gson with snake_case keys where annotated.
 */
package com.zero.xbzx.api.ai;

import com.google.gson.annotations.SerializedName;

public class Topic {


    /**
     * Unannotated fields such as this one and state use their field names as JSON keys.
     */
    private int id;

    /**
     * JSON "qid" maps to qId, exposed as getQId/setQId.
     */
    @SerializedName("qid")
    private String qId;

    @SerializedName("session_uuid")
    private String sessionUuid;

    @SerializedName("topic_name")
    private String topicName;

    @SerializedName("created_at")
    private long createdAt;


    /**
     * Plain int, so a missing key leaves it at 0.
     */
    private int state;

    public long getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public String getQId() {
        return qId;
    }

    public String getSessionUuid() {
        return sessionUuid;
    }

    public int getState() {
        return state;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQId(String qId) {
        this.qId = qId;
    }

    public void setSessionUuid(String sessionUuid) {
        this.sessionUuid = sessionUuid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
