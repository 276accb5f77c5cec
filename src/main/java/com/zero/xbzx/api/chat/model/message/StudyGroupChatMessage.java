package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.CardInfo;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 学习分组聊天消息
 */
public class StudyGroupChatMessage implements Serializable, PropertyConverter<StudyGroupChatMessage, String> {

    public StudyGroupChatMessage() {
    }

    /**
     * 消息发送成功
     */
    public static final int SEND_MESSAGE_SUCCESS = 0;

    /**
     * 文件发送中
     */
    public static final int SENDING_FILE = 3;

    /**
     * 消息发送中
     */
    public static final int SENDING_MESSAGE = 1;

    /**
     * 消息发送失败
     */
    public static final int SEND_MESSAGE_FAILED = 2;

    private static final long serialVersionUID = -5421894506208906827L;

    /**
     * id	String()
     * 消息ID
     */
    private String id;

    /**
     * messageId	Long()[消息顺序id]
     */
    private long messageId;

    /**
     * 消息序号
     */
    private int seqId;

    private int sendState;

    /**
     * 消息发送状态  0 消息发送成功  | 1 消息发送中 |  2 消息发送失败 | 3 文件发送中
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageSendStatus {
    }

    /**
     * studyId	String()
     * 学习分组ID
     */
    private String studyId;

    /**
     * 消息内容类型
     */
    private ImContentType type;

    /**
     * fromUser	成员用户名
     */
    private String fromUser;

    /**
     * role	用户的组内权限
     */
    private int role;

    /**
     * clockTime	成员的闹钟时间
     */
    private long clockTime;

    /**
     * audioInfo	音频信息
     */
    private AudioInfo audioInfo;

    /**
     * picInfo	图片信息
     */
    private PicInfo picInfo;

    /**
     * cardInfo	卡片信息
     */
    private CardInfo cardInfo;

    /**
     * message	文本内容
     */
    private String message;

    /**
     * at	艾特人的Id集合 "11,22"
     */
    private String at;

    /**
     * createTime	创建时间
     */
    private long createTime;

    /**
     * thumbUrl	图片/视频缩列图url
     */
    private String thumbUrl;

    /**
     * avatarUrl	成员用户头像
     */
    private String avatarUrl;

    /**
     * isMyChat 是否是自己发送的
     */
    private boolean isMyChat;

    /**
     * 是否是新消息
     */
    private boolean isNewMessage;

    /**
     * groupRealName	组的用户昵称
     */
    private String groupRealName;

    /**
     * nickname	成员用户昵称
     */
    private String nickname;

    /**
     * 消息是否禁用
     */
    private boolean disable = false;

    private String taskId;

    /**
     * 学习分组的类型
     */
    private int groupType;

    /**
     * 用户认证标识
     */
    private int vflag;

    /**
     * 用户备注
     */
    private String remarks;

    /**
     * 是否再次发送
     */
    private boolean isAgainSend;

    public StudyGroupChatMessage(Long _ID, String id, long messageId, int seqId,
                                 int sendState, String studyId, ImContentType type, String fromUser, int role,
                                 long clockTime, AudioInfo audioInfo, PicInfo picInfo, CardInfo cardInfo, String message,
                                 String at, long createTime, String thumbUrl, String avatarUrl, boolean isMyChat,
                                 boolean isNewMessage, String nickname, boolean disable, String taskId,
                                 int vflag, String remarks) {
        this._ID = _ID;
        this.id = id;
        this.messageId = messageId;
        this.seqId = seqId;
        this.sendState = sendState;
        this.studyId = studyId;
        this.type = type;
        this.fromUser = fromUser;
        this.role = role;
        this.clockTime = clockTime;
        this.audioInfo = audioInfo;
        this.picInfo = picInfo;
        this.cardInfo = cardInfo;
        this.message = message;
        this.at = at;
        this.createTime = createTime;
        this.thumbUrl = thumbUrl;
        this.avatarUrl = avatarUrl;
        this.isMyChat = isMyChat;
        this.isNewMessage = isNewMessage;
        this.nickname = nickname;
        this.disable = disable;
        this.taskId = taskId;
        this.vflag = vflag;
        this.remarks = remarks;
    }

    public String getAt() {
        return this.at;
    }

    public AudioInfo getAudioInfo() {
        return this.audioInfo;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public CardInfo getCardInfo() {
        return this.cardInfo;
    }

    public long getClockTime() {
        return this.clockTime;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public boolean getDisable() {
        return this.disable;
    }

    public String getFromUser() {
        return this.fromUser;
    }

    public String getGroupRealName() {
        return this.groupRealName;
    }

    public int getGroupType() {
        return this.groupType;
    }

    public String getId() {
        return this.id;
    }

    public boolean getIsMyChat() {
        return this.isMyChat;
    }

    public boolean getIsNewMessage() {
        return this.isNewMessage;
    }

    public String getMessage() {
        return this.message;
    }

    public long getMessageId() {
        return this.messageId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public PicInfo getPicInfo() {
        return this.picInfo;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public int getRole() {
        return this.role;
    }

    public int getSendState() {
        return this.sendState;
    }

    public int getSeqId() {
        return this.seqId;
    }

    public String getStudyId() {
        return this.studyId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public ImContentType getType() {
        return this.type;
    }

    public int getVflag() {
        return this.vflag;
    }

    public Long get_ID() {
        return this._ID;
    }

    public boolean isAgainSend() {
        return isAgainSend;
    }

    public boolean isDisable() {
        return disable;
    }

    public boolean isMyChat() {
        return isMyChat;
    }

    public boolean isNewMessage() {
        return isNewMessage;
    }

    public void setAgainSend(boolean againSend) {
        isAgainSend = againSend;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setClockTime(long clockTime) {
        this.clockTime = clockTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setGroupRealName(String groupRealName) {
        this.groupRealName = groupRealName;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsMyChat(boolean isMyChat) {
        this.isMyChat = isMyChat;
    }

    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setMyChat(boolean myChat) {
        isMyChat = myChat;
    }

    public void setNewMessage(boolean newMessage) {
        isNewMessage = newMessage;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPicInfo(PicInfo picInfo) {
        this.picInfo = picInfo;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setType(ImContentType type) {
        this.type = type;
    }

    public void setVflag(int vflag) {
        this.vflag = vflag;
    }

    public void set_ID(Long _ID) {
        this._ID = _ID;
    }

    private Long _ID;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StudyGroupChatMessage message = (StudyGroupChatMessage) o;

        if (id != null && message.id != null) {
            return Objects.equals(id, message.id);
        }
        return message.getMessageId() == messageId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return "StudyGroupChatMessage{" +
                "id='" + id + '\'' +
                ", messageId=" + messageId +
                ", seqId=" + seqId +
                ", sendState=" + sendState +
                ", studyId='" + studyId + '\'' +
                ", type=" + type +
                ", fromUser='" + fromUser + '\'' +
                ", role=" + role +
                ", clockTime=" + clockTime +
                ", audioInfo=" + audioInfo +
                ", picInfo=" + picInfo +
                ", cardInfo=" + cardInfo +
                ", message='" + message + '\'' +
                ", at='" + at + '\'' +
                ", createTime=" + createTime +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", isMyChat=" + isMyChat +
                ", isNewMessage=" + isNewMessage +
                ", groupRealName='" + groupRealName + '\'' +
                ", nickname='" + nickname + '\'' +
                ", disable=" + disable +
                ", taskId='" + taskId + '\'' +
                ", groupType=" + groupType +
                ", vflag=" + vflag +
                ", remarks='" + remarks + '\'' +
                '}';
    }

    @Override
    public String convertToDatabaseValue(StudyGroupChatMessage entityProperty) {
        return entityProperty.toJson();
    }

    @Override
    public StudyGroupChatMessage convertToEntityProperty(String databaseValue) {
        return GsonCreator.getGson().fromJson(databaseValue, StudyGroupChatMessage.class);
    }

}
