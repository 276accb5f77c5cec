/*
 * Pairs a RemarksGroup with its list of RemarksMessage entries, both stored by reference through
 * plain accessors. Java serialization of it succeeds only if both referenced types are
 * serializable too.
 */
package com.zero.xbzx.api.chat.model;

import java.io.Serializable;
import java.util.List;

public class RemarksDetail implements Serializable{
    private List<RemarksMessage> messages;
    private RemarksGroup remarksGroup;

    public List<RemarksMessage> getMessages() {
        return messages;
    }

    public RemarksGroup getRemarksGroup() {
        return remarksGroup;
    }

    public void setMessages(List<RemarksMessage> messages) {
        this.messages = messages;
    }

    public void setRemarksGroup(RemarksGroup remarksGroup) {
        this.remarksGroup = remarksGroup;
    }
}
