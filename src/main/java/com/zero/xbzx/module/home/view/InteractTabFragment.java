package com.zero.xbzx.module.home.view;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudentInteractMessageCount;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.greendao.gen.StudentInteractMessageCountDao;
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter;
import com.zero.xbzx.module.home.presenter.InteractNoticeActivity;
import com.zero.xbzx.module.messagecenter.presenter.InteractInformFragment;

import java.util.ArrayList;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Interaction notice tabs for likes, comments and homework review. Each tab has an unread badge
 * taken from the local count table.
 */
public class InteractTabFragment extends BaseLayoutPresenter {
    Handler handler = new Handler();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interaction_tab;
    }

    /**
     * Deletes every count row with the given sub-type. Entities already loaded are not detached
     * from the DAO's identity scope.
     */
    final void deleteMessageCount (StudentInteractMessageCountDao dao, int type){
        QueryBuilder<StudentInteractMessageCount> queryBuilder = dao.queryBuilder();
        DeleteQuery<StudentInteractMessageCount> deleteQuery = queryBuilder.where(StudentInteractMessageCountDao.Properties.SubType.eq(type)).buildDelete();
        deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    public void initTabs(InteractNoticeActivity activity) {
        SlidingTabLayout tabLayout = (SlidingTabLayout) findView(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findView(R.id.viewpager);
        // A limit of 2 keeps all three pages alive, because every page is within two of the
        // others. Each InteractInformFragment is therefore created only once.
        viewPager.setOffscreenPageLimit(2);
        ArrayList<Fragment> fragments = new ArrayList<>();
        Bundle likeArgs = new Bundle();
        // The sub-types 1, 2 and 9 passed as "valueType" are the same SubType values used for the
        // counts below. Tab order, titles and badge indexes 0, 1 and 2 must stay aligned.
        likeArgs.putInt("valueType", 1);
        Fragment likeFragment = new InteractInformFragment();
        likeFragment.setArguments(likeArgs);
        Fragment commentFragment = new InteractInformFragment();
        Bundle commentArgs = new Bundle();
        commentArgs.putInt("valueType", 2);
        commentFragment.setArguments(commentArgs);

        Fragment workFragment = new InteractInformFragment();
        Bundle workBundle = new Bundle();
        workBundle.putInt("valueType", 9);
        workFragment.setArguments(workBundle);
        fragments.add(likeFragment);
        fragments.add(commentFragment);
        fragments.add(workFragment);
        String[] titles = {"点赞", "评论", "作业助批"};
        // Without an activity the pager gets no adapter and the tabs stay unbound, but the badge
        // lookups still run.
        if (activity != null) {
            ViewPageFragmentAdapter viewPageFragmentAdapter = new ViewPageFragmentAdapter(activity.getSupportFragmentManager(), fragments);
            viewPager.setAdapter(viewPageFragmentAdapter);
            tabLayout.setViewPager(viewPager, titles);
        }
        StudentInteractMessageCountDao dao = DatabaseManager.getInstance().getDaoSession().getStudentInteractMessageCountDao();
        // unique() returns null when no row exists for that sub-type, and throws when more than
        // one row matches.
        StudentInteractMessageCount likeCountInfo = dao.queryBuilder().where(StudentInteractMessageCountDao.Properties.SubType.eq(1)).unique();
        StudentInteractMessageCount commentCountInfo = dao.queryBuilder().where(StudentInteractMessageCountDao.Properties.SubType.eq(2)).unique();
        StudentInteractMessageCount workCountInfo = dao.queryBuilder().where(StudentInteractMessageCountDao.Properties.SubType.eq(9)).unique();

        // A badge is set only for a positive count. A zero count or a missing row leaves the tab
        // unmarked.
        if (likeCountInfo != null) {
            if (likeCountInfo.getLikeCount() > 0) {
                tabLayout.showMsg(0, likeCountInfo.getLikeCount());
            }
        }

        if (commentCountInfo != null) {
            if (commentCountInfo.getCommentCount() > 0) {
                tabLayout.showMsg(1, commentCountInfo.getCommentCount());
            }
        }

        if (workCountInfo != null) {
            if (workCountInfo.getWorkCount() > 0) {
                tabLayout.showMsg(2, workCountInfo.getWorkCount());
            }
        }

        // Page 0 is shown first, so its like count is cleared after 3000 ms without waiting for a
        // page change. The row is queried again so that the current count is used.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StudentInteractMessageCount countInfo = dao.queryBuilder().where(StudentInteractMessageCountDao.Properties.SubType.eq(1)).unique();
                if(countInfo != null) {
                    if (countInfo.getLikeCount() > 0) {
                        deleteMessageCount(dao, 1);
                        tabLayout.hideMsg(0);
                    }
                }
            }
        }, 3000);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Nothing runs here. Page 0 is cleared only by the one-time task posted in
                // initTabs.
                if (position == 0) {

                } else if (position == 1) {
                    // The comment count is cleared 2000 ms after this tab is selected. Selecting
                    // the tab again posts another task, but once the row is deleted that task
                    // finds null and does nothing.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StudentInteractMessageCount commentCountInfo = dao.queryBuilder().where(StudentInteractMessageCountDao.Properties.SubType.eq(2)).unique();
                            if(commentCountInfo != null) {
                                if (commentCountInfo.getCommentCount() > 0) {
                                    deleteMessageCount(dao, 2);
                                    tabLayout.hideMsg(1);
                                }
                            }
                        }
                    }, 2000);
                }else if(position == 2)  {
                    // Same as the comment tab, but for sub-type 9 and the third badge.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            StudentInteractMessageCount countInfo = dao.queryBuilder().where(StudentInteractMessageCountDao.Properties.SubType.eq(9)).unique();
                            if(countInfo != null) {
                                if (countInfo.getWorkCount() > 0) {
                                    deleteMessageCount(dao, 9);
                                    tabLayout.hideMsg(2);
                                }
                            }
                        }
                    }, 2000);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void releaseHandler (){
        if (handler != null) handler = null;
    }
}
