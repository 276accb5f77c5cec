/*
 * Names eleven subjects by three-digit codes, which form the last three digits of GradeAndSubject
 * codes. Lookups scan values() and compare with equals.
 */
package com.zero.xbzx.api.user.model.enums;

public enum Subject {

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

    private String value;

    private int values;

    private Subject(String value){
        this.value = value;
    }

    /**
     * Returns null for an unknown or null code, such as "012".
     */
    public static Subject getSubject(String value) {
        for (Subject type : Subject.values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }
    /**
     * Returns the constant's name(), the Chinese subject label, or null on no match.
     */
    public static String getSubjectName(String value) {
        for (Subject type : Subject.values()) {
            if (type.getValue().equals(value)) {
                return type.name();
            }
        }
        return null;
    }
    public String getValue() {
        return value;
    }

    public int getValues() {
        return values;
    }

    private Subject(int values){
        this.values = values;
    }
}
