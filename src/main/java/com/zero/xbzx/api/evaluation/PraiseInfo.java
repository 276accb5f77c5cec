/*
 * Represents one evaluation tag with its id, its text and its kind. Gson fills praise from the
 * JSON key "value". equals and hashCode both use all three fields, so tags compare equal by
 * content in sets, maps and contains checks.
 */
package com.zero.xbzx.api.evaluation;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * @Desc 评论标签
 */
public class PraiseInfo {
    private int id;
    /**
     * Needed because the JSON key differs from the field name; without it praise would stay null
     * after parsing.
     */
    @SerializedName("value")
    private String praise;
    private int isPraise;

    public int getId() {
        return id;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public String getPraise() {
        return praise;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PraiseInfo that = (PraiseInfo) o;
        return id == that.id &&
                isPraise == that.isPraise &&
                Objects.equals(praise, that.praise);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, praise, isPraise);
    }

    @Override
    public String toString() {
        return "PraiseInfo{" +
                "id=" + id +
                ", praise='" + praise + '\'' +
                ", isPraise=" + isPraise +
                '}';
    }
}
