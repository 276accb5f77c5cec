package com.zero.xbzx.module.home.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.home.view.InteractTabFragment;
import com.zero.xbzx.module.teacher.presenter.PlaceholderPresenter;

public class InteractNoticeActivity
        extends BaseActivity<InteractTabFragment, PlaceholderPresenter> {

    private void onClick(View v) {
        if (v.getId() == R.id.fl_back) {
            finish();
        }
    }

    @Override
    public PlaceholderPresenter getDataBinder() {
        return new PlaceholderPresenter();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(v -> onClick(v), R.id.fl_back);
    }

    @Override
    protected Class<InteractTabFragment> getViewDelegateClass() {
        return InteractTabFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDelegate.initTabs(this);
    }

    /**
     * Every path that closes this screen clears the interact-group unread rows, releases the
     * view's handler and posts "home_item_message_unread" before finishing. The delete keeps
     * already-loaded entities attached, so cached objects are left as they are.
     */
    @Override
    public void finish() {
        DatabaseManager.getInstance()
                .getDaoSession()
                .getUnReadMessageDao()
                .queryBuilder()
                .where(UnReadMessageDao.Properties.StudyId.eq("xb_interact_groupid"))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        mViewDelegate.releaseHandler();
        EventBus.getDefault().post(new Event("home_item_message_unread", false, 1));
        super.finish();
    }
}
