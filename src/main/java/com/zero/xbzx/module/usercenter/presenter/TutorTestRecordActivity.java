/*
 * Shows the tutor's test records in a list that the binder fills. The view gets two callbacks: the
 * first calls loadRecords with true, the second with false. onCreate loads nothing itself. The
 * first load, and a fresh load each time the page comes back to the foreground, come from onResume
 * calling loadRecords with true. The only click handled is the back icon, which closes the page.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.personal.binder.TutorTestRecordBinder;
import com.zero.xbzx.module.usercenter.view.TutorTestRecordView;

/**
 * 在线导师测试记录页
 *
 */

public class TutorTestRecordActivity extends BaseActivity<TutorTestRecordView, TutorTestRecordBinder> {

    @Override
    protected Class<TutorTestRecordView> getViewDelegateClass() {
        return TutorTestRecordView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initView(() -> {
            mBinder.loadRecords(mViewDelegate, true);
        }, () -> mBinder.loadRecords(mViewDelegate, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first open as well, so this is where the initial records come
        // from.
        mBinder.loadRecords(mViewDelegate, true);
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(view -> {
            int viewId = view.getId();
            if (viewId == R.id.iv_navigate_icon) {
                finish();
            }
        }, new int[]{R.id.iv_navigate_icon});
    }

    @Override
    public TutorTestRecordBinder getDataBinder() {
        return new TutorTestRecordBinder();
    }
}
