/*
 * Sets up the recharge centre screen: its title, the amount field and the two payment-way rows.
 * Alipay is marked selected on first show, and each row's selected flag records the chosen way.
 */
package com.zero.xbzx.module.purse.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;

/**
 * Recharge centre: an amount in whole yuan and the payment way, Alipay chosen first.
 */
public class RechargeViewDelegate extends BaseLayoutPresenter {

    public EditText etAmount;
    public View aliPaySelect;
    public View weChatPaySelect;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_center;
    }

    /**
     * Must run before the public fields are read, because it is what assigns them.
     */
    public void initView() {
        ((TextView) findView(R.id.tv_title)).setText("充值中心");
        etAmount = findView(R.id.et_recharge_amount);
        aliPaySelect = findView(R.id.rl_alipay_type);
        weChatPaySelect = findView(R.id.rl_weixin_pay_type);
        // Exactly one row starts selected, so a payment way is chosen even if the user never taps
        // one.
        aliPaySelect.setSelected(true);
        weChatPaySelect.setSelected(false);
    }
}
