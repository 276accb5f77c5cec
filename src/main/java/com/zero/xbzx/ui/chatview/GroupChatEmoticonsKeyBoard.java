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

    /** Shows the input row (a member of the group). */
    public void showChatView() {
        inputLayout.setVisibility(VISIBLE);
    }

    /**
     * Hides the input row and any open panel: someone previewing the group cannot write, the
     * page shows its join button instead.
     */
    public void showActionWhiteTextView() {
        reset();
        inputLayout.setVisibility(GONE);
    }

    /** Shows the page's "加入小组" button that takes the input row's place. */
    public void setJoinGroupViewShow() {
        setJoinGroupViewVisibility(VISIBLE);
    }

    public void setJoinGroupViewGone() {
        setJoinGroupViewVisibility(GONE);
    }

    private void setJoinGroupViewVisibility(int visibility) {
        View joinView = getRootView().findViewById(R.id.joined_action);
        if (joinView != null) {
            joinView.setVisibility(visibility);
        }
    }
}
