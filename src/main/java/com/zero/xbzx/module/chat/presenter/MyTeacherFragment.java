package com.zero.xbzx.module.chat.presenter;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.module.chat.view.MyTeacherView;
import com.zero.xbzx.module.publicservice.MyTeacherPresenter;

/**
 * One tab of MyTeacherActivity. TYPE_ALL lists the teachers who answered my questions (with the
 * favourite toggle and "don't meet again"); TYPE_FAVORITE lists the teachers I chose not to meet,
 * each of which can be restored. The type comes from the "my_teacher_type" argument.
 */
public class MyTeacherFragment extends AppBaseFragment<MyTeacherView, MyTeacherPresenter> {

    public static final int TYPE_ALL = 1;
    public static final int TYPE_FAVORITE = 2;

    public int teacherType = TYPE_ALL;

    @Override
    protected Class<MyTeacherView> getPresenterClass() {
        return MyTeacherView.class;
    }

    @Override
    public MyTeacherPresenter createBinder() {
        return new MyTeacherPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            teacherType = args.getInt("my_teacher_type", TYPE_ALL);
        }
    }

    @Override
    protected void loadData() {
        presenter.initViews(this::refreshTeacherList, this::loadNextPage);
        presenter.showLoading();
        loadPage(1);
    }

    /**
     * Reloads from the first page. Before the list has been shown this does nothing, since the
     * first showing loads it anyway.
     */
    public void refreshTeacherList() {
        if (presenter == null || presenter.refreshLayout == null || binder == null) {
            return;
        }
        presenter.pageIndex = 1;
        loadPage(1);
    }

    private void loadNextPage() {
        loadPage(presenter.pageIndex);
    }

    private void loadPage(int page) {
        if (teacherType == TYPE_FAVORITE) {
            binder.loadBlackTeachers(page);
        } else {
            binder.meetTeachers(page);
        }
    }

    /**
     * "Don't meet again" confirmed for a teacher of the list.
     */
    public void queryTeacherDetail(String teacherId, int position) {
        binder.addBlacklist(teacherId, position);
    }

    /**
     * "Restore" confirmed for a teacher of the not-to-meet list.
     */
    public void submitTeacherRating(String teacherId, int position) {
        binder.removeBlacklist(teacherId, position);
    }

    /**
     * Favourite chosen for a teacher.
     */
    public void sendTeacherRequest(String teacherId, int position) {
        binder.like(teacherId, position);
    }

    /**
     * Removing a favourite confirmed.
     */
    public void updateTeacherRemark(String teacherId, int position) {
        binder.unlike(teacherId, position);
    }

    /**
     * A restored teacher left this list for the "my teachers" tab.
     */
    public void onTeacherListChanged() {
        if (getActivity() instanceof MyTeacherActivity) {
            ((MyTeacherActivity) getActivity()).onTeacherRestored();
        }
    }

    /**
     * A teacher left this list for the not-to-meet tab.
     */
    public void onRefreshRequest() {
        if (getActivity() instanceof MyTeacherActivity) {
            ((MyTeacherActivity) getActivity()).onTeacherBlocked();
        }
    }

    /**
     * A favourite was added. Only this tab shows favourites, and its row is already updated.
     */
    public void onLoadMoreRequest() {
    }

    /**
     * A favourite was removed. Only this tab shows favourites, and its row is already updated.
     */
    public void onNavigateBack() {
    }
}
