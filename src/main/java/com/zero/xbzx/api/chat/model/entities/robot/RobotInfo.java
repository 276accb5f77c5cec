/*
 * Groups a Perception, a RobotUserInfo and an int reqType into one request object, which toJson
 * turns into JSON with the shared Gson instance.
 */
package com.zero.xbzx.api.chat.model.entities.robot;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

public class RobotInfo implements Serializable {
    private Perception perception;
    private RobotUserInfo userInfo;
    private int reqType;

    public Perception getPerception() {
        return perception;
    }

    public int getReqType() {
        return reqType;
    }

    public RobotUserInfo getUserInfo() {
        return userInfo;
    }

    public void setPerception(Perception perception) {
        this.perception = perception;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public void setUserInfo(RobotUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * No field carries a SerializedName, so the JSON keys are the field names perception, userInfo
     * and reqType, and nested objects follow their own field names.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }
}
