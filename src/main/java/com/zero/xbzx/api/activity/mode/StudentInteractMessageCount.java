/*
 * Serializable counter record holding like, comment and work counts with a subtype, a remark, an
 * id and a creation time. It also works as a greenDAO PropertyConverter for its own type:
 * convertToDatabaseValue writes an instance as JSON through toJson, and convertToEntityProperty
 * parses that text back. Both directions use GsonCreator's shared Gson.
 */
package com.zero.xbzx.api.activity.mode;

import com.google.gson.annotations.Expose;
import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StudentInteractMessageCount implements Serializable,
        PropertyConverter<StudentInteractMessageCount, String> {
    private static final long serialVersionUID = -253604616432301034L;
    /**
     * The no-arg constructor stamps this with the clock time at creation, and the full constructor
     * overwrites it with its argument. When Gson builds the object through the no-arg constructor,
     * this initializer runs first and is then replaced if the JSON holds createTime.
     */
    private long createTime = System.currentTimeMillis();
    @Expose
    private Long id;
    private int subType;
    private int likeCount;
    private int commentCount;
    private int workCount;
    private String remark;

    /**
     * createTime comes last in this argument list, after remark, unlike its place among the
     * fields.
     */
    public StudentInteractMessageCount(Long id, int subType, int likeCount, int commentCount,
                                       int workCount, String remark, long createTime) {
        this.id = id;
        this.subType = subType;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.workCount = workCount;
        this.remark = remark;
        this.createTime = createTime;
    }

    public StudentInteractMessageCount() {
    }

    public int getCommentCount() {
        return commentCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Long getId() {
        return id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getRemark() {
        return remark;
    }

    public int getSubType() {
        return subType;
    }

    public int getWorkCount() {
        return workCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setWorkCount(int workCount) {
        this.workCount = workCount;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String convertToDatabaseValue(StudentInteractMessageCount entityProperty) {
        // Writes the argument, not this instance. A null argument throws NullPointerException at
        // toJson.
        return entityProperty.toJson();
    }

    @Override
    public StudentInteractMessageCount convertToEntityProperty(String databaseValue) {
        // Gson returns null for a null string, so a null column gives a null property.
        return GsonCreator.getGson().fromJson(databaseValue, StudentInteractMessageCount.class);
    }
}
