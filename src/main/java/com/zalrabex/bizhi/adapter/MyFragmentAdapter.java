/*
 * Serves a fixed list of fragments to a ViewPager by position, with the title for each page taken
 * from the same index of the second list.
 */
package com.zalrabex.bizhi.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager pages with their titles; the tab layouts read the titles from here.
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Read in parallel with titles: position i gives fragments.get(i) and titles.get(i), so titles
     * needs at least as many entries as fragments.
     */
    private final List<Fragment> fragments;
    private final List<String> titles;

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
