/*
 * Gives each role a three-digit string code; getPeople scans the constants in order and returns
 * the one whose code equals the argument.
 */
package com.zero.xbzx.api.workcard.model.enums;

public enum PeopleRole {

    小学("211"),
    初中("212"),
    高中("213"),
    大学生("221"),
    专职老师("222"),
    签约老师("223");

    private String status;

    PeopleRole(String status) {
        this.status = status;
    }

    // 普通方法 得到字典枚举
    public static PeopleRole getPeople(String status) {
        for (PeopleRole s : PeopleRole.values()) {
            if (s.status.equals(status)) {
                return s;
            }
        }
        // A null or unknown code yields null, so callers must check the result.
        return null;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
