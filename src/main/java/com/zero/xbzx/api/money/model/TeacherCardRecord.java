/*
 * Mutable record of one card entry: its own id and the card id, the owner username, an int price
 * and type, an enable flag, and create and expire times. All of it is exposed through plain
 * accessors, with no logic between them.
 */
package com.zero.xbzx.api.money.model;

import java.io.Serializable;

/**
 * Java serialization covers every field, since each is a primitive or a String. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * changing members changes it.
 */
public class TeacherCardRecord implements Serializable {

    private String cardId;
    private long createTime;
    private boolean enable;
    private long expireTime;
    private String id;
    private int price;
    private int type;
    private String username;


    public String getCardId() {
        return cardId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
