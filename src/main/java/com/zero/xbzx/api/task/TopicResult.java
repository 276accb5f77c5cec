/*
 * Groups a Topic with a StudyGroup and a join flag that starts false. The three fields are
 * independent, and each changes only through its own setter.
 */
package com.zero.xbzx.api.task;

import com.zero.xbzx.api.activity.mode.StudyGroup;

public class TopicResult {
    private Topic topic;
    private StudyGroup studyGroup;
    /**
     * Accessed as isJoin() and setJoin(boolean), and it stays false unless setJoin(true) is
     * called.
     */
    private boolean isJoin=false;

    public StudyGroup getStudyGroup() {
        return studyGroup;
    }

    public Topic getTopic() {
        return topic;
    }

    public boolean isJoin() {
        return isJoin;
    }

    public void setJoin(boolean join) {
        isJoin = join;
    }

    public void setStudyGroup(StudyGroup studyGroup) {
        this.studyGroup = studyGroup;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }
}
