/*
 * Holds two lists delivered together, integer durations and string labels. The accessors keep
 * whatever list references are passed in.
 */
package com.zero.xbzx.api.activity.mode;

import java.util.List;

public class SelfGroupConfig {
    private List<Integer> durations;
    private List<String> labels;

    public List<Integer> getDurations() {
        return durations;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setDurations(List<Integer> durations) {
        this.durations = durations;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }
}
