/*
 * Names the three school stages by three-digit codes. These codes are the leading digits of Grade
 * codes ("2121" starts with "212", 初中) and of GradeAndSubject codes.
 */
package com.zero.xbzx.api.user.model.enums;

public enum GradeValue {

    小学("211","小学"),
    初中("212","初中"),
    高中("213","高中");



    private String value;

    private String name;

    private GradeValue(String value,String name){
        this.value = value;
        this.name=name;
    }

    public String getName(){return name;}
    public String getValue() {
        return value;
    }
    /**
     * Returns null when no stage matches, including for a null code.
     */
    public static GradeValue getGrade(String value) {
        for (GradeValue type : GradeValue.values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }
    /**
     * Returns name(), which equals the name field for all three constants.
     */
    public static String getGradeName(String value) {
        for (GradeValue type : GradeValue.values()) {
            if (type.getValue().equals(value)) {
                return type.name();
            }
        }
        return null;
    }

}
