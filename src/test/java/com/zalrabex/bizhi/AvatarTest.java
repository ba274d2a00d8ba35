/*
 * Tests the avatar screens against the stub content server: the home pager's four tabs, load-more
 * paging and its failure, recommend JSON fed in by hand, the category tab and category list, and
 * the detail screen's collect, share and save. The helpers chain the usual steps. page selects a
 * pager page and waits for its first items. loadMore scrolls to the end and waits until the list
 * grew and its last item is no longer a loading row. tap clicks a row and returns the intent that
 * click started. Each test builds fresh activities after AppTestCase has reset the stubs.
 */
package com.zalrabex.bizhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zalrabex.bizhi.activity.HeadCategoryActivity;
import com.zalrabex.bizhi.activity.HeadCategoryListActivity;
import com.zalrabex.bizhi.activity.HeadDetailActivity;
import com.zalrabex.bizhi.activity.HeadHomeActivity;
import com.zalrabex.bizhi.adapter.multitype.MultiTypeAdapter;
import com.zalrabex.bizhi.fragment.HeadHomeFragment;
import com.zalrabex.bizhi.util.entity.HeadCategoryBean;
import com.zalrabex.bizhi.util.entity.HeadImageBean;
import com.zalrabex.bizhi.util.entity.HeadRecommendImageBean;
import com.zalrabex.bizhi.util.entity.LoadingBean;
import com.zalrabex.bizhi.util.local.DBHelper;
import com.zalrabex.bizhi.util.network.OnDataListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubs.server.ContentServer;

public class AvatarTest extends AppTestCase {

    private static List<?> items(RecyclerView list) {
        // Reads the adapter's backing list, so loading rows count too, not only the laid-out
        // children.
        return ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    /** Index of a stub avatar from its id ("5a" + hex index). */
    private static int index(Object avatar) {
        // Drops the "5a" prefix and parses the rest as hex, e.g. "5a0000000000000000000003" gives
        // 3. Any bean other than HeadImageBean throws ClassCastException.
        return Integer.parseInt(((HeadImageBean) avatar).getId().substring(2), 16);
    }

    /** Shows pager page i and waits for its first page of items. */
    private static RecyclerView page(HeadHomeActivity activity, int i) throws Exception {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(i);
        // Idling lets the pager create and attach page i's fragment before its view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on the fragment manager listing fragments in page order.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(i);
        final RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // The first page comes from a background request, so it is polled for.
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Scrolls to the end and waits for load-more to grow the list. */
    private static void loadMore(final RecyclerView list) throws Exception {
        // The size is taken before scrolling, so any growth counts.
        final int before = items(list).size();
        // 100000 px is past the end of every list here, which brings the load-more row.
        list.scrollBy(0, 100000);
        // Advances the main looper's clock by 200 ms, so work posted with a delay after the scroll
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Done only when the list grew and the last item is not the loading row, meaning the
        // appended page has replaced it.
        waitUntil(() -> items(list).size() > before && !(items(list).get(items(list).size() - 1) instanceof LoadingBean));
    }

    private static Intent tap(Activity activity, RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // The row must be laid out, since findViewHolderForAdapterPosition returns null otherwise
        // and the click throws NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void avatarHomeTabsLoadRecommendNewHotAndCategories() throws Exception {
        HeadHomeActivity activity = Robolectric.buildActivity(HeadHomeActivity.class).setup().get();
        SlidingTabLayout tabs = activity.findViewById(R.id.tabLayout);
        String[] titles = {"推荐", "最新", "最热", "分类"};
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], tabs.getTitleView(i).getText().toString());

        // recommend: a title row (full width) then its 4 avatars (one column each)
        RecyclerView recommend = page(activity, 0);
        // 100 items with one title and four avatars per recommendation make 20 recommendations.
        List<?> rec = items(recommend);
        assertEquals(100, rec.size());
        // i % 5 == 0 picks 0, 5, 10, and so on: those must be titles, and every other item must be
        // an avatar.
        for (int i = 0; i < rec.size(); i++) assertEquals(i % 5 == 0, rec.get(i) instanceof HeadRecommendImageBean);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) recommend.getLayoutManager()).getSpanSizeLookup();
        // The grid has 2 columns: title rows take both, avatars take one.
        assertEquals(2, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));
        // Position 1 is the first avatar under the first title.
        Intent detail = tap(activity, recommend, 1);
        assertEquals(HeadDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the tapped bean as the serializable "obj" extra, matched here by id.
        assertEquals(((HeadImageBean) rec.get(1)).getId(), ((HeadImageBean) detail.getSerializableExtra("obj")).getId());

        // new runs from the end of the 600 avatars, hot from the start; both from a start below 200
        int newest = index(items(page(activity, 1)).get(0)), hottest = index(items(page(activity, 2)).get(0));
        // Both bounds hold for any start below 200, so the test does not depend on which start the
        // page used.
        assertTrue(newest >= 400 && hottest < 200);

        List<?> categories = items(page(activity, 3));
        // All 6 categories come in one page.
        assertEquals(6, categories.size());
        assertEquals("个性", ((HeadCategoryBean) categories.get(0)).getName());
    }

    @Test
    public void loadMoreAppendsSkippingShownThumbsAndOnlyTheStartPageClears() throws Exception {
        HeadHomeActivity activity = Robolectric.buildActivity(HeadHomeActivity.class).setup().get();
        // hot: 100 avatars, then the next 100 of which 50 repeat a shown thumb (150 distinct in the stub)
        RecyclerView hot = page(activity, 2);
        // The first item is kept to prove that load-more appended rather than replaced.
        Object first = items(hot).get(0);
        loadMore(hot);
        // 100 shown plus 100 fetched, minus 50 whose thumb is already shown, gives 150.
        assertEquals(150, items(hot).size());
        assertEquals(first, items(hot).get(0));
        Set<String> thumbs = new HashSet<>();
        for (Object avatar : items(hot)) thumbs.add(((HeadImageBean) avatar).getThumb());
        // A set of thumbs as large as the list proves that no thumb appears twice.
        assertEquals(150, thumbs.size());

        // recommend: load-more appends 20 more recommendations, a refresh starts again from a new start
        final RecyclerView recommend = page(activity, 0);
        first = items(recommend).get(0);
        loadMore(recommend);
        // 20 recommendations of 5 items each add 100 with nothing skipped: 100 + 100 = 200.
        assertEquals(200, items(recommend).size());
        assertEquals(first, items(recommend).get(0));
        ((HeadHomeFragment) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        // Back to 100 shows that the refresh replaced the list instead of appending to it.
        waitUntil(() -> items(recommend).size() == 100);
    }

    @Test
    public void aFailedLoadMoreDropsItsRowAndTheNextDragAsksForThatPageAgain() throws Exception {
        HeadHomeActivity activity = Robolectric.buildActivity(HeadHomeActivity.class).setup().get();
        final RecyclerView hot = page(activity, 2);
        // The starting index is kept to check later which page gets asked for again.
        int start = index(items(hot).get(0));
        // Makes the content server fail every request, so the coming load-more fails.
        ContentServer.down = true;
        hot.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Right after the scroll, a loading row sits at position 100, after the 100 avatars.
        assertTrue(items(hot).get(100) instanceof LoadingBean);
        // The failed load-more removes that row again.
        waitUntil(() -> items(hot).size() == 100);

        ContentServer.down = false;
        // The retry comes from a user drag after the failure.
        drag(hot);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitUntil(() -> items(hot).size() == 150);
        // 150 as in the first load-more, with 50 repeated thumbs skipped. Item 100 being start +
        // 100 shows the same second page was fetched again, not a later one.
        assertEquals(start + 100, index(items(hot).get(100)));
    }

    @Test
    public void recommendDropsAnAvatarMissingUserFieldsAndAbortsOnABadCategory() throws Exception {
        HeadHomeActivity activity = Robolectric.buildActivity(HeadHomeActivity.class).setup().get();
        RecyclerView recommend = page(activity, 0);
        HeadHomeFragment fragment = (HeadHomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // A complete user object. Single quotes are swapped for double quotes before parsing,
        // which keeps the Java literal readable.
        String user = "'user':{'name':'u','viptime':'0','auth':'','follower':'1','avatar':'a','isvip':false,'id':'u1'}";
        // One recommendation holding two avatars, where the second lacks the user's name, plus one
        // category.
        String json = "{'msg':'success','res':{'recommend':[{'title':'T','_id':'r1','items':["
                + "{'thumb':'t1','tag':[],'id':'a1'," + user + "},"
                + "{'thumb':'t2','tag':[],'id':'a2'," + user.replace("'name':'u',", "") + "}]}],"
                + "'category':[{'_id':'c1','name':'n','img':'i'}]}}";
        // 50 is the request code the first three home pages use, as in
        // aFailedFirstPageEmptiesEachAvatarList.
        fragment.onSuccess(50, json.replace('\'', '"'));
        List<?> shown = items(recommend);
        // The title and a1 are shown; a2 is dropped for lacking the name.
        assertEquals(2, shown.size());
        assertEquals("T", ((HeadRecommendImageBean) shown.get(0)).getTitle());
        assertEquals("a1", ((HeadImageBean) shown.get(1)).getId());

        // The same JSON with the category's name removed: nothing is shown, so one bad category
        // also throws away the valid recommendation.
        fragment.onSuccess(50, json.replace("'name':'n',", "").replace('\'', '"'));
        assertTrue(items(recommend).isEmpty());
    }

    @Test
    public void categoryTabAndFragmentOpenTheCategoryList() throws Exception {
        HeadCategoryActivity tab = Robolectric.buildActivity(HeadCategoryActivity.class).setup().get();
        assertEquals("分类", ((TextView) tab.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.mBack).getVisibility());
        final RecyclerView categories = tab.findViewById(R.id.recycler_view);
        // The tab lists all 6 categories in one page.
        waitUntil(() -> categories.getAdapter().getItemCount() == 6);
        // Position 1 opens the second category: its id goes in "type" and its name in "typeName".
        Intent open = tap(tab, categories, 1);
        assertEquals(HeadCategoryListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5a1b2c3d4e5f000000000002", open.getStringExtra("type"));
        assertEquals("卡通", open.getStringExtra("typeName"));

        // Built from the very intent the tap produced, so the extras are checked end to end.
        HeadCategoryListActivity list = Robolectric.buildActivity(HeadCategoryListActivity.class, open).setup().get();
        assertEquals("卡通", ((TextView) list.findViewById(R.id.tv_titleNew)).getText().toString());
        final RecyclerView avatars = list.findViewById(R.id.recycler_view);
        // 20 is one page of the category list.
        waitUntil(() -> avatars.getAdapter().getItemCount() == 20);
        // the stub's second category holds avatars 100..399; the list starts below 20 in it
        for (Object avatar : items(avatars)) assertTrue(index(avatar) >= 100 && index(avatar) < 140);
        list.findViewById(R.id.iv_back).performClick();
        assertTrue(list.isFinishing());

        HeadHomeActivity home = Robolectric.buildActivity(HeadHomeActivity.class).setup().get();
        // The home pager's category page puts a different category first, the ...06 one named 个性,
        // which the tab lists elsewhere.
        Intent fromFragment = tap(home, page(home, 3), 0);
        assertEquals(HeadCategoryListActivity.class.getName(), fromFragment.getComponent().getClassName());
        assertEquals("5a1b2c3d4e5f000000000006", fromFragment.getStringExtra("type"));
        assertEquals("个性", fromFragment.getStringExtra("typeName"));
    }

    @Test
    public void aFailedFirstPageEmptiesEachAvatarList() throws Exception {
        HeadHomeActivity home = Robolectric.buildActivity(HeadHomeActivity.class).setup().get();
        // Request codes of the four home pages: 50 for the three avatar lists and 51 for
        // categories.
        int[] codes = {50, 50, 50, 51};
        for (int i = 0; i < codes.length; i++) {
            RecyclerView list = page(home, i);
            // Each fragment is its own OnDataListener, so the failure goes to that page's
            // fragment.
            failedRefreshEmptiesTheList((OnDataListener) home.getSupportFragmentManager().getFragments().get(i), codes[i], list);
        }

        HeadCategoryActivity tab = Robolectric.buildActivity(HeadCategoryActivity.class).setup().get();
        final RecyclerView categories = tab.findViewById(R.id.recycler_view);
        waitUntil(() -> categories.getAdapter().getItemCount() == 6);
        // The category tab activity is the listener itself, with the same code 51.
        failedRefreshEmptiesTheList(tab, 51, categories);

        // Only "type" is given; the list loads without "typeName".
        HeadCategoryListActivity list = Robolectric.buildActivity(HeadCategoryListActivity.class,
                new Intent().putExtra("type", "5a1b2c3d4e5f000000000002")).setup().get();
        final RecyclerView avatars = list.findViewById(R.id.recycler_view);
        waitUntil(() -> avatars.getAdapter().getItemCount() == 20);
        // 4 is the category list's request code.
        failedRefreshEmptiesTheList(list, 4, avatars);
    }

    @Test
    public void detailCollectsSavesSharesAndCloses() throws Exception {
        HeadImageBean bean = new HeadImageBean();
        bean.setId("5a0000000000000000000003");
        bean.setThumb("http://service.avatar.adesk.com/img/3.png");
        // The tag is stored as a JSON array string.
        bean.setTag("[\"可爱\"]");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only fires an intent from host; that intent is then built into a real activity.
        HeadDetailActivity.start(host, bean);
        HeadDetailActivity detail = Robolectric.buildActivity(HeadDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final ImageView circle = detail.findViewById(R.id.iv_circle), square = detail.findViewById(R.id.iv_squire),
                background = detail.findViewById(R.id.iv_bg);
        // All three image views load the thumb in the background.
        waitUntil(() -> circle.getDrawable() != null && square.getDrawable() != null && background.getDrawable() != null);

        // A second DBHelper on the same database checks what the screen stored.
        DBHelper db = new DBHelper(detail);
        // The like button toggles: the first click adds the avatar with its thumb, the second
        // removes it.
        detail.iv_like.performClick();
        assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(db.isExistsHead(bean.getId()));
        assertEquals(bean.getThumb(), db.getHeads().get(0).getThumb());
        detail.iv_like.performClick();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(db.isExistsHead(bean.getId()));

        detail.iv_share.performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is ZZApplication.shareUrl followed by the store link for this package.
        assertEquals(ZZApplication.shareUrl + "https://sj.qq.com/myapp/detail.htm?apkName=com.zalrabex.bizhi",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Saving needs storage permission, so an explanation dialog comes first. Its positive
        // button then asks for permission with request code 1001.
        detail.btn_download.performClick();
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限使用说明", shadowOf(explain).getTitle().toString());
        explain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(1001, shadowOf(detail).getLastRequestedPermission().requestCode);
        // Robolectric does not answer permission requests, so the grant is set on the application
        // and the result callback is called by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        detail.onRequestPermissionsResult(1001, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The save runs in the background and ends with this toast.
        waitUntil(() -> "已保存到手机相册".equals(ShadowToast.getTextOfLatestToast()));
        Dialog progress = ShadowDialog.getLatestDialog();
        // By then the latest dialog is a ProgressDialog that is no longer showing.
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        // The saved image was inserted into the shared external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(detail.getContentResolver()).getInsertStatements().get(0).getUri());

        detail.iv_back.performClick();
        // The back button finishes the detail.
        assertTrue(detail.isFinishing());
    }
}
