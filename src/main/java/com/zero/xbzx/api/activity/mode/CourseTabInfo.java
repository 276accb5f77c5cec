package com.zero.xbzx.api.activity.mode;

import android.text.TextUtils;

/**
 * One subject tab of a course pager: the title shown and the subject value its page loads.
 * Two tabs are equal when their values are.
 */
public class CourseTabInfo {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CourseTabInfo)) {
            return false;
        }
        return TextUtils.equals(value, ((CourseTabInfo) o).value);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}
