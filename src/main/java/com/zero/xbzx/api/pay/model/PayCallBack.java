/*
 * Pairs a username, message and type with an order of any type, and serializes the whole object to
 * JSON with the shared Gson from GsonCreator.
 */
package com.zero.xbzx.api.pay.model;

import com.zero.xbzx.common.okhttp.GsonCreator;

/**
 * Desc : 充值回调实体
 */

public class PayCallBack {
    private String username;
    private String message;
    private int type;
    private Object order;//因为后台接口不同，故会决定该实体的实际成员变量，所以用Object表示

    public String getUsername() {
        return username;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public Object getOrder() {
        return order;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOrder(Object order) {
        this.order = order;
    }

    /**
     * For the Object-typed order field, Gson chooses the adapter from the runtime class. That part
     * of the JSON therefore follows whatever object was stored in it.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }
}
