/*
 * Serializable pair of a Timing and a TimingGroup with its own end flag, which is separate from
 * the Timing's isEnd and never synced with it.
 */
package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

public class TimingTaskResult implements Serializable {
    private TimingGroup group;
    private boolean isEnd = false;
    private Timing task;

    public TimingGroup getGroup() {
        return this.group;
    }

    public Timing getTask() {
        return this.task;
    }

    public boolean isEnd() {
        return this.isEnd;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public void setGroup(TimingGroup group) {
        this.group = group;
    }

    public void setTask(Timing task) {
        this.task = task;
    }
}
