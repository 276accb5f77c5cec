/*
 * Holds one chat message record: study id, text content, creation time, sender and receiver, six
 * boolean flags and an image index, all through plain getters and setters. There is no equals,
 * hashCode or toString of its own, so two records compare only by identity.
 */
package com.zero.xbzx.api.chat.model;

public class ChatMsgRecord {
    private String studyId;
    private String msgContent;
    /**
     * createTime is a raw long whose unit is not fixed by this class; it reads 0 until set.
     */
    private long createTime;
    private String toUser;
    private String fromUser;
    /**
     * Each flag is independent: nothing here stops several being true at once, and all start
     * false.
     */
    private boolean clockFlag;
    private boolean workFlag;
    private boolean topicFlag;
    private boolean timingFlag;
    private boolean taskFlag;
    private boolean hasAction;
    /**
     * imageIndex starts at 0, so an unset value reads the same as a stored 0.
     */
    private int imageIndex;

    public long getCreateTime() {
        return createTime;
    }

    public String getFromUser() {
        return fromUser;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getToUser() {
        return toUser;
    }

    public boolean isClockFlag() {
        return clockFlag;
    }

    public boolean isHasAction() {
        return hasAction;
    }

    public boolean isTaskFlag() {
        return taskFlag;
    }

    public boolean isTimingFlag() {
        return timingFlag;
    }

    public boolean isTopicFlag() {
        return topicFlag;
    }

    public boolean isWorkFlag() {
        return workFlag;
    }

    public void setClockFlag(boolean clockFlag) {
        this.clockFlag = clockFlag;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setHasAction(boolean hasAction) {
        this.hasAction = hasAction;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setTaskFlag(boolean taskFlag) {
        this.taskFlag = taskFlag;
    }

    public void setTimingFlag(boolean timingFlag) {
        this.timingFlag = timingFlag;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public void setTopicFlag(boolean topicFlag) {
        this.topicFlag = topicFlag;
    }

    public void setWorkFlag(boolean workFlag) {
        this.workFlag = workFlag;
    }
}
