/*
 * Handles the step where a new pay password is typed. initView sets the title by debug mode and
 * enables Next only while the text is at least six characters long. After 300 ms it focuses the
 * field and toggles the keyboard; callers then read the entry through getPassword or clear it.
 */
package com.zero.xbzx.module.money.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.config.ConfigFacade;

public class SetPayPasswordFragment extends BaseLayoutPresenter {

    private TextView tvNext;
    private EditText editPassword;
    @Override
    protected int getLayoutId() {
        return R.layout.layout_reset_pay_password_set_password;
    }

    public void initView(String phone) {
        TextView tvTitle = findView(R.id.tv_title);
        if (ConfigFacade.isDebugMode()) {
            tvTitle.setText("设置提现密码");
        } else {
            tvTitle.setText("设置支付密码");
        }

        editPassword = findView(R.id.edit_login_password_new);
        ImageView mIvClear = findView(R.id.iv_clear_password);
        tvNext = findView(R.id.tv_set_pay_password_finish);
        new Handler().postDelayed(this::focusEditDelayed, 300);

        editPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length check runs on every change: 5 characters keep Next disabled, and 6 or
                // more enable it. No upper limit is checked here.
                if (s.length() < 6) {
                    setNextEnabled(false);
                } else {
                    setNextEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void focusEditDelayed() {
        focusEditText(editPassword);
    }

    private void focusEditText(EditText editText) {
        if (editText != null) {
            // All focus and touch flags are set before requestFocus, since requestFocus has no
            // effect on a view that is not focusable.
            editText.setFocusable(true);
            editText.setEnabled(true);
            editText.setCursorVisible(true);
            editText.setClickable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            showKeyboard();
        }
    }

    private void showKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setNextEnabled(boolean enabled) {
        tvNext.setEnabled(enabled);
    }

    public EditText getPasswordEdit() {
        return editPassword;
    }

    public String getPassword() {
        // Returns the raw text, untrimmed.
        return editPassword.getText().toString();
    }

    public void clearPassword() {
        // Setting empty text fires the watcher, which disables Next again.
        editPassword.setText("");
    }
}
