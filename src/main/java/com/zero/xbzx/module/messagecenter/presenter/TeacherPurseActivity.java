/*
 * Shows a paged list of teacher-wallet notices and closes on the back icon. The binder's loadData
 * takes a flag: true reloads from the start and is used for the first load and for
 * pull-to-refresh, while false fetches the next page for the load-more gesture.
 */
package com.zero.xbzx.module.messagecenter.presenter;

import android.os.Bundle;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.message.databind.TeacherPurseDataBinder;
import com.zero.xbzx.module.message.view.TeacherPurseViewDelegate;

/**
 * Description：教师钱包-通知
 */
public class TeacherPurseActivity extends BaseActivity<TeacherPurseViewDelegate, TeacherPurseDataBinder> {
    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            int vId = v.getId();
            if (vId == R.id.iv_navigate_icon) {
                finish();
            }
        }, R.id.iv_navigate_icon);
    }

    @Override
    protected Class<TeacherPurseViewDelegate> getViewDelegateClass() {
        return TeacherPurseViewDelegate.class;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置刷新与加载数据的监听
        mViewDelegate.setRefreshListeners(
                //下拉刷新
                () -> mBinder.loadData(mViewDelegate, true),
                //往上翻页
                () -> mBinder.loadData(mViewDelegate, false));
        // The first load passes true, the same as a pull-to-refresh, so the list starts from its
        // first page.
        mBinder.loadData(mViewDelegate, true);
    }

    @Override
    protected void onDestroy() {
        // The binder is released before super.onDestroy runs.
        mBinder.release();
        super.onDestroy();
    }

    @Override
    public TeacherPurseDataBinder getDataBinder() {
        return new TeacherPurseDataBinder();
    }
}
