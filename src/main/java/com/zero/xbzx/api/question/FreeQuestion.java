/*
 * Carries a bundle of question-related settings: text fields such as grade, introduction, report
 * and course links and a service phone, a lexicon count, a group of boolean switches, and a list
 * of method entries. It is a plain mutable bean with one getter and one setter per field. No logic
 * links the fields, so nothing here checks one value against another or derives one from another.
 * Unlike AnswerMethods, it does not implement Serializable.
 */
package com.zero.xbzx.api.question;

import com.zero.xbzx.module.login.model.MethodInfo;

import java.util.List;

public class FreeQuestion {
    private String courseUrl;//课程推荐链接
    private String grade;//年级
    private String introduction;//简介
    /**
     * Like the other boolean fields, this one is read through an is-prefixed accessor
     * (isLearnCard), not a get-prefixed one.
     */
    private boolean learnCard;//学习卡
    /**
     * Stays 0 when it is never set.
     */
    private int lexicon;//提问库
    private boolean lottery;//是否抽游戏币
    private String remarksDesc;//激励弹窗文案
    /**
     * Kept as a String, not as a parsed time, so any format check or time comparison is left to
     * the caller.
     */
    private String remarksTime;//激励上次获取时间
    private String reportUrl;//我的报告链接
    private String servicePhone;//客服电话
    private boolean askfree;//免费答疑
    /**
     * None of the boolean fields has an initializer, so each one reads false until its setter
     * runs.
     */
    private boolean setCardEnable;
    private boolean obtained;//是否已经获取激励
    private boolean remarksEnable;//激励弹窗
    private boolean studentToStudent;
    private boolean studentToTeacher;

    /**
     * Null until setMethodInfos is called. The getter returns the stored list itself, so any
     * change made through that list is seen by this object.
     */
    private List<MethodInfo.MethodInfosBean> methodInfos;

    public String getCourseUrl() {
        return courseUrl;
    }

    public String getGrade() {
        return grade;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getLexicon() {
        return lexicon;
    }

    public List<MethodInfo.MethodInfosBean> getMethodInfos() {
        return methodInfos;
    }

    public String getRemarksDesc() {
        return remarksDesc;
    }

    public String getRemarksTime() {
        return remarksTime;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public boolean isAskfree() {
        return askfree;
    }

    public boolean isLearnCard() {
        return learnCard;
    }

    public boolean isLottery() {
        return lottery;
    }

    public boolean isObtained() {
        return obtained;
    }

    public boolean isRemarksEnable() {
        return remarksEnable;
    }

    public boolean isSetCardEnable() {
        return setCardEnable;
    }

    public boolean isStudentToStudent() {
        return studentToStudent;
    }

    public boolean isStudentToTeacher() {
        return studentToTeacher;
    }

    public void setAskfree(boolean askfree) {
        this.askfree = askfree;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLearnCard(boolean learnCard) {
        this.learnCard = learnCard;
    }

    public void setLexicon(int lexicon) {
        this.lexicon = lexicon;
    }

    public void setLottery(boolean lottery) {
        this.lottery = lottery;
    }

    /**
     * Stores the given reference as it is, with no copy and no null check; passing null clears the
     * list.
     */
    public void setMethodInfos(List<MethodInfo.MethodInfosBean> methodInfos) {
        this.methodInfos = methodInfos;
    }

    public void setObtained(boolean obtained) {
        this.obtained = obtained;
    }

    public void setRemarksDesc(String remarksDesc) {
        this.remarksDesc = remarksDesc;
    }

    public void setRemarksEnable(boolean remarksEnable) {
        this.remarksEnable = remarksEnable;
    }

    public void setRemarksTime(String remarksTime) {
        this.remarksTime = remarksTime;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public void setSetCardEnable(boolean setCardEnable) {
        this.setCardEnable = setCardEnable;
    }

    public void setStudentToStudent(boolean studentToStudent) {
        this.studentToStudent = studentToStudent;
    }

    public void setStudentToTeacher(boolean studentToTeacher) {
        this.studentToTeacher = studentToTeacher;
    }
}
