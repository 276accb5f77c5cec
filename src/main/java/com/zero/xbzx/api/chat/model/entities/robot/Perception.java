package com.zero.xbzx.api.chat.model.entities.robot;

import java.io.Serializable;

/**
 * What the chat robot receives from the student in one request.
 */
public class Perception implements Serializable {
    private InputText inputText;

    public InputText getInputText() {
        return inputText;
    }

    public void setInputText(InputText inputText) {
        this.inputText = inputText;
    }
}
