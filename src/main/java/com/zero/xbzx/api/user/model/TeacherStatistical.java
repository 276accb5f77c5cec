/*
 * Running figures for a teacher: today's and total income, answer counts, today's duration in a
 * running total, and a status. Every field starts at 0. addDuration adds to todayDuration, while
 * setTodayDuration replaces it.
 */
package com.zero.xbzx.api.user.model;

public class TeacherStatistical {

    /**
     * Income is counted in whole ints, while the answer counts and the duration use long.
     */
    private int todayIncome = 0;
    private int totalIncome = 0;
    
    private long todayAnswer = 0;
    private long totalAnswer = 0;
    
    private long todayDuration = 0;
    
    private int status = 0;

    /**
     * Adds to the running total instead of replacing it. For example, 300 followed by 120 gives
     * 420. A negative argument lowers the total.
     */
    public void addDuration(long duration) {
        this.todayDuration += duration;
    }

    public int getStatus() {
        return status;
    }

    public long getTodayAnswer() {
        return todayAnswer;
    }

    public long getTodayDuration() {
        return todayDuration;
    }
    public int getTodayIncome() {
        return todayIncome;
    }
    public long getTotalAnswer() {
        return totalAnswer;
    }
    public int getTotalIncome() {
        return totalIncome;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setTodayAnswer(long todayAnswer) {
        this.todayAnswer = todayAnswer;
    }
    /**
     * Replaces the total that addDuration builds up, so calling this after addDuration throws away
     * the earlier sums.
     */
    public void setTodayDuration(long todayDuration) {
        this.todayDuration = todayDuration;
    }

    public void setTodayIncome(int todayIncome) {
        this.todayIncome = todayIncome;
    }

    public void setTotalAnswer(long totalAnswer) {
        this.totalAnswer = totalAnswer;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }

}
