/*
 * Plain mutable holder for one task row: a nullable boxed id, title, index, subtitle, selected
 * flag and timestamp. Several constructors set different subsets and leave the rest at null, 0 or
 * false.
 */
package com.zero.xbzx.config;

public class TaskInfo {
    private Long id;

    private String title;

    private int index;

    private String subtitle;
    private boolean selected;
    private long timestamp;
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Sets title, which has no setTitle; it overwrites whatever a constructor set.
     */
    public void setText(String text) {
        this.title = text;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }
    public int getIndex() {
        return index;
    }


    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public TaskInfo() {
    }

    public TaskInfo(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    /**
     * Leaves index at 0, selected false, and id and subtitle null.
     */
    public TaskInfo(String title, long timestamp) {
        this.title = title;
        this.timestamp = timestamp;
    }
    /**
     * The only constructor that sets every field.
     */
    public TaskInfo(Long id, String title, int index, String subtitle, boolean selected, long timestamp) {
        this.id = id;
        this.title = title;
        this.index = index;
        this.subtitle = subtitle;
        this.selected = selected;
        this.timestamp = timestamp;
    }
    public TaskInfo(String title, int index) {
        this.index = index;
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
