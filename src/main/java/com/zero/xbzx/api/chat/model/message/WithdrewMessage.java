package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 撤回消息体数据
 */
public class WithdrewMessage implements Serializable, PropertyConverter<WithdrewMessage, String> {

    /**
     * 撤回来自的分组ID       groupId
     */
    private String groupId;

    /**
     * 需要撤回的消息ID     messageId
     */
    private String messageId;

    /**
     * 昵称     nickname
     */
    private String nickname;

    /**
     * 消息序号     seqId
     */
    private int seqId;

    /**
     * 接收用户            toUser
     */
    private String toUser;

    /**
     * 分组ID            deptId
     */
    private int deptId;

    public WithdrewMessage() {

    }

    public int getDeptId() {
        return deptId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSeqId() {
        return seqId;
    }

    public String getToUser() {
        return toUser;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String convertToDatabaseValue(WithdrewMessage entityProperty) {
        return entityProperty.toJson();
    }

    @Override
    public WithdrewMessage convertToEntityProperty(String databaseValue) {
        return GsonCreator.getGson().fromJson(databaseValue, WithdrewMessage.class);
    }
}
