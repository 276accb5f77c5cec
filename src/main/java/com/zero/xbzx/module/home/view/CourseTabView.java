/*
 * Builds the subject tabs of the purchased-course screen, one MyCourseItemFragment per subject,
 * and hands each its subject value through the "subject_value" argument. showSubjects turns
 * subject strings into CourseTabInfo entries. It creates the pager on first use and later appends
 * only subjects not yet present; with no subjects it shows the empty view inside pull-to-refresh
 * instead. Tabs are appended to tabInfos and to the pager in the same order, so refreshCourseInTab
 * and selectSubjectTab use an index found in tabInfos as the pager position. initViews must run
 * before any other method.
 */
package com.zero.xbzx.module.home.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.CourseTabInfo;
import com.zero.xbzx.api.course.model.Course;
import com.zero.xbzx.api.user.model.enums.Subject;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter;
import com.zero.xbzx.module.home.presenter.MyCourseFragment;
import com.zero.xbzx.module.home.presenter.MyCourseItemFragment;
import com.zero.xbzx.widget.EmptyLayoutView;

import java.util.ArrayList;
import java.util.List;

public class CourseTabView extends FragmentPresenter<MyCourseFragment> {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private EmptyLayoutView emptyView;
    private View contentView;
    private SmartRefreshLayout refreshLayout;
    private ViewPageFragmentAdapter pagerAdapter;
    /**
     * Starts empty; setTabs replaces it with the caller's own list, and addTabs later appends to
     * that list.
     */
    private List<CourseTabInfo> tabInfos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.view_course_tabs;
    }

    /**
     * Replaces the pager with a fresh adapter, and ignores null or empty input so the existing
     * tabs stay. The tab info is stored even while the fragment has no activity, but fragments are
     * built only when it has one.
     */
    public void setTabs(List<CourseTabInfo> tabs) {
        if(tabs == null || tabs.isEmpty())
            return;
        this.tabInfos = tabs;
        if (fragment != null && fragment.getActivity() != null) {
            List<Fragment> fragments = new ArrayList<>();
            // Keeps about half the tabs alive off-screen; for example, 5 tabs give 5 / 2 + 1 = 3.
            viewPager.setOffscreenPageLimit(tabs.size() / 2 + 1);
            List<String> titleList = new ArrayList<>();
            for (int i = 0; i < tabs.size(); i++) {
                CourseTabInfo tabInfo = tabs.get(i);
                MyCourseItemFragment courseItem = new MyCourseItemFragment();
                Bundle args = new Bundle();
                args.putString("subject_value", tabInfo.getValue());
                courseItem.setArguments(args);
                fragments.add(courseItem);
                titleList.add(tabInfo.getName());
            }
            pagerAdapter = new ViewPageFragmentAdapter(fragment.getChildFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager, titleList.toArray(new String[0]));
        }
    }

    /**
     * Appends subjects to the existing tabs, or builds the pager if no adapter has been set yet.
     */
    public void addTabs(List<CourseTabInfo> tabs) {
        if (tabs == null || tabs.isEmpty())
            return;
        this.tabInfos.addAll(tabs);
        if (fragment != null && fragment.getActivity() != null) {
            List<Fragment> fragments = new ArrayList<>();
            // The limit comes from the incoming tabs only; for example, adding 1 tab gives 1 / 2 +
            // 1 = 1.
            viewPager.setOffscreenPageLimit(tabs.size() / 2 + 1);
            List<String> titleList = new ArrayList<>();
            for (int i = 0; i < tabs.size(); i++) {
                CourseTabInfo tabInfo = tabs.get(i);
                MyCourseItemFragment courseItem = new MyCourseItemFragment();
                Bundle args = new Bundle();
                args.putString("subject_value", tabInfo.getValue());
                courseItem.setArguments(args);
                fragments.add(courseItem);
                titleList.add(tabInfo.getName());
            }
            if (viewPager.getAdapter() == null) {
                pagerAdapter = new ViewPageFragmentAdapter(fragment.getChildFragmentManager(), fragments);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setViewPager(viewPager, titleList.toArray(new String[0]));
            } else {
                // New fragments and titles are appended in the same order as tabInfos, so pager
                // positions keep matching tabInfos indexes.
                if(!titleList.isEmpty()) {
                    pagerAdapter.addFragments(fragments);
                    for(String title : titleList)
                        tabLayout.addNewTab(title);
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    public void initViews(Runnable reloadTask) {
        tabLayout = (SlidingTabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.viewpager);
        emptyView = (EmptyLayoutView) findView(R.id.empty);
        contentView = findView(R.id.fl_layout);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        emptyView.setEmptyText("你还没有购买过课程哦~");
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (reloadTask != null)
                reloadTask.run();
        });
    }

    /**
     * Shows the error state in the empty view inside pull-to-refresh, so the user can reload, and
     * hides the tabs.
     */
    public void showError(ResultCode resultCode) {
        emptyView.setStateCode(resultCode.code());
        refreshLayout.finishRefresh(0);
        refreshLayout.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void showSubjects(List<String> subjects) {
        // Ends any pending refresh first, on both the empty and the non-empty path.
        refreshLayout.finishRefresh(0);
        // With no subjects, hides the tabs and shows the reset empty view inside the refresh
        // layout.
        if (subjects == null || subjects.isEmpty()) {
            tabLayout.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            emptyView.reset();
            refreshLayout.setVisibility(View.VISIBLE);
            return;
        }
        // With subjects, the tabs take over and the refresh layout and empty content are hidden.
        tabLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        List<CourseTabInfo> tabList = new ArrayList<>();
        // The first load builds every tab. Later loads add only subjects not yet present, and
        // contains matches them through CourseTabInfo.equals.
        if(tabInfos.isEmpty()) {
            for (String item : subjects) {
                // Strings for which getSubject returns null are skipped.
                Subject subject = Subject.getSubject(item);
                if(subject != null) {
                    CourseTabInfo info = new CourseTabInfo();
                    info.setValue(subject.getValue());
                    info.setName(subject.name());
                    tabList.add(info);
                }
            }
            setTabs(tabList);
        } else {
            for (String item : subjects) {
                Subject subject = Subject.getSubject(item);
                if(subject != null) {
                    CourseTabInfo info = new CourseTabInfo();
                    info.setName(subject.name());
                    info.setValue(subject.getValue());
                    if(!tabInfos.contains(info))
                        tabList.add(info);
                }
            }
            // When every subject is already present, nothing is added.
            if(!tabList.isEmpty())
                addTabs(tabList);
        }
    }

    /**
     * Forwards an updated course to the tab whose value equals the course's subject value, using
     * the index i as the pager position; nothing happens when no tab matches.
     */
    public void refreshCourseInTab(Course course) {
        if(!tabInfos.isEmpty()) {
            for(int i =0 ;i < tabInfos.size(); i++) {
                if(TextUtils.equals(tabInfos.get(i).getValue(), course.getSubjectValue())) {
                    MyCourseItemFragment fragment = (MyCourseItemFragment) pagerAdapter.getItem(i);
                    fragment.onCourseUpdated(course);
                    return;
                }
            }
        }
    }

    /**
     * Brings up the tab for a course's subject: an existing tab is reloaded, and a missing one is
     * appended.
     */
    public void selectSubjectTab(Course course) {
        if(course == null)
            return;
        refreshLayout.setVisibility(View.GONE);
        List<CourseTabInfo> tabList = new ArrayList<>();
        int targetIndex = -1;
        boolean isFind = false;
        boolean isAdd = false;
        // isAdd is set when there are no tabs or none matches the subject, so the reload branch
        // always has a found targetIndex rather than -1.
        if(tabInfos.isEmpty())
            isAdd = true;
        else {
            for (int i = 0; i < tabInfos.size(); i++) {
                CourseTabInfo info = tabInfos.get(i);
                if (TextUtils.equals(course.getSubjectValue(), info.getValue())) {
                    targetIndex = i;
                    isFind = true;
                    break;
                }
            }
            if (!isFind)
                isAdd = true;
        }
        if(isAdd) {
            Subject subject = Subject.getSubject(course.getSubjectValue());
            // A subject value that getSubject does not recognise adds nothing.
            if(subject == null)
                return;
            CourseTabInfo info = new CourseTabInfo();
            info.setName(subject.name());
            info.setValue(subject.getValue());
            // If the info is already contained, tabList stays empty and addTabs returns at once.
            if(!tabInfos.contains(info)) {
                tabLayout.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                tabList.add(info);
            }
            addTabs(tabList);
        } else {
            MyCourseItemFragment itemFragment = (MyCourseItemFragment) pagerAdapter.getItem(targetIndex);
            itemFragment.reload();
        }
    }
}
