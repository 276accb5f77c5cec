/*
 * Shows the student study tab. initData gives the binder to the view and loads data with the
 * session's study parameters; after that, each time the tab becomes visible the data is reset and
 * reloaded, at most once every 5 seconds. The lifecycle callbacks pause and resume the view's
 * pausable view, and an OK result for request code 1 updates the shown topic.
 */
package com.zero.xbzx.module.home.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.zero.xbzx.api.task.Topic;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.module.account.session.UserSession;
import com.zero.xbzx.module.home.view.StudentStudyView;
import com.zero.xbzx.module.homedata.binder.StudentStudyBinder;

public class StudentStudyFragment extends AppBaseFragment<StudentStudyView, StudentStudyBinder> {
    /**
     * Set in initData and checked in setUserVisibleHint. Visibility changes that arrive before the
     * first load cause no refresh.
     */
    private boolean dataLoaded;
    private long lastRefreshMillis = 0;
    @Override
    public StudentStudyBinder getDataBinder() {
        return new StudentStudyBinder();
    }

    @Override protected void initData() {
        if(mBinder!=null && mViewDelegate!=null){
            mViewDelegate.setBinder(mBinder);
            mBinder.loadData(UserSession.getStudyParams());
        }
        dataLoaded = true;
    }

    @Override
    protected Class<StudentStudyView> getViewDelegateClass() {
        return StudentStudyView.class;
    }
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && dataLoaded) {
            long nowMillis = System.currentTimeMillis();
            // 两次刷新至少间隔5秒
            if (nowMillis - lastRefreshMillis > 5000) {
                lastRefreshMillis = nowMillis;
                mBinder.reset();
                mBinder.loadData(UserSession.getStudyParams());
            }
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override public void onResume() {
        super.onResume();
        if(mViewDelegate!=null && mViewDelegate.pausableView!=null){
            mViewDelegate.pausableView.resume();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && mViewDelegate != null) {
            switch (requestCode) {
                case 1:
                    // Request code 1 returns a Topic under the "info" extra; any other code is
                    // ignored.
                    Topic topic = data.getParcelableExtra("info");
                    if (topic != null) {
                        mViewDelegate.updateTopic(topic);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onPause() {


        if (mViewDelegate != null && mViewDelegate.pausableView != null ) {
            mViewDelegate.pausableView.pause();
        }
        super.onPause();
    }
    @Override public void onStop() {
        super.onStop();
    }
}
