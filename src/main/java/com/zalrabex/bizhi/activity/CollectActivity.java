/*
 * Shows two swipeable pages, an image page and a video page, under a tab bar, and closes when the
 * back icon is tapped. onCreate builds the title list and the fragment list in the same order from
 * sTitle and hands both to one adapter on the ViewPager, which the TabLayout is linked to. After
 * onCreate returns, a posted task reaches into the TabLayout's tab strip by reflection and resizes
 * each tab so they share the width equally.
 */
package com.zalrabex.bizhi.activity;

import android.content.Context;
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

import com.google.android.material.tabs.TabLayout;
import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.adapter.MyFragmentAdapter;
import com.zalrabex.bizhi.fragment.CollectImageFragment;
import com.zalrabex.bizhi.fragment.CollectVideowpFragment;
import com.zalrabex.bizhi.util.SharedPreferencesSettings;
import com.zalrabex.bizhi.util.StatusBarCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    /**
     * The order here sets the page order. The last entry is always the video page and every
     * earlier entry gets a CollectImageFragment, so adding a title here adds an image page.
     */
    public static final int[] sTitle = {R.string.collect_image, R.string.collect_video};
    public List<String> titleLists = new ArrayList<>();
    private ImageView iv_back;

    private Context mContext;
    private SharedPreferencesSettings sps;
    private long startTime = 0;

    private boolean mHasShowDownloadActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));//标题背景色
        StatusBarCompat.changeToLightStatusBar(this);
        sps = new SharedPreferencesSettings(this);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tabLayout);
        // Posted rather than called directly so it runs after onCreate returns, when the tabs
        // added below already exist in the strip. Called here, it would find a strip with no tab
        // children to resize.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(mTabLayout, 10, 10);
            }
        });
        for (int i = 0; i < sTitle.length; i++) {
            titleLists.add(getString(sTitle[i]));
            mTabLayout.addTab(mTabLayout.newTab().setText(sTitle[i]));
        }
        mTabLayout.setupWithViewPager(mViewPager);

        List<Fragment> fragmentList = new ArrayList<>();
        // Runs length - 1 times. With two titles that is one image fragment at index 0, followed
        // by the video fragment at index 1, which matches the tab order.
        for (int i = 0; i < sTitle.length - 1; i++) {
            fragmentList.add(CollectImageFragment.newInstance(i));
        }
        fragmentList.add(CollectVideowpFragment.newInstance());
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentList, titleLists);
        mViewPager.setAdapter(adapter);
        // A limit equal to the page count (2) keeps both fragments alive while swiping, so neither
        // is rebuilt when the user returns to it.
        mViewPager.setOffscreenPageLimit(fragmentList.size());//设置页面保留数
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Reaches the TabLayout's private tab strip by reflection: the bundled material TabLayout's
     * "slidingTabIndicator" on every SDK level. If the field is missing the
     * method returns and the tabs keep their default layout. Each tab is then given equal width
     * (width 0, weight 1) with the given side margins.
     */
    public void setIndicator(TabLayout tabs, final int leftDip, final int rightDip) {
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

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Dip values become pixels through the system display metrics. For example, 10 dip at
        // density 3.0 gives 30 px, and the int cast truncates any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so the margins alone set the gap between tabs.
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly. With two tabs, each gets half the
            // width minus its left and right margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
