/*
 * A plain mutable bean for one member entry of a teacher's study group: identity, names, avatar,
 * group id, role, status, client, day, target, and three boolean flags. It has no logic beyond
 * getters and setters, so any meaning of the int codes comes from whoever fills it.
 */
package com.zero.xbzx.api.activity.mode;

public class TeacherStudayGroupListBean {

    private String avatar;
    private int client;
    private String day;
    private String groupId;
    private String id;
    private String nickname;
    private int role;
    private int status;
    private String target;
    private String username;
    /**
     * All three flags start false explicitly; a JSON payload without these keys leaves them false.
     */
    private boolean isUpload=false;
    private boolean isVip=false;
    private boolean isMaster=false;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * JavaBean naming drops the "is" prefix: bean tools see properties upload, vip and master,
     * while Gson maps by field name, so the JSON keys are isUpload, isVip and isMaster.
     */
    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }
}
