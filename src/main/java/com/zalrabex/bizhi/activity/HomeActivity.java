/*
 * Hosts the wallpaper home as a ViewPager of fragments under a SlidingTabLayout strip, with a
 * white status bar and dark status icons. onCreate turns each string resource in sTitle into a tab
 * title and builds one fragment per title, and MyFragmentAdapter pairs them by index. onClick
 * opens the search screen for the search icon. setIndicator reaches into a material TabLayout by
 * reflection to give every tab equal width and fixed side margins, picking the internal field name
 * by SDK level.
 */
package com.zalrabex.bizhi.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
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
import com.zalrabex.bizhi.util.SharedPreferencesSettings;
import com.zalrabex.bizhi.util.StatusBarCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FragmentActivity implements View.OnClickListener{
    public List<String> titleLists=new ArrayList<>();
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Three titles, so three pages; the last position is the category page.
     */
    public static final int[] sTitle=new int[]{R.string.home_tab1,R.string.home_tab2,R.string.home_tab3};
    private ImageView iv_search;
    private SharedPreferencesSettings sps;
    private String categoryStr="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        ZZApplication.getInstance().addActivity(this);
        // A white bar needs the following call to switch the icons dark or they would not be
        // visible.
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));//设置状态栏颜色
        StatusBarCompat.changeToLightStatusBar(this);//状态栏图标设为深色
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
            // With three titles: indices 0 and 1 get ImageHomeFragment with their index, and index
            // 2, the last, gets ImageCategoryFragment.
            if(i==sTitle.length-1)
                list.add(ImageCategoryFragment.newInstance());
            else
                list.add(ImageHomeFragment.newInstance(i));
        }

        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), list, titleLists);
        mViewPager.setAdapter(adapter);

        // A limit equal to the page count keeps all three pages alive while switching tabs.
        mViewPager.setOffscreenPageLimit(list.size());
        // Runs after setAdapter so the strip can read the page titles from the adapter.
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onClick(View view) {
        // Opens the search screen with an empty typeName.
        if (view.getId() == R.id.iv_search) {
            Intent intent=new Intent(HomeActivity.this, VideowpSearchActivity.class);
            intent.putExtra("typeName","");
            startActivity(intent);
        }
    }

    //通过反射设置TabLayout各tab的左右外边距（单位dp）。此方法只能针对tablayout，不适用于slidetaglayout
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // API 28 and later look up slidingTabIndicator, older levels mTabStrip; if the lookup
            // fails tabStrip stays null and the method returns below.
            if (Build.VERSION.SDK_INT >= 28)
                tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
            else
                tabStrip = tabLayout.getDeclaredField("mTabStrip");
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
            // Padding is cleared so the margins set below alone space the tabs.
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
