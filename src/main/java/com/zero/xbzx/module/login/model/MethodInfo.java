/*
 * Plain data holder for service URLs, counters, feature flags, a service phone number and a nested
 * list of MethodInfosBean. Each method only reads or writes one field. Getters return the stored
 * references, so changing the returned list changes this object. Fields that are never set keep
 * Java defaults: 0 for ints, false for booleans and null for strings and the list.
 */
package com.zero.xbzx.module.login.model;

import java.util.List;

public class MethodInfo {

    private String reportUrl;
    private String courseUrl;
    private String starShowUrl;
    private int lexicon;
    private int sstar;
    private int gstar;

    private int gcount;
    private int scount;
    private List<MethodInfosBean> methodInfos;
    private boolean starEnable;
    private boolean teacherToTeacher;
    private boolean teacherToStudent;
    private boolean squareEnable;
    private String servicePhone;

    public String getCourseUrl() {
        return courseUrl;
    }

    public int getGcount() {
        return gcount;
    }

    public int getGstar() {
        return gstar;
    }

    public int getLexicon() {
        return lexicon;
    }

    public List<MethodInfosBean> getMethodInfos() {
        return methodInfos;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public int getScount() {
        return scount;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public int getSstar() {
        return sstar;
    }

    public String getStarShowUrl() {
        return starShowUrl;
    }

    public boolean isSquareEnable() {
        return squareEnable;
    }

    public boolean isStarEnable() {
        return starEnable;
    }

    public boolean isTeacherToStudent() {
        return teacherToStudent;
    }

    public boolean isTeacherToTeacher() {
        return teacherToTeacher;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public void setGcount(int gcount) {
        this.gcount = gcount;
    }

    public void setGstar(int gstar) {
        this.gstar = gstar;
    }

    public void setLexicon(int lexicon) {
        this.lexicon = lexicon;
    }

    public void setMethodInfos(List<MethodInfosBean> methodInfos) {
        this.methodInfos = methodInfos;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setScount(int scount) {
        this.scount = scount;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public void setSquareEnable(boolean squareEnable) {
        this.squareEnable = squareEnable;
    }

    public void setSstar(int sstar) {
        this.sstar = sstar;
    }

    public void setStarEnable(boolean starEnable) {
        this.starEnable = starEnable;
    }

    public void setStarShowUrl(String starShowUrl) {
        this.starShowUrl = starShowUrl;
    }

    public void setTeacherToStudent(boolean teacherToStudent) {
        this.teacherToStudent = teacherToStudent;
    }

    public void setTeacherToTeacher(boolean teacherToTeacher) {
        this.teacherToTeacher = teacherToTeacher;
    }

    /**
     * Nested entry of the methodInfos list, with two int values, an id and a name; it has no logic
     * of its own.
     */
    public static class MethodInfosBean {

        private int solution;
        private int minute;
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public int getMinute() {
            return minute;
        }

        public String getName() {
            return name;
        }

        public int getSolution() {
            return solution;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSolution(int solution) {
            this.solution = solution;
        }
    }
}
