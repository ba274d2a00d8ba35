/*
 * Shows a two-column grid of video wallpapers that loads page by page, with pull-to-refresh and
 * more rows loaded on scroll. initView builds the adapter and grid and picks a random start page.
 * initData, onRefresh and the delayed task in doLoadDataAgain all fetch through getData, whose
 * request reaches doInBackground and then onSuccess or onFailure. The callbacks share the
 * isLoadingData and canLoadMore flags, which keep one load pending at a time and gate scroll
 * loads. The items list feeds both the adapter and the span lookup, and itemUrls holds the image
 * URLs already shown so that repeats are dropped.
 */
package com.zalrabex.bizhi.fragment;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls.videowallpaper.VideoWallpaper;
import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.adapter.multitype.MultiTypeAdapter;
import com.zalrabex.bizhi.adapter.multitype.OnLoadMoreListener;
import com.zalrabex.bizhi.util.entity.LoadingBean;
import com.zalrabex.bizhi.util.entity.LoadingEndBean;
import com.zalrabex.bizhi.util.entity.LoadingEndViewBinder;
import com.zalrabex.bizhi.util.entity.LoadingViewBinder;
import com.zalrabex.bizhi.util.entity.VideowpBean;
import com.zalrabex.bizhi.util.entity.VideowpViewBinder;
import com.zalrabex.bizhi.util.network.SealHttpAction;
import com.zalrabex.bizhi.util.network.http.HttpException;
import com.zalrabex.bizhi.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own OnRefreshListener, so a pull on the swipe layout calls onRefresh here; the
 * inherited request and action carry out the network work.
 */
public class VideowpHotFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected RecyclerView recyclerView;

    protected SwipeRefreshLayout swipeRefreshLayout;

    protected MultiTypeAdapter adapter;

    private static final int SPAN_COUNT = 2;

    /**
     * Becomes true only after a page has added rows or a load-more has failed; the scroll listener
     * reads and clears it, so one scroll starts at most one load.
     */
    protected boolean canLoadMore = false;

    /**
     * Stays true while a refresh or load-more is pending and is cleared in onSuccess and
     * onFailure; while it is true, onRefresh and doLoadDataAgain do nothing.
     */
    protected boolean isLoadingData = false;

    /**
     * Adapter rows: VideowpBean tiles, plus a trailing LoadingBean while a load-more runs or a
     * LoadingEndBean after an empty page. The span lookup indexes this same list, so it has to
     * match what the adapter was last given.
     */
    List<Object> items = new ArrayList<>();

    /**
     * Image URLs of the tiles in items. A parsed entry whose img is already here is skipped, so a
     * picture appears once per list; the first page of a load clears this along with items.
     */
    List<String> itemUrls = new ArrayList<>();

    /**
     * Offset passed to getHotVideos. Each load-more adds 40 and a failed load-more takes 40 back.
     */
    private int page = 40;
    /**
     * Start value chosen by initView or onRefresh; onSuccess compares page with it to tell a first
     * load from a load-more.
     */
    private int pageInitValue = 40;


    /**
     * Each request asks for 30 while page steps by 40; with a start of 1200 the calls use 1200,
     * 1240, 1280 and so on, each with 30.
     */
    private int pagesize = 30;

    private Random random;

    VideowpViewBinder videowpViewBinder;

    public static Fragment newInstance(int cid) {
        Fragment fragment = new VideowpHotFragment();
        Bundle args = new Bundle();
        args.putString("type", String.valueOf(cid));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        random = new Random();

        // nextInt(3000) yields 0 to 2999, so each new fragment starts at a random offset such as
        // 1200.
        page = random.nextInt(3000);

        // Stored so that the first onSuccess finds page equal to pageInitValue and replaces the
        // list instead of appending to it.
        pageInitValue = page;
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();

        // The binder receives mVideoWallpaper, which the field initializer fills at construction,
        // so it is set before initView runs.
        adapter.register(VideowpBean.class, videowpViewBinder = new VideowpViewBinder(mVideoWallpaper));
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        // On a tile click, this fragment's current items list is handed to ZZApplication.setItems.
        videowpViewBinder.setOnItemClick(new VideowpViewBinder.OnItemClick() {
            @Override
            public void onItemClick() {
                ZZApplication.setItems(items);
            }
        });

        RecyclerViewNoBugGridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);

        // Loading and end rows take both columns, so they sit alone on a full-width row; each
        // video tile takes one column, giving two tiles per row. items.get(position) relies on
        // items matching the adapter's count.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                if (item instanceof LoadingBean || item instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    // Clearing the flag first stops further scroll callbacks from queuing more
                    // loads. A non-empty result or a failed load-more sets it back to true.
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
    }

    /**
     * First fetch. page and pageInitValue already hold the random start from initView, so the
     * response fills an empty list.
     */
    @Override
    protected void initData() {
        getData();
    }

    /**
     * View.post defers setRefreshing to the view's message queue, so it runs on the UI thread
     * after the current callback returns.
     */
    public void onShowLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Hides the spinner in the same deferred way; both onSuccess and onFailure call this first.
     */
    public void onHideLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Ignored while a load is pending. Otherwise it shows the spinner and picks a fresh random
     * start, stored as pageInitValue, so the response clears items and itemUrls and paging begins
     * again from that offset.
     */
    @Override
    public void onRefresh() {
        if (!isLoadingData) {
            onShowLoading();
            page = random.nextInt(3000);
            pageInitValue = page;
            getData();
            isLoadingData = true;
        }
    }

    /**
     * Shows a loading row at once, then after 100 ms advances page by 40 and requests it, e.g.
     * 1200 becomes 1240. onSuccess, onFailure and onShowNoMore look for the row added here at the
     * end of items.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            isLoadingData = true;//a pull in the 100 ms wait is ignored
            // A Handler built with no Looper argument uses the calling thread's Looper; scroll
            // callbacks come on the UI thread, so the delayed task runs there too.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    page = page + 40;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    /**
     * For REQUEST_CODE_VIDEO it returns the response for the current page and pagesize, which
     * onSuccess casts to a JSON String; any other code returns null. HttpException is logged and
     * rethrown, so it still propagates to the caller.
     */
    @Override
    public Object doInBackground(int what, String id) throws HttpException {
        try {
            switch (what) {
                case SealHttpAction.REQUEST_CODE_VIDEO:
                    return action.getHotVideos(page, pagesize);
            }
        } catch (HttpException e) {
            e.printStackTrace();
            throw e;
        }
        return null;
    }

    @Override
    public void onSuccess(int what, Object object) {
        // Flags are cleared and the spinner hidden before any parsing, so a null or unparseable
        // result still ends the load; canLoadMore stays false unless a non-empty page arrives.
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object == null)
            return;
        switch (what) {
            case SealHttpAction.REQUEST_CODE_VIDEO:
                String result = (String) object;
                try {
                    // Invalid JSON or a missing msg, res or videowp throws and is logged by the
                    // outer catch. With canLoadMore still false, scrolling no longer loads until a
                    // refresh.
                    JSONObject jo = new JSONObject(result);
                    String msg = jo.getString("msg");
                    JSONObject res = jo.getJSONObject("res");
                    // page still equals its start value only for the first load after initView or
                    // a refresh. That load replaces the list and the duplicate-URL set. This
                    // happens before the msg check, and the adapter is told at once.
                    if(page == pageInitValue){
                        items.clear();
                        itemUrls.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Any msg other than "ok" adds nothing and leaves scroll loading off.
                    if ("ok".equals(msg)) {
                        JSONArray arr = res.getJSONArray("videowp");
                        int len = arr.length();
                        // An empty page ends paging through onShowNoMore.
                        if (len == 0) {
                            onShowNoMore();
                        } else {
                            // The loading row from doLoadDataAgain is removed before new tiles are
                            // appended after it.
                            if (items.size() > 1) {
                                if (items.get(items.size() - 1) instanceof LoadingBean) {
                                    items.remove(items.size() - 1);

                                }
                            }
                            beforeItemsLength = items.size();
                            for (int i = 0; i < arr.length(); i++) {
                                // Each entry is parsed on its own. A missing field or a user value
                                // that is not an object throws, is logged, and skips only that
                                // entry.
                                try {
                                    JSONObject item = arr.getJSONObject(i);
                                    VideowpBean videowpBean = new VideowpBean();
                                    String tag = item.getString("tag");
                                    videowpBean.setTag(tag);
                                    videowpBean.setVideo(item.getString("video"));
                                    videowpBean.setDuration(item.getString("duration"));
                                    videowpBean.setFavnum(item.getString("favnum"));
                                    String category = item.getString("category");
                                    videowpBean.setCategory(category);
                                    String img = item.getString("img");
                                    videowpBean.setImg(img);
                                    videowpBean.setUser(item.getJSONObject("user").toString());
                                    videowpBean.setId(item.getString("id"));
                                    videowpBean.setViewVideo(item.getString("view_video"));
                                    String name = item.getString("name");
                                    videowpBean.setNickname(name);
                                    // img is the duplicate key; contains is a linear scan over
                                    // itemUrls.
                                    if (!itemUrls.contains(img)) {
                                        // When isShowAd is true, every new entry is kept;
                                        // otherwise the filter below applies.
                                        if(ZZApplication.isShowAd){
                                            items.add(videowpBean);
                                            itemUrls.add(img);
                                        }else {
                                            // An entry is dropped when its tag or name contains
                                            // any listed substring, or when its category equals
                                            // one of the five listed ids. Only entries that match
                                            // none of these are added, with their img recorded.
                                            if (tag.contains("车模") || tag.contains("女") || tag.contains("网红") || tag.contains("性感")
                                                    || name.contains("颜") || name.contains("女") || name.contains("千与千寻") || name.contains("爱") || name.contains("清纯")  || name.contains("喵")
                                                    || name.contains("娘") || name.contains("停")
                                                    || name.contains("婷")|| name.contains("模")
                                                    || name.contains("少")|| name.contains("妇")|| name.contains("姐")
                                                    || name.contains("玉") || name.contains("性") || name.contains("夏美酱")
                                                    || name.contains("兔")|| name.contains("1080")|| name.contains("大")
                                                    || name.contains("美人")|| name.contains("动漫")|| name.contains("明日方舟")
                                                    || name.contains("崩坏")|| name.contains("火舞")|| name.contains("八重樱")
                                                    || name.contains("美")|| name.contains("。")|| name.contains("你呢")
                                                    || name.contains("一只猫")|| name.contains("q")|| name.contains("妖梦")
                                                    || name.contains("鬼")|| name.contains("1.23") || name.contains("甘雨") || name.contains("vvv")
                                                    || name.contains("嘿")|| name.contains("是")|| name.contains("豆子")
                                                    || name.contains("初音")|| name.contains("碧蓝航线")
                                                    || name.contains("金克斯")|| name.contains("特莉丝")
                                                    || name.contains("22")|| name.contains("好看")|| name.contains("缺她")
                                                    || name.contains("眉眼里")|| name.contains("文姬")|| name.contains("蝴蝶")|| name.contains("贞德")
                                                    || name.contains("猜一下")|| name.contains("血红色")|| name.contains("吾王")
                                                    || name.contains("血手")|| name.contains("啊")|| name.contains("莉")|| name.contains("秀身材")
                                                    || name.contains("超火高清手机壁纸")
                                                    || category.equals("5930e061e7bce72ce01371ae") || category.equals("5930df00e7bce72c3860daa2")
                                                    || category.equals("5930e165e7bce72ce0137257") || category.equals("5930e081e7bce72ce01371c8")
                                                    || category.equals("5930e039e7bce72ce0137190")) {

                                            } else {
                                                items.add(videowpBean);
                                                itemUrls.add(img);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The adapter is handed the list again and fully redrawn. canLoadMore
                            // is re-enabled after a non-empty page (or a failed load-more).
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            canLoadMore = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    int beforeItemsLength = 0;

    /**
     * Only a load-more, known by its trailing loading row, is rolled back, e.g. page 1240 returns
     * to 1200 and the next scroll asks for 1240 again. A failed first load or refresh keeps the
     * old rows and leaves scroll loading off.
     */
    @Override
    public void onFailure(int what, int state, Object object) {
        try {
            // A failed request also clears both flags and hides the spinner.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            // A failed load-more drops its loading row and steps back, so the next scroll asks again.
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                page = page - 40;
                canLoadMore = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When items holds more than one row, it swaps the trailing loading row for an end row, then
     * turns scroll loading off; after that, a pull-to-refresh is what fetches again.
     */
    public void onShowNoMore() {
        if (items.size() > 1) {
            if (items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        }
        canLoadMore = false;
    }


    /**
     * The layout must contain recycler_view and refresh_layout, which initView looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi;
    }


    /**
     * Single entry point for every load. The offset fetched is whatever page holds when
     * doInBackground runs, so callers set page before calling this.
     */
    public void getData() {
        request(SealHttpAction.REQUEST_CODE_VIDEO);
    }

    /**
     * Created with the fragment, before initView passes it to VideowpViewBinder.
     */
    private VideoWallpaper mVideoWallpaper = new VideoWallpaper();
}
