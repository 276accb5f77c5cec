/*
 * Hosts one study-group list whose type comes from the "valueType" argument, or 0 when it is
 * absent. The binder loads groups of that type: the first page on loadData and on pull-to-refresh,
 * and the next page on load-more. Two EventBus handlers live from onCreate to onDestroy. One ends
 * the list's refresh, and the other pushes an updated StudyGroup into the list.
 */
package com.zero.xbzx.module.home.view;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.module.home.data.StudyGroupListPresenter;

/**
 * 描述：学习圈列表
 */
public class StudyListFragment extends AppBaseFragment<StudyListView, StudyGroupListPresenter> {
    /**
     * Read from the arguments in onViewCreated; getInt also returns 0 when the key is missing.
     */
    private int listType = 0;

    @Override
    protected void loadData() {
        binder.loadGroups(true, listType);
    }

    @Override
    public StudyGroupListPresenter createBinder() {
        return new StudyGroupListPresenter();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister calls in onDestroy so the handlers do not outlive the
        // fragment.
        EventBus.getDefault().register(groupRefreshListener);
        EventBus.getDefault().register(groupItemListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(groupRefreshListener);
        EventBus.getDefault().unregister(groupItemListener);
    }

    private EventHandler groupRefreshListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            // Any event with this tag ends the list's refresh, whatever its params.
            presenter.finishRefresh();
        }
        @Override
        public String getTag() {
            return "student_study_group_list";
        }
    };

    private EventHandler groupItemListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            // Uses only the first param, and only when it is a StudyGroup; any other event is
            // ignored.
            if(event != null && event.getParams().length > 0) {
                Object param = event.getParams()[0];
                if(param instanceof StudyGroup) {
                    StudyGroup info = (StudyGroup) param;
                    presenter.updateStudyGroup(info);
                }
            }
        }
        @Override
        public String getTag() {
            return "student_study_group_item";
        }
    };
    @Override
    protected Class<StudyListView> getPresenterClass() {
        return StudyListView.class;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before the refresh listeners are set, so reloads and load-more use this type.
        if(getArguments() != null)
            listType = getArguments().getInt("valueType");

        presenter.initViews(binder);
        if(presenter != null) {
            // Pull-to-refresh reloads the first page and load-more fetches the next, both for the
            // same listType.
            presenter.setRefreshListeners(() -> {
                reloadList();
            }, () -> {
                loadMoreList();
            });
        }
    }

    private void reloadList() {
        binder.loadGroups(true, listType);
    }

    private void loadMoreList() {
        binder.loadGroups(false, listType);
    }
}
