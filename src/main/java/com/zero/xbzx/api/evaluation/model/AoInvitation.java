/*
 * Serializable wrapper around a single Invitation. toJson renders the wrapper through
 * GsonCreator.getGson().
 */
package com.zero.xbzx.api.evaluation.model;

import com.zero.xbzx.api.chat.model.message.Invitation;
import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

public class AoInvitation implements Serializable {

    private Invitation content;

    /**
     * Returns the stored Invitation typed as Object, so callers cast it back to use it.
     */
    public Object getContent() {
        return content;
    }

    public void setContent(Invitation content) {
        this.content = content;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return "AoInvitation{" +
                "content=" + content +
                '}';
    }
}
