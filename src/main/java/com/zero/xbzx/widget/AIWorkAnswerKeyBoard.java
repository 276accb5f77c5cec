package com.zero.xbzx.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.ui.chatview.keyboard.emoticon.FuncLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Input bar of the AI answer chat: a voice button, the text field and a send button. It watches
 * the window for the soft keyboard and tells its listeners when the keyboard opens (with its
 * height) and closes, the way the chat keyboards report their function panels.
 */
public class AIWorkAnswerKeyBoard extends LinearLayout {

    /**
     * A height change smaller than this is taken for a bar (status, navigation), not a keyboard.
     */
    private static final int MIN_KEYBOARD_DP = 100;

    private final ImageView voiceOrText;
    private final EditText etChat;
    private final TextView btnSend;
    private final List<FuncLayout.OnFuncKeyBoardListener> listeners = new ArrayList<>();

    /**
     * Height of the parent area with no keyboard; 0 until known (then the root view's height is
     * used).
     */
    private int maxParentHeight;
    private boolean keyboardShown;
    private int keyboardHeight;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutWatcher = this::checkKeyboard;

    public AIWorkAnswerKeyBoard(Context context) {
        this(context, null);
    }

    public AIWorkAnswerKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);

        voiceOrText = new ImageView(context);
        voiceOrText.setImageResource(android.R.drawable.ic_btn_speak_now);
        voiceOrText.setContentDescription("语音输入");
        addView(voiceOrText, new LayoutParams(dp(36), dp(36)));

        etChat = new EditText(context);
        etChat.setHint("继续提问");
        etChat.setMaxLines(4);
        etChat.setImeOptions(EditorInfo.IME_ACTION_SEND);
        LayoutParams editParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        editParams.leftMargin = padding;
        editParams.rightMargin = padding;
        addView(etChat, editParams);

        btnSend = new TextView(context);
        btnSend.setText("发送");
        btnSend.setGravity(Gravity.CENTER);
        btnSend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btnSend.setPadding(padding * 2, padding, padding * 2, padding);
        addView(btnSend, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public View getBtnSend() {
        return btnSend;
    }

    public View getVoiceOrText() {
        return voiceOrText;
    }

    public EditText getEtChat() {
        return etChat;
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Sets the height the parent area has with no keyboard open; the keyboard height is measured
     * against it.
     */
    public void updateMaxParentHeight(int maxHeight) {
        maxParentHeight = maxHeight;
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutWatcher);
        super.onDetachedFromWindow();
    }

    private void checkKeyboard() {
        View root = getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int fullHeight = maxParentHeight > 0 ? maxParentHeight : root.getHeight();
        int covered = fullHeight - visible.height();
        boolean shown = covered > dp(MIN_KEYBOARD_DP);
        if (shown == keyboardShown && (!shown || covered == keyboardHeight)) {
            return;
        }
        keyboardShown = shown;
        keyboardHeight = shown ? covered : 0;
        for (FuncLayout.OnFuncKeyBoardListener listener : new ArrayList<>(listeners)) {
            if (shown) {
                listener.OnFuncPop(keyboardHeight);
            } else {
                listener.OnFuncClose();
            }
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
