/*
 * Holds one answering option as a mutable bean: an id and name, an int value, a current and an
 * original price, a minute count, description texts and a label, plus a check flag. Each field is
 * read and written only through its own plain getter and setter, with no range or null checks. It
 * implements Serializable, so every field takes part in Java serialization, and toString prints
 * all ten fields.
 */
package com.zero.xbzx.api.question;

import java.io.Serializable;

public class AnswerMethods implements Serializable {
    private String id;//ID
    private String name;//名称
    private int value;//值
    private int price;//价格
    private int orgPrice;//原价
    private int minute;//时间
    private String desc;//描述
    /**
     * Starts false on every new instance; it is the only field with an explicit initial value,
     * while the others take Java defaults (null strings, zero ints).
     */
    private boolean check = false;//是否选中
    private String label;//标签
    private String subdesc;

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getMinute() {
        return minute;
    }

    public String getName() {
        return name;
    }

    public int getOrgPrice() {
        return orgPrice;
    }

    public int getPrice() {
        return price;
    }

    public String getSubdesc() {
        return subdesc;
    }

    public int getValue() {
        return value;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgPrice(int orgPrice) {
        this.orgPrice = orgPrice;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSubdesc(String subdesc) {
        this.subdesc = subdesc;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Each string field is printed between quotes, so a null value shows up as 'null' inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "AnswerMethods{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", value=" + value +
                ", price=" + price +
                ", orgPrice=" + orgPrice +
                ", minute=" + minute +
                ", desc='" + desc + '\'' +
                ", check=" + check +
                ", label='" + label + '\'' +
                ", subdesc='" + subdesc + '\'' +
                '}';
    }
}
