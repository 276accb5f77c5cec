/*
 * Serializable record of one calligraphy or art entry with a person's name, username, gender,
 * school, grade and region, parent and teacher names and phones, the list of works, a category, a
 * status, a result and a video URL. Fields are reached only through plain getters and setters,
 * which store what they are given with no checks or copying.
 */
package com.zero.xbzx.api.calligraphy.model;

import java.io.Serializable;
import java.util.List;

public class CalligraphyInfo implements Serializable {
    private String address;
    private String artname;
    /**
     * setArts keeps the caller's list and getArts hands back that same list, so changes made
     * through either reference show up in this object.
     */
    private List<String> arts;
    private String category;
    /**
     * Boxed, so it is null when unset, and unboxing getCreateTime() into a long would then throw
     * NullPointerException.
     */
    private Long createTime;
    /**
     * Primitive, so it reads 0 when never set, and that can't be told apart from an explicit 0.
     */
    private int gender;
    private String grade;
    private String id;
    private String parent;
    private String parentPhone;
    private String realname;
    private String region;
    private String result;
    private String school;
    /**
     * Like gender, it defaults to 0, and the codes it holds are not defined in this class.
     */
    private int status;
    private String teaPhone;
    private String teacher;
    private String username;

    /**
     * Stays null until setVideoUrl is called; nothing in this class builds it from the other
     * fields.
     */
    private String videoUrl;

    public String getAddress() {
        return address;
    }

    public String getArtname() {
        return artname;
    }

    public List<String> getArts() {
        return arts;
    }

    public String getCategory() {
        return category;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public int getGender() {
        return gender;
    }

    public String getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public String getParent() {
        return parent;
    }

    public String getParentPhone() {
        return parentPhone;
    }

    public String getRealname() {
        return realname;
    }

    public String getRegion() {
        return region;
    }

    public String getResult() {
        return result;
    }

    public String getSchool() {
        return school;
    }

    public int getStatus() {
        return status;
    }

    public String getTeaPhone() {
        return teaPhone;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getUsername() {
        return username;
    }

    public String getVideoUrl() {

        return videoUrl;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArtname(String artname) {
        this.artname = artname;
    }

    public void setArts(List<String> arts) {
        this.arts = arts;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setParentPhone(String parentPhone) {
        this.parentPhone = parentPhone;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTeaPhone(String teaPhone) {
        this.teaPhone = teaPhone;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
