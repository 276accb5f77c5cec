/*
 * Mutable record with seven fields (id, studyId, content text, day string, activity and view
 * counts, creation time) exposed through plain getters and setters that store values unchecked.
 */
package com.zero.xbzx.api.chat.model;

/**
 * 班级昨日话题的历史列表
 */

public class TopicHistoryListBean {
    /**
     * activity : 0
     * content :
     * createTime : 0
     * day : string
     * id : string
     * studyId : string
     * viewsCount : 0
     */
    private int    activity;
    private String content;
    /**
     * Held as a long, unlike the int counters, so values above the int range fit without overflow.
     */
    private long   createTime;
    private String day;
    private String id;
    private String studyId;
    /**
     * Starts at 0, as does activity, until its setter runs.
     */
    private int    viewsCount;

    public int getActivity() {
        return activity;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDay() {
        return day;
    }

    public String getId() {
        return id;
    }

    public String getStudyId() {
        return studyId;
    }

    public int getViewsCount() {
        return viewsCount;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setViewsCount(int viewsCount) {
        this.viewsCount = viewsCount;
    }
}
