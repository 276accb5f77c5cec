/*
 * Holder for one invitation record: the inviting username, the invited username, a creation time
 * and a limit count. It has only plain getters and setters and no logic.
 */
package com.zero.xbzx.api.user.model;

public class InviteUserHistoryBean {

    /**
     * The creation time is kept as a String, unlike the long millisecond times in the other
     * models, so callers must parse it themselves.
     */
    private String createTime;
    private String invitedUsername;
    /**
     * This is a primitive int, so it reads 0 when never set.
     */
    private int limit;
    private String username;

    public String getCreateTime() {
        return createTime;
    }

    public String getInvitedUsername() {
        return invitedUsername;
    }

    public int getLimit() {
        return limit;
    }

    public String getUsername() {
        return username;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setInvitedUsername(String invitedUsername) {
        this.invitedUsername = invitedUsername;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
