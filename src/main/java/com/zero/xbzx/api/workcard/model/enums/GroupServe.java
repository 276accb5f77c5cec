/*
 * Maps each group-service constant to a string code and back. getInsByValue looks up by constant
 * name and getSubjects looks up by code; both scan values() in declaration order and return null
 * when nothing matches.
 */
package com.zero.xbzx.api.workcard.model.enums;

public enum GroupServe {

    推荐("0"),
    迎新小组("1"),
    作业清零("101"),
    作业助批("201"),
    作业签到("202");

    private String status;

    GroupServe(String status) {
        this.status = status;
    }

    // 普通方法 得到字典标志
    public static String getInsByValue(String value) {
        for (GroupServe c : GroupServe.values()) {
            // Matches the constant's own name, so getInsByValue("作业清零") yields "101".
            if (c.toString().equals(value)) {
                return c.status.toString();
            }
        }
        return null;
    }

    // 普通方法 得到字典枚举
    public static GroupServe getSubjects(String status) {
        for (GroupServe c : GroupServe.values()) {
            if (c.status.equals(status)) {
                return c;
            }
        }
        return null;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
