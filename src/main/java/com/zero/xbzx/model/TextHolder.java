package com.zero.xbzx.model;

/**
 * One line of text shown by a barrage (scrolling tip) view.
 */
public class TextHolder {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
