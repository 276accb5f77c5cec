/*
 * Shows the user's refund list, which the binder loads into the view delegate. onCreate registers
 * two refresh callbacks, starts the first load with true and hooks up item clicks; the binder is
 * released on destroy.
 */
package com.zero.xbzx.module.refund.presenter;

import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.refundmvp.binder.RefundResultBinder;
import com.zero.xbzx.module.refundmvp.view.RefundResultViewDelegate;

public class RefundResultActivity extends BaseActivity<RefundResultViewDelegate, RefundResultBinder> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first callback passes true, like the initial load below, and the second passes
        // false.
        mViewDelegate
                .setRefreshCallbacks(() -> mBinder.loadRefundList(mViewDelegate, true),
                        () -> mBinder.loadRefundList(mViewDelegate, false));
        mBinder.loadRefundList(mViewDelegate, true);

        // 绑定列表item点击
        bindItemClick();
    }

    @Override
    protected void onDestroy() {
        mBinder.release();
        super.onDestroy();
    }

    @Override
    protected Class<RefundResultViewDelegate> getViewDelegateClass() {
        return RefundResultViewDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.bindClickListener(v -> {
            if (v.getId() == R.id.iv_navigate_icon) {
                finish();
            }
        }, new int[]{R.id.iv_navigate_icon});
    }

    @Override
    public RefundResultBinder getDataBinder() {
        return new RefundResultBinder();
    }

    private void bindItemClick() {
        mViewDelegate.setItemClickCallback(data -> {
            // Items without a group id are ignored, so the binder only ever receives non-null ids.
            if (data.getGroupId() != null) {
                mBinder.handleItemClick(mViewDelegate, data.getGroupId());
            }
        });
    }
}
