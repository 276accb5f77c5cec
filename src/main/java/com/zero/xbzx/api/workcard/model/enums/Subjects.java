/*
 * Codes the subjects as zero-padded three-digit strings and converts both ways: getInsByValue goes
 * from constant name to code, and getSubject goes from code to constant.
 */
package com.zero.xbzx.api.workcard.model.enums;

public enum Subjects {

    语文("001"),
    数学("002"),
    英语("003"),
    政治("004"),
    地理("005"),
    历史("006"),
    物理("007"),
    化学("008"),
    生物("009"),
    科学("010"),
    奥数("011");

    private String status;

    Subjects(String status) {
        this.status = status;
    }

    // 普通方法 得到字典标志
    public static String getInsByValue(String value) {
        for (Subjects c : Subjects.values()) {
            // Compares against the constant name, so getInsByValue("数学") gives "002"; an unknown
            // name or null gives null.
            if (c.toString().equals(value)) {
                return c.status.toString();
            }
        }
        return null;
    }

    // 普通方法 得到字典枚举
    public static Subjects getSubject(String status) {
        for (Subjects s : Subjects.values()) {
            // The padding matters: "2" matches nothing, and only "002" finds 数学.
            if (s.status.equals(status)) {
                return s;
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
