/*
 * System notice sent to a user, with a title, type, message, image and target URLs, a business id,
 * remark fields and a read/unread flag. It is Serializable, and toJson renders it through the
 * shared Gson from GsonCreator. The no-arg constructor keeps the field defaults. The 13-argument
 * constructor overwrites every field, including the default title and the creation time.
 */
package com.zero.xbzx.api.user.model;

import com.google.gson.annotations.Expose;
import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

public class SystemNotify implements Serializable {
    
    /**
     * Fixed stream version, so serialized notices stay readable while the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = -3050835251293110703L;

    /** 消息唯一主键 **/
    @Expose
    private Long id;
    private String username;
    /**
     * Default sender title, used when neither a setter nor the full constructor supplies a title.
     */
    private String title = "学霸小助手";
    /**
     * Type 0 and a createTime in epoch milliseconds taken at construction are the defaults.
     */
    private int type = 0;
    private String message;
    private long createTime = System.currentTimeMillis();
    
    /**
     * Read/unread flag. It is reachable through two getter names and two setter names, all of
     * which act on this one field.
     */
    private boolean isNewMessage;//区分新消息 和 已读消息
    
    /**
     * 目标图片地址（URL）
     */
    private String imageUrl;
    
    /**
     * 目标跳转URL
     */
    private String targetUrl;
    
    /**
     * 目标内容ID
     */
    private String bizId;
    
    /**
     * 扩展信息
     */
    private String remark;
    
    /**
     * A second free-form extension field, stored and returned without checks.
     */
    private String remark2;
    
    private String systemId;

    public SystemNotify() {
    }
    
    public String getBizId() {
        return bizId;
    }
    public long getCreateTime() {
        return createTime;
    }
    public Long getId() {
        return id;
    }
    
    public String getImageUrl() {
        return imageUrl;
    }
    
    /**
     * Returns the same field as isNewMessage(). The two exist side by side so that either accessor
     * naming style finds the flag.
     */
    public boolean getIsNewMessage() {
        return isNewMessage;
    }
    public String getMessage() {
        return message;
    }
    public String getRemark() {
        return remark;
    }
    public String getRemark2() {
        return remark2;
    }
    public String getSystemId() {
        return systemId;
    }
    public String getTargetUrl() {
        return targetUrl;
    }
    public String getTitle() {
        return title;
    }
    public int getType() {
        return type;
    }
    public String getUsername() {
        return username;
    }
    
    /**
     * Same value as getIsNewMessage().
     */
    public boolean isNewMessage() {
        return isNewMessage;
    }
    
    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    /**
     * Does the same as setNewMessage: both write the one isNewMessage field.
     */
    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }
    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    /**
     * Serialises the notice with the shared Gson. Null fields such as an unset imageUrl are left
     * out under Gson defaults.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }
    /**
     * Every field is assigned from the arguments, so passing null for title clears the default
     * title, and passing 0 for createTime replaces the construction timestamp.
     */
    public SystemNotify(Long id, String username, String title, int type, String message,
            long createTime, boolean isNewMessage, String imageUrl, String targetUrl, String bizId,
            String remark, String remark2, String systemId) {
        this.id = id;
        this.username = username;
        this.title = title;
        this.type = type;
        this.message = message;
        this.createTime = createTime;
        this.isNewMessage = isNewMessage;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.bizId = bizId;
        this.remark = remark;
        this.remark2 = remark2;
        this.systemId = systemId;
    }
}
