package com.zero.xbzx.module.home.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.home.view.IntegralListFragment;
import com.zero.xbzx.module.home.data.IntegralListPresenter;

public class IntegralListActivity
        extends BaseActivity<IntegralListFragment, IntegralListPresenter> {

    private void onClick(View v) {
        if (v.getId() == R.id.fl_back) {
            finish();
        }
    }

    private void showLoading() {
        mBinder.loadIntegralList(mViewDelegate, true);
    }

    /**
     * Both loading callbacks reload the list and differ only in the flag passed.
     */
    private void hideLoading() {
        mBinder.loadIntegralList(mViewDelegate, false);
    }

    @Override
    public IntegralListPresenter getDataBinder() {
        return new IntegralListPresenter();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(v -> onClick(v), R.id.fl_back);
    }

    @Override
    protected Class<IntegralListFragment> getViewDelegateClass() {
        return IntegralListFragment.class;
    }

    /**
     * No load is started here; the first load comes from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initViews(() -> showLoading(), () -> hideLoading());
    }

    /**
     * Pending loads are cancelled before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        mBinder.cancel();
        super.onDestroy();
    }

    /**
     * Runs on first start and on every return to this screen, so the list is fetched each time it
     * becomes visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mBinder.loadIntegralList(mViewDelegate, true);
    }
}
