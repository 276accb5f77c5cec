/*
 * Sets up a two-page teacher list screen. setupTabs finds the tab strip and pager in the
 * activity_my_teacher layout and builds two MyTeacherFragment instances that differ only in their
 * "my_teacher_type" argument. It then binds them through ViewPageFragmentAdapter. The refresh
 * methods use the fragment fields that setupTabs assigns, so setupTabs must run before either
 * refresh is called.
 */
package com.zero.xbzx.module.chat.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter;
import com.zero.xbzx.module.chat.presenter.MyTeacherActivity;
import com.zero.xbzx.module.chat.presenter.MyTeacherFragment;

import java.util.ArrayList;
import java.util.List;

public class MyTeacherViewDelegate extends ActivityPresenter<MyTeacherActivity> {
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Assigned only in setupTabs; the first is the TYPE_ALL page and the second the TYPE_FAVORITE
     * page.
     */
    private MyTeacherFragment firstFragment, secondFragment;

    public void refreshSecondTab(){
        secondFragment.refreshTeacherList();
    }

    public void setupTabs(int index) {
        tabLayout = (SlidingTabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        firstFragment = new MyTeacherFragment();
        Bundle firstArguments = new Bundle();
        firstArguments.putInt("my_teacher_type", MyTeacherFragment.TYPE_ALL);
        firstFragment.setArguments(firstArguments);
        fragmentList.add(firstFragment);

        secondFragment = new MyTeacherFragment();
        Bundle secondArguments = new Bundle();
        secondArguments.putInt("my_teacher_type", MyTeacherFragment.TYPE_FAVORITE);
        secondFragment.setArguments(secondArguments);
        fragmentList.add(secondFragment);

        // Titles are matched to pages by position, so this order must follow fragmentList: index 0
        // is firstFragment and index 1 is secondFragment.
        String[] tabs = {"我的老师", "不想遇见"};
        ViewPageFragmentAdapter mAdapter = new ViewPageFragmentAdapter(activity.getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(mAdapter);
        tabLayout.setViewPager(viewPager, tabs);
        // index picks the starting page, e.g. 1 opens on the TYPE_FAVORITE list.
        viewPager.setCurrentItem(index);
    }

    public void refreshFirstTab() {
        firstFragment.refreshTeacherList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_teacher;
    }

    public void onHide() {

    }

    public void onShow() {

    }

}
