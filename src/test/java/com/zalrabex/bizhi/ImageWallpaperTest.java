/*
 * Tests the wallpaper screens against the stub content server. The home pager's hot, new and
 * category pages are paged to the end and refreshed, and the vivo main screen shows the same
 * lists. It also covers category lists, the fixed categories of fragment types 2 to 4, and the
 * image detail's set-wallpaper, download, collect and share actions under different login, ad and
 * VIP settings. The helpers build ids, read the adapter's items, open pager pages and detail
 * screens, and log in by writing preferences. Permission results and dialog buttons are driven by
 * hand.
 */
package com.zalrabex.bizhi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.zalrabex.bizhi.activity.HomeActivity;
import com.zalrabex.bizhi.activity.ImageCategoryImageListActivity;
import com.zalrabex.bizhi.activity.ImageDetailActivity;
import com.zalrabex.bizhi.activity.LoginMainActivity;
import com.zalrabex.bizhi.activity.ViVoMainActivity;
import com.zalrabex.bizhi.activity.VipPayActivity;
import com.zalrabex.bizhi.adapter.multitype.MultiTypeAdapter;
import com.zalrabex.bizhi.fragment.ImageHomeFragment;
import com.zalrabex.bizhi.util.SharedPreferencesSettings;
import com.zalrabex.bizhi.util.entity.LoadingBean;
import com.zalrabex.bizhi.util.entity.LoadingEndBean;
import com.zalrabex.bizhi.util.entity.PicassoCategoryBean;
import com.zalrabex.bizhi.util.entity.PicassoImageBean;
import com.zalrabex.bizhi.util.local.DBHelper;
import com.zalrabex.bizhi.util.network.OnDataListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

public class ImageWallpaperTest extends AppTestCase {

    static List<?> items(RecyclerView grid) {
        // The adapter's backing list, including loading and end rows.
        return ((MultiTypeAdapter) grid.getAdapter()).getItems();
    }

    static Object last(RecyclerView grid) {
        return items(grid).get(items(grid).size() - 1);
    }

    static String imageId(int i) {
        // "5f" followed by i as 22 hex digits, e.g. 255 gives "5f", 20 zeros, then "ff": 24
        // characters like a real id.
        return "5f" + String.format("%022x", i);
    }

    /** The grid of pager page index, shown to the user, once its first page has come. */
    static RecyclerView page(FragmentActivity activity, int index) throws Exception {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(index);
        // Idling lets the pager attach the fragment of that page before its view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = activity.getSupportFragmentManager().getFragments().get(index);
        final RecyclerView grid = f.getView().findViewById(R.id.recycler_view);
        // The first page arrives from a background request.
        waitUntil(() -> items(grid).size() > 0);
        return grid;
    }

    /** Pull to refresh: the spinner's animation end, which Robolectric does not draw, calls the layout's listener. */
    static void pull(RecyclerView grid) throws Exception {
        // grid.getParent() must be the SwipeRefreshLayout, or the cast and field read fail.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(grid.getParent())).onRefresh();
    }

    @Test
    public void browseFillsPagesRefreshesAndOpensTheDetail() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView hot = page(home, 0);
        // The hot page's first page holds 30 images, starting at id 0.
        assertEquals(30, items(hot).size());
        assertEquals(imageId(0), ((PicassoImageBean) items(hot).get(0)).getId());
        // Each load-more adds 30, giving sizes 60, 90, 120 and 150, and the last item is id n - 1,
        // so pages come in order.
        for (int n = 60; n <= 150; n += 30) {
            hot.scrollBy(0, 100000);
            // The loading row is appended by the scroll itself, before any request returns.
            assertTrue(last(hot) instanceof LoadingBean);
            // A final copy of n is made for the lambda.
            final int size = n;
            waitUntil(() -> items(hot).size() == size && !(last(hot) instanceof LoadingBean));
            assertEquals(imageId(n - 1), ((PicassoImageBean) last(hot)).getId());
        }
        hot.scrollBy(0, 100000);
        // A sixth scroll finds no more images and appends an end row, so 150 + 1 = 151.
        waitUntil(() -> last(hot) instanceof LoadingEndBean);
        assertEquals(151, items(hot).size());

        pull(hot);
        // The refresh replaces everything with the first 30 again.
        waitUntil(() -> items(hot).size() == 30);

        // Child 1 is the image with id 1, so the refresh also left the grid at its top.
        hot.getChildAt(1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(imageId(1), ((PicassoImageBean) detail.getSerializableExtra("obj")).getId());

        // The new page starts at id 149, the last of the 150 images paged above.
        assertEquals(imageId(149), ((PicassoImageBean) items(page(home, 1)).get(0)).getId());
        ViVoMainActivity vivo = Robolectric.buildActivity(ViVoMainActivity.class).setup().get();
        // ViVoMainActivity's first page is the same hot list.
        assertEquals(imageId(0), ((PicassoImageBean) items(page(vivo, 0)).get(0)).getId());
    }

    static String names(RecyclerView grid) {
        StringBuilder names = new StringBuilder();
        for (Object c : items(grid)) names.append(((PicassoCategoryBean) c).getName()).append(' ');
        // trim drops the space after the last name.
        return names.toString().trim();
    }

    @Test
    public void categoriesOpenTheirImages() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView categories = page(home, 2);
        // With ads and isContentJiaMi both off, five categories are shown.
        assertEquals("男人 动物 植物 城市 风景", names(categories));
        categories.getChildAt(0).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageCategoryImageListActivity.class.getName(), open.getComponent().getClassName());

        ImageCategoryImageListActivity list = Robolectric.buildActivity(ImageCategoryImageListActivity.class, open).setup().get();
        assertEquals("男人", ((TextView) list.findViewById(R.id.tv_titleNew)).getText().toString());
        final RecyclerView grid = list.findViewById(R.id.recycler_view);
        // This category's 18 images fit in one page.
        waitUntil(() -> items(grid).size() == 18);
        // 15 is this category's second image, the same step of 8 as in
        // typesTwoToFourAskForTheirFixedCategories.
        assertEquals(imageId(15), ((PicassoImageBean) items(grid).get(1)).getId());
        grid.scrollBy(0, 100000);
        // Everything is already shown, so the first scroll ends with the end row.
        waitUntil(() -> last(grid) instanceof LoadingEndBean);
        list.findViewById(R.id.iv_back).performClick();
        assertTrue(list.isFinishing());

        ViVoMainActivity vivo = Robolectric.buildActivity(ViVoMainActivity.class).setup().get();
        // On the vivo screen the categories are page 1 rather than 2.
        assertEquals("男人 动物 植物 城市 风景", names(page(vivo, 1)));
    }

    @Test
    public void categoryNamesFollowTheAdAndJiaMiSwitches() throws Exception {
        ZZApplication.isShowAd = true;
        // With ads on, 游戏 动漫 美女 appear after 男人.
        assertEquals("男人 游戏 动漫 美女 动物 植物 城市 风景", names(page(Robolectric.buildActivity(HomeActivity.class).setup().get(), 2)));
        ZZApplication.isContentJiaMi = true;
        // With isContentJiaMi also on, 男人 and those three are gone, leaving four.
        assertEquals("动物 植物 城市 风景", names(page(Robolectric.buildActivity(HomeActivity.class).setup().get(), 2)));
    }

    @Test
    public void aFailedFirstPageEmptiesTheCategoryGrid() throws Exception {
        ZZApplication.isShowAd = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView categories = page(home, 2);
        // 2 is the category fragment's request code.
        failedRefreshEmptiesTheList((OnDataListener) home.getSupportFragmentManager().getFragments().get(2), 2, categories);
    }

    @Test
    public void typesTwoToFourAskForTheirFixedCategories() throws Exception {
        int[] second = {10, 8, 9}; // second image of 植物, 风景, 城市: stub categories 2, 0, 1 of 8
        for (int type = 2; type <= 4; type++) {
            // A bare host activity, so only the fragment's type decides what it asks for.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Fragment fragment = ImageHomeFragment.newInstance(type);
            // commitNow attaches the fragment at once, so getView is not null on the next line.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            final RecyclerView grid = fragment.getView().findViewById(R.id.recycler_view);
            waitUntil(() -> items(grid).size() > 0);
            // type 2 reads second[0], and so on.
            assertEquals(imageId(second[type - 2]), ((PicassoImageBean) items(grid).get(1)).getId());
        }
    }

    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void login() {
        // Logging in here only writes a token and a phone number to preferences, with no server
        // call.
        SharedPreferencesSettings sps = new SharedPreferencesSettings(RuntimeEnvironment.getApplication());
        sps.setPreferenceValue("tokenid", "t1");
        sps.setPreferenceValue("userPhone", "13800000000");
    }

    static ImageDetailActivity detail(int i) {
        PicassoImageBean bean = new PicassoImageBean();
        bean.setId(imageId(i));
        bean.setImg("http://service.picasso.adesk.com/img/" + i + ".png");
        // The bean travels as the serializable "obj" extra, as the home grid's tap sends it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class).putExtra("obj", bean);
        return Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
    }

    static int heart(ImageDetailActivity detail) {
        // The drawable resource the like button's background came from, either the selected or the
        // normal heart.
        return shadowOf(detail.iv_like.getBackground()).getCreatedFromResId();
    }

    static String started(ImageDetailActivity detail) {
        Intent next = shadowOf(detail).getNextStartedActivity();
        // Null when nothing was started, so a missing start fails the assertEquals rather than
        // throwing.
        return next == null ? null : next.getComponent().getClassName();
    }

    static void waitForTip() throws Exception {
        // Download completion shows as an alert with this message, not as a toast.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "图片下载完成，已保存到手机相册".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void detailSetsWallpaperDownloadsCollectsAndShares() throws Exception {
        login();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Collected beforehand, so the heart starts out selected.
        db.insertImage(imageId(3), "x");
        final ImageDetailActivity detail = detail(3);
        assertEquals(R.drawable.icon_love_selected, heart(detail));
        final ImageView bg = detail.findViewById(R.id.iv_bg);
        waitUntil(() -> bg.getDrawable() != null);

        detail.iv_live.performClick();
        waitUntil(() -> "壁纸设置成功".equals(ShadowToast.getTextOfLatestToast()));
        Bitmap set = shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The bitmap given to the system wallpaper is 60 px wide, the width of the served image.
        assertEquals(60, set.getWidth());

        // Permission is granted up front, so download skips the explanation dialog that
        // downloadExplainsAndAsksForStorageThenGoesOnOnceGranted goes through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        detail.ll_download.performClick();
        waitForTip();

        // Collect toggles: off then on again, updating both the database and the heart.
        detail.ll_like.performClick();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertFalse(db.isExistsImage(imageId(3)));
        assertEquals(R.drawable.icon_love_normal, heart(detail));
        detail.ll_like.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(db.isExistsImage(imageId(3)));
        assertEquals(R.drawable.icon_love_selected, heart(detail));

        detail.ll_share.performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ZZApplication.shareUrl + "https://sj.qq.com/myapp/detail.htm?apkName=com.zalrabex.bizhi",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs what the button's click posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loggedOutSetCollectAndAdsOnDownloadOpenLogin() {
        ImageDetailActivity detail = detail(5);
        // Logged out, setting the wallpaper, collecting and (with ads on) downloading each open
        // the login screen.
        detail.iv_live.performClick();
        assertEquals(LoginMainActivity.class.getName(), started(detail));
        detail.ll_like.performClick();
        assertEquals(LoginMainActivity.class.getName(), started(detail));
        // A collect refused for lack of login stores nothing.
        assertFalse(new DBHelper(detail).isExistsImage(imageId(5)));
        // With ads off, download needs no login, as
        // downloadExplainsAndAsksForStorageThenGoesOnOnceGranted shows.
        ZZApplication.isShowAd = true;
        detail.ll_download.performClick();
        assertEquals(LoginMainActivity.class.getName(), started(detail));
    }

    @Test
    public void adsOnDownloadNeedsVip() throws Exception {
        ZZApplication.isShowAd = true;
        login();
        ImageDetailActivity detail = detail(6);
        detail.ll_download.performClick();
        // Logged in but not VIP: a dialog appears whose negative button opens the VIP pay screen.
        AlertDialog vip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("VIP用户才可使用", shadowOf(vip).getMessage().toString());
        press(vip, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(VipPayActivity.class.getName(), started(detail));

        // vipState "1" counts as VIP, so the same click now downloads.
        new SharedPreferencesSettings(detail).setPreferenceValue("vipState", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        detail.ll_download.performClick();
        waitForTip();
    }

    @Test
    public void collectIsRefusedPastSixty() {
        login();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // 61 images, ids 100 to 160, are collected already.
        for (int i = 100; i < 161; i++) db.insertImage(imageId(i), "x");
        ImageDetailActivity detail = detail(7);
        detail.ll_like.performClick();
        // With 61 stored, the collect is refused and the heart stays normal.
        assertEquals("收藏内容过多，请先取消一部分收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(db.isExistsImage(imageId(7)));
        assertEquals(R.drawable.icon_love_normal, heart(detail));
        db.deleteImage(imageId(100));
        // After one delete, 60 remain and the collect goes through, bringing the total back to 61.
        detail.ll_like.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(61, db.getImages().size());
    }

    @Test
    public void downloadExplainsAndAsksForStorageThenGoesOnOnceGranted() throws Exception {
        ImageDetailActivity detail = detail(8); // ads off: no login needed
        detail.ll_download.performClick();
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限使用说明", shadowOf(why).getTitle().toString());
        // The positive button asks for both storage permissions with request code 1001.
        press(why, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        assertEquals(1001, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // Robolectric does not answer the request, so the grant is set and the callback is called
        // by hand. The download then goes on to completion.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        int granted = PackageManager.PERMISSION_GRANTED;
        detail.onRequestPermissionsResult(1001, STORAGE, new int[]{granted, granted});
        waitForTip();
    }
}
