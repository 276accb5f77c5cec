/*
 * Mutable holder of an id, a username and five numeric figures: praise, answer, star, average and
 * times. It has plain getters and setters and a toString that prints all seven fields.
 */
package com.zero.xbzx.api.evaluation.model;

/**
 * 实体类
 */

public class Evaluation {

    private int praise = 0;
    private int answer = 0;
    /**
     * praise and answer start at 0 and star at 5, so a fresh instance reports star 5 until setStar
     * runs. times and average have no initializer and start at the Java defaults 0 and 0.0.
     */
    private int star = 5;

    private String id;
    private String username;
    /**
     * average is the only fractional figure; it is stored as given and never computed from the
     * counts here.
     */
    private double average;
    private int times;

    public int getAnswer() {
        return answer;
    }

    public double getAverage() {
        return average;
    }

    public String getId() {
        return id;
    }

    public int getPraise() {
        return praise;
    }

    public int getStar() {
        return star;
    }

    public int getTimes() {
        return times;
    }

    public String getUsername() {
        return username;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "Evaluation{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", praise=" + praise +
                ", answer=" + answer +
                ", star=" + star +
                ", average=" + average +
                ", times=" + times +
                '}';
    }
}
