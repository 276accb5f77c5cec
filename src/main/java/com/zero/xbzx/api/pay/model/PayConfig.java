/*
 * Describes one pay option: an id, the recharge, given and actual amounts, a type, a subject and a
 * description, plus an isSelected flag that callers set directly.
 */
package com.zero.xbzx.api.pay.model;

public class PayConfig {
    private String id;

    private int givenAmount;

    private int recharge;

    private int actualAmount;

    private int type;

    private String subject;

    private String description;

    /**
     * Public and without accessors, unlike the other fields. It starts false, and Gson still maps
     * it under the key "isSelected" because Gson works on fields whatever their access.
     */
    public boolean isSelected;

    public String getId() {
        return id;
    }

    public int getGivenAmount() {
        return givenAmount;
    }

    public int getRecharge() {
        return recharge;
    }

    public int getActualAmount() {
        return actualAmount;
    }

    public int getType() {
        return type;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGivenAmount(int givenAmount) {
        this.givenAmount = givenAmount;
    }

    public void setRecharge(int recharge) {
        this.recharge = recharge;
    }

    public void setActualAmount(int actualAmount) {
        this.actualAmount = actualAmount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
