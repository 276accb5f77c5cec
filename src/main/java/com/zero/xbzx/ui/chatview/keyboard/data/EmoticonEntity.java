package com.zero.xbzx.ui.chatview.keyboard.data;

/**
 * A text emoticon of the emoticon panel: its icon and the text it inserts.
 */
public class EmoticonEntity {

    private String iconUri;
    private String content;

    public EmoticonEntity(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getContent() {
        return content;
    }
}
