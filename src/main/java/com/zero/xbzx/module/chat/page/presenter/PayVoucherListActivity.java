/*
 * Shows the voucher list page. onCreate reads whether the page was opened for a recharge and, only
 * then, whether usable vouchers are shown. The binder loads the list with these flags on every
 * onResume and again whenever the view asks for a reload; onDestroy releases the binder.
 */
package com.zero.xbzx.module.chat.page.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.im.page.binder.PayVoucherDataBinder;
import com.zero.xbzx.module.im.page.view.PayVoucherViewDelegate;

/**
 * 代金券列表页面
 */
public class PayVoucherListActivity extends BaseActivity<PayVoucherViewDelegate, PayVoucherDataBinder> {

    private boolean isRecharge;// 表示是否是在充值的时候进入该页面
    /**
     * Stays false unless the page was opened with "recharge"; for recharges it defaults to true.
     */
    private boolean showCanUse;// 表示是否显示可以使用的代金券列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isRecharge = intent.getBooleanExtra("recharge", false);
        if (isRecharge) {
            showCanUse = intent.getBooleanExtra("showCanUse", true);
        }
        // A reload repeats the same load with the same two flags.
        mViewDelegate.setOnReloadListener(() -> mBinder.loadVouchers(mViewDelegate, isRecharge, showCanUse));
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(view -> {
            if (view.getId() == R.id.iv_navigate_icon) {
                finish();
            }
        }, R.id.iv_navigate_icon);
    }

    @Override
    protected Class<PayVoucherViewDelegate> getViewDelegateClass() {
        return PayVoucherViewDelegate.class;
    }

    @Override
    public PayVoucherDataBinder getDataBinder() {
        return new PayVoucherDataBinder();
    }

    @Override
    protected void onDestroy() {
        mBinder.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads again on each resume, so the list is fetched again whenever the page comes back
        // into view.
        mBinder.loadVouchers(mViewDelegate, isRecharge, showCanUse);
    }
}
