package com.zero.xbzx.api.app.mode;

import java.io.Serializable;

/**
 * A campaign entry (home slideshow, activity list, invitation banner). The type picks what a click
 * opens: 0 H5 page (targetUrl), 1 VIP, 2 video (targetUrl), 3 lottery, 4 group poster (bizId is
 * the group id), 5 recharge, 6/7 invitation, 11/12 poster.
 */
public class Action implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private int type;
    private String title;
    private String desc;
    /** Picture of the activity-list row. */
    private String imgLink;
    /** Picture of the home activity grid. */
    private String thumbnail;
    /** Picture of the home slideshow. */
    private String url;
    private String targetUrl;
    private String bizId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}
