/*
 * Bundles a username, a group and a list of messages that together make up one question, with a
 * string form for logs.
 */
package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.api.chat.model.entities.AoGroup;

import java.io.Serializable;
import java.util.List;

public class AskQuestion implements Serializable {
    private String username;
    private AoGroup group;
    private List<AoMessage> messages;

    public List<AoMessage> getMessages() {
        return this.messages;
    }

    /**
     * The accessor pair is named testGroup, but it reads and writes the field group, so JSON uses
     * the key "group".
     */
    public AoGroup getTestGroup() {
        return this.group;
    }

    public String getUsername() {
        return this.username;
    }

    public void setMessages(List<AoMessage> messages) {
        this.messages = messages;
    }

    public void setTestGroup(AoGroup group) {
        this.group = group;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Leaves out the group and prints each message through AoMessage.toString.
     */
    public String toString() {
        return "AskQuestion{username='" + this.username + '\'' + ", messages=" + this.messages + '}';
    }
}
