/*
 * Hosts the head-image section as a ViewPager of fragments under a SlidingTabLayout strip.
 * onCreate turns each string resource in sTitle into a tab title, builds one fragment per title,
 * and gives both lists to MyFragmentAdapter, so titles and pages line up by index. setIndicator
 * reaches into a material TabLayout by reflection to give every tab equal width and fixed side
 * margins.
 */
package com.zalrabex.bizhi.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.adapter.MyFragmentAdapter;
import com.zalrabex.bizhi.fragment.HeadCategoryFragment;
import com.zalrabex.bizhi.fragment.HeadHomeFragment;
import com.zalrabex.bizhi.fragment.HeadNormalFragment;
import com.zalrabex.bizhi.util.SharedPreferencesSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HeadHomeActivity extends FragmentActivity implements View.OnClickListener{
    public List<String> titleLists=new ArrayList<>();
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * The order here sets both the tab titles and which fragment each position gets in onCreate.
     */
    public static int[] sTitle = new int[]{
            R.string.head_tab1,R.string.head_tab2,R.string.head_tab3,R.string.head_tab4
    };
    private SharedPreferencesSettings sps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_home);
        ZZApplication.getInstance().addActivity(this);
        sps=new SharedPreferencesSettings(this);

        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tabLayout);

        for (int i=0; i<sTitle.length; i++)
        {
            titleLists.add(getString(sTitle[i]));
        }

        List<Fragment> list = new ArrayList<Fragment>();
        for (int i=0; i<sTitle.length; i++)
        {
            // With four titles: index 0 is HeadHomeFragment, 1 and 2 are HeadNormalFragment with
            // their index, and 3, the last, is HeadCategoryFragment.
            if (i==sTitle.length-1)
                list.add(HeadCategoryFragment.newInstance());
            else if(i==0)
                list.add(HeadHomeFragment.newInstance(i));
            else
                list.add(HeadNormalFragment.newInstance(i));
        }

        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), list, titleLists);
        mViewPager.setAdapter(adapter);

        // A limit equal to the page count keeps every page alive; with 4 pages each is at most 3
        // away from the current one.
        mViewPager.setOffscreenPageLimit(list.size());
        // Runs after setAdapter so the strip can read the page titles from the adapter.
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId())
        {

        }
    }

    //通过反射设置TabLayout各tab的左右外边距（单位dp）。此方法只能针对tablayout，不适用于slidetaglayout
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // The bundled material TabLayout names the strip field slidingTabIndicator on every SDK
            // level. If it does not exist, the method returns without changing anything.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        if (tabStrip==null)
            return;

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            // The field holds the LinearLayout whose children are the tab views.
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to pixels and truncates: 7 dp at density 1.5 gives 10.5, cast to 10 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so the margins below alone set the gap between tabs.
            child.setPadding(0, 0, 0, 0);

            // Zero width with weight 1 splits the strip's width equally among all tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

}
