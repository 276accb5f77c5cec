/*
 * Holds the metadata of one video: remote thumbnail and video addresses, pixel width and height,
 * and local file paths. It turns to JSON and back with the shared Gson instance. It also serves as
 * a greenDAO PropertyConverter, so a whole VideoInfo can be stored in one string column as JSON
 * and rebuilt from it. Setting a non-empty thumbnail path also reads that image's size from disk
 * into width and height.
 */
package com.zero.xbzx.api.chat.model.entities;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

import org.greenrobot.greendao.converter.PropertyConverter;

public class VideoInfo implements Serializable, PropertyConverter<VideoInfo, String> {
    private static final long serialVersionUID = 472039937136424892L;
    private Long id;
    private String thumbUrl;
    /**
     * Gson reads and writes this field under the key "vedioUrl", not "videoUrl", so stored rows
     * and received JSON only fill it under that spelling.
     */
    @SerializedName("vedioUrl")
    private String videoUrl;
    private float width;
    private float height;
    private String localVideoPath;
    private String localThumbPath;

    public VideoInfo() {
    }

    public float getHeight() {
        return this.height;
    }

    public Long getId() {
        return this.id;
    }

    public String getLocalThumbPath() {
        return this.localThumbPath;
    }

    public String getLocalVideoPath() {
        return this.localVideoPath;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public float getWidth() {
        return this.width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalThumbPath(String localThumbPath) {
        this.localThumbPath = localThumbPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    /**
     * Any non-empty value is treated as a readable file path and used to measure the image. A
     * later setWidth or setHeight wins, but calling setThumbUrl after them overwrites both. If the
     * decode throws, width and height keep their earlier values. If the value is null or empty,
     * only thumbUrl changes.
     */
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
        if (!TextUtils.isEmpty(thumbUrl)) {
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile allocates no pixels and returns null,
                // filling only outWidth and outHeight. BitmapFactory sets those to -1 when the
                // file can't be decoded, so -1 can end up in width and height.
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(thumbUrl, option);
                this.width = option.outWidth;
                this.height = option.outHeight;
            } catch (Exception e) {
            }
        }
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * Keys come from field names, except videoUrl, which is written as "vedioUrl"; local paths and
     * id are included too.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    /**
     * Leaves out both local paths, so two objects that differ only in those print the same.
     */
    public String toString() {
        return "VideoInfo{id='" + this.id + "', thumbUrl='" + this.thumbUrl + '\'' + ", videoUrl='" + this.videoUrl + '\'' + ", width=" + this.width + ", height=" + this.height + '}';
    }

    /**
     * Assigns width and height as given and never reads the thumbnail file, unlike setThumbUrl.
     */
    public VideoInfo(Long id, String thumbUrl, String videoUrl, float width, float height, String localVideoPath, String localThumbPath) {
        this.id = id;
        this.thumbUrl = thumbUrl;
        this.videoUrl = videoUrl;
        this.width = width;
        this.height = height;
        this.localVideoPath = localVideoPath;
        this.localThumbPath = localThumbPath;
    }

    /**
     * Serializes the argument, not this instance, so any VideoInfo can act as the converter for
     * another.
     */
    public String convertToDatabaseValue(VideoInfo entityProperty) {
        return entityProperty.toJson();
    }

    /**
     * Gson fills fields directly rather than through setters, so width and height come from the
     * stored JSON and setThumbUrl's file read doesn't run.
     */
    public VideoInfo convertToEntityProperty(String databaseValue) {
        return GsonCreator.getGson().fromJson(databaseValue, VideoInfo.class);
    }
}
