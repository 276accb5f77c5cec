/*
 * Pairs a teacher's Evaluation with the day's TeacherDataStatistics in one Serializable bean. Both
 * start null and are set independently through their setters.
 */
package com.zero.xbzx.api.question;

import com.zero.xbzx.api.evaluation.model.Evaluation;

import java.io.Serializable;

/**
 * <pre>
 *
 *     desc   :  老师评价和老师画面日常回答数
 * </pre>
 */
public class TeacherAnswerInoStatistics implements Serializable{
    /**
     * When this field is non-null, Evaluation must itself be serializable, or serializing this
     * object fails with NotSerializableException.
     */
    private Evaluation evaluation;
    private TeacherDataStatistics statistics;

    public Evaluation getEvaluation() {
        return evaluation;
    }

    public TeacherDataStatistics getStatistics() {
        return statistics;
    }

    public void setEvaluation(Evaluation evaluation) {
        this.evaluation = evaluation;
    }

    public void setStatistics(TeacherDataStatistics statistics) {
        this.statistics = statistics;
    }
}
