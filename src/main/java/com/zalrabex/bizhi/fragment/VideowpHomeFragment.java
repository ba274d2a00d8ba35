/*
 * Builds two child tab pages in initView and loads nothing itself; each tab is its own lazy
 * fragment and loads when it is shown.
 */
package com.zalrabex.bizhi.fragment;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.adapter.MyFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Video wallpapers in two tabs: hot and new.
 */
public class VideowpHomeFragment extends BaseAsyncLazyFragment {

    public static Fragment newInstance(int type) {
        return new VideowpHomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_videowp_home;
    }

    @Override
    protected void initView() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(VideowpHotFragment.newInstance(0));
        fragments.add(VideowpNewFragment.newInstance(0));
        // Titles follow the order of fragments, since MyFragmentAdapter pairs them by index.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.videowp_tab1));
        titles.add(getString(R.string.videowp_tab2));
        ViewPager viewPager = findView(R.id.vp_videowp);
        // The child fragment manager is used because these pages live inside this fragment.
        viewPager.setAdapter(new MyFragmentAdapter(getChildFragmentManager(), fragments, titles));
        // A limit of 2 keeps both tabs alive when switching, so neither rebuilds its list.
        viewPager.setOffscreenPageLimit(fragments.size());
        ((SlidingTabLayout) findView(R.id.tabLayout)).setViewPager(viewPager);
    }

    @Override
    protected void initData() {
        // The two tabs load their own lists.
    }
}
