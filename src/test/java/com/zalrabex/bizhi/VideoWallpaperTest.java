/*
 * Tests the video wallpaper lists: the hot, new and category grids on the vivo main screen,
 * search, paging, the ads-off content filter, and the detail screen that saves a video as a
 * favourite and sets it as a live wallpaper. Each grid's MultiTypeAdapter holds VideowpBean rows
 * plus marker rows, LoadingBean while a page is requested and LoadingEndBean after the last one.
 * The tests wait for rows to appear, then check the item numbers that the stub writes into each id
 * to prove page starts, steps and order.
 */
package com.zalrabex.bizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ls.videowallpaper.VideoWallpaperService;
import com.zalrabex.bizhi.activity.CollectActivity;
import com.zalrabex.bizhi.activity.VideowpCategoryListActivity;
import com.zalrabex.bizhi.activity.VideowpDetailActivity;
import com.zalrabex.bizhi.activity.VideowpSearchActivity;
import com.zalrabex.bizhi.activity.ViVoMainActivity;
import com.zalrabex.bizhi.adapter.multitype.MultiTypeAdapter;
import com.zalrabex.bizhi.fragment.CollectVideowpFragment;
import com.zalrabex.bizhi.fragment.VideoCategoryFragment;
import com.zalrabex.bizhi.fragment.VideowpHomeFragment;
import com.zalrabex.bizhi.fragment.VideowpHotFragment;
import com.zalrabex.bizhi.fragment.VideowpNewFragment;
import com.zalrabex.bizhi.util.entity.LoadingBean;
import com.zalrabex.bizhi.util.entity.LoadingEndBean;
import com.zalrabex.bizhi.util.entity.VideowpBean;
import com.zalrabex.bizhi.util.local.DBHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VideoWallpaperTest extends AppTestCase {

    /** The stub's 自然 category; 动漫 (5930e061e7bce72ce01371ae) is one the filter removes. */
    private static final String NATURE = "5930e061e7bce72ce01371a1", ANIME = "5930e061e7bce72ce01371ae";

    private static void idle(long ms) {
        // Advances the main looper's clock, so posts delayed up to ms run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
        // Fails the test when the manager holds no fragment of that type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView grid(View root) {
        return root.findViewById(R.id.recycler_view);
    }

    private static RecyclerView grid(Activity activity) {
        return grid(activity.getWindow().getDecorView());
    }

    private static List<?> rows(RecyclerView grid) {
        // Includes the loading and end marker rows as well as the videos.
        return ((MultiTypeAdapter) grid.getAdapter()).getItems();
    }

    private static List<VideowpBean> videos(RecyclerView grid) {
        List<VideowpBean> out = new ArrayList<>();
        for (Object o : rows(grid)) if (o instanceof VideowpBean) out.add((VideowpBean) o);
        return out;
    }

    /** The stub's item number, which it writes into the id. */
    private static int index(VideowpBean video) {
        // Skips the first two characters of the id and reads the rest as hex; for example, a tail
        // of 1f gives 31.
        return Integer.parseInt(video.getId().substring(2), 16);
    }

    private static List<VideowpBean> loaded(RecyclerView grid) throws Exception {
        waitUntil(() -> !videos(grid).isEmpty());
        return videos(grid);
    }

    /** Scrolls to the end, then waits for the page asked for behind the loading row. */
    private static List<VideowpBean> more(RecyclerView grid) throws Exception {
        // A scroll far past the end reaches the last row, which asks for the next page.
        grid.scrollBy(0, 100000);
        idle(200);
        // The loading row stays last until the page is added, then gives way to videos or to the
        // end row.
        waitUntil(() -> !(rows(grid).get(rows(grid).size() - 1) instanceof LoadingBean));
        return videos(grid);
    }

    /** Nothing in it the ads-off filter removes (names 少女漫步/动漫角色, tag 网红同款, category 动漫). */
    private static boolean clean(List<VideowpBean> videos) {
        for (VideowpBean v : videos) {
            if (v.getNickname().contains("少") || v.getNickname().contains("动漫") || v.getTag().contains("网红")
                    || v.getCategory().equals("5930e061e7bce72ce01371ae")) return false;
        }
        return true;
    }

    private static ViVoMainActivity vivoMain(int tab) {
        ZZApplication.qudao = "vivo";
        ViVoMainActivity main = Robolectric.buildActivity(ViVoMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(tab);
        // Running the posts now lets the selected page attach its fragment before a test looks for
        // it.
        idle(0);
        return main;
    }

    private static VideowpHotFragment hostHot() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideowpHotFragment hot = (VideowpHotFragment) VideowpHotFragment.newInstance(0);
        // commitNow attaches the fragment at once, so its view and grid exist when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commitNow();
        return hot;
    }

    private static RecyclerView openCategory(String id, String name) {
        Intent intent = new Intent().putExtra("type", id).putExtra("typeName", name);
        return grid(Robolectric.buildActivity(VideowpCategoryListActivity.class, intent).setup().get());
    }

    @Test
    public void videoTabShowsHotThenNewVideosFiltered() throws Exception {
        VideowpHomeFragment home = find(vivoMain(2).getSupportFragmentManager(), VideowpHomeFragment.class);
        FragmentManager tabs = home.getChildFragmentManager();
        List<VideowpBean> hot = loaded(grid(find(tabs, VideowpHotFragment.class).getView()));
        assertTrue(clean(hot));
        // The hot tab lists item numbers rising and the new tab lists them falling.
        assertTrue(index(hot.get(0)) < index(hot.get(1)));

        ((ViewPager) home.getView().findViewById(R.id.vp_videowp)).setCurrentItem(1);
        List<VideowpBean> latest = loaded(grid(find(tabs, VideowpNewFragment.class).getView()));
        assertTrue(clean(latest));
        assertTrue(index(latest.get(0)) > index(latest.get(1)));
    }

    @Test
    public void aFailedFirstPageEmptiesTheHotAndNewGrids() throws Exception {
        VideowpHomeFragment home = find(vivoMain(2).getSupportFragmentManager(), VideowpHomeFragment.class);
        FragmentManager tabs = home.getChildFragmentManager();
        VideowpHotFragment hot = find(tabs, VideowpHotFragment.class);
        loaded(grid(hot.getView()));
        failedRefreshEmptiesTheList(hot, 3, grid(hot.getView()));

        ((ViewPager) home.getView().findViewById(R.id.vp_videowp)).setCurrentItem(1);
        VideowpNewFragment latest = find(tabs, VideowpNewFragment.class);
        loaded(grid(latest.getView()));
        failedRefreshEmptiesTheList(latest, 3, grid(latest.getView()));
    }

    @Test
    public void hotPagesStepFromARandomStartSkipRepeatedImagesAndRefreshReplaces() throws Exception {
        ZZApplication.isShowAd = true;
        VideowpHotFragment hot = hostHot();
        RecyclerView grid = grid(hot.getView());
        List<VideowpBean> first = loaded(grid);
        int start = index(first.get(0));
        // The first page is 30 consecutive item numbers from a random start.
        assertEquals(30, first.size());
        assertEquals(start + 29, index(first.get(29)));
        // The next page starts 40 on; its last three images (67 distinct) repeat the first three.
        List<VideowpBean> all = more(grid);
        // The second page adds 30 numbers from start+40 to start+69, but its last three images
        // repeat the first page's, so only 27 are kept: 30+27=57, and the last one kept is
        // start+66.
        assertEquals(57, all.size());
        assertEquals(start + 40, index(all.get(30)));
        assertEquals(start + 66, index(all.get(56)));
        HashSet<String> images = new HashSet<>();
        // add returns false for an image already seen, so every image appears once.
        for (VideowpBean v : all) assertTrue(images.add(v.getImg()));

        hot.onRefresh();
        waitUntil(() -> videos(grid).size() == 30);
        // A refresh replaces the list rather than appending, so 30 rows remain, starting from a
        // new random point below 3000.
        assertTrue(index(videos(grid).get(0)) < 3000);
    }

    @Test
    public void filterDropsListedNamesTagsAndCategoriesOnlyWithAdsOff() throws Exception {
        for (boolean ads : new boolean[]{false, true}) {
            ZZApplication.isShowAd = ads;
            // The filter applies only with ads off, so the lists are clean exactly when ads are
            // off.
            assertEquals(!ads, clean(loaded(grid(hostHot().getView()))));
            List<VideowpBean> nature = loaded(openCategory(NATURE, "自然"));
            assertEquals(!ads, clean(nature));
            // With ads on a category page is 20 videos; with ads off the filter takes some away.
            assertEquals(ads, nature.size() == 20);
        }
    }

    @Test
    public void categoryTabOpensTheListOfThatCategory() throws Exception {
        ViVoMainActivity main = vivoMain(3);
        RecyclerView categories = grid(find(main.getSupportFragmentManager(), VideoCategoryFragment.class).getView());
        // Six categories; the second child is the nature one.
        waitUntil(() -> categories.getAdapter().getItemCount() == 6);
        categories.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideowpCategoryListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(NATURE, open.getStringExtra("type"));

        VideowpCategoryListActivity list = Robolectric.buildActivity(VideowpCategoryListActivity.class, open).setup().get();
        assertEquals("自然", ((TextView) list.findViewById(R.id.tv_titlename)).getText().toString());
        for (VideowpBean v : loaded(grid(list))) assertEquals(NATURE, v.getCategory());
    }

    @Test
    public void categoryPagesOf20StepBy30FromARandomStart() throws Exception {
        ZZApplication.isShowAd = true;
        RecyclerView grid = openCategory(NATURE, "自然");
        // 534 items in the category, newest first: item number = (533 - position) * 6 + 1.
        int start = 533 - (index(loaded(grid).get(0)) - 1) / 6;
        assertTrue(start < 20);
        List<VideowpBean> all = more(grid);
        assertEquals(40, all.size());
        // A page holds 20 videos and the next one begins 30 positions further on, so the 21st
        // video sits at position start+30.
        assertEquals((533 - start - 30) * 6 + 1, index(all.get(20)));
    }

    @Test
    public void dragAtTheEndAsksForTheNextPageWhenAPageAddedNoRow() throws Exception {
        // With ads off every video of 动漫 is filtered, so no page adds a row and the grid cannot scroll.
        VideowpCategoryListActivity list = Robolectric.buildActivity(VideowpCategoryListActivity.class,
                new Intent().putExtra("type", ANIME).putExtra("typeName", "动漫")).setup().get();
        // canLoadMore is true again once a request has finished, so the page value is read between
        // requests.
        waitUntil(() -> ReflectionHelpers.getField(list, "canLoadMore"));
        int page = ReflectionHelpers.getField(list, "page");
        // The empty grid cannot scroll, so only a drag at its end can ask for more.
        drag(grid(list));
        idle(200);
        waitUntil(() -> ReflectionHelpers.getField(list, "canLoadMore"));
        // page is an offset that steps by 30 for each request.
        assertEquals(page + 30, (int) ReflectionHelpers.getField(list, "page"));
        assertTrue(videos(grid(list)).isEmpty());
    }

    @Test
    public void searchButtonOpensSearchAndAKeyListsMatchingVideos() throws Exception {
        ViVoMainActivity main = vivoMain(0);
        main.findViewById(R.id.iv_search).performClick();
        VideowpSearchActivity search = Robolectric.buildActivity(VideowpSearchActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView grid = grid(search);

        search.findViewById(R.id.tv_search).performClick();
        // An empty key gives a toast; the sleep and idle give any request time to show up, and
        // none adds rows.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        idle(0);
        assertTrue(rows(grid).isEmpty());

        ((EditText) search.findViewById(R.id.et_search)).setText("雪山");
        search.findViewById(R.id.tv_search).performClick();
        List<VideowpBean> found = loaded(grid);
        assertEquals(30, found.size());
        for (VideowpBean v : found) assertEquals("雪山", v.getNickname());
    }

    @Test
    public void searchPagesAppendUntilAnEmptyPageShowsTheEndRow() throws Exception {
        RecyclerView grid = grid(Robolectric.buildActivity(VideowpSearchActivity.class,
                new Intent().putExtra("typeName", "雪山")).setup().get());
        int first = index(loaded(grid).get(29));
        // Search pages hold 30 and append, with higher item numbers on the later page.
        assertEquals(60, more(grid).size());
        assertTrue(index(videos(grid).get(30)) > first);
        // 188 videos take seven pages, the last with 8, and an empty page then brings the end row,
        // so eight more loads are enough.
        for (int i = 0; i < 8 && !(rows(grid).get(rows(grid).size() - 1) instanceof LoadingEndBean); i++) more(grid);
        assertTrue(rows(grid).get(rows(grid).size() - 1) instanceof LoadingEndBean);
        assertEquals(188, videos(grid).size()); // every 17th of the stub's 3200
    }

    @Test
    public void videoCardOpensTheVideoScreenToCollectAndSetAsLiveWallpaper() throws Exception {
        VideowpHotFragment hot = hostHot();
        RecyclerView grid = grid(hot.getView());
        loaded(grid);
        idle(0);
        grid.getChildAt(2).performClick();
        Intent open = shadowOf(hot.getActivity()).getNextStartedActivity();
        // The intent carries only a position into ZZApplication.getItems(), the list that the grid
        // filled.
        VideowpBean video = (VideowpBean) ZZApplication.getItems().get(open.getIntExtra("position", -1));
        assertEquals(videos(grid).get(2).getId(), video.getId());

        VideowpDetailActivity screen = Robolectric.buildActivity(VideowpDetailActivity.class, open).setup().get();
        assertEquals(video.getNickname(), ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        DBHelper db = new DBHelper(screen);
        // The like button toggles the video's database row, and the collection screen then lists
        // it.
        screen.findViewById(R.id.iv_like).performClick();
        assertTrue(db.isExistsVideo(video.getId()));
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        assertEquals(1, grid(find(collect.getSupportFragmentManager(), CollectVideowpFragment.class).getView()).getAdapter().getItemCount());
        screen.findViewById(R.id.iv_like).performClick();
        assertFalse(db.isExistsVideo(video.getId()));

        screen.findViewById(R.id.btn_set_wallpaper).performClick();
        // Setting the wallpaper works in the background and stores the saved file's path in the
        // video_wallpaper preferences before it opens the live-wallpaper picker for
        // VideoWallpaperService.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(VideoWallpaperService.class.getName(), ((ComponentName) picker.getParcelableExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
        String path = screen.getSharedPreferences("video_wallpaper", 0).getString("path", "");
        assertTrue(new File(path).length() > 0);

        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
