/*
 * Pairs a string key with an int playback progress and a nullable Long row id, with one
 * constructor for all three values and one empty constructor.
 */
package com.zero.xbzx.api.chat.model.entities;

public class VideoPlayRecord {
    private String key;
    private int progress;
    private Long _ID;

    /**
     * Arguments come in the order id, key, progress, which differs from the order the fields are
     * declared in.
     */
    public VideoPlayRecord(Long _ID, String key, int progress) {
        this._ID = _ID;
        this.key = key;
        this.progress = progress;
    }

    public VideoPlayRecord() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public Long get_ID() {
        return _ID;
    }

    public void set_ID(Long _ID) {
        this._ID = _ID;
    }
}
