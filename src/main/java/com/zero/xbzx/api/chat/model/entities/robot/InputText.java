package com.zero.xbzx.api.chat.model.entities.robot;

import java.io.Serializable;

/**
 * The text the student typed or spoke, as sent to the chat robot.
 */
public class InputText implements Serializable {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
