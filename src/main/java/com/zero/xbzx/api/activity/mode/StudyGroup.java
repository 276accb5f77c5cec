/*
 * Models one study group and plays three roles at once: a Serializable value, a greenDAO
 * PropertyConverter that stores a whole StudyGroup in one text column as JSON, and a Comparable
 * that puts the most recently updated groups first. Both JSON directions go through the shared
 * Gson from GsonCreator, so toJson, convertToDatabaseValue and convertToEntityProperty write and
 * read the same format. Identity is the id string alone: equals and hashCode ignore every other
 * field, so a refreshed copy with new counts still matches the old entry in a set or list lookup.
 * The full constructor does not take isJoin, unReadCount, isHaveUnReadAction, lastChatMessage or
 * itemBackgroundColor; only setters or JSON fill them.
 */
package com.zero.xbzx.api.activity.mode;

import android.text.TextUtils;

import androidx.annotation.ColorInt;

import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * greenDAO creates converter objects through the no-argument constructor and passes the value in,
 * so the converter methods below work on their argument or build a new object and never read this
 * instance's fields.
 */
public class StudyGroup  implements Serializable, PropertyConverter<StudyGroup, String>, Comparable<StudyGroup> {

    /**
     * Java serialization checks this value when reading; changing 42L makes bytes written with the
     * old value fail with InvalidClassException. The package-private modifier is still accepted by
     * serialization.
     */
    static final long serialVersionUID = 42L;

    /**
     * Arguments are assigned in the order listed, and many neighbours share a type (String, int,
     * boolean), so swapping two of them compiles silently and puts values in the wrong fields. The
     * serviceSubjects list is stored as passed, so later changes the caller makes to it show up
     * here. isJoin, unReadCount, isHaveUnReadAction, lastChatMessage and itemBackgroundColor keep
     * their defaults (false, 0, false, null, 0).
     */
    public StudyGroup(Long databaseId, String id, String studyId, String username, String groupName, String avatar, String code, String description, int type, String serviceObject, String serviceGrade, List<String> serviceSubjects, boolean isAuthentic, String identity, String realname, String province, String city, String specialty, boolean isPublic, boolean isLock, int total, int todoCount, int activity, int monthIncome, int grossIncome, int limit, int client, long createTime, long updateTime, String lastMessage, String studentAvatar, String studentNickname, String taskId, int serviceCount, int markingCount, int signTaskCount, int topicCount, int timingCount, String content, boolean isFavor, String target, long refreshTime, String teacher) {
        this.databaseId = databaseId;
        this.id = id;
        this.studyId = studyId;
        this.username = username;
        this.groupName = groupName;
        this.avatar = avatar;
        this.code = code;
        this.description = description;
        this.type = type;
        this.serviceObject = serviceObject;
        this.serviceGrade = serviceGrade;
        this.serviceSubjects = serviceSubjects;
        this.isAuthentic = isAuthentic;
        this.identity = identity;
        this.realname = realname;
        this.province = province;
        this.city = city;
        this.specialty = specialty;
        this.isPublic = isPublic;
        this.isLock = isLock;
        this.total = total;
        this.todoCount = todoCount;
        this.activity = activity;
        this.monthIncome = monthIncome;
        this.grossIncome = grossIncome;
        this.limit = limit;
        this.client = client;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.lastMessage = lastMessage;
        this.studentAvatar = studentAvatar;
        this.studentNickname = studentNickname;
        this.taskId = taskId;
        this.serviceCount = serviceCount;
        this.markingCount = markingCount;
        this.signTaskCount = signTaskCount;
        this.topicCount = topicCount;
        this.timingCount = timingCount;
        this.content = content;
        this.isFavor = isFavor;
        this.target = target;
        this.refreshTime = refreshTime;
        this.teacher = teacher;
    }

    /**
     * Gson uses a no-argument constructor when one exists, and greenDAO needs one to build the
     * converter, so this constructor must stay; it leaves every field at its declared default.
     */
    public StudyGroup() {

    }


    @Override
    public boolean equals(Object obj) {
        // Compares only id through TextUtils.equals, which treats two null ids as equal, so two
        // groups that both lack an id are equal to each other.
        if (obj instanceof StudyGroup) {
            return TextUtils.equals(((StudyGroup) obj).id, this.id);
        }
        // obj is not a StudyGroup here, so it cannot be this same object, and Object.equals
        // returns false, null included.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null id hashes to 0, and any two groups with equal ids share a hash
        // whatever their other fields hold.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Boxed Long so it can hold null; every other numeric field is a primitive and reads as 0 when
     * never set.
     */
    private Long databaseId;

    private String id;
    private String studyId;
    private String username;
    private String groupName;
    private String avatar;
    private String code;
    private String description;
    private int type;
    private String serviceObject;
    private String serviceGrade;
    private List<String> serviceSubjects;
    private boolean isAuthentic;
    private String identity;
    private String realname;
    private String province;
    private String city;
    private String specialty;
    private boolean isPublic;
    private boolean isLock;
    private int total;
    private int todoCount;
    private int activity = 0;
    private int monthIncome;
    private int grossIncome;

    private int limit;
    private int client;
    private long createTime;
    private long updateTime;
    private String lastMessage;
    private String studentAvatar;
    private String studentNickname;
    private String taskId;
    /**
     * Not a constructor parameter, so a group built with the full constructor always starts with
     * false; it changes only through setJoin or when Gson reads a JSON key of the same name.
     */
    private boolean isJoin = false;
    private int serviceCount;
    private int markingCount;
    private int signTaskCount;
    private int topicCount;
    private int timingCount;
    private String content;
    private boolean isFavor;

    private String target;
    private String teacher;
    private int unReadCount; //未读

    private boolean isHaveUnReadAction;

    private StudyGroupChatMessage lastChatMessage;

    private long refreshTime;

    @ColorInt
    private int itemBackgroundColor;

    public int getActivity() {
        return activity;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCity() {
        return city;
    }

    public int getClient() {
        return client;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Long getDatabaseId() {
        return databaseId;
    }

    public String getDescription() {
        return description;
    }

    public int getGrossIncome() {
        return grossIncome;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getId() {
        return id;
    }

    public String getIdentity() {
        return identity;
    }


    /**
     * getIsAuthentic and isAuthentic return the same field, as do getIsFavor/isFavor,
     * getIsLock/isLock and getIsPublic/isPublic; each pair must change together, or callers using
     * different names will disagree.
     */
    public boolean getIsAuthentic() {
        return this.isAuthentic;
    }

    public boolean getIsFavor() {
        return this.isFavor;
    }

    public boolean getIsLock() {
        return this.isLock;
    }

    public boolean getIsPublic() {
        return this.isPublic;
    }

    public int getItemBackgroundColor() {
        return itemBackgroundColor;
    }

    public StudyGroupChatMessage getLastChatMessage() {
        return lastChatMessage;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public int getLimit() {
        return limit;
    }

    public int getMarkingCount() {
        return markingCount;
    }

    public int getMonthIncome() {
        return monthIncome;
    }

    public String getProvince() {
        return province;
    }

    public String getRealname() {
        return realname;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public int getServiceCount() {
        return serviceCount;
    }

    public String getServiceGrade() {
        return serviceGrade;
    }

    /**
     * Alias of getServiceGrade; there is no separate serviceGrades field, and setServiceGrades
     * likewise writes serviceGrade.
     */
    public String getServiceGrades() {
        return serviceGrade;
    }

    public String getServiceObject() {
        return serviceObject;
    }

    /**
     * Returns the held list itself, not a copy, so a caller that adds or removes subjects changes
     * this group; the result is null if nothing was ever assigned.
     */
    public List<String> getServiceSubjects() {
        return this.serviceSubjects;
    }

    public int getSignTaskCount() {
        return signTaskCount;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getStudentAvatar() {
        return studentAvatar;
    }

    public String getStudentNickname() {
        return studentNickname;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getTarget() {
        return target;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTeacher() {
        return teacher;
    }

    public int getTimingCount() {
        return timingCount;
    }

    public int getTodoCount() {
        return todoCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public int getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAuthentic() {
        return this.isAuthentic;
    }

    public boolean isFavor() {
        return this.isFavor;
    }

    public boolean isHaveUnReadAction() {
        return isHaveUnReadAction;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public boolean isLock() {
        return this.isLock;
    }

    public boolean isPublic() {
        return this.isPublic;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    /**
     * setAuthentic and setIsAuthentic write the same field; the same doubling holds for
     * setFavor/setIsFavor, setLock/setIsLock and setPublic/setIsPublic.
     */
    public void setAuthentic(boolean authentic) {
        isAuthentic = authentic;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDatabaseId(Long databaseId) {
        this.databaseId = databaseId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavor(boolean favor) {
        isFavor = favor;
    }

    public void setGrossIncome(int grossIncome) {
        this.grossIncome = grossIncome;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHaveUnReadAction(boolean haveUnReadAction) {
        isHaveUnReadAction = haveUnReadAction;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }


    public void setIsAuthentic(boolean isAuthentic) {
        this.isAuthentic = isAuthentic;
    }

    public void setIsFavor(boolean isFavor) {
        this.isFavor = isFavor;
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setItemBackgroundColor(int itemBackgroundColor) {
        this.itemBackgroundColor = itemBackgroundColor;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public void setLastChatMessage(StudyGroupChatMessage lastChatMessage) {
        this.lastChatMessage = lastChatMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public void setMarkingCount(int markingCount) {
        this.markingCount = markingCount;
    }

    public void setMonthIncome(int monthIncome) {
        this.monthIncome = monthIncome;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setServiceCount(int serviceCount) {
        this.serviceCount = serviceCount;
    }

    public void setServiceGrade(String serviceGrade) {
        this.serviceGrade = serviceGrade;
    }

    public void setServiceGrades(String serviceGrades) {
        this.serviceGrade = serviceGrades;
    }

    public void setServiceObject(String serviceObject) {
        this.serviceObject = serviceObject;
    }

    public void setServiceSubjects(List<String> serviceSubjects) {
        this.serviceSubjects = serviceSubjects;
    }

    public void setSignTaskCount(int signTaskCount) {
        this.signTaskCount = signTaskCount;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public void setStudentAvatar(String studentAvatar) {
        this.studentAvatar = studentAvatar;
    }

    public void setStudentNickname(String studentNickname) {
        this.studentNickname = studentNickname;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setTimingCount(int timingCount) {
        this.timingCount = timingCount;
    }

    public void setTodoCount(int todoCount) {
        this.todoCount = todoCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    //转成json字符串
    public String toJson() {
        // Gson reads the fields by reflection rather than through the getters, so aliases such as
        // getServiceGrades add no key of their own; the database column written by
        // convertToDatabaseValue is exactly this string.
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String toString() {
        // Concatenation turns null into the text null, so a missing string prints inside its
        // quotes, for example id='null', which looks the same as an id whose text is null;
        // lastChatMessage is rendered through its own toString.
        return "StudyGroup{" +
                "databaseId=" + databaseId +
                ", id='" + id + '\'' +
                ", studyId='" + studyId + '\'' +
                ", username='" + username + '\'' +
                ", groupName='" + groupName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", code='" + code + '\'' +
                ", description='" + description + '\'' +
                ", type=" + type +
                ", serviceObject='" + serviceObject + '\'' +
                ", serviceGrade='" + serviceGrade + '\'' +
                ", serviceSubjects=" + serviceSubjects +
                ", isAuthentic=" + isAuthentic +
                ", identity='" + identity + '\'' +
                ", realname='" + realname + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", specialty='" + specialty + '\'' +
                ", isPublic=" + isPublic +
                ", isLock=" + isLock +
                ", total=" + total +
                ", todoCount=" + todoCount +
                ", activity=" + activity +
                ", monthIncome=" + monthIncome +
                ", grossIncome=" + grossIncome +
                ", limit=" + limit +
                ", client=" + client +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", lastMessage='" + lastMessage + '\'' +
                ", studentAvatar='" + studentAvatar + '\'' +
                ", studentNickname='" + studentNickname + '\'' +
                ", taskId='" + taskId + '\'' +
                ", isJoin=" + isJoin +
                ", serviceCount=" + serviceCount +
                ", markingCount=" + markingCount +
                ", signTaskCount=" + signTaskCount +
                ", topicCount=" + topicCount +
                ", timingCount=" + timingCount +
                ", content='" + content + '\'' +
                ", isFavor=" + isFavor +
                ", target='" + target + '\'' +
                ", unReadCount=" + unReadCount +
                ", isHaveUnReadAction=" + isHaveUnReadAction +
                ", lastChatMessage=" + lastChatMessage +
                ", refreshTime=" + refreshTime +
                ", itemBackgroundColor=" + itemBackgroundColor +
                ", teacher='" + teacher + '\'' +
                '}';
    }

    @Override
    public int compareTo(StudyGroup o) {
        // The arguments are reversed, which gives descending order: with this.updateTime = 200 and
        // o.updateTime = 100, Long.compare(100, 200) is -1, so this sorts first. The ordering
        // ignores id, so two groups with equal updateTime compare as 0 even when equals is false.
        // Long.compare avoids the overflow that subtracting the two longs could hit.
        return Long.compare(o.getUpdateTime(), getUpdateTime());
    }

    @Override
    public String convertToDatabaseValue(StudyGroup studyGroup) {
        // Serializes the passed group, not this one; a null argument throws NullPointerException
        // from the toJson call.
        return studyGroup.toJson();
    }

    @Override
    public StudyGroup convertToEntityProperty(String s) {
        // Builds a fresh instance from the stored JSON; Gson returns null for a null or empty
        // string. The new object equals the saved one only through its id, since equals looks at
        // nothing else.
        return GsonCreator.getGson().fromJson(s, StudyGroup.class);
    }
}
