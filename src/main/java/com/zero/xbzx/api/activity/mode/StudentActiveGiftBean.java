package com.zero.xbzx.api.activity.mode;

/**
 * A gift of the activity centre (xueba/activeGift/items, xueba/activeUser/exchange). check is the
 * local selection in the gift list and is not sent by the server.
 */
public class StudentActiveGiftBean {
    private String description;
    /**
     * Value in yuan.
     */
    private int price;
    private String url;
    private boolean check;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
