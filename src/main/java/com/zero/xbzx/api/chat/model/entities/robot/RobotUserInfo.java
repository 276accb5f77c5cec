package com.zero.xbzx.api.chat.model.entities.robot;

import java.io.Serializable;

/**
 * Who asks the chat robot: the robot service key and the student's user name.
 */
public class RobotUserInfo implements Serializable {
    private String apiKey;
    private String userId;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
