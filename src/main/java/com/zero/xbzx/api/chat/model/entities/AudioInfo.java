/*
 * Holds an audio attachment's metadata and is also its own greenDAO property converter, which
 * stores the whole object as one JSON string column. toJson serializes through the shared Gson
 * instance from GsonCreator, and convertToDatabaseValue calls it on the instance it is passed.
 * convertToEntityProperty parses the stored string back into a new AudioInfo. Neither converter
 * method reads or changes the converter object's own fields, and size and duration are kept as
 * strings exactly as set.
 */
package com.zero.xbzx.api.chat.model.entities;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

import org.greenrobot.greendao.converter.PropertyConverter;

public class AudioInfo implements Serializable, PropertyConverter<AudioInfo, String> {
    /**
     * Fixed serial version for Java serialization; changing it makes instances serialized under
     * the old value unreadable.
     */
    private static final long serialVersionUID = 3588529195363422022L;

    private Long id;
    private String audioUrl;
    private String fileSize;
    private String duration;
    private String keyHash;
    private String mimeType;
    private String localFilePath;

    public AudioInfo() {
    }

    public String getAudioUrl() {
        return this.audioUrl;
    }

    public String getDuration() {
        return this.duration;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public Long getId() {
        return this.id;
    }

    public String getKeyHash() {
        return this.keyHash;
    }

    public String getLocalFilePath() {
        return this.localFilePath;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKeyHash(String keyHash) {
        this.keyHash = keyHash;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * This JSON is also the persisted form, since convertToDatabaseValue stores exactly this
     * string.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    /**
     * Leaves out localFilePath, so two objects that differ only in their local path print the
     * same.
     */
    public String toString() {
        return "AudioInfo{id='" + this.id + '\'' + ", audioUrl='" + this.audioUrl + '\'' + ", fileSize='" + this.fileSize + '\'' + ", duration='" + this.duration + '\'' + ", keyHash='" + this.keyHash + '\'' + ", mimeType='" + this.mimeType + '\'' + '}';
    }

    public AudioInfo(Long id, String audioUrl, String fileSize, String duration, String keyHash, String mimeType, String localFilePath) {
        this.id = id;
        this.audioUrl = audioUrl;
        this.fileSize = fileSize;
        this.duration = duration;
        this.keyHash = keyHash;
        this.mimeType = mimeType;
        this.localFilePath = localFilePath;
    }

    /**
     * Serializes the argument, not this object, and calls toJson on it, so a null info throws
     * NullPointerException.
     */
    public String convertToDatabaseValue(AudioInfo info) {
        return info.toJson();
    }

    /**
     * Returns a new AudioInfo and leaves the converter instance unchanged; fields whose keys are
     * missing from the JSON stay null.
     */
    public AudioInfo convertToEntityProperty(String json) {
        return GsonCreator.getGson().fromJson(json, AudioInfo.class);
    }
}
