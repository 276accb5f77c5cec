package com.zero.xbzx.module.purse.view;

import android.text.TextUtils;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.AccountInfo;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.MoneyUtils;
import com.zero.xbzx.config.AppConfig;

/**
 * My wallet: the balance, recharge (student) or withdraw (teacher), trade details, pay password,
 * help and the invite rows.
 */
public class MyPurseViewDelegate extends BaseLayoutPresenter {

    public TextView tvBalance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_purse;
    }

    public void setTitle(String title) {
        ((TextView) findView(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? "我的钱包" : title);
        ((TextView) findView(R.id.tv_auxiliary_tool)).setText("明细");
        ((TextView) findView(R.id.btn_charge_in)).setText(AppConfig.isTeacherApp() ? "提现" : "充值");
        ((TextView) findView(R.id.tv_common_questions)).setText(AppConfig.isTeacherApp() ? "常见问题" : "退款管理");
        tvBalance = findView(R.id.tv_balance);
    }

    /**
     * The balance in yuan; the account keeps cents.
     */
    public void showAccount(AccountInfo account) {
        tvBalance.setText(MoneyUtils.formatMoney(account == null ? 0 : account.getAmount()));
    }
}
