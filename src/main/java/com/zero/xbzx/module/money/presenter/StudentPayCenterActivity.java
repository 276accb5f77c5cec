/*
 * Payment centre screen that sends taps to other money screens. Back closes it. The two trade
 * entries open TradeDetailActivity with detail_type 2 or 1, and the refund entry opens
 * RefundManagerActivity. The settings entry opens the pay password home screen only when the
 * stored user phone is non-empty; otherwise it shows a toast. onCreate sets the recharge title
 * once base setup is done.
 */
package com.zero.xbzx.module.money.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.money.view.RechargeManageFragment;
import com.zero.xbzx.module.refund.presenter.RefundManagerActivity;

public class StudentPayCenterActivity extends BaseActivity<RechargeManageFragment, DataBinder> {
    private void handleClick(View v) {
        if (v.getId() == R.id.layout_recharge_manage_back) {
            finish();
        } else if (v.getId() == R.id.btn_recharge_deal_history) {
            Intent intent = new Intent(this, TradeDetailActivity.class);
            // The history button passes detail_type 2, while the trade detail link further down
            // passes 1. The same screen is opened with a different type.
            intent.putExtra("detail_type", 2);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_recharge_manage_setting) {
            // Entering the pay password flow needs a stored phone number. With none, the user is
            // told to set one in app settings instead.
            if (!TextUtils.isEmpty(UserPrefs.getPhone())) {
                startActivity(new Intent(this, ChangePayPasswordHomeActivity.class));
            } else {
                ToastUtils.showSystemToast("你还未设置手机号，请到应用设置中设置！");
            }
        } else if (v.getId() == R.id.btn_recharge_refund_manage) {
            startActivity(new Intent(this, RefundManagerActivity.class));
        } else if (v.getId() == R.id.tv_goto_trade_detail) {
            Intent intent = new Intent(this, TradeDetailActivity.class);
            intent.putExtra("detail_type", 1);
            startActivity(intent);
        }
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        // handleClick branches on these same ids. A new entry needs its id here and a branch
        // there.
        mViewDelegate.setOnClickListeners(this::handleClick, R.id.layout_recharge_manage_back,
                R.id.btn_recharge_deal_history, R.id.tv_recharge_manage_setting,
                R.id.btn_recharge_refund_manage, R.id.tv_goto_trade_detail);
    }

    @Override
    protected Class<RechargeManageFragment> getViewDelegateClass() {
        return RechargeManageFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.setTitleRecharge();
    }
}
