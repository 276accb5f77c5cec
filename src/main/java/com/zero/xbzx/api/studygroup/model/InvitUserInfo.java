/*
 * Pairs a list of invited users with a separate count. num is set on its own, so nothing keeps it
 * equal to the list's size.
 */
package com.zero.xbzx.api.studygroup.model;

import com.zero.xbzx.api.chat.model.InviteUser;

import java.util.List;

public class InvitUserInfo {
    private List<InviteUser> inviteUserList;
    /**
     * This is boxed, so it stays null until set.
     */
    private Integer num;

    public List<InviteUser> getInviteUserList() {
        return inviteUserList;
    }

    public Integer getNum() {
        return num;
    }

    public void setInviteUserList(List<InviteUser> inviteUserList) {
        this.inviteUserList = inviteUserList;
    }

    public void setNum(Integer num) {
        this.num = num;
    }
}
