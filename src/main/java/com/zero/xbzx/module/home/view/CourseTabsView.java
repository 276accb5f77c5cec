/*
 * Builds a sliding subject tab strip with one course page per subject for the grade held by the
 * owning course fragment, and switches between that strip and a refresh panel with an empty-state
 * view. setSubjectData turns a grade-to-subject-names map into tab entries, optionally led by a
 * recommendation tab whose value is "0", and passes them to setTabs, which creates the page
 * fragments and installs a fresh pager adapter. The map is kept in subjectMap so switchPage can
 * rebuild the same tabs at a neighbouring position. initViews binds every view field, so it must
 * run before the data methods. The overflow indicator is updated only after a task is posted back
 * to the tab strip.
 */
package com.zero.xbzx.module.home.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.CourseTabInfo;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentStateAdapter;
import com.zero.xbzx.module.home.presenter.CourseFragment;
import com.zero.xbzx.module.home.presenter.StudentCourseItemFragment;
import com.zero.xbzx.widget.EmptyLayoutView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseTabsView extends FragmentPresenter<CourseFragment> {

    public SlidingTabLayout tabLayout;
    private View noDataView;
    private ViewPager viewPager;
    /**
     * The last map given to setSubjectData, stored even when null or empty; switchPage rebuilds
     * from it.
     */
    public Map<String, List<String>> subjectMap;
    private EmptyLayoutView emptyLayout;
    private SmartRefreshLayout refreshLayout;

    // shows the "more" indicator and keeps right padding only while the tabs overflow
    private void updateTabScrollPadding() {
        // Only a positive result from TabScrollHelper is treated as overflow here; zero or
        // negative hides the icon.
        int canScrollWidth = TabScrollHelper.getCanScrollWidth(tabLayout);
        View tabMore = findView(R.id.iv_tab_more);
        if (canScrollWidth > 0) {
            View tabContainer = tabLayout.getChildAt(0);
            // The strip's first child is expected to be the tab container; if it is not a
            // ViewGroup, the icon is hidden as if nothing overflowed.
            if (tabContainer instanceof ViewGroup) {
                ((ViewGroup) tabContainer).getChildAt(0);
                // The "more" icon appears whenever the scrollable width is positive, and the
                // right padding then mirrors the left. For example, with 400 scrollable against
                // a 900-wide strip, the icon is shown and the right padding equals the left.
                if (canScrollWidth > 0) {
                    tabMore.setVisibility(View.VISIBLE);
                    tabLayout.setPadding(tabLayout.getPaddingLeft(), tabLayout.getPaddingTop(), tabLayout.getPaddingLeft(), tabLayout.getPaddingBottom());
                } else {
                    tabMore.setVisibility(View.GONE);
                    tabLayout.setPadding(tabLayout.getPaddingLeft(), tabLayout.getPaddingTop(), 0, tabLayout.getPaddingBottom());
                }
            } else {
                tabMore.setVisibility(View.GONE);
                tabLayout.setPadding(tabLayout.getPaddingLeft(), tabLayout.getPaddingTop(), 0, tabLayout.getPaddingBottom());
            }
        } else {
            tabMore.setVisibility(View.GONE);
            // A right padding of 0 gives back the space that the icon would otherwise need.
            tabLayout.setPadding(tabLayout.getPaddingLeft(), tabLayout.getPaddingTop(), 0, tabLayout.getPaddingBottom());
        }
    }

    private void scheduleScrollPadding() {
        // Posting defers the measurement to the UI thread's queue, so widths are read after the
        // tabs just installed have had a chance to lay out.
        tabLayout.post(this::updateTabScrollPadding);
    }

    /**
     * Next keeps the recommendation tab and targets the current item plus one. Previous drops it
     * and targets the current item minus one, clamped at 0. For example, at item 2 next selects 3
     * and previous selects 1; at item 0 previous selects 0.
     */
    public void switchPage(boolean isNext) {
        if (isNext) {
            setSubjectData(subjectMap, fragment.gradeValue, true, viewPager.getCurrentItem() + 1);
        } else if (viewPager.getCurrentItem() > 0) {
            setSubjectData(subjectMap, fragment.gradeValue, false, viewPager.getCurrentItem() - 1);
        } else {
            setSubjectData(subjectMap, fragment.gradeValue, false, 0);
        }
    }

    /**
     * Stops the refresh spinner at once. If the pager already holds page views, only the refresh
     * panel is hidden so existing content stays. Otherwise the error code goes to the empty layout
     * and the strip gives way to the refresh panel.
     */
    public void showError(ResultCode resultCode) {
        refreshLayout.finishRefresh(0);
        if (viewPager.getChildCount() > 0) {
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setStateCode(resultCode.code());
            refreshLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the map entry whose key equals grade contributes; TextUtils.equals also matches two
     * nulls. For example, grade "g1" with {"g1": ["A", "X"]}, where only "A" resolves to a Subject
     * and withRecommend is true, yields tabs [推荐 with value "0", A].
     */
    public void setSubjectData(Map<String, List<String>> map, String grade, boolean withRecommend, int position) {
        refreshLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        List arrayList = new ArrayList();
        if (withRecommend) {
            CourseTabInfo courseTabInfo = new CourseTabInfo();
            courseTabInfo.setName("推荐");
            courseTabInfo.setValue("0");
            arrayList.add(courseTabInfo);
        }
        // With a null or empty map setTabs is not called, so the existing pages stay while the
        // strip is made visible.
        if (map != null && !map.isEmpty()) {
            for (String key : map.keySet()) {
                if (TextUtils.equals(grade, key)) {
                    List<String> list = map.get(key);
                    if (list != null && !list.isEmpty()) {

                        for (String value : list) {
                            Subject subject = Subject.getSubject(value);
                            if (subject != null) {
                                CourseTabInfo courseTabInfo2 = new CourseTabInfo();
                                courseTabInfo2.setValue(subject.getValue());
                                courseTabInfo2.setName(subject.name());
                                arrayList.add(courseTabInfo2);
                            }
                        }
                    }
                }
            }
            setTabs(arrayList, position);
        }
        subjectMap = map;
    }

    /**
     * A null or empty list shows the refresh panel with the empty layout reset, and leaves the
     * pager untouched.
     */
    public void setTabs(List<CourseTabInfo> list, int position) {
        if (list == null || list.isEmpty()) {
            tabLayout.setVisibility(View.GONE);
            emptyLayout.reset();
            refreshLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.VISIBLE);
            return;
        }
        tabLayout.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        // Without a fragment or an attached activity nothing is rebuilt, even though the strip has
        // already been made visible.
        if (fragment != null && fragment.getActivity() != null) {
            List<Fragment> fragments = new ArrayList();
            // The offscreen limit equals the tab count, so pages are not destroyed when swiping
            // between them.
            viewPager.setOffscreenPageLimit(list.size());
            List<String> list2 = new ArrayList();
            // Each page gets the tab value as subject_value and the fragment's grade as
            // grade_data. Titles are collected in the same loop, so their count and order match
            // the pages.
            for (int index = 0; index < list.size(); index++) {
                CourseTabInfo courseTabInfo = list.get(index);
                Fragment studentCourseItemFragment = new StudentCourseItemFragment();
                Bundle bundle = new Bundle();
                bundle.putString("subject_value", courseTabInfo.getValue());
                bundle.putString("grade_data", fragment.gradeValue);
                studentCourseItemFragment.setArguments(bundle);
                fragments.add(studentCourseItemFragment);
                list2.add(courseTabInfo.getName());
            }
            // Any previous adapter is moved to the target position and notified before it is
            // replaced below.
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                viewPager.setCurrentItem(position);
                adapter.notifyDataSetChanged();
            }
            // A new state adapter backed by the child fragment manager is built on every call.
            ViewPageFragmentStateAdapter viewPageFragmentAdapter = new ViewPageFragmentStateAdapter(fragment.getChildFragmentManager(), fragments);
            viewPager.setAdapter(viewPageFragmentAdapter);
            tabLayout.setViewPager(viewPager, list2.toArray(new String[0]));
            tabLayout.setCurrentTab(position);
            // The executor runs scheduleScrollPadding, which then posts the overflow check onto
            // the tab strip.
            com.obnolia.imagepicker.manager.ImageTaskManager.getInstance().execute(this::scheduleScrollPadding);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_course_tab_view;
    }

    /**
     * Pulling to refresh runs the given callback; with a null callback the pull only shows the
     * spinner.
     */
    public void initViews(Runnable runnable) {
        tabLayout = (SlidingTabLayout) findView(R.id.tab_layout);
        noDataView = findView(R.id.view_status_bar);
        viewPager = (ViewPager) findView(R.id.vp_my_course);
        emptyLayout = (EmptyLayoutView) findView(R.id.emptyLayout);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (runnable != null) {
                runnable.run();
            }
        });
    }
}
