package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.common.okhttp.GsonCreator;

import org.greenrobot.greendao.converter.PropertyConverter;

public class UnReadMessage implements PropertyConverter<UnReadMessage, String> {
    public UnReadMessage() {
    }

    private Long id;

    /**
     * studyId	学习分组ID
     */
    private String studyId;

    /**
     * count	分组未读消息条数
     */
    private int count;

    /**
     * lastMessage	最后一条消息实体
     */
    private StudyGroupChatMessage lastMessage;

    public UnReadMessage(Long id, String studyId, int count,
                         StudyGroupChatMessage lastMessage) {
        this.id = id;
        this.studyId = studyId;
        this.count = count;
        this.lastMessage = lastMessage;
    }

    public int getCount() {
        return this.count;
    }

    public Long getId() {
        return this.id;
    }

    public StudyGroupChatMessage getLastMessage() {
        return this.lastMessage;
    }

    public String getStudyId() {
        return this.studyId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLastMessage(StudyGroupChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return "UnReadMessage{" +
                "id=" + id +
                ", studyId='" + studyId + '\'' +
                ", count=" + count +
                ", lastMessage=" + lastMessage +
                '}';
    }

    @Override
    public String convertToDatabaseValue(UnReadMessage entityProperty) {
        return entityProperty.toJson();
    }

    @Override
    public UnReadMessage convertToEntityProperty(String databaseValue) {
        return GsonCreator.getGson().fromJson(databaseValue, UnReadMessage.class);
    }


}
