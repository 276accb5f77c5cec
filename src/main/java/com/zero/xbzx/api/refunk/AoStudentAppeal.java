/*
 * Serializable appeal record for a refund request. It links an appeal id and service number to a
 * question group, an answer and the appealing user, along with reason, details, amount, pictures,
 * handling result and an optional AoGroup. The status field drives two text lookups keyed on codes
 * 0 to 3: getStatusDes gives a short label and getProgressDes a longer progress message. Instances
 * are built empty or through the all-fields constructor, then serialized with toJson. RefundApi
 * sends one as a request body and receives lists of them.
 */
package com.zero.xbzx.api.refunk;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

public class AoStudentAppeal implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization compatible across edits to the class.
     * Changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 6706812747595664340L;

    private Long databaseId;
    /**
     * 申诉id
     */
    private String id;
    /**
     * 业务号
     */
    private String serviceno;
    /*
     *问答组id
     */
    private String groupId;
    /**
     * 问答id
     */
    private String answerId;

    /**
     * 申诉人
     */
    private String username;

    /**
     * 退款原因
     */
    private String reason;
    /**
     * 标题描述
     */
    private String details;
    /*
     *申请金额
     */
    private int money;
    /**
     * 申诉处理状态 0提交申诉，未处理1-处理中2-成功制裁3-申诉失败
     */
    private int status;
    /**
     * 图片
     */
    private String[] pics;
    /**
     * 处理结果
     */
    private String result;
    /**
     * 处置
     */
    private String action;
    /**
     * 接收人
     */
    private String recevier;

    /**
     * Both timestamps start at the current time in milliseconds when the object is created. Field
     * initializers run before the constructor body, so the all-fields constructor then overwrites
     * them with its arguments.
     */
    private long createTime = System.currentTimeMillis();
    private long updateTime = System.currentTimeMillis();
    private String  nickname;
    private boolean isNewMessage;
    private int payWay = 0;
    /**
     * aoGroup is held by reference, and toJson includes it because Gson walks the fields of nested
     * objects.
     */
    private AoGroup aoGroup;

    public AoStudentAppeal() {
    }

    /**
     * Copies every argument into its field without checks. pics keeps the same array the caller
     * passed, not a copy.
     */
    public AoStudentAppeal(Long databaseId, String id, String serviceno, String groupId, String answerId, String username,
            String reason, String details, int money, int status, String[] pics, String result, String action,
            String recevier, long createTime, long updateTime, String nickname, boolean isNewMessage, int payWay,
            AoGroup aoGroup) {
        this.databaseId = databaseId;
        this.id = id;
        this.serviceno = serviceno;
        this.groupId = groupId;
        this.answerId = answerId;
        this.username = username;
        this.reason = reason;
        this.details = details;
        this.money = money;
        this.status = status;
        this.pics = pics;
        this.result = result;
        this.action = action;
        this.recevier = recevier;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.nickname = nickname;
        this.isNewMessage = isNewMessage;
        this.payWay = payWay;
        this.aoGroup = aoGroup;
    }

    public String getAction() {
        return action;
    }

    public String getAnswerId() {
        return answerId;
    }

    public AoGroup getAoGroup() {
        return aoGroup;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Long getDatabaseId() {
        return databaseId;
    }

    public String getDetails() {
        return details;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public boolean getIsNewMessage() {
        return isNewMessage;
    }

    public int getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPayWay() {
        return payWay;
    }

    public String[] getPics() {
        return pics;
    }

    /**
     * Maps the status codes documented on the status field to a progress message. For example,
     * status 1 returns the under-review message, and any code outside 0 to 3 returns null, which
     * callers must handle.
     */
    public String getProgressDes() {
        switch (status) {
            case 0:
                return "申诉已提交,请耐心等待";
            case 1:
                return "退款订单正在审核中，请耐心等待";
            case 3:
                return "审核未通过，支付金额不能返还";
            case 2:
                return "审核通过，支付金额已原路返还";
            default:
                return null;
        }
    }

    public String getReason() {
        return reason;
    }

    public String getRecevier() {
        return recevier;
    }

    public String getResult() {
        return result;
    }

    public String getServiceno() {
        return serviceno;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Uses the same codes as getProgressDes with shorter labels: 0 submitted, 1 in progress, 2
     * completed, 3 rejected. Unknown codes give null.
     */
    public String getStatusDes() {
        switch (status) {
            case 0:
                return "提交申诉";
            case 1:
                return "受理中";
            case 3:
                return "不通过";
            case 2:
                return "已完成";
            default:
                return null;
        }
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUsername() {
        return username;
    }

    public void setAction( String action ) {
        this.action = action;
    }

    public void setAnswerId( String answerId ) {
        this.answerId = answerId;
    }

    public void setAoGroup(AoGroup aoGroup) {
        this.aoGroup = aoGroup;
    }

    public void setCreateTime( long createTime ) {
        this.createTime = createTime;
    }

    public void setDatabaseId( Long databaseId ) {
        this.databaseId = databaseId;
    }

    public void setDetails( String details ) {
        this.details = details;
    }

    public void setGroupId( String groupId ) {
        this.groupId = groupId;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public void setIsNewMessage( boolean inNewMsg ) {
        this.isNewMessage = inNewMsg;
    }

    public void setMoney( int money ) {
        this.money = money;
    }

    public void setNickname( String nickname ) {
        this.nickname = nickname;
    }

    public void setPayWay( int payWay ) {
        this.payWay = payWay;
    }

    /**
     * Stores the given array itself, so later writes to the caller's array show up here and in the
     * toJson output.
     */
    public void setPics( String[] pics ) {
        this.pics = pics;
    }

    public void setReason( String reason ) {
        this.reason = reason;
    }

    public void setRecevier( String recevier ) {
        this.recevier = recevier;
    }

    public void setResult( String result ) {
        this.result = result;
    }

    public void setServiceno( String serviceno ) {
        this.serviceno = serviceno;
    }

    public void setStatus( int status ) {
        this.status = status;
    }

    public void setUpdateTime( long updateTime ) {
        this.updateTime = updateTime;
    }

    public void setUsername( String username ) {
        this.username = username;
    }

    /**
     * Gson serializes fields, not getters, so the JSON carries only the raw status code and not
     * the derived getStatusDes or getProgressDes text.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson( this );
    }
}
