/*
 * Shows the account balance page's title and the balance text. initView must run first, because
 * showAccount writes to the text view that initView looks up.
 */
package com.zero.xbzx.module.purse.view;

import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.MoneyUtils;

/**
 * Student wallet, account balance page: the balance and the recharge button.
 */
public class StudentAccountBalanceViewDelegate extends BaseLayoutPresenter {

    private TextView balanceView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_account_balance;
    }

    public void initView() {
        ((TextView) findView(R.id.tv_title)).setText("账户余额");
        balanceView = findView(R.id.tv_balance);
    }

    public void showAccount(AccountInfo account) {
        // A null account shows the formatted 0 instead of failing, so a missing result clears the
        // figure instead of crashing.
        balanceView.setText(MoneyUtils.formatMoney(account == null ? 0 : account.getAmount()));
    }
}
