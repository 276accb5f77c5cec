package com.zero.xbzx.module.chat.page.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments that are all kept once created (unlike
 * ViewPageFragmentStateAdapter, which may destroy pages). Keeps the caller's list itself.
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public ViewPageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /** Appends pages after the current ones; the caller notifies the adapter afterwards. */
    public void addFragments(List<Fragment> more) {
        fragments.addAll(more);
    }
}
