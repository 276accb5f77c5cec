/*
 * Pairs a StudyGroup with a StudyGroupDetail under a join flag and a nullable database id; it only
 * holds references and adds no logic.
 */
package com.zero.xbzx.api.activity.mode;

/**
 * 当前登陆用户 加入班级情况
 */
public class StudyGroupMore {
    static final long serialVersionUID = 43L;

    /**
     * Both objects are stored as passed, so later changes to them show through this wrapper.
     */
    public StudyGroupMore(Long databaseId, boolean isJoin, StudyGroupDetail masterInfo, StudyGroup studyGroup) {
        this.databaseId = databaseId;
        this.isJoin = isJoin;
        this.masterInfo = masterInfo;
        this.studyGroup = studyGroup;
    }

    public StudyGroupMore() {

    }


    private Long databaseId;

    private boolean isJoin = false;

    private StudyGroupDetail masterInfo; //班主任

    private StudyGroup studyGroup;


    public Long getDatabaseId() {
        return this.databaseId;
    }

    public void setDatabaseId(Long databaseId) {
        this.databaseId = databaseId;
    }

    public StudyGroupDetail getMasterInfo() {
        return this.masterInfo;
    }

    public void setMasterInfo(StudyGroupDetail masterInfo) {
        this.masterInfo = masterInfo;
    }

    /**
     * getIsJoin and isJoin read the same field, and setIsJoin and setJoin write it, so either
     * naming gives the same state.
     */
    public boolean getIsJoin() {
        return this.isJoin;
    }

    public void setIsJoin(boolean isJoin) {
        this.isJoin = isJoin;
    }

    public StudyGroup getStudyGroup() {
        return this.studyGroup;
    }

    public void setStudyGroup(StudyGroup studyGroup) {
        this.studyGroup = studyGroup;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }
}
