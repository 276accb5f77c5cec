package com.zero.xbzx.module.chat.presenter;

import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.module.chat.view.ActionInfoView;
import com.zero.xbzx.module.publicservice.ActionListPresenter;

/**
 * "活动提醒": the campaign notices of the study list's activity row. A tap on a notice opens the
 * page its action type stands for (web page, VIP, invite, lottery, poster, recharge).
 */
public class ActionInfoActivity extends AppBaseActivity<ActionInfoView, ActionListPresenter> {

    @Override
    protected Class<ActionInfoView> getViewDelegateClass() {
        return ActionInfoView.class;
    }

    @Override
    public ActionListPresenter getDataBinder() {
        return new ActionListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initViews(mBinder);
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(v -> finish(), R.id.iv_back);
    }
}
