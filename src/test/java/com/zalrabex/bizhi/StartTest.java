/*
 * Checks app start-up: the splash screen turns BusinessServer's switch answer into ZZApplication's
 * isShowAd and isContentJiaMi flags and then opens the tab screen, or shows a hint and stays when
 * the request fails. It also checks that NewTabMainActivity builds its tabs from the qudao
 * channel, with four tabs by default and two under vivo.
 */
package com.zalrabex.bizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.zalrabex.bizhi.activity.HeadCategoryActivity;
import com.zalrabex.bizhi.activity.HeadHomeActivity;
import com.zalrabex.bizhi.activity.HomeActivity;
import com.zalrabex.bizhi.activity.MeActivity;
import com.zalrabex.bizhi.activity.NewTabMainActivity;
import com.zalrabex.bizhi.activity.SplashActivity;
import com.zalrabex.bizhi.activity.ViVoMainActivity;
import com.zalrabex.bizhi.activity.ViVoMeActivity;
import com.zalrabex.bizhi.util.SharedPreferencesSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.BusinessServer;

public class StartTest extends AppTestCase {

    private SplashActivity launchSplashWithConsent() {
        // Consent is stored before the splash is built, so each test runs the path that follows
        // consent.
        new SharedPreferencesSettings(RuntimeEnvironment.getApplication()).setPreferenceValue("IS_AGREE_PRIVACY_PROTOCOL", true);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void splashStoresTheAdSwitchAndOpensTheTabs() throws Exception {
        final ShadowActivity splash = shadowOf(launchSplashWithConsent());
        waitUntil(() -> splash.peekNextStartedActivity() != null);
        assertEquals(NewTabMainActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        // With BusinessServer's default answer, ads are on and content is not encrypted.
        assertTrue(ZZApplication.isShowAd);
        assertFalse(ZZApplication.isContentJiaMi);

        // Switch values "0" and "1" flip both flags on the next splash run.
        BusinessServer.switchStatus = "0";
        BusinessServer.switchJiami = "1";
        final ShadowActivity second = shadowOf(launchSplashWithConsent());
        waitUntil(() -> second.peekNextStartedActivity() != null);
        assertFalse(ZZApplication.isShowAd);
        assertTrue(ZZApplication.isContentJiaMi);
    }

    @Test
    public void splashShowsTheHintAndStaysWhenTheSwitchRequestFails() throws Exception {
        BusinessServer.appSwitchFails = true;
        SplashActivity activity = launchSplashWithConsent();
        final View hint = activity.findViewById(R.id.tv_hint);
        waitUntil(() -> hint.getVisibility() == View.VISIBLE);
        // After the failed request the splash stays and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private TabHost assertTabs(Class<?>... activities) {
        // Selects each tab in turn and checks which activity its content intent starts, in the
        // order given.
        TabHost tabHost = Robolectric.buildActivity(NewTabMainActivity.class).setup().get().getTabHost();
        for (int i = 0; i < activities.length; i++) {
            tabHost.setCurrentTab(i);
            Intent content = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
            assertEquals(activities[i].getName(), content.getComponent().getClassName());
        }
        return tabHost;
    }

    @Test
    public void tabsFollowTheChannel() {
        assertTabs(HomeActivity.class, HeadHomeActivity.class, HeadCategoryActivity.class, MeActivity.class);
        ZZApplication.qudao = "vivo";
        TabHost vivo = assertTabs(ViVoMainActivity.class, ViVoMeActivity.class);
        // The vivo tab host has no spec tagged "head".
        assertNull(shadowOf(vivo).getSpecByTag("head"));
    }
}
