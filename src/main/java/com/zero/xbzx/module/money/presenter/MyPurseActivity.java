/*
 * Shows the wallet screen for both the teacher app and the student app, and AppConfig decides what
 * several buttons do. The title comes from the TITLE intent extra, and the binder loads the
 * balance on create. A BalanceListener on the event bus reloads the balance whenever the account
 * changes; it is registered in onCreate and unregistered in onDestroy. In the student app the
 * charge button opens a recharge screen, and in the teacher app it opens withdrawal, passing along
 * the balance text currently shown.
 */
package com.zero.xbzx.module.money.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.module.account.event.BalanceListener;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.purse.databind.MyPurseDataBinder;
import com.zero.xbzx.module.purse.view.MyPurseViewDelegate;
import com.zero.xbzx.module.refund.presenter.RefundManagerActivity;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.module.usercenter.presenter.InviteTeacherActivity;
import com.zero.xbzx.ui.UIToast;

/**
 * Description：我的钱包
 */
public class MyPurseActivity extends BaseActivity<MyPurseViewDelegate, MyPurseDataBinder> {
    /**
     * Intent extra key the caller uses to pass the screen title; it is read once in onCreate.
     */
    public static String TITLE = "title";

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            int vId = v.getId();
            if (vId == R.id.iv_navigate_icon) {
                finish();
            } else if (vId == R.id.tv_auxiliary_tool) {
                Intent intent = new Intent(this, TradeDetailActivity.class);
                intent.putExtra("detail_type", 2);
                startActivity(intent);
            } else if (vId == R.id.btn_charge_in) {
                // In the student app this button recharges, through either the recharge center or
                // a screen loaded by class name. The method then returns, so the withdrawal code
                // below never runs.
                if (!AppConfig.isTeacherApp()) {
                    if (AppConfig.useRechargeCenter()) {
                        startActivity(new Intent(this, RechargeActivity.class));
                    } else {
                        try {
                            // The class is looked up by name at run time. If it cannot be loaded,
                            // the exception is caught and printed and no screen opens.
                            Intent intent = new Intent(this, Class.forName("com.zero.xbzx.module.money.presenter.StudentRechargeActivity"));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                //提现
                try {
                    // Any check state other than 2 stops withdrawal here with a toast asking for
                    // real-name verification.
                    if (UserPrefs.getCheckState() != 2) {
                        UIToast.show("通过实名认证才可提现！");
                        return;
                    }
                    Intent intent = new Intent(this, Class.forName("com.zero.xbzx.module.money.presenter.WithdrawActivity"));
                    // The balance is passed as the text the view currently shows, so it is
                    // whatever the last loadData wrote into tvBalance.
                    intent.putExtra("get_my_account_balance", mViewDelegate.tvBalance.getText().toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (vId == R.id.tv_set_pay_password) {
                startActivity(new Intent(this, ChangePayPasswordHomeActivity.class));
            } else if (vId == R.id.tv_common_questions) {
                // The same row opens the common-questions web page in the teacher app and the
                // refund manager in the student app.
                if (AppConfig.isTeacherApp()) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("intent_key_for_web_view", "commonProblem");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, RefundManagerActivity.class));
                }
            } else if (vId == R.id.rl_invite_student) {
                //邀请同学
                Intent intent = new Intent(this, InviteTeacherActivity.class);
                // Both invite rows open InviteTeacherActivity, with invite_user_type 0 here and 1
                // for the teacher row. Each row reports its own stat event after starting the
                // screen.
                intent.putExtra("invite_user_type", 0);
                startActivity(intent);
                StatEventReporter.reportEvent(52);
            } else if (vId == R.id.rl_invite_teacher) {
                //邀请老师
                Intent intent = new Intent(this, InviteTeacherActivity.class);
                intent.putExtra("invite_user_type", 1);
                startActivity(intent);
                StatEventReporter.reportEvent(53);
            }
        }, R.id.iv_navigate_icon, R.id.tv_auxiliary_tool, R.id.btn_charge_in, R.id.tv_set_pay_password, R.id.tv_common_questions, R.id.rl_invite_student, R.id.rl_invite_teacher);
    }

    @Override
    protected Class<MyPurseViewDelegate> getViewDelegateClass() {
        return MyPurseViewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(TITLE);
        mViewDelegate.setTitle(title);
        EventBus.getDefault().register(balanceListener);
        // This is the initial balance load. Later reloads come only from balanceListener, because
        // onResume does not reload.
        mBinder.loadData(mViewDelegate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(balanceListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public MyPurseDataBinder getDataBinder() {
        return new MyPurseDataBinder();
    }


    /**
     * 账户变动监听
     */
    private BalanceListener balanceListener = new BalanceListener(() -> {
        // The null checks skip the reload if the binder or the delegate is not set when the
        // account-change callback runs.
        if (null != mBinder && null != mViewDelegate) {
            mBinder.loadData(mViewDelegate);
        }
    });
}
