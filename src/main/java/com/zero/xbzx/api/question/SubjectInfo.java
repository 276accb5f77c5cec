package com.zero.xbzx.api.question;

import java.io.Serializable;

/**
 * A school subject as the question pages pick it: the name shown (e.g. 数学) and the label value
 * sent to the server with the question.
 */
public class SubjectInfo implements Serializable {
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
}
