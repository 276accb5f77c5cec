/*
 * Runs the recharge screen: the user picks WeChat or Alipay and enters an amount, and the binder
 * starts the chosen payment. payWay holds the choice, 0 for WeChat and 1 for Alipay, and it starts
 * as 1. The two pay-type rows switch payWay and swap which selector is marked selected.
 */
package com.zero.xbzx.module.money.presenter;

import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.module.purse.databind.RechargeDataBinder;
import com.zero.xbzx.module.purse.view.RechargeViewDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：充值中心
 */
public class RechargeActivity extends BaseActivity<RechargeViewDelegate, RechargeDataBinder> {

    //0微信支付，1支付宝支付
    private int payWay = 1;

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            int vId = v.getId();
            if (vId == R.id.iv_navigate_icon) {
                finish();
            } else if (vId == R.id.btn_recharge_in) {
                //充值
                String amount = mBinder.getAmount(mViewDelegate.etAmount) + "00";
                if (Double.valueOf(amount) == 0) {
                    mBinder.showMessage(this, "充值金额不能为0");
                    return;
                }
                // Alipay is handed the activity along with the amount, while WeChat gets only the
                // amount.
                if (this.payWay == 1) {
                    mBinder.aliPay(this, amount);
                } else if (this.payWay == 0) {
                    mBinder.weChatPay(amount);
                }

                //统计
                Map<String, String> param = new HashMap<>();
                param.put("date", DateUtils.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
                param.put("count", mBinder.getAmount(mViewDelegate.etAmount));
                param.put("payWay", this.payWay == 0 ? "微信" : "支付宝");

            } else if (vId == R.id.rl_weixin_pay_type) {
                //微信
                mViewDelegate.aliPaySelect.setSelected(false);
                this.payWay = 0;
                mViewDelegate.weChatPaySelect.setSelected(true);
            } else if (vId == R.id.rl_alipay_type) {
                //支付宝
                mViewDelegate.weChatPaySelect.setSelected(false);
                this.payWay = 1;
                mViewDelegate.aliPaySelect.setSelected(true);
            }
        }, R.id.iv_navigate_icon, R.id.btn_recharge_in, R.id.rl_weixin_pay_type, R.id.rl_alipay_type);
    }

    @Override
    protected Class<RechargeViewDelegate> getViewDelegateClass() {
        return RechargeViewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // payWay is reset to Alipay each time the activity is created.
        this.payWay = 1;
        mViewDelegate.initView();
    }

    @Override
    public RechargeDataBinder getDataBinder() {
        return new RechargeDataBinder();
    }
}
