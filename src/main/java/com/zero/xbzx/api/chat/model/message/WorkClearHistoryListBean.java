package com.zero.xbzx.api.chat.model.message;

public class WorkClearHistoryListBean {

    /**
     * content	发布的内容
     */
    private String content;

    /**
     * createTime	发布时间
     */
    private long createTime;

    /**
     * day	yyyy-MM-dd
     */
    private String day;

    /**
     * doneCount	组内已完成总人数
     */
    private int doneCount;

    /**
     * duration	时长
     */
    private int duration;

    /**
     * id	记录ID
     */
    private String id;

    /**
     * studyId	学习分组ID
     */
    private String studyId;

    /**
     * target	组内目标总人数
     */
    private int target;

    /**
     * userCount	该学习分组人数
     */
    private int userCount;

    private boolean isEnd;

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDay() {
        return day;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getStudyId() {
        return studyId;
    }

    public int getTarget() {
        return target;
    }

    public int getUserCount() {
        return userCount;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
