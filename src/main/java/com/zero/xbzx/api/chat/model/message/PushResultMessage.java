package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.common.okhttp.GsonCreator;

/**
 * 调用方法结果推送的信息
 * 用户加入学习分组 / 用户离开学习分组 / 用户被踢出学习分组
 */
public class PushResultMessage {

    /**
     * 如果是用户加入学习分组，这个 groupId 就是这个学习分组；
     * 如果是用户离开学习分组，这个 groupId 就是这个学习分组；
     * 如果是用户被踢出学习分组，这个 groupId 就是被踢用户原来所在的学习分组
     */
    private String groupId;

    /**
     * 用户加入学习分组, 用户离开学习分组, 用户被踢出学习分组
     */
    private String method;

    /**
     * 用户的 username
     */
    private String username;

    public String getGroupId() {
        return groupId;
    }

    public String getMethod() {
        return method;
    }

    public String getUsername() {
        return username;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }
}
