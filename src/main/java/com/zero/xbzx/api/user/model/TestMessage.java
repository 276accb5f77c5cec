/*
 * Chat-style message used in a test conversation between a sender and a receiver. It can carry
 * text and optional audio, picture and video info objects, with type, order number and issue count
 * fields. It is Serializable, renders to JSON through the shared Gson from GsonCreator, and has a
 * toString that lists every field. The class has no logic apart from defaults and formatting.
 */
package com.zero.xbzx.api.user.model;

import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.entities.VideoInfo;
import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

public class TestMessage implements Serializable {
    /**
     * Fixed stream version. The nested media objects also need to be Serializable for Java
     * serialization of a message that carries them to succeed.
     */
    private static final long serialVersionUID = 963524776895973032L;
    private String id;
    private String groupId;
    /**
     * Type 0 is the default when no setter runs.
     */
    private int type = 0;
    private String sender;
    /**
     * With Gson's default naming, JSON keys follow field names, so renaming recevier,
     * recevierReply or vedioInfo would change the keys in the JSON output.
     */
    private String recevier;
    /**
     * Both reply flags start at 1 rather than the int default of 0.
     */
    private int senderReply = 1;
    private int recevierReply = 1;
    /**
     * The media holders are null unless set. Any of them can be present, and nothing here enforces
     * that one matches type.
     */
    private AudioInfo audioInfo;
    private PicInfo picInfo;
    private VideoInfo vedioInfo;
    private String message;
    private int orderNum;
    private int issues;
    /**
     * Creation time in epoch milliseconds, taken at construction and replaceable through
     * setCreateTime.
     */
    private long createTime = System.currentTimeMillis();

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public int getIssues() {
        return issues;
    }

    public String getMessage() {
        return message;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public PicInfo getPicInfo() {
        return picInfo;
    }

    public String getRecevier() {
        return recevier;
    }

    public int getRecevierReply() {
        return recevierReply;
    }

    public String getSender() {
        return sender;
    }

    public int getSenderReply() {
        return senderReply;
    }

    public int getType() {
        return type;
    }

    public VideoInfo getVedioInfo() {
        return vedioInfo;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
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

    public void setIssues(int issues) {
        this.issues = issues;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPicInfo(PicInfo picInfo) {
        this.picInfo = picInfo;
    }

    public void setRecevier(String recevier) {
        this.recevier = recevier;
    }

    public void setRecevierReply(int recevierReply) {
        this.recevierReply = recevierReply;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSenderReply(int senderReply) {
        this.senderReply = senderReply;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVedioInfo(VideoInfo vedioInfo) {
        this.vedioInfo = vedioInfo;
    }

    /**
     * Serialises the message, including the nested media objects, with the shared Gson. Null media
     * fields are left out under Gson defaults.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    /**
     * The nested media objects are printed through their own toString, and null references appear
     * as the word null. For example, a text-only message shows audioInfo=null, picInfo=null,
     * vedioInfo=null.
     */
    @Override
    public String toString() {
        return "TestMessage{" +
                "id='" + id + '\'' +
                ", groupId='" + groupId + '\'' +
                ", type=" + type +
                ", sender='" + sender + '\'' +
                ", recevier='" + recevier + '\'' +
                ", senderReply=" + senderReply +
                ", recevierReply=" + recevierReply +
                ", audioInfo=" + audioInfo +
                ", picInfo=" + picInfo +
                ", vedioInfo=" + vedioInfo +
                ", message='" + message + '\'' +
                ", orderNum=" + orderNum +
                ", issues=" + issues +
                ", createTime=" + createTime +
                '}';
    }
}
