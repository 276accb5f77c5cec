/*
 * Serializable group remark record that also acts as a greenDAO PropertyConverter for its own
 * type. It holds group identity (id, name, avatar), order and money values, counters for barrage,
 * done barrage and favour, subject name and value, status, two timestamps and user fields.
 * convertToDatabaseValue turns an instance into JSON through toJson, and convertToEntityProperty
 * parses that JSON back into a new instance. Both directions use GsonCreator's shared Gson, so the
 * stored text and the parsed object follow that instance's configuration.
 */
package com.zero.xbzx.api.activity.mode;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

import org.greenrobot.greendao.converter.PropertyConverter;

public class RemarksGroupBean implements Serializable,
        PropertyConverter<RemarksGroupBean, String> {

    /**
     * Primitive fields such as this one, money and status have no null state. The implicit no-arg
     * constructor leaves them at 0, and a JSON value missing for them during parsing keeps that 0.
     */
    private int barrage;
    /**
     * Both timestamps are plain longs with no unit conversion in this class. They are stored and
     * returned exactly as set.
     */
    private long createTime;
    private String day;
    private int doneBarrage;
    private int favour;
    private String groupAvatar;
    private String groupId;
    private String groupName;
    private String id;
    private int money;
    private String orderId;
    private int quizTime;
    /**
     * random1 and random2 are only stored and returned here; this class never generates or changes
     * them.
     */
    private int random1;
    private int random2;

    /**
     * Use this field as spelled, as recevier. Field-based JSON mapping uses the field name as its
     * key.
     */
    private String recevier;
    private String remark;
    private int status;
    private String studyId;
    private String subjectname;
    private String subjectvalue;

    private long updateTime;

    private String username;

    public int getBarrage() {
        return barrage;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDay() {
        return day;
    }

    public int getDoneBarrage() {
        return doneBarrage;
    }

    public int getFavour() {
        return favour;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getId() {
        return id;
    }

    public int getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getQuizTime() {
        return quizTime;
    }

    public int getRandom1() {
        return random1;
    }

    public int getRandom2() {
        return random2;
    }

    public String getRecevier() {
        return recevier;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public String getSubjectvalue() {
        return subjectvalue;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUsername() {
        return username;
    }

    public void setBarrage(int barrage) {
        this.barrage = barrage;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDoneBarrage(int doneBarrage) {
        this.doneBarrage = doneBarrage;
    }

    public void setFavour(int favour) {
        this.favour = favour;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setQuizTime(int quizTime) {
        this.quizTime = quizTime;
    }

    public void setRandom1(int random1) {
        this.random1 = random1;
    }

    public void setRandom2(int random2) {
        this.random2 = random2;
    }

    public void setRecevier(String recevier) {
        this.recevier = recevier;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public void setSubjectvalue(String subjectvalue) {
        this.subjectvalue = subjectvalue;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Which fields appear and how they are named depend on the configuration of GsonCreator's
     * Gson, not on anything declared in this class.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String convertToDatabaseValue(RemarksGroupBean entityProperty) {
        return entityProperty.toJson();
    }

    @Override
    public RemarksGroupBean convertToEntityProperty(String databaseValue) {
        // Parses the stored text into a new RemarksGroupBean. A null column yields null, because
        // Gson returns null for a null string.
        return GsonCreator.getGson().fromJson(databaseValue, RemarksGroupBean.class);
    }
}
