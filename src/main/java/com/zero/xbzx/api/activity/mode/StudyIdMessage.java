/*
 * Holds one message entry tied to a study id: task fields, text, avatar, images, org info and a
 * creation time. It also serves as a greenDAO PropertyConverter, so it can be stored in a single
 * database column as a Gson JSON string and read back from it. Writing goes through
 * convertToDatabaseValue, which calls toJson. Reading goes through convertToEntityProperty, which
 * parses a fresh instance. Both directions use the shared Gson from GsonCreator, so whatever that
 * instance includes or skips applies to both alike.
 */
package com.zero.xbzx.api.activity.mode;

import com.google.gson.annotations.Expose;
import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StudyIdMessage implements Serializable, PropertyConverter<StudyIdMessage, String> {
    private static final long serialVersionUID = 1268316699128387877L;
    @Expose
    private Long id;
    private String studyId;
    private int taskType;
    private String taskId;
    private boolean taskFlag;
    private String message;
    private String remark;
    private String avatarUrl;
    private String studyName;
    private int subType;
    /**
     * Defaults to the clock reading when the object is built through the no-arg constructor or by
     * Gson through it; the full constructor overwrites it with the passed value.
     */
    private long createTime = System.currentTimeMillis();//创建时间
    private List<String> imageUrls;
    private OrgInfo orgInfo;
    /**
     * Arguments do not follow field order: taskFlag comes last, after orgInfo, so callers must
     * match this order rather than the declarations.
     */
    public StudyIdMessage(Long id, String studyId, int taskType, String taskId,
            String message, String remark, String avatarUrl, String studyName,
            int subType, long createTime, List<String> imageUrls,
            OrgInfo orgInfo, boolean taskFlag) {
        this.id = id;
        this.studyId = studyId;
        this.taskType = taskType;
        this.taskId = taskId;
        this.message = message;
        this.remark = remark;
        this.avatarUrl = avatarUrl;
        this.studyName = studyName;
        this.subType = subType;
        this.createTime = createTime;
        this.imageUrls = imageUrls;
        this.orgInfo = orgInfo;
        this.taskFlag = taskFlag;
    }


    public StudyIdMessage() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public void setOrgInfo(OrgInfo orgInfo) {
        this.orgInfo = orgInfo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getStudyName() {
        return studyName;
    }

    public void setStudyName(String studyName) {
        this.studyName = studyName;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }


    /**
     * Serializes every field the shared Gson includes, nesting imageUrls as a JSON array and
     * orgInfo as an object.
     */
    public String toJson(){
        return GsonCreator.getGson().toJson(this);
    }

    /**
     * Serializes the argument, not this instance, so any StudyIdMessage can act as a stateless
     * converter for another one.
     */
    @Override
    public String convertToDatabaseValue(StudyIdMessage entityProperty) {
        return entityProperty.toJson();
    }

    /**
     * Builds a new object from the stored JSON; with the same Gson, this reverses
     * convertToDatabaseValue for every field that was written.
     */
    @Override
    public StudyIdMessage convertToEntityProperty(String databaseValue) {
        return GsonCreator.getGson().fromJson(databaseValue,StudyIdMessage.class);
    }


    /**
     * Both isTaskFlag and getTaskFlag return the same field, so either name can be used by callers
     * or reflective tools.
     */
    public boolean isTaskFlag() {
        return this.taskFlag;
    }


    public boolean getTaskFlag() {
        return this.taskFlag;
    }


    public void setTaskFlag(boolean taskFlag) {
        this.taskFlag = taskFlag;
    }

    /**
     * Static accessor for the serialization version constant; changing that value makes older
     * Java-serialized copies unreadable.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
