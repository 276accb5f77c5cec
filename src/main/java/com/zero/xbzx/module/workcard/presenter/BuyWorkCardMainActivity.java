/*
 * Hosts the card purchase screen. onCreate reports a stats event, lets BuyWorkCardView set itself
 * up with the fragment manager and this activity, then asks BuyWorkCardBinder to load data. The
 * back button finishes the activity, and onDestroy releases the binder if one exists.
 */
package com.zero.xbzx.module.workcard.presenter;

import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.workcard.binder.BuyWorkCardBinder;
import com.zero.xbzx.module.workcard.view.BuyWorkCardView;

public class BuyWorkCardMainActivity
        extends BaseActivity<BuyWorkCardView, BuyWorkCardBinder> {


    @Override
    protected Class<BuyWorkCardView> getViewDelegateClass() {
        return BuyWorkCardView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatEventReporter.reportEvent(2);
        // init runs before loadData, so the view is already set up when loading starts.
        mViewDelegate.init(getSupportFragmentManager(), this);
        mBinder.loadData();
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        mViewDelegate.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
            }
        }, new int[]{R.id.btn_back});
    }

    @Override
    public BuyWorkCardBinder getDataBinder() {
        return new BuyWorkCardBinder();
    }

    @Override
    protected void onDestroy() {
        // The null check lets onDestroy complete even if no binder was created.
        if (mBinder != null) {
            mBinder.release();
        }
        super.onDestroy();
    }
}
