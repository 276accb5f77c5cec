package com.zero.xbzx.ui.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zero.xbzx.R;

/**
 * Input bar of the study-group chat.
 */
public class GroupChatEmoticonsKeyBoard extends ChatKeyBoardBase {

    public GroupChatEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public GroupChatEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_groupchat_keyboard;
    }

    @Override
    protected int voiceToggleId() {
        return R.id.chat_voice;
    }

    /** The key that opens the function panel. */
    public View getMultimediaView() {
        return btnMultimedia;
    }

    /**
     * Disables the input. groupFlag true means the group owner closed the chat for everyone, so
     * the function key stays hidden as well.
     */
    public void setClickFalse(boolean groupFlag) {
        setClickFalse();
        btnMultimedia.setVisibility(groupFlag ? GONE : VISIBLE);
    }
}
