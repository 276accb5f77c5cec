/*
 * Holds a configuration record: a platform number, a string of subject codes, an optional pure-AI
 * switch and five display switches. Each getter and setter reads or writes a single field. The
 * display switches get their defaults from field initializers, which run at construction even
 * though they are declared after the methods.
 */
package com.zero.xbzx.api.question;

public class RecordConfig {
    /**
     * Declared as Integer rather than int, so it stays null until it is set.
     */
    private Integer platform;
    private String codes;//学科科目code


    private Boolean isPurityAI;//纯AI模式


    public String getCodes() {
        return codes;
    }

    public Integer getPlatform() {
        return platform;
    }

    /**
     * Returns a Boolean that is null when the field was never set; unboxing that null straight
     * into a boolean throws NullPointerException.
     */
    public Boolean getPurityAI() {
        return isPurityAI;
    }

    public boolean isShowAIComposition() {
        return showAIComposition;
    }

    public boolean isShowAIWork() {
        return showAIWork;
    }

    public boolean isShowRtc() {
        return showRtc;
    }

    public boolean isShowStudyReport() {
        return showStudyReport;
    }

    public boolean isShowWork() {
        return showWork;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    public void setPlatform(Integer platform) {
        this.platform = platform;
    }

    public void setPurityAI(Boolean purityAI) {
        isPurityAI = purityAI;
    }

    public void setShowAIComposition(boolean showAIComposition) {
        this.showAIComposition = showAIComposition;
    }

    public void setShowAIWork(boolean showAIWork) {
        this.showAIWork = showAIWork;
    }

    public void setShowRtc(boolean showRtc) {
        this.showRtc = showRtc;
    }

    public void setShowStudyReport(boolean showStudyReport) {
        this.showStudyReport = showStudyReport;
    }

    public void setShowWork(boolean showWork) {
        this.showWork = showWork;
    }
    /**
     * Defaults: showWork, showRtc, showAIComposition and showStudyReport start true, and
     * showAIWork starts false.
     */
    private boolean showWork=true;//显示提交作业
    private boolean showRtc = true;//音视频通话
    private boolean showAIWork = false;//AI改作业
    private boolean showAIComposition = true;//AI改作文
    private boolean showStudyReport = true;//个性化学习报告


    @Override
    public String toString() {
        return "RecordConfig{" +
                "platform=" + platform +
                ", codes='" + codes + '\'' +
                ", isPurityAI=" + isPurityAI +
                ", showWork=" + showWork +
                ", showRtc=" + showRtc +
                ", showAIWork=" + showAIWork +
                ", showAIComposition=" + showAIComposition +
                ", showStudyReport=" + showStudyReport +
                '}';
    }
}
