/*
 * Screen for redeeming a friend's invite code. After the view is set up, the binder checks whether
 * this account has already redeemed one. The submit button passes the typed code to the binder's
 * exchange, and any exchange still pending is cancelled when the screen is destroyed.
 */
package com.zero.xbzx.module.chat.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.chat.view.InvitationGiftView;
import com.zero.xbzx.module.publicservice.InvitationGiftPresenter;

/**
 * 邀请有礼：填写好友的邀请码兑换积分（payserver/task/inviteCode）。已经兑换过的账号进入后输入框锁定。
 */
public class InvatationGiftActivity extends BaseActivity<InvitationGiftView, InvitationGiftPresenter> {

    private void onSubmitClick(View view) {
        mBinder.exchange(mViewDelegate.getInputCode(), mViewDelegate, this);
    }

    @Override
    public InvitationGiftPresenter getDataBinder() {
        return new InvitationGiftPresenter();
    }

    @Override
    protected Class<InvitationGiftView> getViewDelegateClass() {
        return InvitationGiftView.class;
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(this::onSubmitClick, R.id.btn_submit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.setupViews(this);
        // Runs after setupViews, so the check's result has views to update.
        mBinder.checkExchanged(mViewDelegate);
    }

    @Override
    protected void onDestroy() {
        mBinder.cancelExchange();
        super.onDestroy();
    }
}
