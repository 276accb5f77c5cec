/*
 * Serves a list of fragments to a ViewPager, one page per list entry. It keeps the caller's list
 * by reference, so the count and the items follow later changes to that list.
 */
package com.zero.xbzx.module.chat.page.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ViewPageFragmentStateAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public ViewPageFragmentStateAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // all pages are rebuilt from the list.
        return POSITION_NONE;
    }
}
