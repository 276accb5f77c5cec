/*
 * Serializable bean for a splash-ad entry holding a show flag, a display time, an image URL and a
 * link.
 */
package com.zero.xbzx.api.app.mode;

import java.io.Serializable;

public class CommerInfo implements Serializable {

    /**
     * The getter is isShow() and the setter is setShow(), so accessor-based mappers see a property
     * named show, while field-based ones such as Gson use isShow.
     */
    private boolean isShow;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int showTime;
    private String imageUrl;
    private String imageLink;

    public String getImageLink() {
        return imageLink;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toString() {
        return "CommerInfo{" +
                "isShow=" + isShow +
                ", showTime=" + showTime +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageLink='" + imageLink + '\'' +
                '}';
    }
}
