package com.zero.xbzx.module.home.presenter;

import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.format.ConfigStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.view.CourseTabsView;
import com.zero.xbzx.module.home.data.RecommendTabsPresenter;

/**
 * 首页课程
 */
public class CourseFragment
        extends AppBaseFragment<CourseTabsView, RecommendTabsPresenter> {
    /**
     * Last grade passed to loadCourses; stays null until then, so a refresh before the first load
     * passes null.
     */
    public String gradeValue;

    /**
     * Listens for "show_recommend_event". Only a Boolean first parameter switches the page; an
     * empty, null or non-Boolean parameter is ignored.
     */
    private final EventHandler recommendListener = new EventHandler() {
        @Override
        public void onEvent(Event data) {
            if (data.getParams() != null && data.getParams().length > 0) {
                Object obj = data.getParams()[0];
                if (obj != null && obj instanceof Boolean) {
                    presenter.switchPage((Boolean) obj);
                }
            }
        }

        @Override
        public String getTag() {
            return "show_recommend_event";
        }
    };

    private void onClick(View v) {
        if (v.getId() == R.id.tv_refresh) {
            loadCourses(gradeValue);
        } else if (v.getId() == R.id.tv_prev) {
            presenter.tabLayout.setCurrentTab(Math.max(0, presenter.tabLayout.getCurrentTab() - 1));
        }
    }

    private void refresh() {
        loadCourses(gradeValue);
    }

    @Override
    protected void onViewReady() {
        presenter.setOnClickListeners(v -> onClick(v), R.id.tv_refresh, R.id.tv_prev);
    }

    @Override
    protected Class<CourseTabsView> getPresenterClass() {
        return CourseTabsView.class;
    }

    /**
     * The saved education string is cut to its first 3 characters to look up a GradeValue. Strings
     * of 3 characters or fewer, and unknown grades, load nothing here.
     */
    @Override
    protected void loadData() {
        super.loadData();
        presenter.initViews(() -> refresh());
        String grade = UserPrefs.getEducation();
        if (grade != null && grade.length() > 3) {
            grade = grade.substring(0, 3);
            GradeValue value = GradeValue.getGrade(grade);
            if (value != null) {
                loadCourses(value.getValue());
            }
        }
        // Registered here and unregistered in onDestroyView, so the listener lives only as long as
        // the view.
        EventBus.getDefault().register(recommendListener);
    }

    @Override
    protected CourseTabsView createPresenter() {
        return new CourseTabsView();
    }

    @Override
    public RecommendTabsPresenter createBinder() {
        return new RecommendTabsPresenter();
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(recommendListener);
        super.onDestroyView();
    }

    /**
     * The grade is stored first so later refreshes reuse it. With no subject tabs yet, only the
     * tab list is requested. Otherwise the cached tabs are redrawn for this grade, with
     * recommendations shown unless "is_show_recommend" is false.
     */
    public void loadCourses(String gradeValue) {
        this.gradeValue = gradeValue;
        if (presenter.subjectMap == null || presenter.subjectMap.isEmpty()) {
            if (binder != null) {
                binder.loadRecommendTabs();
            }
        } else {
            presenter.setSubjectData(presenter.subjectMap, gradeValue,
                    ConfigStore.INSTANCE.getBooleanConfig("is_show_recommend", true), 0);
        }
    }
}
