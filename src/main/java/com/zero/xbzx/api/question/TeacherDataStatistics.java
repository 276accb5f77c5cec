/*
 * Holds a teacher's daily and running figures: income and answer counts for today and in total,
 * stars earned today, time online today and the current online status. It is a plain Serializable
 * bean with one getter and one setter per field, and nothing is derived from other fields. Every
 * numeric field, status included, starts at zero.
 */
package com.zero.xbzx.api.question;

import java.io.Serializable;

public class TeacherDataStatistics implements Serializable {

    /**
     * todayIncome	number	日常今日收入
     */
    private int todayIncome;
    /**
     * totalIncome	number	日常总收入
     */
    private int totalIncome;
    /**
     * todayAnswer	number	日常今日回答数
     */
    private int todayAnswer;
    /**
     * totalAnswer	number	日常总回答数
     */
    private int totalAnswer;
    /**
     * 老师在线今日获得星星数
     */
    private int todayStar;
    /**
     * 老师今日在线时长
     */
    private long todayDuration;
    /**
     * 老师今日在线状态：
     *  1:在线  2:下线  3:休息中
     */
    private int status;

    /**
     * Returns 0 until it is set, and 0 lies outside the 1 to 3 values that the field's comment
     * lists.
     */
    public int getStatus() {
        return status;
    }

    public int getTodayAnswer() {
        return todayAnswer;
    }

    /**
     * The only long field; the counts and incomes are all int.
     */
    public long getTodayDuration() {
        return todayDuration;
    }

    /**
     * An int value that this class returns as stored, with no unit or scale applied.
     */
    public int getTodayIncome() {
        return todayIncome;
    }

    public int getTodayStar() {
        return todayStar;
    }

    public int getTotalAnswer() {
        return totalAnswer;
    }

    public int getTotalIncome() {
        return totalIncome;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTodayAnswer(int todayAnswer) {
        this.todayAnswer = todayAnswer;
    }

    public void setTodayDuration(long todayDuration) {
        this.todayDuration = todayDuration;
    }

    public void setTodayIncome(int todayIncome) {
        this.todayIncome = todayIncome;
    }

    public void setTodayStar(int todayStar) {
        this.todayStar = todayStar;
    }

    public void setTotalAnswer(int totalAnswer) {
        this.totalAnswer = totalAnswer;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }

    @Override
    public String toString() {
        return "TeacherDataStatistics{" +
                "todayIncome=" + todayIncome +
                ", totalIncome=" + totalIncome +
                ", todayAnswer=" + todayAnswer +
                ", totalAnswer=" + totalAnswer +
                ", todayDuration=" + todayDuration +
                ", status=" + status +
                '}';
    }
}
