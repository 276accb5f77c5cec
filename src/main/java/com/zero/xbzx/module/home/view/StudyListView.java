/*
 * Shows a refreshable, load-more list of study groups and routes taps on a group to its info
 * screen, a join request or its chat screen. initViews must run first: it creates the adapter,
 * binds the list and refresh layout, and hooks clicks to the given StudyGroupListPresenter.
 * setRefreshListeners then wires the pull and load-more callbacks. Results come back through the
 * public setters, which replace, append, patch or clear the adapter data and settle the refresh
 * layout.
 */
package com.zero.xbzx.module.home.view;

import android.content.Intent;
import android.text.TextUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.data.StudyGroupListPresenter;
import com.zero.xbzx.module.home.adapter.StudentStudyHomeAdapter;
import com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity;
import com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.widget.cardview.XLinearLayoutManager;

import kotlin.Unit;

import java.util.List;

public class StudyListView extends FragmentPresenter<StudyListFragment> {
    private IEmptyRecyclerView recyclerView;
    private StudentStudyHomeAdapter studyHomeAdapter;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.study_group_fragment;
    }

    /**
     * Used by the list's reload button; it starts an automatic refresh, and returns null to
     * satisfy the Kotlin Unit callback type.
     */
    private Unit reloadData() {
        finishRefresh();
        return null;
    }

    /**
     * Repeated fast taps are ignored. For a supported type, clickType 1 opens the info screen. Any
     * other click sends a join request if the user is not a member, or opens the chat if they are.
     * Unsupported types only show a message.
     */
    private void onGroupClick(StudyGroupListPresenter studyGroupListPresenter, StudyGroup studyGroup, int clickType, int position) {
        if (ClickUtils.isFastClick()) return;
        // only these group types are supported by this version
        if (studyGroup.getType() == 0 || studyGroup.getType() == 100 || studyGroup.getType() == 200 || studyGroup.getType() == 300) {
            if (clickType == 1) {
                Intent intent = new Intent(AppContext.getInstance().getContext(), StudentGroupInfoActivity.class);
                intent.putExtra("studyId", studyGroup.getStudyId());
                intent.putExtra("joinOrQuit", true);
                intent.putExtra("positonItem", position);
                intent.putExtra("is_student_guide", false);
                // Starting an activity from the application context rather than an activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().getContext().startActivity(intent);
                return;
            } else if (!studyGroup.isJoin()) {
                showLoading();
                // The adapter and row position are passed along with the group id, and a loading
                // indicator is shown until the request finishes.
                studyGroupListPresenter.joinGroup(studyGroup.getId(), studyHomeAdapter, position);
                return;
            } else {
                Intent intent2 = new Intent(AppContext.getInstance().getContext(), StudentGroupChatActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra(StudentGroupChatActivity.myWorkGroupsKey, studyGroup);
                AppContext.getInstance().getContext().startActivity(intent2);
                return;
            }
        }
        printMessage("当前版本不支持此类型小组，请升级成最新版本");
    }

    public void addStudyGroups(List<StudyGroup> studyGroups) {
        refreshLayout.finishLoadMore();
        // The count before appending identifies the old last row, which is rebound with a payload.
        // For example, 10 rows plus 5 new ones rebind row 9.
        int preCount = studyHomeAdapter.getItemCount();
        studyHomeAdapter.addDataList(studyGroups);
        if (preCount > 0) {
            studyHomeAdapter.notifyItemChanged(preCount - 1, "");
        }
    }

    public void finishLoadMore() {
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * Rows are matched by studyId, and only the first match is replaced and redrawn. With no match
     * nothing changes.
     */
    public void updateStudyGroup(StudyGroup studyGroup) {
        int count = studyHomeAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            StudyGroup node = studyHomeAdapter.getData(i);
            if (TextUtils.equals(node.getStudyId(), studyGroup.getStudyId())) {
                studyHomeAdapter.getDataList().set(i, studyGroup);
                studyHomeAdapter.refreshItem(i);
                break;
            }
        }
    }

    /**
     * The list is cleared first, so the empty view shows the error code.
     */
    public void showError(ResultCode resultCode) {
        showEmpty();
        recyclerView.setStateCode(resultCode.code());
    }

    public void setStudyGroups(List<StudyGroup> studyGroups) {
        refreshLayout.finishRefresh();
        // An empty result marks that there is no more data, so load-more stops firing.
        refreshLayout.setNoMoreData(studyGroups.isEmpty());
        studyHomeAdapter.setDataList(studyGroups);
    }

    public void showEmpty() {
        refreshLayout.finishRefresh();
        refreshLayout.setNoMoreData(true);
        // Null clears the adapter, which lets the list show its empty state.
        studyHomeAdapter.setDataList(null);
    }

    /**
     * Despite its name, this starts an automatic refresh, which fires the refresh listener. The
     * null check covers calls made before initViews.
     */
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    public void setRefreshListeners(Runnable refreshRunnable, Runnable
            loadMoreRunnable) {
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (refreshRunnable != null) {
                refreshRunnable.run();
            }
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // A logged-out user's load-more is ended at once without calling the callback.
            if (!UserPrefs.isLoggedIn()) {
                refreshLayout.finishLoadMore();
            } else if (loadMoreRunnable != null) {
                loadMoreRunnable.run();
            }
        });
    }

    public void initViews(StudyGroupListPresenter studyGroupListPresenter) {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        recyclerView = (IEmptyRecyclerView) findView(R.id.recyclerView);
        recyclerView.setReloadClickListener(() -> reloadData());
        // The layout manager uses the fragment's context, while the adapter below uses the
        // application context.
        XLinearLayoutManager layoutManager = new XLinearLayoutManager(fragment.getContext());
        recyclerView.setLayoutManager(layoutManager);
        studyHomeAdapter = new StudentStudyHomeAdapter(AppContext.getInstance().getContext());
        recyclerView.setAdapter(studyHomeAdapter);
        studyHomeAdapter.setActionListener((studyGroup, clickType, position) ->
                onGroupClick(studyGroupListPresenter, studyGroup, clickType, position));
    }
}
