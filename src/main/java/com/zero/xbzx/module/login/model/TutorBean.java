/*
 * Serializable data holder for one tutor entry: name, value, ordering, parent id, type and two
 * strings named checked and unchecked. It has getters and setters plus a toString that prints
 * every field. No method validates or converts values.
 */
package com.zero.xbzx.module.login.model;

import java.io.Serializable;

public class TutorBean implements Serializable {

    private String checked;
    private String unchecked;
    private String name;
    private int orderNum;
    private int parentId;
    private int type;
    private String value;

    public String getChecked() {
        return checked;
    }

    public String getName() {
        return name;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public int getParentId() {
        return parentId;
    }

    public int getType() {
        return type;
    }

    public String getUnchecked() {
        return unchecked;
    }

    public String getValue() {
        return value;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnchecked(String unchecked) {
        this.unchecked = unchecked;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // String fields are printed inside single quotes and ints bare, so a null string appears
        // as 'null'.
        return "TutorBean{"
                + "checked='" + checked + '\''
                + ", unchecked='" + unchecked + '\''
                + ", name='" + name + '\''
                + ", orderNum=" + orderNum
                + ", parentId=" + parentId
                + ", type=" + type
                + ", value='" + value + '\''
                + '}';
    }
}
