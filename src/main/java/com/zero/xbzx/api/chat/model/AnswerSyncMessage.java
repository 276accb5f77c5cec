/*
 * Holds a list of answer ids and an integer sync value, and turns itself into JSON through the
 * shared Gson instance from GsonCreator, so the output follows whatever settings that Gson
 * instance has.
 */
package com.zero.xbzx.api.chat.model;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.util.List;

public class AnswerSyncMessage {
    private List<String> answerIds;
    private int sync;

    public List<String> getAnswerIds() {
        return answerIds;
    }

    public int getSync() {
        return sync;
    }

    public void setAnswerIds(List<String> answerIds) {
        this.answerIds = answerIds;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    /**
     * Serializes both fields; whether a null answerIds list appears as null or is left out depends
     * on that Gson instance's null handling.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return "AnswerSyncMessage{" +
                "answerIds=" + answerIds +
                ", sync=" + sync +
                '}';
    }
}
