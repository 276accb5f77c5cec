/*
 * Runs the student wallet screen, which links to the balance, relatives card, pay center, card
 * bag, exchange records and work cards, and also handles redeeming an exchange code. The binder
 * reloads the wallet on every resume and is released in onDestroy. The exchange button passes the
 * entered code to the binder's checkExchange. showExchangeDialog is the confirmation step that
 * calls the binder's exchange with the item id.
 */
package com.zero.xbzx.module.money.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.pay.model.VoucherExchangeInfo;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.purse.databind.StudentPurseDataBinder;
import com.zero.xbzx.module.purse.view.StudentPurseViewDelegate;
import com.zero.xbzx.module.workcard.presenter.WorkCardListActivity;

/**
 * Description：学生端的我的钱包
 */
public class StudentPurseActivity extends BaseActivity<StudentPurseViewDelegate, StudentPurseDataBinder> {

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            int vId = v.getId();
                if (vId == R.id.iv_navigate_icon) {
                    finish();
                } else if (vId == R.id.rl_balance_pay) {
                    startActivity(new Intent(this, StudentAccountBalanceActivity.class));
                } else if (vId == R.id.rl_relatives_card) {
                    //我的钱包-已开通/未开通
                    Intent intent = new Intent(this, StudentParentCardActivity.class);
                    // The relatives-card screen gets the open state the binder holds at tap time
                    // and reads it there from card_open_state.
                    intent.putExtra("card_open_state", mBinder.isCardOpened());
                    startActivity(intent);
                } else if (vId == R.id.rl_pay_center) {
                    startActivity(new Intent(this, StudentPayCenterActivity.class));
                } else if (vId == R.id.rl_card_bag) {
                    startActivity(new Intent(this, StudentCardBagListActivity.class));
                } else if (vId == R.id.tv_schooldou_exchange_record) {
                    startActivity(new Intent(this, VoucherExchangeRecordActivity.class));
                } else if (vId == R.id.tv_exchange_schooldou) {
                 // Only the entered code is passed on; checking it and any follow-up are left to
                 // the binder.
                 mBinder.checkExchange(this, mViewDelegate.getExchangeCode());
                } else if (vId == R.id.tv_worker_card) {
                    startActivity(new Intent(this, WorkCardListActivity.class));
                }
        }, R.id.iv_navigate_icon, R.id.rl_balance_pay, R.id.rl_relatives_card, R.id.rl_pay_center,
                R.id.rl_card_bag, R.id.tv_schooldou_exchange_record,
                R.id.tv_exchange_schooldou, R.id.tv_worker_card);
    }

    @Override
    protected Class<StudentPurseViewDelegate> getViewDelegateClass() {
        return StudentPurseViewDelegate.class;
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
        // Reloading on each resume refreshes the wallet after the user returns from any of the
        // screens opened here.
        mBinder.loadData(mViewDelegate);
    }

    @Override
    public StudentPurseDataBinder getDataBinder() {
        return new StudentPurseDataBinder();
    }

    /**
     * 学豆兑换二次确认的Dialog
     *
     * @param exchangeInfo 保存商品信息的对象
     * @param name         姓名
     */
    public void showExchangeDialog(VoucherExchangeInfo exchangeInfo, String name) {
        // The dialog shows the given name and the exchange amount divided by 100 followed by 学豆,
        // so an amount of 500 is shown as 5.
        Dialog dialog = new Dialog(this, R.style.common_dialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exchange_schooldou, null, false);

        //用于显示学生姓名
        ((TextView) dialogView.findViewById(R.id.tv_name)).setText(name);
        ((TextView) dialogView.findViewById(R.id.tv_schooldou)).setText(exchangeInfo.getAmount() / 100 + "学豆");

        //取消按钮
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());

        //兑换按钮
        dialogView.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // The null check skips the exchange if the binder is not set. The dialog is dismissed
            // after the confirm tap either way.
            if (null != mBinder) {
                mBinder.exchange(mViewDelegate, exchangeInfo.getId());
            }
            dialog.dismiss();
        });

        dialog.setContentView(dialogView);
        // Neither the back key nor a touch outside closes the dialog, so only cancel or confirm
        // ends it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
