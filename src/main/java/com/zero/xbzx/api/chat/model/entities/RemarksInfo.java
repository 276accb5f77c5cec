/*
 * Holds three string fields (content, score, title) and acts as its own greenDAO converter. It
 * stores itself as a JSON string through the shared Gson and reads back a new instance. Because
 * score is a string, no numeric range is checked.
 */
package com.zero.xbzx.api.chat.model.entities;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

import org.greenrobot.greendao.converter.PropertyConverter;

public class RemarksInfo implements Serializable, PropertyConverter<RemarksInfo, String> {
    private static final long serialVersionUID = 536871008L;

    private String content;
    private String score;
    private String title;

    public String getContent() {
        return this.content;
    }

    public String getScore() {
        return this.score;
    }

    public String getTitle() {
        return this.title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    public String toString() {
        return "RemarksInfo{score='" + this.score + '\'' + ", title='" + this.title + '\'' + ", content='" + this.content + '\'' + '}';
    }

    /**
     * Serializes the argument, not this, so a null argument throws NullPointerException.
     */
    public String convertToDatabaseValue(RemarksInfo info) {
        return info.toJson();
    }

    public RemarksInfo convertToEntityProperty(String json) {
        return GsonCreator.getGson().fromJson(json, RemarksInfo.class);
    }
}
