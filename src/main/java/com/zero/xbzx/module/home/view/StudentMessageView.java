/*
 * Shows the student's study-group message list, read from the local greenDAO database and kept
 * current by a GroupDataCallback that receives group changes. Each group is annotated by
 * fillGroupStatus with its unread count, an unread-action flag and its newest chat message, taken
 * from three DAOs, before the adapter shows it. loadData rebuilds the list on an IO thread, while
 * load more reads further pages of 15 synchronously, keyed on the last row's update time.
 * Pull-to-refresh runs a Runnable from the fragment. initView must run first, since it binds the
 * views and creates the adapter, layout manager and studyGroupDao.
 */
package com.zero.xbzx.module.home.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.UnReadActionMessage;
import com.zero.xbzx.api.chat.model.message.UnReadMessage;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.greendao.gen.StudyGroupChatMessageDao;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.UnReadActionMessageDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.activitycenter.lottoview.FreeView;
import com.zero.xbzx.module.home.adapter.StudentGroupMessageListAdapter;
import com.zero.xbzx.module.home.presenter.StudentMessageFragment;
import com.zero.xbzx.module.chat.GroupDataCallback;
import com.zero.xbzx.module.home.data.StudentHomePresenter;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.groupdb.GroupQueries;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.ui.notification.UINotification;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.widget.RecycleViewDivider;
import com.zero.xbzx.widget.cardview.XLinearLayoutManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class StudentMessageView extends FragmentPresenter<StudentMessageFragment> {
    private IEmptyRecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    private TextView markReadButton;
    private StudyGroupDao studyGroupDao;
    public StudentGroupMessageListAdapter adapter;
    private LinearLayoutManager layoutManager;
    public FreeView freeView;
    public boolean needRefresh;

    /**
     * Handed out by getGroupListener. onReset, onListLoaded, onItemUpdated and onItemRemoved use
     * refreshLayout or adapter without null checks, so these must not fire before initView has
     * run.
     */
    private GroupDataCallback<StudyGroup> groupListener = new GroupDataCallback<StudyGroup>() {

        @Override
        public void onReset() {
            // A reset only ends the refresh spinner; the list contents stay as they were.
            refreshLayout.finishRefresh();
        }

        @Override
        public void onListLoaded(List<StudyGroup> data) {
            // Loaded and refreshed lists both go to the fragment's fetchGroups, with false here
            // and true in onListRefreshed.
            if (fragment != null) {
                fragment.fetchGroups(data, false);
            }
            refreshLayout.finishRefresh();
        }

        @Override
        public void onListRefreshed(List<StudyGroup> groups) {
            if (adapter != null && fragment != null) {
                fragment.fetchGroups(groups, true);
            }
        }

        @Override
        public void onItemsPushed(List<StudyGroup> array) {
            // Null or empty pushes are ignored. Each pushed group is annotated from the database
            // and then inserted or updated in place.
            if (array != null && !array.isEmpty()) {
                for (StudyGroup data : array) {
                    fillGroupStatus(data);
                    refreshGroupItem(data);
                }
            }
        }

        @Override
        public void onItemUpdated(final StudyGroup sg) {
            fillGroupStatus(sg);
            // 消息更新了，若列表停在顶部则保持在顶部
            StudentMessageView.this.refreshGroupItem(sg);
            if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() == 0) {
                layoutManager.scrollToPosition(0);
            }
        }

        @Override
        public void onItemAdded(StudyGroup status) {
            fillGroupStatus(status);
            StudentMessageView.this.refreshGroupItem(status);
        }

        @Override
        public void onItemRemoved(StudyGroup status) {
            // Removal relies on the list's equality check for the given object, then redraws the
            // whole list.
            adapter.getDataList().remove(status);
            adapter.notifyDataSetChanged();
        }
    };


    public void updateGroupItem(StudyGroup item) {
        if (adapter != null) {
            // Moves the item to the top through the adapter, in contrast to refreshGroupItem,
            // which inserts or updates it.
            adapter.moveToTop(item);
        }
    }

    public void refreshGroupItem(StudyGroup item) {
        if (adapter != null) {
            adapter.upsertGroup(item);
        }
    }

    /**
     * Time of the last accepted mark-all-read click, used for its 800 ms debounce.
     */
    private long lastClickTime = 0;
    /**
     * These DAOs are fetched when the object is constructed, so the database session must already
     * exist at that point.
     */
    private UnReadMessageDao unReadMessageDao = DatabaseManager.getInstance().getDaoSession().getUnReadMessageDao();
    private UnReadActionMessageDao unReadActionMessageDao = DatabaseManager.getInstance().getDaoSession().getUnReadActionMessageDao();
    private StudyGroupChatMessageDao studyGroupChatMessageDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupChatMessageDao();

    public void showGroups(List<StudyGroup> array) {
        recyclerView.resetStateCode();
        refreshLayout.finishRefresh(0);
        // A null or empty list marks no more data, so load more stays off until the next refresh.
        refreshLayout.setNoMoreData(array == null || array.isEmpty());
        setGroups(array);
    }

    public void setGroups(List<StudyGroup> array) {
        adapter.setDataList(array);
    }

    public void showFreeView() {
        freeView.setVisibility(View.VISIBLE);
    }

    /**
     * Typed to return Unit so the reload lambda can return its result. The autoRefresh call fires
     * the refresh listener and the fragment's refresh Runnable.
     */
    private Unit retryLoad() {
        refreshLayout.autoRefresh();
        return null;
    }

    private void markAllRead(View view) {
        long currentTime = System.currentTimeMillis();
        // Clicks within 800 ms of the last accepted one are ignored. For example, clicks at 1000
        // and 1500 ms leave the second unprocessed, since the gap is 500.
        if (currentTime - lastClickTime > 800) {
            lastClickTime = currentTime;
            AbstractDao<UnReadMessage, ?> unReadMessageDao = DatabaseManager.getInstance().getDaoSession().getUnReadMessageDao();
            List<UnReadMessage> unReadMessages = unReadMessageDao.queryBuilder().list();
            for (int i = 0; i < unReadMessages.size(); i++) {
                // 将未读数清零后写回
                unReadMessages.get(i).setCount(0);
                unReadMessageDao.insertOrReplace(unReadMessages.get(i));
            }

            // The notification group is the row whose studyId is "xb_notification_groupid". When
            // it exists, its authentic flag and client field are reset and written back.
            StudyGroup study = studyGroupDao.queryBuilder().where(StudyGroupDao.Properties.StudyId.eq("xb_notification_groupid")).limit(1).unique();
            if (study != null) {
                study.setAuthentic(false);
                study.setClient(0);
                studyGroupDao.insertOrReplace(study);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Mutates and returns the same object, and null passes straight through. A missing unread row
     * counts as 0, and when the group has no chat message the previous last message is kept.
     */
    public StudyGroup fillGroupStatus(final StudyGroup status) {
        if (status != null) {
            //未读消息数
            final UnReadMessage unReadMessage = unReadMessageDao.queryBuilder().where(UnReadMessageDao.Properties.StudyId.eq(status.getStudyId())).limit(1).unique();
            status.setUnReadCount(unReadMessage == null ? 0 : unReadMessage.getCount());

            //是否有未读活动消息
            UnReadActionMessage unReadActionMessage = unReadActionMessageDao.queryBuilder().where(UnReadActionMessageDao.Properties.StudyId.eq(status.getStudyId())).limit(1).unique();
            status.setHaveUnReadAction(unReadActionMessage != null);

            //最后一条消息
            StudyGroupChatMessage message = studyGroupChatMessageDao.queryBuilder().where(StudyGroupChatMessageDao.Properties.StudyId.eq(status.getStudyId()))
                    .orderDesc(StudyGroupChatMessageDao.Properties.CreateTime)//最新的一条消息
                    .limit(1).build().unique();
            if (message != null) {
                status.setLastChatMessage(message);
            }
        }
        return status;
    }

    /**
     * Fills every group in place and returns the same list; the list must not be null.
     */
    public List<StudyGroup> fillGroupsStatus(List<StudyGroup> array) {
        for (int i = 0; i < array.size(); i++) {
            fillGroupStatus(array.get(i));
        }
        return array;
    }


    public void initView(final Runnable refresh, final StudentHomePresenter homePresenter) {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout_group);
        recyclerView = (IEmptyRecyclerView) findView(R.id.recycler_view_group);
        markReadButton = (TextView) findView(R.id.mark_read_all);
        freeView = (FreeView) findView(R.id.free_view);
        // The free view is shown at start-up only when the stored challenge time is today and the
        // home-message challenge flag equals 1.
        if (DateUtils.isToday(StudentPrefs.getNewChallengeLongTime()) && StudentPrefs.getHomeMessageNewChallenge() == 1) {
            freeView.setVisibility(View.VISIBLE);
        }

        studyGroupDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();

        refreshLayout.setOnRefreshListener(rl -> {
            if (refresh != null) {
                refresh.run();
            }
        });

        layoutManager = new XLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        // Tapping reload on the error state starts a normal pull refresh.
        recyclerView.setReloadClickListener(() -> retryLoad());
        // Adds 16dp spacing, including above the first row and below the last.
        RecycleViewDivider divider3 = new RecycleViewDivider(0, 0, ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 16), 0, 0);
        divider3.setDrawFirst(true);
        divider3.setDrawLast(true);
        recyclerView.addItemDecoration(divider3);
        adapter = new StudentGroupMessageListAdapter(getContext());
        recyclerView.setAdapter(adapter);

        markReadButton.setOnClickListener(this::markAllRead);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayoutEvent) {
                // Load more is re-enabled on every trigger before the next page is read.
                refreshLayoutEvent.setEnableLoadMore(true);
                loadMore();
            }
        });
        updateNotifyTip();
    }

    private void loadMore() {
        // Does nothing when the list is empty or its last item is null.
        if (adapter.getItemCount() > 0) {
            // 获取最后一条的消息的 更新时间
            StudyGroup item = adapter.getData(adapter.getItemCount() - 1);
            if (item != null) {
                List<StudyGroup> groups = GroupQueries.queryStudyGroups(item.getUpdateTime(), 15);
                adapter.addDataList(groups);
                refreshLayout.finishLoadMore(0);
                // No more data is declared only when fewer than 15 rows come back and
                // UserPrefs.isStudyDataLoaded is true. For example, 12 rows while study data is
                // still loading keep load more available.
                refreshLayout.setNoMoreData((groups == null || groups.size() < 15) && UserPrefs.isStudyDataLoaded());
            }
        }
    }

    public GroupDataCallback<StudyGroup> getGroupListener() {
        return groupListener;
    }

    @SuppressLint("CheckResult")
    public void loadData() {
        // The query runs on an IO thread and the result is applied on the main thread. Errors go
        // to an empty handler, so a failure leaves the list unchanged.
        Observable.create(this::loadGroupsAsync)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setGroupList, throwable -> {
                });
    }

    /**
     * 异步读取本地的学习小组列表
     */
    private void loadGroupsAsync(final ObservableEmitter<List<StudyGroup>> e) throws Exception {
        List<StudyGroup> groups;
        // Reloads at least 15 rows, or as many as are currently shown if that is more. For
        // example, after paging to 40 rows, the reload queries 40, so the user keeps their place.
        if (adapter.getItemCount() < 15) {
            groups = GroupQueries.queryStudyGroups(0L, 15);
        } else {
            groups = GroupQueries.queryStudyGroups(0L, adapter.getItemCount());
        }
        fillGroupsStatus(groups);
        e.onNext(groups);
    }

    private void setGroupList(List<StudyGroup> list) throws Exception {
        adapter.setDataList(list);
    }

    public void updateNotifyTip() {
        // The tip stays hidden when it was closed earlier the same day or notifications are
        // already allowed.
        if (DateUtils.isSameDay(StudentPrefs.getCloseHintOpenNotificationTime(), System.currentTimeMillis()) || UINotification.isAllowNotify()) {
            findView(R.id.notify_tip).setVisibility(View.GONE);
        } else {
            findView(R.id.notify_tip).setVisibility(View.VISIBLE);
        }
    }


    /**
     * 设置小组列表项的点击回调
     */
    public void setOnGroupListItemClickCallback(StudentGroupMessageListAdapter.GroupItemClickListener listener) {
        // Has no effect before initView creates the adapter.
        if (adapter != null) {
            adapter.setOnGroupItemClickListener(listener);
        }
    }

    public void stopRefresh() {
        if (refreshLayout != null) {
            // Despite the name, this starts a refresh through autoRefresh, which runs the
            // fragment's refresh Runnable.
            refreshLayout.autoRefresh();
        }
    }

    public void showError(ResultCode result) {
        refreshLayout.finishRefresh(0);
        // After a failure, load more is turned off and the list shows the state code; its reload
        // click goes through retryLoad.
        refreshLayout.setNoMoreData(true);
        recyclerView.setStateCode(result.code());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_student_message;
    }
}
