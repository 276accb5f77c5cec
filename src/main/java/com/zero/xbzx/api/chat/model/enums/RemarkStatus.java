/*
 * Maps grade strings S, A++, A+ and A to named standing levels, either as the constant or as its
 * name.
 */
package com.zero.xbzx.api.chat.model.enums;

public enum RemarkStatus {
    学霸之星("S"),
    学习标兵("A++"),
    学习达人("A+"),
    三好学生("A");
    private String score;

    RemarkStatus(String score) {
        this.score = score;
    }

    /**
     * The match is exact and case-sensitive, so "a", "A +" and null all give null rather than a
     * constant.
     */
    public static RemarkStatus getRemarkStatus(String score) {
        if (score != null) {
            for (RemarkStatus remarkStatus : RemarkStatus.values()) {
                if (remarkStatus.score.equals(score)) {
                    return remarkStatus;
                }
            }
        }
        return null;
    }

    /**
     * Uses the same lookup as getRemarkStatus but returns the constant's name. With "A+" it
     * returns "学习达人", and it returns null where that method would.
     */
    public static String getStatusName(String score){
        if (score != null) {
            for (RemarkStatus remarkStatus : RemarkStatus.values()) {
                if (remarkStatus.score.equals(score)) {
                    return remarkStatus.name();
                }
            }
        }
        return null;
    }

    public String getScore() {
        return this.score;
    }
}
