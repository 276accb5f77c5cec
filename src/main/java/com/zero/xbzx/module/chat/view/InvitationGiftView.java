/*
 * Drives the invite-code exchange screen: a code input, a title with two texts, and a submit
 * button that stays disabled until the input has at least four characters. setupViews must run
 * before the other methods because it assigns every view field. getInputCode is the only method
 * that copes with an unassigned input field. showExchangedState locks the screen once a code has
 * been exchanged.
 */
package com.zero.xbzx.module.chat.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.chat.presenter.InvatationGiftActivity;

public class InvitationGiftView extends BaseLayoutPresenter {
    private EditText inputEdit;
    private TextView titleView;
    private TextView tipView;
    private LinearLayout exchangeLayout;
    private Button submitButton;

    private void setSubmitEnabled(boolean enable) {
        submitButton.setEnabled(enable);
    }

    /**
     * Gives "" when the field is unassigned or empty; otherwise it gives the current text as a
     * String.
     */
    public String getInputCode() {
        if (inputEdit == null || TextUtils.isEmpty(inputEdit.getText())) {
            return "";
        }

        return inputEdit.getText() + "";
    }

    public void setupViews(InvatationGiftActivity activity) {
        titleView = (TextView) findView(R.id.top_title);
        submitButton = (Button) findView(R.id.btn_submit);
        tipView = (TextView) findView(R.id.tv_tip);
        exchangeLayout = (LinearLayout) findView(R.id.ll_exchange);

        // The screen opens in exchange mode with submit disabled; only the text watcher below
        // turns it on.
        setTitleMode(false);
        setSubmitEnabled(false);

        inputEdit = (EditText) findView(R.id.et_gift);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the whole current text. For example, "abc" (length 3) leaves
                // submit off and "abcd" (length 4) turns it on; deleting back to three characters
                // turns it off again.
                if (s.length() >= 4) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_invitation;
    }

    public void setTitleMode(boolean isRuleMode) {
        if (isRuleMode) {
            titleView.setText("邀请规则");
        } else {
            titleView.setText("兑换邀请码");
        }
    }

    public void showExchangedState() {
        setSubmitEnabled(false);
        // The field can no longer be focused or tapped, so no new code can be typed. Clearing the
        // text also fires the watcher with length 0, which keeps submit disabled as well.
        inputEdit.setFocusable(false);
        inputEdit.setClickable(false);
        inputEdit.setText("");
        inputEdit.setHint("您已兑换了20积分！");
        exchangeLayout.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
    }
}
