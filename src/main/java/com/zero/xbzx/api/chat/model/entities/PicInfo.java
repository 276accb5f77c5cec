/*
 * Holds an image's thumbnail and original addresses, its size and a local path, and is its own
 * greenDAO converter that stores it as JSON through the shared Gson. setOriginalUrl is the one
 * setter with side effects: for a value not starting with "http", it reads the image size from
 * that file and overwrites width and height. The full constructor and Gson loading assign fields
 * directly, so neither reads any file.
 */
package com.zero.xbzx.api.chat.model.entities;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

import org.greenrobot.greendao.converter.PropertyConverter;

public class PicInfo implements Serializable, PropertyConverter<PicInfo, String> {
    private static final long serialVersionUID = -286094401540551642L;

    private Long id;
    private String thumbUrl;
    private String originalUrl;
    /**
     * Float, although the decoder reports integer pixel counts, which are widened on assignment.
     */
    private float width;
    private float height;
    private String localFilePath;

    public PicInfo() {
    }

    public float getHeight() {
        return this.height;
    }

    public Long getId() {
        return this.id;
    }

    public String getLocalFilePath() {
        return this.localFilePath;
    }

    public String getOriginalUrl() {
        return this.originalUrl;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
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

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    /**
     * Call order matters. For a local path, a width or height set before this call is overwritten,
     * while setting them afterwards keeps the explicit size. An empty or null value, or any
     * "http"/"https" address, skips the decode and leaves the size untouched.
     */
    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
        // For a local file, read only the image bounds to fill in the size
        if (!TextUtils.isEmpty(originalUrl) && !originalUrl.startsWith("http")) {
            // Any exception from decoding is caught and dropped, so originalUrl stays stored even
            // when the file cannot be read.
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // In this mode the decoder fills only outWidth and outHeight and allocates no
                // pixel memory, so measuring a large file stays cheap.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(originalUrl, opts);
                this.width = opts.outWidth;
                this.height = opts.outHeight;
            } catch (Exception e) {
            }
        }
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    /**
     * Leaves out localFilePath.
     */
    public String toString() {
        return "PicInfo{id='" + this.id + '\'' + ", thumbUrl='" + this.thumbUrl + '\'' + ", originalUrl='" + this.originalUrl + '\'' + ", width=" + this.width + ", height=" + this.height + '}';
    }

    /**
     * Assigns originalUrl directly, bypassing the bounds decode in setOriginalUrl, so the given
     * width and height are kept.
     */
    public PicInfo(Long id, String thumbUrl, String originalUrl, float width, float height, String localFilePath) {
        this.id = id;
        this.thumbUrl = thumbUrl;
        this.originalUrl = originalUrl;
        this.width = width;
        this.height = height;
        this.localFilePath = localFilePath;
    }

    public String convertToDatabaseValue(PicInfo info) {
        return info.toJson();
    }

    public PicInfo convertToEntityProperty(String json) {
        return GsonCreator.getGson().fromJson(json, PicInfo.class);
    }
}
