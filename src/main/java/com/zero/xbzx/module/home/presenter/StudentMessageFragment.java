/*
 * Shows the student's study-group message list and routes taps on its rows and banners. Loading is
 * lazy: loadData checks whether challenge info needs fetching and initializes the view with
 * loadFirstPage as its refresh action. It also binds row clicks and requests the background.
 * fetchGroups fills each group's status on an IO thread and then replaces or extends the adapter's
 * list on the main thread. Event-bus listeners and the chat repository's group callback refresh
 * the whole list or a single row. Every activity launch first tells a parent TogetherFragment to
 * cancel its message guide.
 */
package com.zero.xbzx.module.home.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.groupdb.GroupQueries;
import com.zero.xbzx.module.home.adapter.StudentGroupMessageListAdapter;
import com.zero.xbzx.module.home.data.StudentHomePresenter;
import com.zero.xbzx.module.home.view.StudentMessageView;
import com.zero.xbzx.module.messagecenter.presenter.SystemNoticeActivity;
import com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity;
import com.zero.xbzx.module.studygroup.presenter.WelcomeChallengeActivity;
import com.zero.xbzx.ui.notification.UINotification;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 学生聊天页面
 */
public class StudentMessageFragment extends AppBaseFragment<StudentMessageView, StudentHomePresenter> {

    private boolean firstResume = true;

    /**
     * Set at the start of loadData. onResume skips showing the challenge view and refreshing the
     * notification tip until it is true.
     */
    private boolean lazyLoaded = false;

    @Override
    protected Class<StudentMessageView> getViewDelegateClass() {
        return StudentMessageView.class;
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        mViewDelegate.setOnClickListeners(this::onViewClicked,
                R.id.ll_new_challenge_info,
                R.id.open_notification_text,
                R.id.close_notification_btn);
    }

    /**
     * Each time the fragment becomes visible, the login check runs (redirecting when needed) and
     * event 76 is reported.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            UserPrefs.checkLoginOrRedirect();
            StatEventReporter.reportEvent(76);
        }
    }

    private void onViewClicked(View view) {
        // A fast repeated tap is dropped before any branch runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_new_challenge_info) {
            if (!UserPrefs.checkLoginOrRedirect()) {
                return;
            } else if (mViewDelegate.freeView.isShown()) {
                return;
            }
            NetworkUtils.runIfNetworkAvailable(this::openWelcomeChallenge);
        } else if (id == R.id.open_notification_text) {
            UINotification.openNotificationSetting();
            // Marks the tip for update so that onResume, after returning from system settings,
            // recomputes it.
            mViewDelegate.needRefresh = true;
        } else if (id == R.id.close_notification_btn) {
            mViewDelegate.findView(R.id.notification_container).setVisibility(View.GONE);
            // Stores when the user closed the open-notification banner.
            StudentPrefs.setCloseHintOpenNotificationTime(System.currentTimeMillis());
        }
    }

    @Override
    protected void loadData() {
        lazyLoaded = true;
        // Challenge info is fetched when the last notice is older than the current login or is not
        // from today. Example: with login at 10:00 today, a notice at 09:00 today triggers a
        // fetch, one at 11:00 today does not, and one from yesterday does.
        long lastNotifyTime = StudentPrefs.getNewChallengeLongTime();
        if (lastNotifyTime < UserPrefs.getLoginTime()
                || !DateUtils.isSameDay(System.currentTimeMillis(), lastNotifyTime)) {
            binder.loadChallengeInfo();
        }

        if (mViewDelegate != null) {
            // The view gets loadFirstPage as its refresh callback along with the binder.
            mViewDelegate.initView(this::loadFirstPage, binder);
        }

        bindItemClick();
        mViewDelegate.stopRefresh();

        binder.loadBackground();
    }

    private void loadFirstPage() {
        // The locally queried groups replace the list (append is false), and page 1 is requested
        // from the binder.
        fetchGroups(GroupQueries.queryStudyGroups(0L, 15), false);
        binder.loadPage(1);
    }

    private void notifyTogetherParent() {
        // Only a TogetherFragment parent is told to cancel its message guide; any other parent is
        // left alone.
        if (getParentFragment() instanceof TogetherFragment) {
            TogetherFragment parent = (TogetherFragment) getParentFragment();
            parent.cancelMessageGuide();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Both launch methods are overridden, so every launch from this fragment, including those
        // from row clicks, cancels the parent's guide first.
        notifyTogetherParent();
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        notifyTogetherParent();
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 1 is used by both the notice screen and the group chat. On RESULT_OK with a
        // groupId, only the row whose studyId matches is refreshed. Example: groupId "g2" at
        // position 3 refreshes item 3 and returns without calling super.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            String groupId = data.getStringExtra("groupId");
            if (groupId != null) {
                List<StudyGroup> groupList = mViewDelegate.adapter.getDataList();
                for (int pos = 0; pos < groupList.size(); pos++) {
                    StudyGroup group = groupList.get(pos);
                    if (TextUtils.equals(groupId, group.getStudyId())) {
                        mViewDelegate.fillGroupStatus(group);
                        mViewDelegate.adapter.notifyItemChanged(pos, "");
                        return;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void bindItemClick() {
        mViewDelegate.setOnGroupListItemClickCallback(new StudentGroupMessageListAdapter.GroupItemClickListener() {
            @Override
            public void onGroupClick(StudyGroup group) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The system-notice entry is a list row whose studyId equals
                // "xb_notification_groupid".
                boolean inform = "xb_notification_groupid".equals(group.getStudyId());
                if (inform) {
                    if (UserPrefs.isLoggedIn()) {
                        Intent intent = new Intent(getContext(), SystemNoticeActivity.class);
                        startActivityForResult(intent, 1);
                        // The row is updated after the notice screen is launched.
                        group.setAuthentic(false);
                    } else {
                        notifyTogetherParent();
                        UserPrefs.checkLoginOrRedirect();
                    }
                } else {
                    // Only group types 0, 100, 200 and 300 open the chat. Any other type shows an
                    // upgrade message instead.
                    if (group.getType() == 0
                            || group.getType() == 100
                            || group.getType() == 200
                            || group.getType() == 300
                    ) {
                        Intent intent = new Intent(getContext(), StudentGroupChatActivity.class);
                        intent.putExtra(StudentGroupChatActivity.myWorkGroupsKey, group);
                        // The chat is told whether the group had unread messages, meaning an
                        // unread count above 0.
                        intent.putExtra("is_have_un_read", group.getUnReadCount() > 0);
                        startActivityForResult(intent, 1);
                    } else {
                        if (mViewDelegate != null) {
                            mViewDelegate.printMessage("当前版本不支持此类型小组，请升级成最新版本");
                        }
                    }
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    public void fetchGroups(List<StudyGroup> groups, boolean append) {
        // A null list does nothing. The status fill and the list update run in the Observable chain, and
        // errors go to the empty handler, so a failure leaves the list as it was.
        if (groups != null) {
            // Emits a single item and never completes. fillGroupsStatus runs on the IO scheduler,
            // and the adapter is touched only on the main thread.
            Observable.<List<StudyGroup>>create(emitter -> cacheGroups(groups, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(groupList -> applyGroups(append, groupList), error -> {
                    });
        }
    }

    private void cacheGroups(List<StudyGroup> groups, ObservableEmitter emitter) throws Exception {
        // The statuses are filled on the same list object that is then emitted.
        mViewDelegate.fillGroupsStatus(groups);
        emitter.onNext(groups);
    }

    private void applyGroups(boolean append, List<StudyGroup> groupList) throws Exception {
        // Append adds the groups after the adapter's existing rows; otherwise setGroups replaces
        // the list.
        if (append) {
            mViewDelegate.adapter.addDataList(groupList);
        } else {
            mViewDelegate.setGroups(groupList);
        }
    }

    private EventHandler groupUpdateListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            // The repository callback is re-attached before the delegate reloads, so later group
            // changes keep reaching the list.
            ChatRepository.getInstance().getStudyGroupDataSource().addCallback(mViewDelegate.getGroupListener());
            mViewDelegate.loadData();
        }

        @Override
        public String getTag() {
            return "inform_group_update";
        }
    };

    private EventHandler groupTimeListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            // Ignores events without a first parameter; only a StudyGroup in that slot updates its
            // status and row.
            if (event == null || event.getParams() == null || event.getParams().length <= 0) {
                return;
            }
            Object object = event.getParams()[0];
            if (object instanceof StudyGroup) {
                mViewDelegate.fillGroupStatus((StudyGroup) object);
                mViewDelegate.updateGroupItem((StudyGroup) object);
            }
        }

        @Override
        public String getTag() {
            return "study_group_update_time";
        }
    };

    public void openWelcomeChallenge() {
        Intent intent = new Intent(AppContext.getInstance().getContext(), WelcomeChallengeActivity.class);
        BaseAdapter adapter = mViewDelegate.adapter;
        // When the list has rows, the challenge screen receives the first row's studyId as "id";
        // with an empty list, no id is passed.
        if (adapter != null && adapter.getDataList().size() > 0) {
            StudyGroup firstGroup = (StudyGroup) adapter.getData(0);
            intent.putExtra("id", firstGroup.getStudyId());
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The group callback is set again on every resume and cleared with null in onDestroy.
        ChatRepository.getInstance().getStudyGroupDataSource().addCallback(mViewDelegate.getGroupListener());
        if (firstResume) {
            firstResume = false;
        }
        int newChallenge = StudentPrefs.getHomeMessageNewChallenge();
        // The challenge view appears only when the stored flag equals 1 and loadData has already
        // run.
        if (newChallenge == 1 && lazyLoaded) {
            mViewDelegate.showFreeView();
        }

        if (lazyLoaded) {
            // needRefresh is reset after the tip is updated, so each trip to the notification
            // settings refreshes the tip once.
            if (mViewDelegate.needRefresh) {
                mViewDelegate.updateNotifyTip();
                mViewDelegate.needRefresh = false;
            }
        }
    }

    @Override
    public void onViewCreated(View inflateView, Bundle savedInstanceState) {
        super.onViewCreated(inflateView, savedInstanceState);

        // Both bus listeners live from view creation until onDestroy.
        EventBus.getDefault().register(groupUpdateListener);
        EventBus.getDefault().register(groupTimeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null detaches this fragment's callback from the repository.
        ChatRepository.getInstance().getStudyGroupDataSource().addCallback(null);
        EventBus.getDefault().unregister(groupUpdateListener);
        EventBus.getDefault().unregister(groupTimeListener);
    }

    @Override
    public StudentHomePresenter createBinder() {
        return new StudentHomePresenter();
    }
}
