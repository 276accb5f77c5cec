/*
 * Models one chat message: ids, group, content type, sender and receiver, any audio, image, video
 * or remark attachment, text, and local display and sending state. It turns to JSON with the
 * shared Gson instance. It also serves as a greenDAO PropertyConverter that stores a whole
 * message, nested attachments included, as one JSON string and parses it back. Two messages are
 * equal when their server ids match or their local messageIds match, which lets a stored copy and
 * a newly received one be recognised as the same message.
 */
package com.zero.xbzx.api.chat.model.message;

import com.google.gson.annotations.SerializedName;
import com.zero.xbzx.api.chat.model.entities.AudioInfo;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.entities.RemarksInfo;
import com.zero.xbzx.api.chat.model.entities.VideoInfo;
import com.zero.xbzx.api.evaluation.CommentRequestParams;
import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AoMessage implements Serializable, PropertyConverter<AoMessage, String> {

    /**
     * These four codes 0 to 3 are the send-state values this class defines. Nothing here checks
     * sendState against them, so any int can be set.
     */
    public static final int SEND_MESSAGE_SUCCESS = 0;  //发送成功
    public static final int SENDING_MESSAGE = 1;  //正在发送
    public static final int SEND_MESSAGE_FAILED = 2;  //发送失败
    public static final int SENDING_FILE = 3;//上传数据
    private static final long serialVersionUID = -7117766296781386124L;
    public static final int FLAG_1 = 1;

    private Long messageId;
    private String id;
    private String groupId;
    private ImContentType type;
    private String sender;
    /**
     * Field names double as JSON keys, so spellings such as recevier must stay as written to match
     * existing data.
     */
    private String recevier;
    private int isVisible;
    /**
     * Both reply counters start at 0 when the empty constructor is used.
     */
    private int senderReply = 0;
    private int recevierReply = 0;
    private AudioInfo audioInfo;
    private PicInfo picInfo;
    /**
     * Serialized under "vedioInfo", and the nested VideoInfo writes its own URL as "vedioUrl".
     */
    @SerializedName("vedioInfo")
    private VideoInfo videoInfo;
    private RemarksInfo remarksInfo;
    private String bonus;
    private String message;
    private int orderNum;
    /**
     * Holds milliseconds since the epoch, set when the object is built. Gson uses the empty
     * constructor, so JSON without createTime leaves the parse time here rather than 0.
     */
    private long createTime = System.currentTimeMillis();//时间
    private Invitation invitation;
    private CommentRequestParams evaluaInfo;
    private boolean isNewMessage; //是主题最新的更新
    private int sendState;//状态
    private int issues;  //是否报告问题
    private int progress;
    private boolean prossShow;// 进度条是否显示
    private int flag;   //TalkMessage的评论状态
    private boolean vflag;  //拉去评论的标识
    private boolean isAgainSend; //重新发送
    /**
     * Written by toJson and printed by toString like the other fields; nothing in this class reads
     * it.
     */
    private int seqId;

    /**
     * Doesn't take invitation, evaluaInfo, prossShow or isAgainSend, so those stay null or false.
     * createTime here replaces the build-time default.
     */
    public AoMessage(Long messageId, String id, String groupId, ImContentType type, String sender, String recevier,
                     int isVisible, int senderReply, int recevierReply, AudioInfo audioInfo, PicInfo picInfo, VideoInfo videoInfo,
                     RemarksInfo remarksInfo, String bonus, String message, int orderNum, long createTime, boolean isNewMessage,
                     int sendState, int issues, int progress, int flag, boolean vflag, int seqId) {
        this.messageId = messageId;
        this.id = id;
        this.groupId = groupId;
        this.type = type;
        this.sender = sender;
        this.recevier = recevier;
        this.isVisible = isVisible;
        this.senderReply = senderReply;
        this.recevierReply = recevierReply;
        this.audioInfo = audioInfo;
        this.picInfo = picInfo;
        this.videoInfo = videoInfo;
        this.remarksInfo = remarksInfo;
        this.bonus = bonus;
        this.message = message;
        this.orderNum = orderNum;
        this.createTime = createTime;
        this.isNewMessage = isNewMessage;
        this.sendState = sendState;
        this.issues = issues;
        this.progress = progress;
        this.flag = flag;
        this.vflag = vflag;
        this.seqId = seqId;
    }

    public AoMessage() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of any subclass never equals a
        // plain AoMessage.
        if (o == null || getClass() != o.getClass()) return false;
        AoMessage message1 = (AoMessage) o;
        // Messages match when their server ids are equal or their local messageIds are equal. A
        // message with no server id can still match its stored copy through messageId.
        // A null id matches nothing, so two messages that both have a null id compare by
        // messageId only.
        return ((id != null && Objects.equals(id, message1.id)) || Objects.equals(messageId, message1.getMessageId()));
    }

    @Override
    public int hashCode() {

        // equals accepts either an id match or a messageId match, so no single field can feed the
        // hash without breaking the contract.
        return 0;
    }

    public AudioInfo getAudioInfo() {
        return this.audioInfo;
    }

    public String getBonus() {
        return this.bonus;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getCreateTime() {
        return this.createTime;
    }

    public int getFlag() {
        return this.flag;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getId() {
        return this.id;
    }

    public boolean getIsNewMessage() {
        return this.isNewMessage;
    }

    public int getIsVisible() {
        return this.isVisible;
    }

    public int getIssues() {
        return this.issues;
    }

    public String getMessage() {
        return this.message;
    }

    public Long getMessageId() {
        return this.messageId;
    }

    public int getOrderNum() {
        return this.orderNum;
    }

    public PicInfo getPicInfo() {
        return this.picInfo;
    }

    public int getProgress() {
        return this.progress;
    }

    public String getRecevier() {
        return this.recevier;
    }

    public int getRecevierReply() {
        return this.recevierReply;
    }

    public RemarksInfo getRemarksInfo() {
        return this.remarksInfo;
    }

    public int getSendState() {
        return this.sendState;
    }

    public String getSender() {
        return this.sender;
    }

    public int getSenderReply() {
        return this.senderReply;
    }

    public int getSeqId() {
        return seqId;
    }

    public ImContentType getType() {
        return this.type;
    }

    public VideoInfo getVideoInfo() {
        return this.videoInfo;
    }

    /**
     * Has no field comment; it is set only through setAgainSend, and toString doesn't print it.
     */
    public boolean isAgainSend() {
        return isAgainSend;
    }

    public boolean isProssShow() {
        return this.prossShow;
    }

    public void setAgainSend(boolean againSend) {
        isAgainSend = againSend;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }

    public void setIsVisible(int isVisible) {
        this.isVisible = isVisible;
    }

    public void setIssues(int issues) {
        this.issues = issues;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPicInfo(PicInfo picInfo) {
        this.picInfo = picInfo;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProssShow(boolean prossShow) {
        this.prossShow = prossShow;
    }

    public void setRecevier(String recevier) {
        this.recevier = recevier;
    }

    public void setRecevierReply(int recevierReply) {
        this.recevierReply = recevierReply;
    }

    public void setRemarksInfo(RemarksInfo remarksInfo) {
        this.remarksInfo = remarksInfo;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSenderReply(int senderReply) {
        this.senderReply = senderReply;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public void setType(ImContentType type) {
        this.type = type;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Returns the same flag as isVflag; both accessors exist for the one field.
     */
    public boolean getVflag() {
        return this.vflag;
    }

    public boolean isVflag() {
        return this.vflag;
    }

    public void setVflag(boolean vflag) {
        this.vflag = vflag;
    }
    public Invitation getInvitation() {
        return this.invitation;
    }

    public void setInvitation(Invitation invitation) {
        this.invitation = invitation;
    }

    public CommentRequestParams getEvaluaInfo() {
        return this.evaluaInfo;
    }

    public void setEvaluaInfo(CommentRequestParams evaluaInfo) {
        this.evaluaInfo = evaluaInfo;
    }

    /**
     * Serializes the argument rather than this instance, through its toJson, so nested attachments
     * are stored inside the same JSON string.
     */
    public String convertToDatabaseValue(AoMessage entityProperty) {
        return entityProperty.toJson();
    }

    /**
     * Builds a new message from the stored string. Fields missing from the JSON keep the
     * empty-constructor defaults, createTime included.
     */
    public AoMessage convertToEntityProperty(String databaseValue) {
        return GsonCreator.getGson().fromJson(databaseValue, AoMessage.class);
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    /**
     * Prints every field except isAgainSend.
     */
    public String toString() {
        return "AoMessage{" +
                "messageId=" + messageId +
                ", id='" + id + '\'' +
                ", groupId='" + groupId + '\'' +
                ", type=" + type +
                ", sender='" + sender + '\'' +
                ", recevier='" + recevier + '\'' +
                ", isVisible=" + isVisible +
                ", senderReply=" + senderReply +
                ", recevierReply=" + recevierReply +
                ", audioInfo=" + audioInfo +
                ", picInfo=" + picInfo +
                ", videoInfo=" + videoInfo +
                ", remarksInfo=" + remarksInfo +
                ", bonus='" + bonus + '\'' +
                ", message='" + message + '\'' +
                ", orderNum=" + orderNum +
                ", createTime=" + createTime +
                ", invitation=" + invitation +
                ", evaluaInfo=" + evaluaInfo +
                ", isNewMessage=" + isNewMessage +
                ", sendState=" + sendState +
                ", issues=" + issues +
                ", progress=" + progress +
                ", prossShow=" + prossShow +
                ", flag=" + flag +
                ", vflag=" + vflag +
                ", seqId=" + seqId +
                '}';
    }

    /**
     * Source retention means the annotation is gone from compiled classes and can't be seen at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageSendStatus {
    }
}
