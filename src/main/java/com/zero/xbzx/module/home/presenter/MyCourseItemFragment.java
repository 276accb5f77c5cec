package com.zero.xbzx.module.home.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zero.xbzx.api.course.model.Course;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.module.home.view.CourseListView;
import com.zero.xbzx.module.home.data.MyCoursesPresenter;

/**
 * 我的课程
 */
public class MyCourseItemFragment
        extends AppBaseFragment<CourseListView, MyCoursesPresenter> {
    /**
     * "0" is used when no arguments are given. If arguments exist without "subject_value", this
     * becomes null.
     */
    private String subjectValue = "0";
    private EventHandler refreshListener = new EventHandler() {
        @Override
        public void onEvent(Event data) {
            presenter.finishRefreshing();
        }

        @Override
        public String getTag() {
            return "refresh_my_course";
        }
    };

    private void loadCourses() {
        binder.loadCourses(subjectValue, presenter.pageIndex);
    }

    /**
     * Starts again from page 1; the plain loadCourses callback keeps the current page for paging
     * onward.
     */
    private void resetAndLoad() {
        presenter.pageIndex = 1;
        loadCourses();
    }

    @Override
    protected void onNewViewReady() {
        super.onNewViewReady();
        if (getArguments() != null) {
            subjectValue = getArguments().getString("subject_value");
        }
    }

    @Override
    protected void loadData() {
        presenter.initViews(() -> resetAndLoad(), () -> loadCourses());
        presenter.showLoading();
        loadCourses();
        EventBus.getDefault().register(refreshListener);
    }

    @Override
    protected CourseListView createPresenter() {
        return new CourseListView();
    }

    @Override
    public MyCoursesPresenter createBinder() {
        return new MyCoursesPresenter();
    }

    /**
     * Only the result of the page started with presenter.startPage is handled. A positive "count"
     * updates the selected course's play count. selectedPosition of -1 means nothing is selected,
     * so nothing is updated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == presenter.startPage && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int count = data.getIntExtra("count", 0);
                if (count > 0 && presenter.selectedPosition > -1) {
                    presenter.selectedCourse.setPlayCount(count);
                    presenter.refreshSelectedItem();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(refreshListener);
        super.onDestroyView();
    }

    /**
     * Same as resetAndLoad, for callers outside this fragment.
     */
    public void reload() {
        presenter.pageIndex = 1;
        loadCourses();
    }

    /**
     * Ignores courses from other subjects. TextUtils.equals also copes with a null subject on
     * either side.
     */
    public void onCourseUpdated(Course course) {
        if (TextUtils.equals(subjectValue, course.getSubjectValue())) {
            presenter.updateCourseItem(course);
        }
    }
}
