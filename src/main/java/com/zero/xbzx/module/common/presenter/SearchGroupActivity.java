/*
 * Connects a SearchGroupPresenter view to a GroupListPresenter data binder. onCreate hands the
 * view two callbacks, loadInitialData and onDataLoaded. The first loads groups for term id 0
 * through loadData, which passes the view and the term id to the binder. The cancel button closes
 * the screen, and onDestroy cancels any pending load before the activity is torn down.
 */
package com.zero.xbzx.module.common.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.image.SearchGroupPresenter;
import com.zero.xbzx.module.media.GroupListPresenter;

public class SearchGroupActivity<V extends SearchGroupPresenter> extends BaseActivity<V, GroupListPresenter> {

    private void onCancelClick(View view) {
        if (view.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    private void loadInitialData() {
        loadData(0);
    }

    @Override
    public GroupListPresenter getDataBinder() {
        return new GroupListPresenter();
    }

    public void loadData(long termId) {
        mBinder.loadGroups(mViewDelegate, termId);
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(SearchGroupActivity.this::onCancelClick, R.id.btn_cancel);
    }

    @Override
    protected Class<V> getViewDelegateClass() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initView(this::loadInitialData, this::onDataLoaded);
    }

    public void onDataLoaded() {

    }

    @Override
    protected void onDestroy() {
        mBinder.cancelLoading();
        super.onDestroy();
    }
}
