/*
 * Mutable holder for one timed study entry, where each field has a getter and a setter. No method
 * validates a field or relates one field to another.
 */
package com.zero.xbzx.api.studygroup;

public class TimeStudy {
    /**
     * These values are meant for taskType, but setTaskType accepts any int, so other values pass
     * through unchecked.
     */
    public static final int TASK_TYPE_TEACHER=1;
    public static final int TASK_TYPE_STUDENT=2;
    private String taskId;
    private String studyId;
    private int taskType;
    /**
     * The three timestamps are long while duration is an int. No code here converts between them
     * or checks that pauseTime comes after startTime.
     */
    private long startTime;
    private int duration;
    private long pauseTime;
    private long createTime;
    /**
     * This is a plain string that no other field here refers to or derives from.
     */
    private String recordId;

    public long getCreateTime() {
        return createTime;
    }

    public int getDuration() {
        return duration;
    }

    public long getPauseTime() {
        return pauseTime;
    }

    public String getRecordId() {
        return recordId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
