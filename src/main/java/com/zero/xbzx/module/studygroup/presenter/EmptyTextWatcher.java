package com.zero.xbzx.module.studygroup.presenter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 功 能：空实现的文本变动监听器.
 */
class EmptyTextWatcher implements TextWatcher {
    /**
     * All three callbacks are empty, so a subclass overrides only the one it needs.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //Nothing, just empty implement
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //Nothing, just empty implement
    }

    @Override
    public void afterTextChanged(Editable s) {
        //Nothing, just empty implement
    }
}
