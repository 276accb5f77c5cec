/*
 * Carries the reply to an ask request as plain data: the groupId it produced, an isFirst flag and
 * a list of answer methods, with toString for logging.
 */
package com.zero.xbzx.api.chat.model.entities;

import com.zero.xbzx.api.question.AnswerMethods;

import java.io.Serializable;
import java.util.List;

public class AskResult implements Serializable {
    private String groupId;
    private boolean isFirst;
    private List<AnswerMethods> methods;

    public String getGroupId() {
        return groupId;
    }

    public List<AnswerMethods> getMethods() {
        return methods;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMethods(List<AnswerMethods> methods) {
        // Stores the given list reference without copying it, so later changes to that list show
        // through getMethods.
        this.methods = methods;
    }

    @Override
    public String toString() {
        return "AskResult{" +
                "groupId='" + groupId + '\'' +
                ", isFirst=" + isFirst +
                ", methods=" + methods +
                '}';
    }
}
