/*
 * Bundles one AoGroup with a list of AoMessage objects as a single parameter object with unchecked
 * getters and setters.
 */
package com.zero.xbzx.api.chat.model;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;

import java.util.List;

public class UpdateQuestionStateParams {
    private AoGroup group;
    private List<AoMessage> messages;

    public AoGroup getGroup() {
        return group;
    }

    public List<AoMessage> getMessages() {
        return messages;
    }

    public void setGroup(AoGroup group) {
        this.group = group;
    }

    public void setMessages(List<AoMessage> messages) {
        this.messages = messages;
    }

    @Override
    public String toString() {
        // Prints group and messages through their own toString, so the detail depends on AoGroup
        // and AoMessage; a null value prints as null.
        return "UpdateQuestionStateParams{" +
                "group=" + group +
                ", messages=" + messages +
                '}';
    }
}
