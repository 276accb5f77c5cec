/*
 * Holds the student wallet's balance, family card state and bean-code input. initView looks the
 * three views up, so it must run before showAccount or either exchange-code method. The binder
 * reads and clears the code through them.
 */
package com.zero.xbzx.module.purse.view;

import android.widget.EditText;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.MoneyUtils;

/**
 * Student wallet: balance, family card state, pay centre, card bag, work cards and the exchange
 * of a bean (学豆) code.
 */
public class StudentPurseViewDelegate extends BaseLayoutPresenter {

    private TextView balanceView;
    private TextView cardStateView;
    private EditText exchangeCodeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_purse;
    }

    public void initView() {
        ((TextView) findView(R.id.tv_title)).setText("我的钱包");
        balanceView = findView(R.id.tv_balance);
        cardStateView = findView(R.id.tv_relatives_card_state);
        exchangeCodeView = findView(R.id.et_exchange_code);
    }

    public void showAccount(AccountInfo account) {
        // The amount is formatted by MoneyUtils and given a "元" suffix. A null account shows 0.
        balanceView.setText(MoneyUtils.formatMoney(account == null ? 0 : account.getAmount()) + "元");
        // Only an open flag of exactly 1 reads as opened. A null account or any other value shows
        // not opened.
        cardStateView.setText(account != null && account.getIsOpenParentCard() == 1 ? "已开通" : "未开通");
    }

    public String getExchangeCode() {
        // Trimmed, so a code made only of spaces comes back empty and the binder rejects it before
        // any request.
        return exchangeCodeView.getText().toString().trim();
    }

    public void clearExchangeCode() {
        // Called after a successful redeem, so the same code is not submitted twice.
        exchangeCodeView.setText("");
    }
}
