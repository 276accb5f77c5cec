package com.zero.xbzx.module.home.presenter;

import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.course.model.Course;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.view.CourseTabView;
import com.zero.xbzx.module.home.data.MySubjectsPresenter;

public class MyCourseFragment
        extends AppBaseFragment<CourseTabView, MySubjectsPresenter> {

    /**
     * Reloads subjects for a logged-in user and shows the empty state otherwise.
     * "refresh_my_course" also reaches MyCourseItemFragment, which stops its own refreshing.
     */
    private EventHandler refreshListener = new EventHandler() {
        @Override
        public void onEvent(Event data) {
            if (UserPrefs.isLoggedIn()) {
                presenter.showLoading();
                binder.loadSubjects();
            } else {
                presenter.showSubjects(null);
            }
        }

        @Override
        public String getTag() {
            return "refresh_my_course";
        }
    };

    /**
     * The first event parameter is treated as a Course; the bought course's subject tab is
     * selected.
     */
    private EventHandler buyCourseListener = new EventHandler() {

        @Override
        public void onEvent(Event data) {
            if (data.getParams() != null && data.getParams().length > 0) {
                Course course = (Course) data.getParams()[0];
                addBoughtCourse(course);
            }
        }

        @Override
        public String getTag() {
            return "buy_course_suc";
        }
    };

    /**
     * The first event parameter is treated as a Course and is refreshed in whichever tab holds it.
     */
    private EventHandler courseUpdateListener = new EventHandler() {

        @Override
        public void onEvent(Event data) {
            if (data.getParams() != null && data.getParams().length > 0) {
                Course course = (Course) data.getParams()[0];
                presenter.refreshCourseInTab(course);
            }
        }

        @Override
        public String getTag() {
            return "course_item_update";
        }
    };

    /**
     * The refresh button shows the loading state, while refresh() reloads without it.
     */
    private void onClick(View v) {
        if (v.getId() == R.id.tv_refresh) {
            presenter.showLoading();
            binder.loadSubjects();
        }
    }

    private void refresh() {
        binder.loadSubjects();
    }

    @Override
    protected void onViewReady() {
        presenter.setOnClickListeners(v -> onClick(v), R.id.tv_refresh);
    }

    @Override
    protected Class<CourseTabView> getPresenterClass() {
        return CourseTabView.class;
    }

    /**
     * Same login rule as refreshListener: logged-out users get an empty subject list and no
     * request.
     */
    @Override
    protected void loadData() {
        presenter.initViews(() -> refresh());
        if (UserPrefs.isLoggedIn()) {
            presenter.showLoading();
            binder.loadSubjects();
        } else {
            presenter.showSubjects(null);
        }
        // These three registrations are matched one for one in onDestroyView.
        EventBus.getDefault().register(buyCourseListener);
        EventBus.getDefault().register(courseUpdateListener);
        EventBus.getDefault().register(refreshListener);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(buyCourseListener);
        EventBus.getDefault().unregister(courseUpdateListener);
        EventBus.getDefault().unregister(refreshListener);
        super.onDestroyView();
    }

    public void addBoughtCourse(Course course) {
        presenter.selectSubjectTab(course);
    }

    @Override
    public MySubjectsPresenter createBinder() {
        return new MySubjectsPresenter();
    }
}
