/*
 * Main tab screen. It picks the set of root screens by the channel value in ZZApplication and adds
 * one tab per screen. Each tab carries an Intent that the TabHost starts as the tab's content. The
 * first tab added becomes the current one.
 */
package com.zalrabex.bizhi.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;

/**
 * The bottom tabs that hold the root screens. The vivo channel has its own two roots.
 */
public class NewTabMainActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_tab_main);
        ZZApplication.getInstance().addActivity(this);
        // The channel is a static string, so the choice is fixed for the process at the time
        // onCreate runs.
        if ("vivo".equals(ZZApplication.qudao)) {
            addTab("home", R.string.tab_home, ViVoMainActivity.class);
            addTab("me", R.string.tab_me, ViVoMeActivity.class);
        } else {
            addTab("wallpaper", R.string.tab_wallpaper, HomeActivity.class);
            addTab("head", R.string.tab_head, HeadHomeActivity.class);
            addTab("category", R.string.tab_category, HeadCategoryActivity.class);
            addTab("me", R.string.tab_me, MeActivity.class);
        }
    }

    /**
     * tag identifies the tab in the TabHost; title is a string resource id resolved here.
     */
    private void addTab(String tag, int title, Class<?> activity) {
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(title)).setContent(new Intent(this, activity)));
    }
}
