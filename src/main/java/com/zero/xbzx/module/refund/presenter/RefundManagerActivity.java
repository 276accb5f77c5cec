/*
 * Hosts the refund list screen, pairing RefundListFragment as the view with RefundListPresenter as
 * the binder that loads data into it. The list reloads on every resume, and the presenter is
 * disposed when the activity is destroyed.
 */
package com.zero.xbzx.module.refund.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.refund.presenter2.RefundListPresenter;
import com.zero.xbzx.module.refund.view.RefundListFragment;

public class RefundManagerActivity extends BaseActivity<RefundListFragment, RefundListPresenter> {

    @Override
    public RefundListPresenter getDataBinder() {
        return new RefundListPresenter();
    }

    @Override
    protected void bindEventListener() {
        // Only the back icon is wired here, and onBackClicked still checks the id before
        // finishing.
        mViewDelegate.setOnClickListener(this::onBackClicked, R.id.bar_back_icon);
    }

    @Override
    protected Class<RefundListFragment> getViewDelegateClass() {
        return RefundListFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view receives two callbacks: showProgress reloads with true and hideProgress with
        // false, so either one triggers a fresh loadList.
        mViewDelegate.initViews(this::showProgress, this::hideProgress);
    }

    @Override
    protected void onDestroy() {
        // The presenter is disposed before the base class runs its own teardown.
        mBinder.dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the list loads when the screen first opens and again
        // every time it returns to the foreground.
        mBinder.loadList(mViewDelegate, true);
    }

    private void onBackClicked(View v) {
        if (v.getId() == R.id.bar_back_icon) {
            finish();
        }
    }

    private void showProgress() {
        mBinder.loadList(mViewDelegate, true);
    }

    private void hideProgress() {
        mBinder.loadList(mViewDelegate, false);
    }
}
