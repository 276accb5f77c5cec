/*
 * Carries the result of redeeming a card code: the LearnCard granted and, when a subject must be
 * chosen, the subjects offered plus the preCardId that exchangeWorkCardSubject takes along with
 * the chosen subject.
 */
package com.zero.xbzx.api.workcard.model;

import java.io.Serializable;
import java.util.List;

/**
 * 作业卡兑换返回结果
 */
public class WorkCardResponse implements Serializable {
    private LearnCard learnCard;
    private List<String> subjects;  //可选择的学科
    private String preCardId;  //选择学科时使用的卡id

    public LearnCard getLearnCard() {
        return learnCard;
    }

    public String getPreCardId() {
        return preCardId;
    }

    public List<String> getSubjects() {
        return subjects;
    }

    public void setLearnCard(LearnCard learnCard) {
        this.learnCard = learnCard;
    }

    public void setPreCardId(String preCardId) {
        this.preCardId = preCardId;
    }

    public void setSubjects(List<String> subjects) {
        this.subjects = subjects;
    }

    /**
     * Prints the nested LearnCard through its own toString.
     */
    @Override
    public String toString() {
        return "WorkCardResponse{" +
                "learnCard=" + learnCard +
                ", subjects=" + subjects +
                ", preCardId='" + preCardId + '\'' +
                '}';
    }
}
