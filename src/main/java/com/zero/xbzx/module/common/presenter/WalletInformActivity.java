/*
 * Wallet screen with two tabs: wallet records and refund records, each loaded through
 * WalletInformBinder. onCreate subscribes to the greenrobot EventBus and opens on the wallet tab.
 * Tapping a tab recolours both tab labels, swaps the indicators, rebinds the delegate's two
 * refresh callbacks to that tab's loader and loads it with true. Sticky string messages refresh
 * the refund or money notices, and UserSession is told whether the page is visible between onStart
 * and onStop.
 */
package com.zero.xbzx.module.common.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.common.binder.WalletInformBinder;
import com.zero.xbzx.module.common.view.WalletInformViewDelegate;
import com.zero.xbzx.module.account.session.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletInformActivity extends BaseActivity<WalletInformViewDelegate,WalletInformBinder> {
    private void bindRefundCallback() {
        // A tapped refund item opens a refund by its answer id, but only when the item has a group
        // id; items without one are ignored.
        mViewDelegate.setItemClickCallbackRefund(group -> {
            if (group.getGroupId() != null) {
                mBinder.openRefund(mViewDelegate,group.getAnswerId());
            }
        });
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            if (v.getId() == R.id.iv_navigate_icon) {
                mViewDelegate.updateWalletTab();
                WalletInformActivity.this.finish();
            } else if (v.getId() == R.id.xb_wallet_ly) {
                mViewDelegate.walletTabText.setTextColor(getResources().getColor(R.color.colorPrimary));
                mViewDelegate.refundTabText.setTextColor(getResources().getColor(R.color.tv_color_6f));
                mViewDelegate.walletIndicator.setVisibility(View.VISIBLE);
                mViewDelegate.refundIndicator.setVisibility(View.INVISIBLE);
                // Callbacks are set again on each tab switch because each tab has its own loader;
                // the first callback passes true and the second false, the same as in onCreate.
                mViewDelegate.setWalletRefreshListener(()->mBinder.loadWalletRecords(mViewDelegate,true),()->mBinder.loadWalletRecords(mViewDelegate,false));
                mBinder.loadWalletRecords(mViewDelegate,true);
                mViewDelegate.updateWalletTab();
            } else if (v.getId() == R.id.refund_record_ly) {
                mViewDelegate.walletTabText.setTextColor(getResources().getColor(R.color.tv_color_6f));
                mViewDelegate.refundTabText.setTextColor(getResources().getColor(R.color.colorPrimary));
                mViewDelegate.walletIndicator.setVisibility(View.INVISIBLE);
                mViewDelegate.refundIndicator.setVisibility(View.VISIBLE);
                mViewDelegate.setRefundRefreshListener(()->mBinder.loadRefundRecords(mViewDelegate,true),()->mBinder.loadRefundRecords(mViewDelegate,false));
                mBinder.loadRefundRecords(mViewDelegate,true);
                // The refund item callback is bound each time the refund tab is selected rather
                // than in onCreate.
                bindRefundCallback();
                mViewDelegate.updateRefundTab();
            }
        }, R.id.iv_navigate_icon, R.id.xb_wallet_ly,R.id.refund_record_ly);
    }

    /**
     * Because the subscription is sticky, a message posted before onCreate registers is still
     * delivered. Only the two known strings trigger a refresh; any other string, or null, is
     * ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessage(String message) {
        if (message != null && message.equals("refund_about_inform")) {
            mBinder.refreshRefundInform(mViewDelegate);
        } else if (message != null && message.equals("about_money_inform")) {
            mBinder.refreshMoneyInform(mViewDelegate);
        }
    }

    @Override
    protected Class<WalletInformViewDelegate> getViewDelegateClass() {
        return WalletInformViewDelegate.class;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, whereas the back icon calls updateWalletTab before
        // finish.
        mViewDelegate.updateWalletTab();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check is needed because greenrobot EventBus throws if the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The wallet tab is the initial view, so its callbacks are wired and its first load is
        // started here.
        mViewDelegate.setWalletRefreshListener(()->mBinder.loadWalletRecords(mViewDelegate,true),()->mBinder.loadWalletRecords(mViewDelegate,false));
        mBinder.loadWalletRecords(mViewDelegate,true);
    }

    @Override
    protected void onDestroy() {
        // The binder is released before the base teardown, and the EventBus subscription is
        // removed only after super.onDestroy returns.
        mBinder.release();
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        UserSession.setInWalletPage(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on every stop, including when another page covers this one; onStart sets it
        // back to true.
        UserSession.setInWalletPage(false);
    }

    @Override
    public WalletInformBinder getDataBinder() {
        return new WalletInformBinder();
    }
}
