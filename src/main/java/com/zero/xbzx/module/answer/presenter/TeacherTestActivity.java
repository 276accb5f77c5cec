/*
 * Hosts a screen assembled from a view delegate and a data binder handed to the base activity. The
 * only event wired is the navigation icon, which closes the screen. Views are initialized once in
 * onCreate, the binder is rebound to the delegate on every resume, and it is released on destroy.
 */
package com.zero.xbzx.module.answer.presenter;

import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.teachertest.binder.TeacherTestDataBinder;
import com.zero.xbzx.module.teachertest.view.TeacherTestViewDelegate;

public class TeacherTestActivity extends BaseActivity<TeacherTestViewDelegate, TeacherTestDataBinder> {

    @Override
    protected void bindEventListener() {
        // The listener is registered only for the ids in the array; the id check inside must stay
        // in step with that list.
        mViewDelegate.bindClickListener((sender) -> {
            if (sender.getId() == R.id.iv_navigate_icon) {
                finish();
            }
        }, new int[]{R.id.iv_navigate_icon});
    }

    @Override
    protected Class<TeacherTestViewDelegate> getViewDelegateClass() {
        return TeacherTestViewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initView();
    }

    @Override
    protected void onDestroy() {
        // Release runs before the base class teardown.
        mBinder.release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding here rather than in onCreate repeats it each time the screen returns to the
        // foreground.
        mBinder.bindView(mViewDelegate);
    }

    @Override
    public TeacherTestDataBinder getDataBinder() {
        return new TeacherTestDataBinder();
    }
}
