package com.zero.xbzx.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zero.xbzx.ui.PasswordView;

/**
 * The SMS code box of the code-login page: the digit cells of PasswordView, reporting the code
 * once its last digit is typed.
 */
public class VerifyEditText extends PasswordView {

    public interface VerifyCodeListener {
        void onInputComplete(String input);
    }

    public VerifyEditText(Context context) {
        super(context);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnVerifyInputCompleteListener(final VerifyCodeListener listener) {
        setPasswordListener(listener == null ? null : new PasswordListener() {
            @Override
            public void passwordChange(String password, boolean inputComplete) {
            }

            @Override
            public void passwordComplete(String password) {
                listener.onInputComplete(password);
            }

            @Override
            public void keyEnterPress(String password, boolean inputComplete) {
                // The code went out when its last digit was typed.
            }
        });
    }
}
