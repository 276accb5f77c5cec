/*
 * Invitation record list. onCreate gives the delegate two actions, refresh(true) for pull-down and
 * refresh(false) for load more, then loads the first page with refresh(true). The title bar's left
 * icon closes the screen.
 */
package com.zero.xbzx.module.usecenter.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.module.share.InvitationPresenter;
import com.zero.xbzx.module.usercenter.payment.StudentCodeListModel;

/**
 * 邀请记录：被自己的邀请码邀请注册的同学（payserver/studentCode/items），下拉刷新，上拉加载更多
 */
public class StudentInvitationActivity extends AppBaseActivity<InvitationPresenter, StudentCodeListModel> {

    /**
     * Only the left title icon is bound to this handler, so any other id is ignored.
     */
    private void onTitleBarClick(View view) {
        if (view.getId() == R.id.custom_title_bar_left_icon) {
            finish();
        }
    }

    @Override
    public StudentCodeListModel getDataBinder() {
        return new StudentCodeListModel();
    }

    @Override
    protected Class<InvitationPresenter> getViewDelegateClass() {
        return InvitationPresenter.class;
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(this::onTitleBarClick, R.id.custom_title_bar_left_icon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initView(() -> mBinder.refresh(true, mViewDelegate),
                () -> mBinder.refresh(false, mViewDelegate));
        mBinder.refresh(true, mViewDelegate);
    }
}
