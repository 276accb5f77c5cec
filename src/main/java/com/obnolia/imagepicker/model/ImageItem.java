package com.obnolia.imagepicker.model;

import java.io.Serializable;

/**
 * One picked or pickable media file (image or video). Travels in the picker's result under
 * "selectItems", so it holds only serializable state. Two items are equal when their paths are,
 * which lets pre-selected items match the ones a scan produces.
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;        // 文件的绝对路径
    private String name;        // 文件名
    private String mimeType;    // 媒体类型，如 image/jpeg、video/mp4
    private long size;          // 文件大小（字节）
    private long dateTime;      // 添加时间（毫秒）
    private long duration;      // 视频时长（毫秒），图片为 0

    public ImageItem() {
    }

    public ImageItem(String path, String name, String mimeType, long size, long dateTime, long duration) {
        this.path = path;
        this.name = name;
        this.mimeType = mimeType;
        this.size = size;
        this.dateTime = dateTime;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        String other = ((ImageItem) o).path;
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "ImageItem{" + path + ", " + mimeType + "}";
    }
}
