/*
 * Holds one answer-group record as plain mutable data: who sent and received it, the group it
 * belongs to, an amount, and integer flags for validity, status, result and video. Getters and
 * setters only read and write fields, with no checks or rules between fields, and toString prints
 * every field for logging.
 */
package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

public class AoAnswerGroup implements Serializable {
    private String id;
    private String sender;
    private String recevier;   
    private String groupId;
    /**
     * valid starts at 1, and status and result start at 0, so a newly built object reports those
     * values until a setter or a deserializer replaces them.
     */
    private int valid = 1;
    private int money;
    /**
     * Stamped in epoch milliseconds when the object is constructed, not when it is stored or sent;
     * setCreateTime overwrites it, for example with a value from elsewhere.
     */
    private long createTime = System.currentTimeMillis();
    private int status = 0;  
    private int result = 0;
    private int vedioFlag;

    public long getCreateTime() {
        return createTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public int getMoney() {
        return money;
    }

    public String getRecevier() {
        return recevier;
    }

    public int getResult() {
        return result;
    }

    public String getSender() {
        return sender;
    }

    public int getStatus() {
        return status;
    }

    public int getValid() {
        return valid;
    }

    public int getVedioFlag() {
        return vedioFlag;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setRecevier(String recevier) {
        this.recevier = recevier;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public void setVedioFlag(int vedioFlag) {
        this.vedioFlag = vedioFlag;
    }

    @Override
    public String toString() {
        return "AoAnswerGroup{" +
                "id='" + id + '\'' +
                ", sender='" + sender + '\'' +
                ", recevier='" + recevier + '\'' +
                ", groupId='" + groupId + '\'' +
                ", valid=" + valid +
                ", money=" + money +
                ", createTime=" + createTime +
                ", status=" + status +
                ", result=" + result +
                ", vedioFlag=" + vedioFlag +
                '}';
    }
}
