package com.zero.xbzx.module.home.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zero.xbzx.api.course.model.Course;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.view.StudentCourseView;
import com.zero.xbzx.module.home.data.CourseRecommendPresenter;

/**
 * 学生端课程
 */
public class StudentCourseItemFragment
        extends AppBaseFragment<StudentCourseView, CourseRecommendPresenter> {
    /**
     * Both values come from the fragment arguments in onNewViewReady and stay null without
     * arguments.
     */
    private String gradeData;
    private String subjectValue;

    /**
     * A successful video exchange only ends the refresh indicator; no data is reloaded here.
     */
    private EventHandler exchangeSuccessListener = new EventHandler() {
        @Override
        public void onEvent(Event data) {
            if (presenter != null) {
                presenter.finishRefresh();
            }
        }

        @Override
        public String getTag() {
            return "exchange_video_success";
        }
    };

    /**
     * Applies updates for this fragment's subject. A subject of "0" accepts courses from every
     * subject.
     */
    private EventHandler courseUpdateListener = new EventHandler() {

        @Override
        public void onEvent(Event data) {
            if (data.getParams() != null && data.getParams().length > 0) {
                Course course = (Course) data.getParams()[0];
                if (TextUtils.equals(course.getSubjectValue(), subjectValue)
                        || TextUtils.equals("0", subjectValue)) {
                    presenter.updateCourse(course);
                }
            }
        }

        @Override
        public String getTag() {
            return "course_item_update";
        }
    };

    /**
     * Logged-out users get the anonymous course list; logged-in users get recommendations. Both
     * use the same grade, page and subject.
     */
    private void loadCourses() {
        if (!UserPrefs.isLoggedIn()) {
            binder.loadAnonymousCourses(gradeData, presenter.pageNo, subjectValue);
        } else {
            binder.loadRecommendCourses(gradeData, presenter.pageNo, subjectValue);
        }
    }

    /**
     * Starts again from page 1; the plain loadCourses callback keeps pageNo for paging onward.
     */
    private void reload() {
        presenter.pageNo = 1;
        loadCourses();
    }

    @Override
    protected void onNewViewReady() {
        if (getArguments() != null) {
            gradeData = getArguments().getString("grade_data");
            subjectValue = getArguments().getString("subject_value");
        }
    }

    /**
     * Views and the first load need the presenter. The event listeners are registered even without
     * it, and onDestroyView unregisters them either way.
     */
    @Override
    protected void loadData() {
        if (presenter != null) {
            presenter.initView(() -> reload(), () -> loadCourses());
            presenter.showLoading();
            loadCourses();
        }
        EventBus.getDefault().register(courseUpdateListener);
        EventBus.getDefault().register(exchangeSuccessListener);
    }

    /**
     * Handles the page started with presenter.requestCode. A positive "count" updates the selected
     * course's play count and redraws that row. selectedPosition -1 means no row is selected.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == presenter.requestCode && resultCode == Activity.RESULT_OK) {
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
        EventBus.getDefault().unregister(courseUpdateListener);
        EventBus.getDefault().unregister(exchangeSuccessListener);
        super.onDestroyView();
    }

    @Override
    protected StudentCourseView createPresenter() {
        return new StudentCourseView();
    }

    @Override
    public CourseRecommendPresenter createBinder() {
        return new CourseRecommendPresenter();
    }

}
