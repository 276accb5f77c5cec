/*
 * A Message subtype whose content is an AoGroup, with JSON output through the shared Gson instance
 * and a readable string form.
 */
package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.okhttp.GsonCreator;

public class AoGroupMessage extends Message {
    private AoGroup content;

    /**
     * Declared as returning Object, so callers must cast to AoGroup to use the group.
     */
    public Object getContent() {
        return this.content;
    }

    public void setContent(AoGroup content) {
        this.content = content;
    }

    /**
     * Gson also writes the fields this class inherits from Message, next to content.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    public String toString() {
        return "AoGroupMessage{content=" + this.content + '}';
    }
}
