/*
 * Holds one quality judgement for a group: group id, praise flag, features text, star count and
 * remark. Callers fill the fields through setters and then call toJson, which serializes them with
 * the shared Gson instance from GsonCreator.
 */
package com.zero.xbzx.api.question.model;

import com.zero.xbzx.common.okhttp.GsonCreator;

public class QualityJudgeParams {

    private String groupId;
    private int isPraise;
    private String features;
    private int star;
    private String remark;

    public String getFeatures() {
        return features;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public String getRemark() {
        return remark;
    }

    public int getStar() {
        return star;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStar(int star) {
        this.star = star;
    }

    /**
     * Gson reads fields rather than getters, so with default settings the JSON keys follow these
     * field names. Renaming a field changes the payload, and an unset int goes out as 0.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return "QualityJudgeParams{" +
                "groupId='" + groupId + '\'' +
                ", isPraise=" + isPraise +
                ", features='" + features + '\'' +
                ", star=" + star +
                ", remark='" + remark + '\'' +
                '}';
    }
}
