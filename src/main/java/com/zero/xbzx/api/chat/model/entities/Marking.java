package com.zero.xbzx.api.chat.model.entities;

public class Marking {
    private long createTime;
    private String day;
    private String id;
    /**
     * Defaults to false for instances built through the constructor, so an untouched Marking reads
     * as not ended.
     */
    private boolean isEnd = false;
    private int limit;
    private int price;
    private String studyId;
    private int todoCount;
    private int usedCount;

    public long getCreateTime() {
        return createTime;
    }

    public String getDay() {
        return day;
    }

    public String getId() {
        return id;
    }

    public int getLimit() {
        return limit;
    }

    public int getPrice() {
        return price;
    }

    public String getStudyId() {
        return studyId;
    }

    public int getTodoCount() {
        return todoCount;
    }

    public int getUsedCount() {
        return usedCount;
    }

    /**
     * The boolean uses isEnd() and setEnd() rather than getIsEnd, following JavaBeans naming for
     * booleans.
     */
    public boolean isEnd() {
        return isEnd;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setTodoCount(int todoCount) {
        this.todoCount = todoCount;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }
}
