package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.common.okhttp.GsonCreator;

import org.greenrobot.greendao.converter.PropertyConverter;

public class UnReadActionMessage implements PropertyConverter<UnReadActionMessage, String> {

    private Long id;

    /**
     * studyId	学习分组ID
     */
    private String studyId;

    /**
     * hasAction	显示"多条@我的消息"
     */
    private boolean hasAction;

    /**
     * topicFlag	显示"待查看话题"
     */
    private boolean topicFlag;

    /**
     * clockFlag	显示"题卡"
     */
    private boolean clockFlag;

    /**
     * timingFlag	显示"待查看计时"
     */
    private boolean timingFlag;

    /**
     * workFlag	显示"作业"
     */
    private boolean workFlag;

    /**
     * taskFlag	是否还有未读公告
     */
    private boolean taskFlag;

    /**
     * taskType	任务的类型
     */
    private Integer taskType;

    public UnReadActionMessage(Long id, String studyId, boolean hasAction,
                               boolean topicFlag, boolean clockFlag, boolean timingFlag, boolean workFlag,
                               boolean taskFlag, Integer taskType) {
        this.id = id;
        this.studyId = studyId;
        this.hasAction = hasAction;
        this.topicFlag = topicFlag;
        this.clockFlag = clockFlag;
        this.timingFlag = timingFlag;
        this.workFlag = workFlag;
        this.taskFlag = taskFlag;
        this.taskType = taskType;
    }

    public boolean getClockFlag() {
        return this.clockFlag;
    }

    public boolean getHasAction() {
        return this.hasAction;
    }

    public Long getId() {
        return this.id;
    }

    public String getStudyId() {
        return this.studyId;
    }

    public boolean getTaskFlag() {
        return this.taskFlag;
    }

    public Integer getTaskType() {
        return this.taskType;
    }

    public boolean getTimingFlag() {
        return this.timingFlag;
    }

    public boolean getTopicFlag() {
        return this.topicFlag;
    }

    public boolean getWorkFlag() {
        return this.workFlag;
    }

    public void setClockFlag(boolean clockFlag) {
        this.clockFlag = clockFlag;
    }

    public void setHasAction(boolean hasAction) {
        this.hasAction = hasAction;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setTaskFlag(boolean taskFlag) {
        this.taskFlag = taskFlag;
    }

    public void setTaskType(Integer taskType) {
        this.taskType = taskType;
    }

    public void setTimingFlag(boolean timingFlag) {
        this.timingFlag = timingFlag;
    }

    public void setTopicFlag(boolean topicFlag) {
        this.topicFlag = topicFlag;
    }

    public void setWorkFlag(boolean workFlag) {
        this.workFlag = workFlag;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return "UnReadActionMessage{" +
                "id=" + id +
                ", studyId='" + studyId + '\'' +
                ", hasAction=" + hasAction +
                ", topicFlag=" + topicFlag +
                ", clockFlag=" + clockFlag +
                ", timingFlag=" + timingFlag +
                ", workFlag=" + workFlag +
                ", taskFlag=" + taskFlag +
                '}';
    }

    @Override
    public String convertToDatabaseValue(UnReadActionMessage entityProperty) {
        return entityProperty.toJson();
    }

    @Override
    public UnReadActionMessage convertToEntityProperty(String databaseValue) {
        return GsonCreator.getGson().fromJson(databaseValue, UnReadActionMessage.class);
    }

    public UnReadActionMessage() {
    }
}
