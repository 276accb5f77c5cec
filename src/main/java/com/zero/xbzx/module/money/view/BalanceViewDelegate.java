/*
 * View delegate for the balance screen: initViews sets the title and icons and keeps references to
 * the confirm button, tip and amount field. It also enables the confirm button only while the
 * amount field holds text. Callers read the amount in cents through getAmountInCents and color
 * keywords in the tip through showColoredTip. Every other method needs initViews to have run
 * first, since the view fields are null until then.
 */
package com.zero.xbzx.module.money.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.format.SpanUtils;

public class BalanceViewDelegate extends BaseLayoutPresenter {

    public ImageView iconLeft;
    public ImageView iconRight;
    public EditText amountInput;
    private Button confirmButton;
    private TextView tipView;

    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    /**
     * Expects text that Double.valueOf can parse; empty or non-numeric input throws
     * NumberFormatException. The conversion truncates toward zero, so "12.5" gives 1250 and any fraction
     * of a cent is dropped.
     */
    public int getAmountInCents() {
        return BigDecimal.valueOf(Double.valueOf(amountInput.getText().toString())).movePointRight(2).intValue();
    }

    public void initViews() {
        ((TextView) findView(R.id.tv_title)).setText("余额");
        iconLeft = (ImageView) findView(R.id.iconLeft);
        iconRight = (ImageView) findView(R.id.iconRight);
        iconLeft.setImageResource(R.drawable.dialog_assist_phone_close_icon);
        iconRight.setImageResource(R.drawable.home_msg);
        confirmButton = (Button) findView(R.id.btn_confirm);
        tipView = (TextView) findView(R.id.price_tip);
        amountInput = (EditText) findView(R.id.et_pay_value);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here, not whether the text is a valid number.
                if (s.length() > 0) {
                    setConfirmEnabled(true);
                } else {
                    setConfirmEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void showColoredTip(String text, String firstKeyword, String secondKeyword) {
        // Both keywords are colored with the red color resource; the span work itself is done by
        // SpanUtils.colorSpans.
        SpanUtils.colorSpans(tipView, text, getContext().getResources().getColor(R.color.red), firstKeyword, secondKeyword);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }
}
