/*
 * Presenter for the test-message list. initView must run before showMessages, because it creates
 * the adapter and finds the empty-state view that showMessages uses.
 */
package com.zero.xbzx.module.teachertest.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.SubjectAbility;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.answer.view.adapter.TeacherTestAdapter;

import java.util.List;

/**
 * Messages about the teacher's ability tests, newest first.
 */
public class TeacherTestViewDelegate extends BaseLayoutPresenter {

    private TeacherTestAdapter adapter;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_test;
    }

    public void initView() {
        ((TextView) findView(R.id.tv_title)).setText("测试消息");
        RecyclerView list = findView(R.id.rv_teacher_test_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TeacherTestAdapter(getContext());
        list.setAdapter(adapter);
        emptyView = findView(R.id.layout_empty);
    }

    public void showMessages(List<SubjectAbility> messages) {
        adapter.setDataList(messages);
        // The empty layout shows for a null or empty list and is hidden otherwise, so a later
        // non-empty load hides it again.
        emptyView.setVisibility(messages == null || messages.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
