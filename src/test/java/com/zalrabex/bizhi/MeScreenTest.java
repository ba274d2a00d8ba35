/*
 * Drives the two account screens, MeActivity and ViVoMeActivity, through login, profile editing,
 * password change, settings, collections, VIP purchase and the banner, share and service entries,
 * with BusinessServer answering their requests. Most tests loop over both screens and call fresh
 * first, so preferences, BusinessServer and the qudao channel start each run in a known state. The
 * helpers carry the flow from screen to screen: tap clicks a view, and next pulls the intent that
 * tap started, checks its target and builds that activity from it. Session state lives in
 * preferences (userPhone, tokenid, vipState), which the tests read and write directly between
 * screens.
 */
package com.zalrabex.bizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalrabex.bizhi.activity.CollectActivity;
import com.zalrabex.bizhi.activity.HeadCollectActivity;
import com.zalrabex.bizhi.activity.HeadDetailActivity;
import com.zalrabex.bizhi.activity.ImageDetailActivity;
import com.zalrabex.bizhi.activity.LoginMainActivity;
import com.zalrabex.bizhi.activity.MeActivity;
import com.zalrabex.bizhi.activity.PasswordChangeActivity;
import com.zalrabex.bizhi.activity.ProgressWebActivity;
import com.zalrabex.bizhi.activity.ReviseInfoActivity;
import com.zalrabex.bizhi.activity.SettingActivity;
import com.zalrabex.bizhi.activity.ViVoMeActivity;
import com.zalrabex.bizhi.activity.VideowpDetailActivity;
import com.zalrabex.bizhi.activity.VipPayActivity;
import com.zalrabex.bizhi.util.SharedPreferencesSettings;
import com.zalrabex.bizhi.util.entity.VideowpBean;
import com.zalrabex.bizhi.util.local.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import stubs.server.BusinessServer;

public class MeScreenTest extends AppTestCase {

    /**
     * Looped tests run every case once per screen; fresh sets qudao to match the screen being
     * tested.
     */
    private static final List<Class<? extends Activity>> ME = Arrays.asList(MeActivity.class, ViVoMeActivity.class);
    private static final String PHONE = "13800000001";

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferencesSettings sps() {
        return new SharedPreferencesSettings(app());
    }

    /** Starts a screen's run from nothing: no session, a fresh stand-in, the screen's channel. */
    private static void fresh(Class<?> me) {
        // Commits synchronously, so a session left by the previous screen's run is gone before the
        // next screen is built.
        app().getSharedPreferences("bizhi_settings", 0).edit().clear().commit();
        // Tests here change BusinessServer state, such as a password, a paid order or banner
        // fields, so it is reset between runs.
        BusinessServer.reset();
        // Screens branch on the channel: vivo for ViVoMeActivity and huawei otherwise. The last
        // check of the collections test shows MeActivity hiding an entry under vivo.
        ZZApplication.qudao = me == ViVoMeActivity.class ? "vivo" : "huawei";
    }

    private static String text(Activity a, int id) {
        // The id must name a TextView or an EditText; any other view type throws
        // ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(Activity a, int id) {
        // Returns View.VISIBLE, INVISIBLE or GONE, which the tests compare directly.
        return a.findViewById(id).getVisibility();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        // performClick runs the click listener on the test thread, so an intent or toast it
        // produces directly can be checked at once; results of background requests need waitUntil.
        a.findViewById(id).performClick();
    }

    /** The screen the last tap started, checked and built from its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The intent is taken off the queue, so a second call after one tap sees the next one or
        // null; on null the following line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume with the intent's extras, as
        // if the app had launched it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void pressNegative(AlertDialog dialog) {
        // In these dialogs the negative button does the action (copy, log out, open the VIP page).
        // Idling the main looper runs whatever the click posted before the test checks its
        // effects.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the detail screen the tap started and gives the id of the item it shows. */
    private static String detailId(Activity from, Class<? extends Activity> cls) {
        // Reads the detail screen's private field obj by reflection and calls its getId, so
        // renaming either one breaks this helper.
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(next(from, cls), "obj"), "getId");
    }

    private static String nextClass(Activity from) {
        // Unlike next, this returns null when nothing was started, which lets a test assert that a
        // tap opened no screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Logs in on the login screen; true when it closed on success. */
    private static boolean login(LoginMainActivity login, String phone, String password) throws Exception {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        // Clears earlier toasts so the wait below ends on this attempt's toast; success and
        // failure both show one.
        ShadowToast.reset();
        tap(login, R.id.btn_login);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The login screen finishes itself only on success, so isFinishing tells the two outcomes
        // apart.
        return login.isFinishing();
    }

    private static ActivityController<? extends Activity> loggedInMe(Class<? extends Activity> cls) throws Exception {
        // Logs in on its own login screen, then builds a new profile screen and waits for the
        // phone text, because the profile arrives from a background request.
        assertTrue(login(Robolectric.buildActivity(LoginMainActivity.class).setup().get(), PHONE, "pw1"));
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup();
        waitUntil(() -> PHONE.equals(text(c.get(), R.id.textView_phone)));
        return c;
    }

    @Test
    public void logInFromEachMeScreenFillsTheProfile() throws Exception {
        for (Class<? extends Activity> cls : ME) {
            fresh(cls);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup();
            Activity me = c.get();
            // With no session the screen shows the placeholder name, the VIP offer and the default
            // avatar resource.
            assertEquals("未登录", text(me, R.id.textView_my_name));
            assertEquals(View.VISIBLE, shown(me, R.id.cs_vip));
            assertEquals(R.drawable.mine_image_defaul_n,
                    shadowOf(((android.widget.ImageView) me.findViewById(R.id.circleImageView_my_img)).getDrawable()).getCreatedFromResId());
            // Logged out, the top area leads to login.
            tap(me, R.id.rl_top);
            LoginMainActivity login = next(me, LoginMainActivity.class);
            // Empty fields are checked on the device in order, phone first and then password, and
            // each check shows its toast before any request is made.
            tap(login, R.id.btn_login);
            assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
            type(login, R.id.et_phone, PHONE);
            tap(login, R.id.btn_login);
            assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
            assertTrue(login(login, PHONE, "pw1"));
            assertEquals(PHONE, sps().getPreferenceValue("userPhone", ""));
            // Pause and resume make the already open profile screen reload its profile with the
            // session that login stored.
            c.pause().resume();
            waitUntil(() -> PHONE.equals(text(me, R.id.textView_phone)));
            assertEquals("高清壁纸10001", text(me, R.id.textView_my_name));
            // A new account is not VIP, so the offer stays and the opened-VIP panel stays hidden.
            assertEquals(View.VISIBLE, shown(me, R.id.cs_vip));
            assertEquals(View.GONE, shown(me, R.id.cs_opened_vip));
        }
    }

    @Test
    public void loginNeedsTokenAndPhoneAndARefusedTokenOrWrongPasswordFails() throws Exception {
        // Logs in first so the account exists on BusinessServer; the wrong password is then
        // refused with its own toast.
        loggedInMe(MeActivity.class);
        assertFalse(login(Robolectric.buildActivity(LoginMainActivity.class).setup().get(), PHONE, "wrong"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        // An empty userPhone counts as logged out even though a token is still stored, and tapping
        // the name then leads to login.
        sps().setPreferenceValue("userPhone", "");
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        assertEquals("未登录", text(me, R.id.textView_my_name));
        tap(me, R.id.textView_my_name);
        assertEquals(LoginMainActivity.class.getName(), nextClass(me));

        sps().setPreferenceValue("userPhone", PHONE);
        // BusinessServer refuses the token "refused", so opening the profile ends the session and
        // shows the expiry toast.
        sps().setPreferenceValue("tokenid", "refused");
        ShadowToast.reset();
        me = Robolectric.buildActivity(MeActivity.class).setup().get();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // A default of "x" separates a key stored as an empty string from a missing key, so this
        // checks that logout writes "" for both keys.
        assertEquals("", sps().getPreferenceValue("tokenid", "x"));
        assertEquals("", sps().getPreferenceValue("userPhone", "x"));
        assertEquals("未登录", text(me, R.id.textView_my_name));
    }

    @Test
    public void editingTheProfileRenamesTheUserOnEachMeScreen() throws Exception {
        for (Class<? extends Activity> cls : ME) {
            fresh(cls);
            ActivityController<? extends Activity> c = loggedInMe(cls);
            // Logged in, tapping the name opens the profile editor instead of login.
            tap(c.get(), R.id.textView_my_name);
            ReviseInfoActivity revise = next(c.get(), ReviseInfoActivity.class);
            type(revise, R.id.et_name, "小明");
            tap(revise, R.id.btn_save);
            // The editor finishes only after the save succeeds; the resume below then reloads the
            // new name.
            waitUntil(revise::isFinishing);
            c.pause().resume();
            waitUntil(() -> "小明".equals(text(c.get(), R.id.textView_my_name)));
        }
    }

    @Test
    public void changedPasswordLogsInAfterwards() throws Exception {
        // The settings screen is built before any login, so the first tap has no session and leads
        // to login.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting, R.id.tv_change_password);
        assertEquals(LoginMainActivity.class.getName(), nextClass(setting));

        loggedInMe(MeActivity.class);
        // The same settings screen now opens the password change, so the session is read when the
        // row is tapped, not when the screen is created.
        tap(setting, R.id.tv_change_password);
        PasswordChangeActivity change = next(setting, PasswordChangeActivity.class);
        // Empty and mismatched passwords are refused by the screen with a toast before any request
        // is made.
        tap(change, R.id.btn_submit);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_password, "pw2");
        type(change, R.id.et_password_again, "pw3");
        tap(change, R.id.btn_submit);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_password_again, "pw2");
        tap(change, R.id.btn_submit);
        waitUntil(change::isFinishing);
        // After the change the old password fails and the new one works.
        assertFalse(login(Robolectric.buildActivity(LoginMainActivity.class).setup().get(), PHONE, "pw1"));
        assertTrue(login(Robolectric.buildActivity(LoginMainActivity.class).setup().get(), PHONE, "pw2"));
    }

    private static void assertWeb(Activity from, String title, String url) {
        // Checks both the title bar text and the URL the WebView last loaded.
        ProgressWebActivity web = next(from, ProgressWebActivity.class);
        assertEquals(title, text(web, R.id.tv_title));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void startBringsBackTheOpenMeScreenAndClosesTheRest() {
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // start opens MeActivity and finishes the calling screen, while the profile screen that is
        // already open stays alive.
        MeActivity.start(setting);
        assertEquals(MeActivity.class.getName(), nextClass(setting));
        assertTrue(setting.isFinishing());
        assertFalse(me.isFinishing());

        // Under the vivo channel, ViVoMeActivity.start finishes the caller in the same way, here
        // MeActivity.
        ZZApplication.qudao = "vivo";
        ViVoMeActivity vivo = Robolectric.buildActivity(ViVoMeActivity.class).setup().get();
        ViVoMeActivity.start(me);
        assertEquals(ViVoMeActivity.class.getName(), nextClass(me));
        assertTrue(me.isFinishing());
        assertFalse(vivo.isFinishing());
    }

    @Test
    public void settingsOpenThePagesCopyTheQqAndLogOut() throws Exception {
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        tap(me, R.id.ll_setting);
        // Keeps the controller so the screen can be paused and resumed after a later login.
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, shadowOf(me).getNextStartedActivity()).setup();
        SettingActivity setting = c.get();
        // The quit-login row is hidden without a session.
        assertEquals(View.GONE, shown(setting, R.id.tv_quit_login));
        tap(setting, R.id.tv_agreement);
        assertWeb(setting, setting.getString(R.string.auth_intro), ZZApplication.YhXieYi);
        tap(setting, R.id.tv_private_setting);
        assertWeb(setting, setting.getString(R.string.private_intro), ZZApplication.YsXieYi);
        // The agreement URL comes from ZZApplication and must point at the configured API host.
        assertTrue(ZZApplication.YhXieYi.startsWith("https://api.wallpaper.example:8099/"));

        // In the delete-account dialog the negative button copies the service QQ number to the
        // clipboard.
        tap(setting, R.id.tv_delete_account);
        pressNegative(ShadowAlertDialog.getLatestAlertDialog());
        ClipboardManager clipboard = (ClipboardManager) setting.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        loggedInMe(MeActivity.class);
        // Resuming re-reads the session, so quit-login appears without rebuilding the screen.
        c.pause().resume();
        assertEquals(View.VISIBLE, shown(setting, R.id.tv_quit_login));
        tap(setting, R.id.tv_quit_login);
        // Confirming logout writes empty strings to tokenid and userPhone and finishes the
        // settings screen.
        pressNegative(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", sps().getPreferenceValue("tokenid", "x"));
        assertEquals("", sps().getPreferenceValue("userPhone", "x"));
        assertTrue(setting.isFinishing());
    }

    private static RecyclerView idleList(View root) {
        // Runs posted work first so the adapter holds its data before layout.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // A RecyclerView creates no child views until it has been measured and laid out, so a
        // fixed 1080x1920 layout binds the first rows and getChildAt(0) is the first item.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void collectionsOpenFromEachMeScreenWithAdsOff() throws Exception {
        for (Class<? extends Activity> cls : ME) {
            fresh(cls);
            DBHelper db = new DBHelper(app());
            // An earlier loop run inserted h1, so it is deleted to get the empty state back before
            // the head screen is opened.
            db.deleteHead("h1");
            Activity me = Robolectric.buildActivity(cls).setup().get();
            tap(me, R.id.ll_collect_touxiang);
            HeadCollectActivity heads = next(me, HeadCollectActivity.class);
            // With no saved heads the screen shows its no-data panel.
            assertEquals(View.VISIBLE, shown(heads, R.id.ll_no_data_show));

            // Saves one image, one video and one head in the database that the collection screens
            // read.
            db.insertImage("i1", "http://service.picasso.adesk.com/img/1.png");
            VideowpBean video = new VideowpBean();
            video.setId("v1");
            db.insertVideo(video);
            db.insertHead("h1", "http://service.avatar.adesk.com/img/2.png", "tag", "", "", "");
            tap(me, R.id.ll_collect_bizhi);
            CollectActivity collect = next(me, CollectActivity.class);
            TabLayout tabs = collect.findViewById(R.id.tabLayout);
            assertEquals(2, tabs.getTabCount());
            assertEquals(collect.getString(R.string.collect_image), tabs.getTabAt(0).getText().toString());
            assertEquals(collect.getString(R.string.collect_video), tabs.getTabAt(1).getText().toString());
            // The fragments come back in page order, so index 0 is the image list and index 1 the
            // video list.
            List<Fragment> pages = collect.getSupportFragmentManager().getFragments();
            idleList(pages.get(0).getView()).getChildAt(0).performClick();
            assertEquals("i1", detailId(collect, ImageDetailActivity.class));
            ((ViewPager) collect.findViewById(R.id.view_pager)).setCurrentItem(1);
            idleList(pages.get(1).getView()).getChildAt(0).performClick();
            assertEquals("v1", detailId(collect, VideowpDetailActivity.class));

            tap(me, R.id.ll_collect_touxiang);
            heads = next(me, HeadCollectActivity.class);
            // Opened again after the insert, the head screen shows the saved head instead of the
            // no-data panel.
            assertEquals(View.GONE, shown(heads, R.id.ll_no_data_show));
            idleList(heads.getWindow().getDecorView()).getChildAt(0).performClick();
            assertEquals("h1", detailId(heads, HeadDetailActivity.class));
        }
        ZZApplication.qudao = "vivo";
        // Under vivo, MeActivity hides the head-collection entry.
        assertEquals(View.GONE, shown(Robolectric.buildActivity(MeActivity.class).setup().get(), R.id.ll_collect_touxiang));
    }

    @Test
    public void withAdsOnCollectionsNeedLoginThenExactlyVip() throws Exception {
        for (Class<? extends Activity> cls : ME) {
            fresh(cls);
            ZZApplication.isShowAd = true;
            Activity me = Robolectric.buildActivity(cls).setup().get();
            // With ads on and no session, both collection entries lead to login.
            for (int entry : new int[]{R.id.ll_collect_bizhi, R.id.ll_collect_touxiang}) {
                tap(me, entry);
                assertEquals(LoginMainActivity.class.getName(), nextClass(me));
            }
            // Logs in through a second profile screen; the first one is still used, because the
            // check runs on each tap.
            loggedInMe(cls);
            // Only a vipState equal to "1" counts as VIP: "0", a padded " 1" and an empty string
            // each open the VIP-only dialog and start nothing.
            for (String state : new String[]{"0", " 1", ""}) {
                sps().setPreferenceValue("vipState", state);
                tap(me, R.id.ll_collect_bizhi);
                assertNull(nextClass(me));
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("VIP用户才可使用", shadowOf(dialog).getMessage().toString());
                // The dialog's negative button opens the VIP payment screen.
                pressNegative(dialog);
                assertEquals(VipPayActivity.class.getName(), nextClass(me));
            }
            // With exactly "1", both entries open their collections.
            sps().setPreferenceValue("vipState", "1");
            tap(me, R.id.ll_collect_bizhi);
            assertEquals(CollectActivity.class.getName(), nextClass(me));
            tap(me, R.id.ll_collect_touxiang);
            assertEquals(HeadCollectActivity.class.getName(), nextClass(me));
        }
    }

    @Test
    public void vipOrderOpensItsPayPageAndOnComingBackStaysUnpaidUntilTheOrderIsPaid() throws Exception {
        for (Class<? extends Activity> cls : ME) {
            fresh(cls);
            ZZApplication.isShowAd = true;
            ActivityController<? extends Activity> c = loggedInMe(cls);
            tap(c.get(), R.id.btn_recharge);
            ActivityController<VipPayActivity> screen = Robolectric.buildActivity(VipPayActivity.class,
                    shadowOf(c.get()).getNextStartedActivity()).setup();
            VipPayActivity pay = screen.get();
            RadioGroup specs = pay.findViewById(R.id.rg_specs), types = pay.findViewById(R.id.rg_pay_types);
            // The plans and the payment types arrive from BusinessServer and each fill a
            // RadioGroup with two buttons.
            waitUntil(() -> specs.getChildCount() == 2 && types.getChildCount() == 2);
            tap(pay, R.id.btn_pay);
            // The pay tap creates the order in the background, so the test waits for the web page
            // to start before reading outTradeNo.
            waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
            String order = ReflectionHelpers.getField(pay, "outTradeNo");
            ProgressWebActivity web = next(pay, ProgressWebActivity.class);
            assertEquals("支付", text(web, R.id.tv_title));
            // Fetches the page behind the loaded URL and checks that it names this order and the
            // plan.
            try (InputStream page = new URL(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl()).openStream()) {
                assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("订单 " + order + "：月卡会员<"));
            }
            // The status line stays hidden until the user comes back from the payment page.
            assertEquals(View.GONE, shown(pay, R.id.tv_pay_state));

            screen.pause().resume();
            // Coming back with the order unpaid shows the unfinished status, keeps vipState at "0"
            // and keeps the screen open.
            waitUntil(() -> "支付未完成".equals(text(pay, R.id.tv_pay_state)));
            assertEquals("0", sps().getPreferenceValue("vipState", ""));
            assertFalse(pay.isFinishing());

            BusinessServer.markPaid(order);
            // Once BusinessServer marks the order paid, the next resume finishes the screen with
            // the success toast.
            screen.pause().resume();
            waitUntil(pay::isFinishing);
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
            c.pause().resume();
            // The profile screen reloads on resume and switches to the opened-VIP panel with the
            // expiry time in yyyy-MM-dd HH:mm:ss form.
            waitUntil(() -> shown(c.get(), R.id.cs_opened_vip) == View.VISIBLE);
            assertEquals(View.GONE, shown(c.get(), R.id.cs_vip));
            assertEquals(View.VISIBLE, shown(c.get(), R.id.textView_vip_time));
            assertTrue(text(c.get(), R.id.textView_vip_time).matches("会员到期时间: 20\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
    }

    @Test
    public void withAdsOnEachMeScreenShowsBannerShareServiceIcpAndVersion() throws Exception {
        for (Class<? extends Activity> cls : ME) {
            fresh(cls);
            ZZApplication.isShowAd = true;
            Activity me = Robolectric.buildActivity(cls).setup().get();
            assertEquals("v1.0", text(me, R.id.tv_version));
            // The banner is fetched in the background, so the test waits until it is visible;
            // tapping it opens a web page titled with the banner's remarks at its content URL.
            waitUntil(() -> shown(me, R.id.iv_ad) == View.VISIBLE);
            tap(me, R.id.iv_ad);
            assertWeb(me, BusinessServer.bannerRemarks, BusinessServer.bannerGoContent);
            tap(me, R.id.tv_icp);
            assertWeb(me, "ICP备案查询", "https://beian.miit.gov.cn");

            tap(me, R.id.ll_share);
            // Sharing wraps a send intent in a system chooser; the text inside begins with
            // ZZApplication.shareUrl.
            Intent chooser = shadowOf(me).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(ZZApplication.shareUrl));

            tap(me, R.id.ll_customer_service);
            // Customer service starts a QQ deep link. With checkActivities on, Robolectric throws
            // ActivityNotFoundException for an intent nothing can handle, and the screen answers
            // with its no-QQ toast.
            assertTrue(shadowOf(me).getNextStartedActivity().getDataString().startsWith("mqqopensdkapi://"));
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            tap(me, R.id.ll_customer_service);
            assertEquals("未安装QQ或安装的版本不支持", ShadowToast.getTextOfLatestToast());
            // Turned off again so later starts in the loop are not rejected.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    private static Intent bannerTap(int goType, String qudao) throws Exception {
        // The banner fields and the channel are set before the screen is built, because the banner
        // is fetched when the screen is created.
        BusinessServer.bannerGoType = goType;
        BusinessServer.bannerGoContent = "com.example.app";
        ZZApplication.qudao = qudao;
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        waitUntil(() -> shown(me, R.id.iv_ad) == View.VISIBLE);
        tap(me, R.id.iv_ad);
        // Null when the tap started nothing.
        return shadowOf(me).getNextStartedActivity();
    }

    @Test
    public void bannerTapFollowsGoType() throws Exception {
        ZZApplication.isShowAd = true;
        // goType 0 makes the banner do nothing when tapped.
        assertNull(bannerTap(0, "huawei"));
        // goType 2 opens the content as a plain view intent with no package, so any browser can
        // take it.
        Intent browser = bannerTap(2, "huawei");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("com.example.app", browser.getDataString());
        assertNull(browser.getPackage());
        // goType 3 opens a market details link for the content, targeted at the channel's store;
        // an unknown channel leaves the package null.
        String[][] markets = {{"huawei", "com.huawei.appmarket"}, {"vivo", "com.bbk.appstore"}, {"xiaomi", "com.xiaomi.market"}, {"other", null}};
        for (String[] market : markets) {
            Intent store = bannerTap(3, market[0]);
            assertEquals("market://details?id=com.example.app", store.getDataString());
            assertEquals(market[1], store.getPackage());
        }
    }
}
