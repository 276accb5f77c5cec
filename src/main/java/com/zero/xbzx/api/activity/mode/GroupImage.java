/*
 * Plain holder for one group image record: creation time, an original URL and a thumbnail URL,
 * float width and height, and two flags. Every field is a boxed type, so any of them reads as null
 * until it is set.
 */
package com.zero.xbzx.api.activity.mode;

public class GroupImage {


    private Long createTime;
    private String groupId;
    private Float height;
    private String id;
    private String originalUrl;
    private String thumbUrl;
    private Float width;
    /**
     * The accessors drop the "is" prefix (getFinish/setFinish, getWork/setWork), so bean tools
     * that map by accessor see properties named finish and work, while field-based mapping sees
     * isFinish and isWork.
     */
    private Boolean isFinish;
    private  Boolean isWork;

    public Long getCreateTime() {
        return createTime;
    }

    /**
     * Returns a Boolean that may be null; unboxing it straight into a boolean throws
     * NullPointerException.
     */
    public Boolean getFinish() {
        return isFinish;
    }

    public String getGroupId() {
        return groupId;
    }

    public Float getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public Float getWidth() {
        return width;
    }

    public Boolean getWork() {
        return isWork;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setFinish(Boolean finish) {
        isFinish = finish;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public void setWork(Boolean work) {
        isWork = work;
    }
}
