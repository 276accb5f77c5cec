/*
 * Sets up the course home screen as two pages, "选课" and "上课", switched by a segment tab and a
 * ViewPager that keep each other in step. setupViews sizes the status-bar spacer and filter
 * header, reads the stored grade, creates both page fragments and wires both listeners. The other
 * methods rely on the views and the course fragment it sets. The grade filter row is shown only on
 * the first page, and choosing a segment moves the pager only for a logged-in user.
 */
package com.zero.xbzx.module.home.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter;
import com.zero.xbzx.module.home.presenter.CourseFragment;
import com.zero.xbzx.module.home.presenter.MyCourseFragment;
import com.zero.xbzx.module.home.presenter.StudentVideoCourseFragment;

import java.util.ArrayList;
import java.util.List;

public class StudentCourseTabView extends FragmentPresenter<StudentVideoCourseFragment> {

    private SegmentTabLayout tabLayout;
    private ViewPager viewPager;
    private MyCourseFragment myCourseFragment;
    private CourseFragment courseFragment;
    private TextView gradeName;
    private LinearLayout filterLayout;

    /**
     * Index 0 is the CourseFragment page and index 1 is the MyCourseFragment page, as set by
     * setupViews.
     */
    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * Before setupViews has created the course fragment, the query is dropped.
     */
    public void applySearch(String query) {
        if (courseFragment != null) {
            courseFragment.loadCourses(query);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_student_course_tab_view;
    }

    public void setupViews() {
        int statusBarHeight = ScreenUtils.getStatusBarHeight(AppContext.getInstance().getContext());
        View statusBarView = findView(R.id.view_status_bar);
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams statusBarLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            // The spacer takes the status bar height, but only when its parent uses RelativeLayout
            // params.
            statusBarLayoutParams.height = statusBarHeight;
            statusBarView.setLayoutParams(statusBarLayoutParams);
        }

        View filterContainer = findView(R.id.rl_filter_container);
        ViewGroup.LayoutParams containerLayoutParams = filterContainer.getLayoutParams();
        if (containerLayoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams filterLayoutParams = (RelativeLayout.LayoutParams) containerLayoutParams;
            // The header is 100dp taller than the status bar. For example, a 72px status bar at a
            // 3x density gives 72 + 300 = 372px.
            filterLayoutParams.height = statusBarHeight + ScreenUtils.dpToPxAppContext(100.0f);
            filterContainer.setLayoutParams(filterLayoutParams);
        }

        filterLayout = (LinearLayout) findView(R.id.fl_stage);
        tabLayout = (SegmentTabLayout) findView(R.id.tab_layout);
        gradeName = (TextView) findView(R.id.tv_grade_name);
        viewPager = (ViewPager) findView(R.id.vp_my_course);
        String gradeLabel = UserPrefs.getGrade();
        // Only labels longer than three characters are used, and their first three characters are
        // looked up as a GradeValue. A three-character label, or one that does not resolve, leaves
        // the fragment's grade and the shown text unchanged.
        if (gradeLabel != null && gradeLabel.length() > 3) {
            GradeValue gradeValue = GradeValue.getGrade(gradeLabel.substring(0, 3));
            if (gradeValue != null) {
                fragment.grade = gradeValue;
                gradeName.setText(gradeValue.getName());
            }
        }

        // The order added fixes the page indices that the tab and filter logic rely on.
        List<Fragment> fragments = new ArrayList<>();
        courseFragment = new CourseFragment();
        myCourseFragment = new MyCourseFragment();
        fragments.add(courseFragment);
        fragments.add(myCourseFragment);
        ViewPageFragmentAdapter pageAdapter = new ViewPageFragmentAdapter(fragment.getChildFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The guard skips resetting the segment when the change already came from the
                // segment itself.
                if (tabLayout.getCurrentTab() != position) {
                    tabLayout.setCurrentTab(position);
                }
                // The filter row belongs to the first page only; other indices do not change it.
                if (position == 0) {
                    filterLayout.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    filterLayout.setVisibility(View.GONE);
                }
            }
        });

        // Two labels, matching the two pages in the same order.
        String[] tabLabels = {"选课", "上课"};
        tabLayout.setTabData(tabLabels);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {
            }

            @Override
            public void onTabSelect(int position) {
                // switching pages requires a logged-in user, otherwise fall back to the first tab
                if (UserPrefs.checkLoginOrRedirect()) {
                    viewPager.setCurrentItem(position);
                } else {
                    // On refusal the segment snaps back to the first tab, while the pager is left
                    // where it was.
                    tabLayout.setCurrentTab(0);
                }
            }
        });
    }

    public void setCurrentPage(int index) {
        viewPager.setCurrentItem(index);
    }

    public void setGradeText(String gradeName) {
        this.gradeName.setText(gradeName);
    }
}
