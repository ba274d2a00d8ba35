/*
 * Four-tab main screen. Tab titles come from the sTitle resource ids and the pages from four
 * fragments added in the same order; MyFragmentAdapter joins them for a ViewPager, and the
 * SlidingTabLayout follows that pager. The search icon opens VideowpSearchActivity. setIndicator
 * gives each tab of a material TabLayout an equal width and fixed side margins.
 */
package com.zalrabex.bizhi.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.adapter.MyFragmentAdapter;
import com.zalrabex.bizhi.fragment.ImageCategoryFragment;
import com.zalrabex.bizhi.fragment.ImageHomeFragment;
import com.zalrabex.bizhi.fragment.VideoCategoryFragment;
import com.zalrabex.bizhi.fragment.VideowpHomeFragment;
import com.zalrabex.bizhi.util.SharedPreferencesSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ViVoMainActivity extends FragmentActivity implements View.OnClickListener {


    /**
     * Entry i titles page i of fragmentList, so adding or reordering a tab here needs the same
     * change in the fragment list.
     */
    public static final int[] sTitle = {
            R.string.vivo_home_tab1,
            R.string.vivo_home_tab2,
            R.string.vivo_home_tab3,
            R.string.vivo_home_tab4
    };

    public List<String> titleLists = new ArrayList<String>();

    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private SharedPreferencesSettings sps;
    private String categoryStr = "";
    private ImageView iv_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vivo_home);
        // Registers with the application singleton like the other screens, although this class
        // extends FragmentActivity rather than BaseActivity.
        ZZApplication.getInstance().addActivity(this);

        sps = new SharedPreferencesSettings(this);
        iv_search = findViewById(R.id.iv_search);
        iv_search.setVisibility(View.VISIBLE);
        iv_search.setOnClickListener(this);
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tabLayout);
        for (int i = 0; i < sTitle.length; i++) {
            titleLists.add(getString(sTitle[i]));
        }
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        fragmentList.add(ImageHomeFragment.newInstance(0));
        fragmentList.add(ImageCategoryFragment.newInstance());
        fragmentList.add(VideowpHomeFragment.newInstance(0));
        fragmentList.add(VideoCategoryFragment.newInstance());

        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList, titleLists);
        mViewPager.setAdapter(adapter);
        // Keeps all four pages alive instead of only the default single neighbour. Switching tabs
        // then never recreates a fragment, but all four are created at startup.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        // Has to follow setAdapter, because the tab layout takes its tab count and titles from the
        // pager's adapter.
        mTabLayout.setViewPager(mViewPager);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                Intent intent = new Intent(ViVoMainActivity.this, VideowpSearchActivity.class);
                // The typeName extra is always set, here to an empty string.
                intent.putExtra("typeName", "");
                startActivity(intent);
                break;
        }
    }


    /**
     * 通过反射的方法来设置TabLayout各个Tab的左右间距
     *
     * @param tabs        TabLayout
     * @param leftDip     左间距
     * @param rightDip    右间距
     */

    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // The private field is the bundled material TabLayout's slidingTabIndicator on every SDK
        // level. If it does not exist, the method returns without changes.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip == null) {
            return;
        }
        // The field is private, so access must be enabled before get() can read it.
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dips to pixels with the system display metrics, and the int cast truncates. For
        // example, 5 dip at density 1.75 is 8.75 and becomes 8 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Clearing each tab's own padding leaves the margins set below as its only spacing.
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1 gives every tab an equal share of the strip after the
            // margins are taken out.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            // Asks each tab to redraw; setting new layout params also triggers a relayout.
            child.invalidate();
        }
    }

}
