/*
 * The whole screen is built in code by createLazyView, a tab bar over a ViewPager, but the pager
 * gets its adapter only in loadData, so tab taps do nothing until then. Tab styling follows the
 * pager through onPageSelected, which covers swipes as well as taps. The guide is posted on a
 * main-thread handler after a delay and rechecked when it runs. selectPage, hiding the tab and
 * onDestroyView all drop a pending guide, and the guide's own listener keeps guideShown and
 * messageGuide in step with what is on screen.
 */
package com.zero.xbzx.module.home.presenter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zero.xbzx.common.guideview.Guide;
import com.zero.xbzx.common.guideview.GuideBuilder;
import com.zero.xbzx.common.guideview.GuideTipFirst;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.page.adapter.ViewPageFragmentAdapter;
import com.zero.xbzx.module.groupdb.GroupQueries;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页"一起学"标签：两页，"消息"是我加入的小组及通知（StudentMessageFragment），
 * "发现"是推荐的话题与小组（TogetherStudyFragment）.
 * The pages are built the first time the tab is shown. A user who has joined no group yet starts
 * on "发现"; the first time the tab is shown a guide points at "消息", where joined groups live.
 */
public class TogetherFragment extends AppBaseFragment<ViewLifecycle, BaseDataBinder<?, ?>> {

    /**
     * These are pager positions; they match the order in which loadData adds the pages.
     */
    public static final int PAGE_MESSAGE = 0;
    public static final int PAGE_DISCOVER = 1;

    private static final long GUIDE_DELAY = 600L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The Runnable is stored once so that removeCallbacks in cancelMessageGuide can match the
     * exact object that was posted.
     */
    private final Runnable showGuideTask = this::showMessageGuide;

    private ViewPager viewPager;
    private TextView messageTab;
    private TextView discoverTab;
    /**
     * Index i is the fragment at pager position i, which setUserVisibleHint relies on.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private Guide messageGuide;
    private boolean guideShown;

    @Override
    protected View createLazyView(LayoutInflater inflater, @Nullable ViewGroup container) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout tabBar = new LinearLayout(inflater.getContext());
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenUtils.dpToPx(inflater.getContext(), 16);
        // Top padding equal to the status bar height keeps the tab labels below the status bar.
        tabBar.setPadding(padding, ScreenUtils.getStatusBarHeight(inflater.getContext()), padding, 0);
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageTab = createTab(inflater, "消息");
        discoverTab = createTab(inflater, "发现");
        tabBar.addView(messageTab);
        tabBar.addView(discoverTab);
        messageTab.setOnClickListener(v -> selectPage(PAGE_MESSAGE));
        discoverTab.setOnClickListener(v -> selectPage(PAGE_DISCOVER));

        viewPager = new ViewPager(inflater.getContext());
        // A pager holding fragments needs a view id for the child fragment manager to place them
        // in; generateViewId gives one that clashes with no other id.
        viewPager.setId(View.generateViewId());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        // Zero height with weight 1 lets the pager take all the height left under the tab bar.
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private TextView createTab(LayoutInflater inflater, String text) {
        TextView tab = new TextView(inflater.getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        int padding = ScreenUtils.dpToPx(inflater.getContext(), 10);
        tab.setPadding(padding, padding, padding, padding);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return tab;
    }

    /**
     * Runs once, the first time the tab is visible.
     */
    @Override
    protected void loadData() {
        // Clearing first keeps pages in step with the new adapter if this ever runs again.
        pages.clear();
        pages.add(new StudentMessageFragment());
        pages.add(new TogetherStudyFragment());
        viewPager.setAdapter(new ViewPageFragmentAdapter(getChildFragmentManager(), pages));
        // A signed-out user counts as having no groups without any query; otherwise a one-row read
        // of the locally stored study groups is enough to tell whether any exist.
        boolean hasGroups = UserPrefs.isLoggedIn() && !GroupQueries.queryStudyGroups(0L, 1).isEmpty();
        int first = hasGroups ? PAGE_MESSAGE : PAGE_DISCOVER;
        viewPager.setCurrentItem(first, false);
        // This is called directly because setCurrentItem(0) on a pager already at 0 fires no
        // onPageSelected, which would leave the message tab unstyled.
        updateTabs(first);
        // For example, a user with no stored groups starts on 发现 (1) and, if the guide setting is
        // still on, gets the guide 600 ms later; a user with groups starts on 消息 (0) and gets no
        // guide.
        if (SettingsStore.isShowMessageTabGuide() && first != PAGE_MESSAGE) {
            handler.postDelayed(showGuideTask, GUIDE_DELAY);
        }
    }

    public void selectPage(int page) {
        cancelMessageGuide();
        // Before loadData attaches the adapter a tap does nothing here except drop a pending
        // guide.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(page, true);
        }
    }

    private void updateTabs(int position) {
        styleTab(messageTab, position == PAGE_MESSAGE);
        styleTab(discoverTab, position == PAGE_DISCOVER);
    }

    private static void styleTab(TextView tab, boolean selected) {
        if (tab == null) {
            return;
        }
        // A selected tab is dark and bold at 20sp; otherwise it is grey and normal at 16sp, the
        // size createTab starts with.
        tab.setTextColor(selected ? Color.parseColor("#333333") : Color.parseColor("#999999"));
        tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 20 : 16);
    }

    /**
     * The children's visibility follows this tab: the page on screen is told when the tab is
     * shown or left (the message page checks the login and reports its visit then).
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the tab drops a guide still waiting, so it cannot appear over another tab.
        if (!isVisibleToUser) {
            cancelMessageGuide();
        }
        // The hint can arrive before the view or the adapter exist, hence these checks.
        if (viewPager != null && viewPager.getAdapter() != null) {
            int current = viewPager.getCurrentItem();
            // Only the current page is told, and only once it is attached; the other page's hint
            // is left as it is.
            if (current >= 0 && current < pages.size() && pages.get(current).isAdded()) {
                pages.get(current).setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    /**
     * True while the guide over the message tab is on screen; the main screen ignores tab taps
     * then.
     */
    public boolean isGuideShown() {
        return guideShown;
    }

    /**
     * Drops a guide that is waiting to appear (leaving the tab, opening a page). A guide already
     * on screen stays until it is tapped.
     */
    public void cancelMessageGuide() {
        handler.removeCallbacks(showGuideTask);
    }

    private void showMessageGuide() {
        // These are checked again when the task runs, since during the delay the activity may have
        // gone, the tab may be hidden or the setting may have been cleared.
        if (getActivity() == null || messageTab == null || !getUserVisibleHint()
                || !SettingsStore.isShowMessageTabGuide()) {
            return;
        }
        GuideBuilder builder = new GuideBuilder();
        // This dims the screen, highlights a rounded rectangle 4dp around the message tab and
        // closes the guide on a tap.
        builder.setTargetView(messageTab)
                .setAlpha(150)
                .setHighlightStyle(GuideBuilder.HIGHLIGHT_ROUND_RECT)
                .setHighlightPadding(ScreenUtils.dpToPx(getActivity(), 4))
                .setEnterAnimationId(android.R.anim.fade_in)
                .setExitAnimationId(android.R.anim.fade_out)
                .setAutoDismiss(true)
                .setClickDismiss(true)
                .setGuideListener(new GuideBuilder.GuideListener() {
                    @Override
                    public void onShown() {
                        guideShown = true;
                        // Shown once: it does not come back even if the app quits meanwhile.
                        SettingsStore.setShowMessageTabGuide(false);
                    }

                    @Override
                    public void onDismiss() {
                        // Dropping the reference tells onDestroyView that no guide is open.
                        guideShown = false;
                        messageGuide = null;
                    }
                })
                .addComponent(new GuideTipFirst());
        messageGuide = builder.createGuide();
        messageGuide.setShouldCheckLocInWindow(false);
        messageGuide.show(getActivity());
    }

    @Override
    public void onDestroyView() {
        cancelMessageGuide();
        // A guide still on screen is dismissed so it does not outlive this view; a pending one was
        // removed just before.
        if (messageGuide != null && messageGuide.isShowing()) {
            messageGuide.dismiss();
        }
        super.onDestroyView();
    }
}
