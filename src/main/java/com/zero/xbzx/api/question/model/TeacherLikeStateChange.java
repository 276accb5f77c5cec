/*
 * Value object describing a change of a teacher's favourite state. It carries a type code from the
 * TYPE_ constants, the user id it concerns and the new favor flag. Nothing checks that type holds
 * one of those constants.
 */
package com.zero.xbzx.api.question.model;

public class TeacherLikeStateChange {
    public static final int TYPE_ONLINE    = 1;
    public static final int TYPE_LIKE      = 2;
    public static final int TYPE_DETAIL    = 3;
    public static final int TYPE_MY_TEACHER = 4;// 我的老师页面
    public static final int TYPE_ANSWER_CHAT = 5;


    private int type;
    private String userId;
    private boolean isFavor;

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFavor() {
        return isFavor;
    }

    public void setFavor(boolean favor) {
        isFavor = favor;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public TeacherLikeStateChange(int type, String userId, boolean isFavor) {
        this.type = type;
        this.userId = userId;
        this.isFavor = isFavor;
    }

    /**
     * Leaves type at 0, which matches none of the TYPE_ constants, userId null and isFavor false,
     * so callers must set all three.
     */
    public TeacherLikeStateChange() {
    }
}
