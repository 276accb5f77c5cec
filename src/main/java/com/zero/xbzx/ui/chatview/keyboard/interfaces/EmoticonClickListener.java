package com.zero.xbzx.ui.chatview.keyboard.interfaces;

/**
 * Told when an emoticon (or the delete key) of the emoticon panel is tapped. t is the emoticon's
 * data (an EmojiBean or EmoticonEntity), null for the delete key.
 */
public interface EmoticonClickListener<T> {
    void onEmoticonClick(T t, int actionType, boolean isDelBtn);
}
