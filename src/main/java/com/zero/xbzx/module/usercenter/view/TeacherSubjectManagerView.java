/*
 * Presenter for the subject list. createView inflates through the base class and then looks up
 * every view, so the public panels and tvTip are null until it has run; the screen shows or hides
 * them itself. Load more is turned off on the refresh layout. setOnRefreshListener wires pull-down
 * to a callback, and showSubjects or finishRefresh ends the animation.
 */
package com.zero.xbzx.module.usercenter.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.usercenter.adapter.TeacherSubjectManagerAdapter;
import com.zero.xbzx.module.usercenter.model.TutorSubject;

import java.util.List;

/**
 * Subject management: the teacher's subjects with their test state, pull to refresh. viewPanel
 * (the add-subject entry) and viewOnlyPanel (the steps of joining) belong to the first visit;
 * editPanel (the edit entry in the title bar) to later visits. The screen decides which show.
 */
public class TeacherSubjectManagerView extends BaseLayoutPresenter {

    public View editPanel;
    public View viewPanel;
    public View viewOnlyPanel;
    public TextView tvTip;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private TeacherSubjectManagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_subject_manager;
    }

    @Override
    public View createView(android.view.LayoutInflater inflater) {
        View root = super.createView(inflater);
        ((TextView) findView(R.id.tv_title)).setText("科目管理");
        editPanel = findView(R.id.tv_auxiliary_tool);
        ((TextView) editPanel).setText("编辑");
        viewPanel = findView(R.id.layout_add_subject);
        viewOnlyPanel = findView(R.id.tv_join_steps);
        tvTip = findView(R.id.tv_tip);
        emptyView = findView(R.id.layout_empty);
        refreshLayout = findView(R.id.layout_refresh);
        refreshLayout.setEnableLoadMore(false);
        RecyclerView list = findView(R.id.rv_subject_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TeacherSubjectManagerAdapter(getContext());
        list.setAdapter(adapter);
        return root;
    }

    public void setOnRefreshListener(Runnable onRefresh) {
        // The refresh layout argument is dropped; the given callback runs on each pull-down.
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> onRefresh.run());
    }

    public void showSubjects(List<TutorSubject> subjects) {
        // Ends the refresh animation whether or not a pull started the load; a null or empty list
        // shows the empty layout.
        refreshLayout.finishRefresh();
        adapter.setDataList(subjects);
        emptyView.setVisibility(subjects == null || subjects.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops the pull-down animation without touching the list, for a load that ends with no list
     * to show.
     */
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }
}
