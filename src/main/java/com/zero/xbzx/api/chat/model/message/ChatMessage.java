/*
 * A Message subtype whose content is one AoMessage, with JSON output through the shared Gson
 * instance.
 */
package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.common.okhttp.GsonCreator;

public class ChatMessage extends Message {
    private AoMessage content;

    /**
     * Returns Object, so callers cast to AoMessage; the setter accepts only AoMessage.
     */
    public Object getContent() {
        return this.content;
    }

    public void setContent(AoMessage content) {
        this.content = content;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    public String toString() {
        return "ChatMessage{content=" + this.content + '}';
    }
}
