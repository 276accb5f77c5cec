/*
 * Numbers the twelve school-year codes of Grade in order, 1 for "2111" through 12 for "2133", and
 * converts both ways by scanning values().
 */
package com.zero.xbzx.api.user.model.enums;

public enum GradeCounter {

    一年级("2111",1),
    二年级("2112",2),
    三年级("2113",3),
    四年级("2114",4),
    五年级("2115",5),
    六年级("2116",6),
    初一("2121",7),
    初二("2122",8),
    初三("2123",9),

    高一("2131",10),
    高二("2132",11),
    高三("2133",12);


    private String value;

    private int szValue;

    private GradeCounter(String value, int szValue){
        this.value = value;
        this.szValue = szValue;
    }


    public String getValue() {
        return value;
    }
    /**
     * Returns null for any number outside 1 to 12.
     */
    public static GradeCounter getGradeCounter(int value) {
        for (GradeCounter type : GradeCounter.values()) {
            if (value == type.getSzValue()) {
                return type;
            }
        }
        return null;
    }
    /**
     * Gives 0, a number no constant uses, for an unknown or null code. For example, "2121" gives
     * 7, which getGradeCounter maps back to 初一.
     */
    public static int getSzValue(String value) {
        for (GradeCounter type : GradeCounter.values()) {
            if (type.getValue().equals(value)) {
                return type.getSzValue();
            }
        }
        return 0;
    }

    public int getSzValue() {
        return szValue;
    }

}
