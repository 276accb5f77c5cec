/*
 * Builds the two-page buy screen, with AllSubjectCardFragment at index 0 and
 * SingleSubjectCardFragment at index 1; the tab indices in selectTab must match that order. A tap
 * on a tab only moves the pager, and the page-change listener then updates the highlight, so
 * swipes and taps share one path.
 */
package com.zero.xbzx.module.workcard.view;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter;
import com.zero.xbzx.module.workcard.presenter.AllSubjectCardFragment;
import com.zero.xbzx.module.workcard.presenter.SingleSubjectCardFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Buy screen: the all-subject and the one-subject card pages, switched by two tabs.
 */
public class BuyWorkCardView extends BaseLayoutPresenter {

    private ViewPager viewPager;
    private TextView allTab;
    private TextView singleTab;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_work_card;
    }

    public void init(FragmentManager fragmentManager, Activity activity) {
        ((TextView) findView(R.id.tv_title)).setText("购买作业卡");
        allTab = findView(R.id.tv_tab_all_subject);
        singleTab = findView(R.id.tv_tab_single_subject);
        viewPager = findView(R.id.vp_work_card);
        List<Fragment> pages = new ArrayList<>();
        pages.add(new AllSubjectCardFragment());
        pages.add(new SingleSubjectCardFragment());
        viewPager.setAdapter(new ViewPageFragmentAdapter(fragmentManager, pages));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        allTab.setOnClickListener(v -> viewPager.setCurrentItem(0));
        singleTab.setOnClickListener(v -> viewPager.setCurrentItem(1));
        // The listener fires only when the page changes, so the first page's tab is highlighted by
        // hand.
        selectTab(0);
    }

    /**
     * Position 0 or 1 marks exactly one tab as selected; any other position clears both.
     */
    private void selectTab(int position) {
        allTab.setSelected(position == 0);
        singleTab.setSelected(position == 1);
    }
}
