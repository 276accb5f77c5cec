/*
 * Maps twelve four-digit school-year codes such as "2111" to grade constants and back by scanning
 * values(). Each code begins with a GradeValue stage code, so "2122" (初二) falls under "212" (初中).
 */
package com.zero.xbzx.api.user.model.enums;

public enum Grade {

    一年级("2111","一年级"),
    二年级("2112","二年级"),
    三年级("2113","三年级"),
    四年级("2114","四年级"),
    五年级("2115","五年级"),
    六年级("2116","六年级"),
    初一("2121","初一"),
    初二("2122","初二"),
    初三("2123","初三"),

    高一("2131","高一"),
    高二("2132","高二"),
    高三("2133","高三");


    private String value;

    private String name;

    private Grade(String value,String name){
        this.value = value;
        this.name=name;
    }

    public String getName(){return name;}
    public String getValue() {
        return value;
    }
    /**
     * Returns null when no code matches, and also for a null argument, since equals(null) is
     * false.
     */
    public static Grade getGrade(String value) {
        for (Grade type : Grade.values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }
    /**
     * Returns the constant's name() rather than getName(); the two strings are the same for every
     * constant listed.
     */
    public static String getGradeName(String value) {
        for (Grade type : Grade.values()) {
            if (type.getValue().equals(value)) {
                return type.name();
            }
        }
        return null;
    }

}
