/*
 * Holds one chat-side view of a question group and acts as its own greenDAO property converter,
 * storing an instance as a JSON string made by the shared Gson and rebuilding it from that string.
 * Apart from the two converter methods and toJson, members are plain accessors that store values
 * without checks. It defines no equals or hashCode, so two instances with the same groupId are
 * still distinct objects.
 */
package com.zero.xbzx.api.chat.model.entities;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AoGroupChat implements Serializable, PropertyConverter<AoGroupChat, String> {
    /**
     * id
     */
    private String id;
    /**
     * 问题组id
     */
    private String groupId;
    /**
     * 答案ID
     */
    private String studyId;
    /**
     * 问题组名称
     */
    private String groupName;
    /**
     * 问题组头像
     */
    private String groupAvatar;
    /**
     * 发起人名称
     */
    private String username;

    /**
     * 接答人
     */
    private String recevier;
    /**
     * 悬赏金额
     */
    private int money;
    /**
     * 问题带刷新时间内状态.  状态机:未接答--结束--关闭--待一答--待二答--追问三答--待评价--已评价 (
     * 0未接答1 结束 2（已关闭 已退款 归还待两个问题  3待1答 4待2答 5追问3答  6待评价 7已评价 8未提问）9待1答 10待2答 11追问3答 12待评价 13已评价)
     */
    private int status = -1;

    /**
     * 学科名
     */
    private String subjectname;
    /**
     * 学科值
     */
    private String subjectvalue;
    /**
     * Both timestamps start at 0 and change only through their setters or values read from JSON.
     */
    private long createTime;
    private long updateTime;
    /**
     * quizTime is an int here with int accessors, while AoGroup keeps a long of the same name, so
     * a value copied from there needs a cast.
     */
    private int quizTime;

    //单个问题
    /**
     * 单道题红包
     */
    private int favour;
    private int barrage;
    private int doneBarrage;

    //两个问题
    /**
     * 从1到100  学生悬赏当前选择的位置
     */
    private double random1;

    private double random2;

    /**
     * 天
     */
    private String day;
    /**
     * 结束类型
     */
    private String remark;

    /**
     * 订单ID
     */
    private String orderId;
    @Override
    public String convertToDatabaseValue(AoGroupChat entityProperty) {
        // Serializes the argument rather than this converter instance, so the argument must be
        // non-null because toJson is called on it.
        return entityProperty.toJson();
    }

    @Override
    public AoGroupChat convertToEntityProperty(String databaseValue) {
        // When the stored JSON lacks a status key, the field keeps its initializer of -1, outside
        // the listed codes 0 to 13, because Gson builds the object through the implicit
        // no-argument constructor that runs the initializers.
        return GsonCreator.getGson().fromJson(databaseValue, AoGroupChat.class);
    }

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

    public double getRandom1() {
        return random1;
    }

    public double getRandom2() {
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

    public void setRandom1(double random1) {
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

    public String toJson() {
        // Uses the same shared Gson as convertToEntityProperty, so the text stored by
        // convertToDatabaseValue is parsed back with matching settings.
        return GsonCreator.getGson().toJson(this);
    }
}
