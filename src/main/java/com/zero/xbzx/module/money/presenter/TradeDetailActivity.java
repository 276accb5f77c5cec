/*
 * Shows a paged list of income and expense records of one kind, chosen by the "detail_type" Intent
 * extra. onCreate hands the view delegate a refresh callback, which reloads the first page, and a
 * load-more callback, which fetches the next page; both call mBinder.loadRecords with the same
 * detailType. It then shows the loading view and requests the first page. The title-bar back icon
 * is the only click handled.
 */
package com.zero.xbzx.module.money.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.module.money.binder.PaymentRecordBinder;
import com.zero.xbzx.module.money.view.TradeDetailViewDelegate;

/**
 * 收支明细
 */
public class TradeDetailActivity extends AppBaseActivity<TradeDetailViewDelegate, PaymentRecordBinder> {

    /**
     * Taken from the "detail_type" extra, default 2, and passed unchanged to every loadRecords
     * call.
     */
    private int detailType;

    private void onTitleBarClick(View view) {
        if (view.getId() == R.id.custom_title_bar_left_icon) {
            finish();
        }
    }

    /**
     * 下拉刷新加载第一页收支明细
     */
    private void refreshDetails() {
        // true asks the binder for the first page again.
        mBinder.loadRecords(true, detailType);
    }

    /**
     * 刷新加载更多的收支明细
     */
    private void loadMoreDetails() {
        // false asks the binder for the page after those already loaded.
        mBinder.loadRecords(false, detailType);
    }

    @Override
    public PaymentRecordBinder getDataBinder() {
        return new PaymentRecordBinder();
    }

    /**
     * 描述：给控件添加监听事件
     */
    @Override
    protected void bindEventListener() {
        // 给控件设置点击事件
        mViewDelegate.setOnClickListener(
                (view) -> onTitleBarClick(view),
                R.id.custom_title_bar_left_icon);
    }

    /**
     * 描述：获取view代理类
     */
    @Override
    protected Class<TradeDetailViewDelegate> getViewDelegateClass() {
        return TradeDetailViewDelegate.class;
    }

    /**
     * 描述：创建的时候
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取传递过来的详情类型
        Intent intent = getIntent();
        // When the caller sets no extra, records of type 2 are shown.
        detailType = intent.getIntExtra("detail_type", 2);

        // 初始化布局控件
        mViewDelegate.initView(detailType, () -> refreshDetails(), () -> loadMoreDetails());

        // 显示加载动画
        mViewDelegate.showLoading();

        // 获取收支明细
        mBinder.loadRecords(true, detailType);
    }
}
