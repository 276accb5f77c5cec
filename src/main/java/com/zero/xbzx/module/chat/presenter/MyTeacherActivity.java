package com.zero.xbzx.module.chat.presenter;

import android.os.Bundle;

import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.module.chat.view.MyTeacherViewDelegate;
import com.zero.xbzx.module.publicservice.BlankTeacherPresenter;

/**
 * "My teachers": the teachers who answered my questions (favourites can be toggled there) and the
 * teachers I do not want to meet again, in two tabs. The "position" extra picks the tab shown
 * first (0 my teachers, 1 not-to-meet).
 */
public class MyTeacherActivity extends AppBaseActivity<MyTeacherViewDelegate, BlankTeacherPresenter> {

    @Override
    protected Class<MyTeacherViewDelegate> getViewDelegateClass() {
        return MyTeacherViewDelegate.class;
    }

    @Override
    public BlankTeacherPresenter getDataBinder() {
        return new BlankTeacherPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int position = getIntent().getIntExtra("position", 0);
        mViewDelegate.setupTabs(position == 1 ? 1 : 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mViewDelegate.onShow();
    }

    @Override
    protected void onPause() {
        mViewDelegate.onHide();
        super.onPause();
    }

    /**
     * A teacher came back from the not-to-meet list, so the "my teachers" tab reloads.
     */
    public void onTeacherRestored() {
        mViewDelegate.refreshFirstTab();
    }

    /**
     * A teacher was moved to the not-to-meet list, so that tab reloads.
     */
    public void onTeacherBlocked() {
        mViewDelegate.refreshSecondTab();
    }
}
