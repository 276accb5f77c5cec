/*
 * Names each stage-and-subject pair by a six-digit code: a GradeValue stage code followed by a
 * Subject code. For example, "212002" is "212" plus "002", 初中数学. Lookups scan values() in
 * declaration order and compare codes with equals.
 */
package com.zero.xbzx.api.user.model.enums;

public enum GradeAndSubject {

    小学语文("211001"),
    小学数学("211002"),
    小学英语("211003"),
    小学政治("211004"),
    小学地理("211005"),
    小学历史("211006"),
    小学物理("211007"),
    小学化学("211008"),
    小学生物("211009"),
    小学科学("211010"),
    小学奥数("211011"),

    初中语文("212001"),
    初中数学("212002"),
    初中英语("212003"),
    初中政治("212004"),
    初中地理("212005"),
    初中历史("212006"),
    初中物理("212007"),
    初中化学("212008"),
    初中生物("212009"),
    初中科学("212010"),
    初中奥数("212011"),

    高中语文("213001"),
    高中数学("213002"),
    高中英语("213003"),
    高中政治("213004"),
    高中地理("213005"),
    高中历史("213006"),
    高中物理("213007"),
    高中化学("213008"),
    高中生物("213009"),
    高中科学("213010"),
    高中奥数("213011");


    private String value;

    private int values;

    private GradeAndSubject(String value){
        this.value = value;
    }

    /**
     * Returns null for an unknown or null code. A caller holding separate stage and subject codes
     * must join them first, so "213" + "011" gives 高中奥数.
     */
    public static GradeAndSubject getSubject(String value) {
        for (GradeAndSubject type : GradeAndSubject.values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }
    /**
     * Gives the constant's name(), which is the Chinese label itself, or null when nothing
     * matches.
     */
    public static String getSubjectName(String value) {
        for (GradeAndSubject type : GradeAndSubject.values()) {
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

    private GradeAndSubject(int values){
        this.values = values;
    }
}
