/*
 * Serializable holder for two lists of ReportTeacherEntity, favors and recommends. The getters
 * return the stored list references without copying, and either list stays null until set.
 */
package com.zero.xbzx.api.question.model;

import java.io.Serializable;
import java.util.List;

public class ReportTeacher implements Serializable {

    private List<ReportTeacherEntity> favors;
    private List<ReportTeacherEntity> recommends;

    public List<ReportTeacherEntity> getFavors() {
        return favors;
    }

    public List<ReportTeacherEntity> getRecommends() {
        return recommends;
    }

    public void setFavors(List<ReportTeacherEntity> favors) {
        this.favors = favors;
    }

    public void setRecommends(List<ReportTeacherEntity> recommends) {
        this.recommends = recommends;
    }
}
