package com.zero.xbzx.ui.chatview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.ui.chatview.keyboard.emoticon.FuncLayout;
import com.zero.xbzx.ui.chatview.keyboard.utils.EmoticonsKeyboardUtils;
import com.zero.xbzx.ui.chatview.keyboard.widget.EmoticonsEditText;
import com.zero.xbzx.ui.chatview.voice.AudioRecordCompatButton;

/**
 * The input bar of the chat screens: a text field (or a hold-to-talk button in voice mode), an
 * emoticon key, a key for the function panel and a send key, over a panel area (FuncLayout) that
 * shows either the emoticon grid or the function panel. Opening a panel hides the soft keyboard
 * and focusing the text field closes the panel. The subclasses add the layout and the extra bars
 * of their screen; the layout must hold the ids et_chat, btn_voice, btn_face, btn_multimedia,
 * btn_send, rl_input and ly_kvml, plus the voice/text switch returned by voiceToggleId().
 */
public abstract class ChatKeyBoardBase extends LinearLayout {

    /** Panel keys in the FuncLayout. */
    public static final int FUNC_EMOTICON = -1;
    public static final int FUNC_APPS = -2;

    private static final int DEFAULT_PANEL_HEIGHT_DP = 250;
    private static final int EMOTICON_COLUMNS = 8;

    protected final EmoticonsEditText etChat;
    protected final AudioRecordCompatButton btnVoice;
    protected final View voiceOrText;
    protected final View btnFace;
    protected final View btnMultimedia;
    protected final View btnSend;
    protected final View inputLayout;
    protected final FuncLayout funcLayout;
    private final RecyclerView emoticonGrid;

    private boolean voiceMode;
    private boolean inputEnabled = true;

    public ChatKeyBoardBase(Context context) {
        this(context, null);
    }

    public ChatKeyBoardBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        etChat = findViewById(R.id.et_chat);
        btnVoice = findViewById(R.id.btn_voice);
        voiceOrText = findViewById(voiceToggleId());
        btnFace = findViewById(R.id.btn_face);
        btnMultimedia = findViewById(R.id.btn_multimedia);
        btnSend = findViewById(R.id.btn_send);
        inputLayout = findViewById(R.id.rl_input);
        funcLayout = findViewById(R.id.ly_kvml);

        funcLayout.updateHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_PANEL_HEIGHT_DP, getResources().getDisplayMetrics()));
        funcLayout.setVisibility(GONE);

        emoticonGrid = new RecyclerView(context);
        emoticonGrid.setLayoutManager(new GridLayoutManager(context, EMOTICON_COLUMNS));
        funcLayout.addFuncView(FUNC_EMOTICON, emoticonGrid);

        btnFace.setOnClickListener(v -> togglePanel(FUNC_EMOTICON));
        btnMultimedia.setOnClickListener(v -> togglePanel(FUNC_APPS));
        etChat.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && funcLayout.isShown()) {
                funcLayout.hideAllFuncView();
            }
            return false;
        });
        etChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendKey();
            }
        });
        updateSendKey();
    }

    protected abstract int getLayoutId();

    /** Id of the view that switches between voice and text input. */
    protected abstract int voiceToggleId();

    private void togglePanel(int key) {
        if (!inputEnabled) {
            return;
        }
        if (voiceMode) {
            setVoiceMode(false);
        }
        EmoticonsKeyboardUtils.closeSoftKeyboard(etChat);
        funcLayout.toggleFuncView(key);
    }

    /** The send key replaces the function key while there is text to send. */
    private void updateSendKey() {
        boolean hasText = etChat.getText() != null && !TextUtils.isEmpty(etChat.getText().toString().trim());
        btnSend.setVisibility(hasText && !voiceMode ? VISIBLE : GONE);
        btnMultimedia.setVisibility(hasText && !voiceMode ? GONE : VISIBLE);
    }

    private void setVoiceMode(boolean voice) {
        voiceMode = voice;
        btnVoice.setVisibility(voice ? VISIBLE : GONE);
        etChat.setVisibility(voice ? GONE : VISIBLE);
        getEtChatBg().setVisibility(voice ? GONE : VISIBLE);
        voiceOrText.setSelected(voice);
        updateSendKey();
    }

    /**
     * Switches between voice input (hold-to-talk button) and text input.
     */
    public void setVideoText() {
        if (!inputEnabled) {
            return;
        }
        funcLayout.hideAllFuncView();
        if (voiceMode) {
            setVoiceMode(false);
            EmoticonsKeyboardUtils.openSoftKeyboard(etChat);
        } else {
            EmoticonsKeyboardUtils.closeSoftKeyboard(etChat);
            setVoiceMode(true);
        }
    }

    /**
     * Closes the soft keyboard and the panel area.
     */
    public void reset() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(etChat);
        funcLayout.hideAllFuncView();
    }

    /**
     * Handles the back key while the window does not resize for the keyboard: an open panel is
     * closed and the key is consumed.
     */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN && funcLayout.isShown()) {
            reset();
            return true;
        }
        return false;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        emoticonGrid.setAdapter(adapter);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcLayout.addOnKeyBoardListener(listener);
    }

    /** Sets the function panel opened by the function key. */
    public void addFuncView(View view) {
        funcLayout.addFuncView(FUNC_APPS, view);
    }

    public void removeFuncView() {
        funcLayout.removeFuncView(FUNC_APPS);
    }

    /** Disables typing, talking and the panels. */
    public void setClickFalse() {
        setInputEnabled(false);
    }

    public void setClickTrue() {
        setInputEnabled(true);
    }

    protected void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        if (!enabled) {
            reset();
            if (voiceMode) {
                setVoiceMode(false);
            }
        }
        etChat.setEnabled(enabled);
        etChat.setFocusable(enabled);
        etChat.setFocusableInTouchMode(enabled);
        btnVoice.setEnabled(enabled);
        voiceOrText.setEnabled(enabled);
        btnFace.setEnabled(enabled);
        btnMultimedia.setEnabled(enabled);
        btnSend.setEnabled(enabled);
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    /** The frame drawn around the text field. */
    public View getEtChatBg() {
        View bg = findViewById(R.id.rl_et_chat_bg);
        return bg != null ? bg : etChat;
    }

    public AudioRecordCompatButton getBtnVoice() {
        return btnVoice;
    }

    public View getVoiceOrText() {
        return voiceOrText;
    }

    public View getBtnSend() {
        return btnSend;
    }

    /** The input row, used to tell taps on it from taps elsewhere. */
    public View getChatViewLayout() {
        return inputLayout;
    }

    public FuncLayout getFuncLayout() {
        return funcLayout;
    }
}
