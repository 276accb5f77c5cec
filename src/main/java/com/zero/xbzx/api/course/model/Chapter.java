/*
 * Carries one chapter's data as plain fields with accessors and no checks, so free, sort, duration
 * and the counters hold whatever was set. The class is neither Serializable nor Parcelable, so it
 * cannot be put whole into an Intent or Bundle extra.
 */
package com.zero.xbzx.api.course.model;

/**
 * One video chapter of a course, as the course endpoints send it. A free chapter can be played
 * without buying the course.
 */
public class Chapter {
    private String id;
    private String courseId;
    private String title;
    private String introduction;
    private String cover;
    private String videoUrl;
    /**
     * Primitive, so a missing value reads as false: a chapter counts as paid unless it is
     * explicitly marked free.
     */
    private boolean free;
    /**
     * Position in the course, starting at 1.
     */
    private int sort;
    /**
     * Length of the video in seconds.
     */
    private long duration;
    /**
     * Counters are long and default to 0 when the value is absent.
     */
    private long playCount;
    private long commentCount;
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    /**
     * Because the first chapter returns 1, not 0, its index in a zero-based list is sort - 1.
     */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Example: 754 is 12 min 34 s (754 / 60 = 12, 754 % 60 = 34).
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
