package com.zero.xbzx.ui.chatview.keyboard.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel area under a chat input bar (emoticons, apps...). It holds function panels by key and
 * shows at most one of them; listeners hear when a panel opens (with the area's height) and when
 * the area closes.
 */
public class FuncLayout extends LinearLayout {

    /**
     * Told when the panel area (or the soft keyboard standing in for it) opens or closes.
     */
    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    public static final int NO_FUNC = Integer.MIN_VALUE;

    private final SparseArray<View> funcViews = new SparseArray<>();
    private final List<OnFuncKeyBoardListener> listeners = new ArrayList<>();
    private int currentFuncKey = NO_FUNC;
    private int panelHeight;

    public FuncLayout(Context context) {
        this(context, null);
    }

    public FuncLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Adds a panel under key; it stays hidden until toggled. A panel already under key is replaced.
     */
    public void addFuncView(int key, View view) {
        View old = funcViews.get(key);
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(GONE);
        funcViews.put(key, view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the panel under key; the area closes if that panel was open.
     */
    public void removeFuncView(int key) {
        View old = funcViews.get(key);
        if (old == null) {
            return;
        }
        if (currentFuncKey == key) {
            hideAllFuncView();
        }
        funcViews.remove(key);
        removeView(old);
    }

    /**
     * Opens the panel of key, or closes the area when that panel is already open.
     */
    public void toggleFuncView(int key) {
        if (currentFuncKey == key && isShown()) {
            hideAllFuncView();
            return;
        }
        showFuncView(key);
    }

    public void showFuncView(int key) {
        if (funcViews.get(key) == null) {
            return;
        }
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(funcViews.keyAt(i) == key ? VISIBLE : GONE);
        }
        currentFuncKey = key;
        setVisibility(VISIBLE);
        int height = panelHeight > 0 ? panelHeight : getHeight();
        for (OnFuncKeyBoardListener listener : listeners) {
            listener.OnFuncPop(height);
        }
    }

    public void hideAllFuncView() {
        for (int i = 0; i < funcViews.size(); i++) {
            funcViews.valueAt(i).setVisibility(GONE);
        }
        boolean wasOpen = currentFuncKey != NO_FUNC;
        currentFuncKey = NO_FUNC;
        setVisibility(GONE);
        if (wasOpen) {
            for (OnFuncKeyBoardListener listener : listeners) {
                listener.OnFuncClose();
            }
        }
    }

    public int getCurrentFuncKey() {
        return currentFuncKey;
    }

    /**
     * The height the area takes when open, usually the last soft keyboard height.
     */
    public void updateHeight(int height) {
        if (height <= 0) {
            return;
        }
        panelHeight = height;
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }
}
