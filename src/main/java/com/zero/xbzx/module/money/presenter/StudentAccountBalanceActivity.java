/*
 * Shows the student's account balance, with a button that opens the student recharge screen. The
 * binder loads the balance on every resume rather than once on create, so the figure is fetched
 * again after the user returns from recharging. The binder is released in onDestroy before the
 * base class runs its own teardown.
 */
package com.zero.xbzx.module.money.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.purse.databind.StudentAccountBalanceDataBinder;
import com.zero.xbzx.module.purse.view.StudentAccountBalanceViewDelegate;

/**
 * Description：我的钱包-学生版本-账户余额
 */
public class StudentAccountBalanceActivity extends BaseActivity<StudentAccountBalanceViewDelegate, StudentAccountBalanceDataBinder> {
    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            int vId = v.getId();
            if (vId == R.id.iv_navigate_icon) {
                finish();
            } else if (vId == R.id.btn_charge_in) {
                try {
                    // StudentRechargeActivity is loaded by class name. If that fails, the
                    // exception is caught and printed, and the tap does nothing.
                    Intent intent = new Intent(this, Class.forName("com.zero.xbzx.module.money.presenter.StudentRechargeActivity"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, R.id.iv_navigate_icon, R.id.btn_charge_in);
    }

    @Override
    protected Class<StudentAccountBalanceViewDelegate> getViewDelegateClass() {
        return StudentAccountBalanceViewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initView();
    }

    @Override
    protected void onDestroy() {
        mBinder.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBinder.loadData(mViewDelegate);
    }

    @Override
    public StudentAccountBalanceDataBinder getDataBinder() {
        return new StudentAccountBalanceDataBinder();
    }
}
