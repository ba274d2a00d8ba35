/*
 * Shows a two-column, paged grid of video wallpapers for one category passed in through the
 * intent, with pull-to-refresh and scroll-triggered loading of more pages. Every fetch goes
 * through getData with request code 5: doInBackground asks for one page of categoryId, and
 * onSuccess parses the JSON into VideowpBean rows, skipping repeated image URLs and, when
 * ZZApplication.isShowAd is false, entries that match a fixed list of tag, name and category
 * values. The flags isLoadingData and canLoadMore and the fields page and pageInitValue coordinate
 * refresh, load-more and failure handling. The loading and end rows are LoadingBean and
 * LoadingEndBean entries in the same items list.
 */
package com.zalrabex.bizhi.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ls.videowallpaper.VideoWallpaper;
import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.adapter.multitype.MultiTypeAdapter;
import com.zalrabex.bizhi.adapter.multitype.OnLoadMoreListener;
import com.zalrabex.bizhi.util.StatusBarCompat;
import com.zalrabex.bizhi.util.entity.LoadingBean;
import com.zalrabex.bizhi.util.entity.LoadingEndBean;
import com.zalrabex.bizhi.util.entity.LoadingEndViewBinder;
import com.zalrabex.bizhi.util.entity.LoadingViewBinder;
import com.zalrabex.bizhi.util.entity.VideowpBean;
import com.zalrabex.bizhi.util.entity.VideowpViewBinder;
import com.zalrabex.bizhi.util.network.http.HttpException;
import com.zalrabex.bizhi.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideowpCategoryListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Column count of the grid; getSpanSize also returns it for loading and end rows so they fill
     * a whole row.
     */
    private static final int SPAN_COUNT = 2;

    /**
     * Becomes true after a non-empty page has been appended or a load-more failed. onLoadMore clears it before
     * fetching, so one scroll burst starts at most one request.
     */
    protected boolean canLoadMore = false;

    /**
     * Set while a refresh or load-more is pending. onRefresh and doLoadDataAgain do nothing while
     * it is true, and onSuccess and onFailure clear it.
     */
    protected boolean isLoadingData = false;

    /**
     * Backing list handed to the adapter. It holds VideowpBean rows plus at most one trailing
     * LoadingBean or LoadingEndBean, and getSpanSize indexes into it by adapter position.
     */
    List<Object> items = new ArrayList<>();
    protected MultiTypeAdapter adapter;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private ImageView iv_back;
    private TextView tv_titlename;

    /**
     * Kept as a field so its click callback can be set after it is registered with the adapter.
     */
    VideowpViewBinder videowpViewBinder;

    /**
     * Image URLs of the beans already in items. onSuccess checks each new bean against it to drop
     * duplicates within a page and across pages, and it is cleared whenever items is rebuilt from
     * a first page.
     */
    List<String> itemUrls = new ArrayList<>();
    /**
     * Page number sent with the next request. It starts at a random value, and each load-more
     * moves it 30 ahead.
     */
    private int page = 1;
    /**
     * Starting page of the current run. When page still equals it, onSuccess treats the response
     * as a first page and clears the lists before appending.
     */
    private int pageInitValue=1;
    /**
     * Page size sent with every request.
     */
    private int pagesize = 20;

    private VideoWallpaper mVideoWallpaper = new VideoWallpaper();
    /**
     * Trimmed typeName extra, or "" when the extra is missing or empty. It is only used as the
     * screen title.
     */
    private String key = "";

    /**
     * Value of the "type" extra, sent as the category with every page request.
     */
    private String categoryId="";





    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videowp_category_multi);
        // Registers this screen with the application object.
        ZZApplication.getInstance().addActivity(this);

        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        StatusBarCompat.changeToLightStatusBar(this);
        // The intent supplies two extras: typeName for the title and type for the category to
        // query.
        String typeName = getIntent().getStringExtra("typeName");
        categoryId = getIntent().getStringExtra("type");


        if (TextUtils.isEmpty(typeName)) {
            key = "";
        } else {
            key = typeName.trim();
        }
        Random random=new Random();
        // nextInt(20) gives 0 to 19, so the first screen starts at a random page in that range
        // rather than page 1.
        page = random.nextInt(20);
        // Recording the start page is what lets onSuccess recognise the first response and replace
        // the list instead of appending to it.
        pageInitValue = page;


        tv_titlename = findViewById(R.id.tv_titlename);
        tv_titlename.setText(key);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        recyclerView = findViewById(R.id.recycler_view);
        // Lets the RecyclerView skip re-measuring itself when the adapter contents change.
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findViewById(R.id.refresh_layout);

        // A pull gesture calls onRefresh on this activity.
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        // The wallpaper object is handed to the binder that draws each VideowpBean row.
        videowpViewBinder = new VideowpViewBinder(mVideoWallpaper);
        // Each item class is paired with its own binder, so every object placed in items must be
        // one of these three classes.
        adapter.register(VideowpBean.class, videowpViewBinder);
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        videowpViewBinder.setOnItemClick(new VideowpViewBinder.OnItemClick() {
            @Override
            public void onItemClick() {
                // When a wallpaper row is clicked, the current items list is passed to
                // ZZApplication.setItems.
                ZZApplication.setItems(items);
            }
        });

        final GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);

        // Footer rows take both columns and wallpaper rows take one each, so wallpapers sit two
        // per row. For example, 5 beans and a LoadingBean make three rows of 2, 2+empty… that is
        // rows (2,2,1) and then a full-width loading row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                Object object = items.get(position);
                if (object instanceof LoadingBean || object instanceof LoadingEndBean) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {


            @Override
            public void onLoadMore() {


                // Clearing canLoadMore before the call means further scroll callbacks do nothing
                // until onSuccess or onFailure sets it again.
                if (canLoadMore) {
                    canLoadMore = false;

                    VideowpCategoryListActivity.this.doLoadDataAgain();
                }


            }


        });




        // Initial load for the random start page chosen above. No loading row is added here, so
        // the first page only shows through the list filling in.
        getData();
    }

    public void onShowLoading() {
        // setRefreshing is posted through the view's message queue instead of being called
        // directly.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    public void onHideLoading() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onRefresh() {
        // Ignored while a request is pending, so a pull during a load-more does not start a second
        // fetch.
        if (!isLoadingData) {
            onShowLoading();
            Random random=new Random();
            // A refresh draws a new start page from 0 to 199, a wider range than the 0 to 19 used
            // on first open, and records it as pageInitValue so the response is treated as a first
            // page.
            page = random.nextInt(200);
            pageInitValue = page;
            // Both lists are emptied and the adapter notified before the fetch, so the grid clears
            // straight away and no earlier image URL counts as a duplicate.
            itemUrls.clear();

            items.clear();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            getData();
            isLoadingData = true;
        }

    }


    /**
     * A LoadingBean footer is added right away. The fetch follows 100 ms later, stepping the page
     * by 30. For example, a start page of 7 fetches 37, then 67. isLoadingData is set with the
     * footer, so a pull-to-refresh in the wait is ignored.
     */
    public void doLoadDataAgain() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            isLoadingData = true;//a pull in the 100 ms wait is ignored
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Moves forward 30 pages per load-more, while each request asks for pagesize
                    // (20) items.
                    page += 30;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }

    }
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Only request code 5 is handled. It returns the raw result of getCategoryVideos, which
        // onSuccess casts to a String of JSON. Any other code yields null.
        if (requestCode == 5) {
            try {

                return action.getCategoryVideos(categoryId,page,pagesize);
            } catch (HttpException e) {
                e.printStackTrace();
                // The exception is logged and then rethrown, so the caller still receives the
                // failure.
                throw e;
            }
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {

            // The flags are reset before the result is parsed. Any path that does not reach the
            // end of a non-empty page, such as a non-"ok" msg, an empty array or a parse error,
            // leaves canLoadMore false.
            isLoadingData=false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result changes nothing beyond the flag reset and hiding the spinner.
        if (result != null) {
            if (requestCode == 5) {
                String data = (String) result;
                try {
                    // Expected shape: an object with a "msg" string and, when msg is "ok", a "res"
                    // object holding a "videowp" array. A missing key throws and is caught at the
                    // bottom, so nothing is appended.
                    JSONObject jsonObject = new JSONObject(data);
                    String msg = jsonObject.getString("msg");
                    // This check runs before msg is tested. A first-page response clears the grid
                    // even when msg is not "ok" or the array is empty.
                    if (page == pageInitValue) {
                        items.clear();
                        itemUrls.clear();

                    }

                    if ("ok".equals(msg)) {

                        JSONObject res = jsonObject.getJSONObject("res");
                        JSONArray jsonArray = res.getJSONArray("videowp");

                        // An empty page means the list has ended: the loading row is swapped for
                        // the end row and canLoadMore stays false.
                        if (jsonArray.length() == 0) {
                            onShowNoMore();

                        } else {

                            // The trailing loading row is removed only when the list holds more
                            // than that one row. A LoadingBean that is the only entry stays in
                            // place.
                            if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);
                            }
                            // Records how many rows existed before this page's beans are appended.
                            beforeItemsLength = items.size();
                            for (int i = 0; i < jsonArray.length(); i++) {

                                // Each entry is parsed inside its own try, so an entry missing any
                                // of the read keys is skipped alone and the remaining entries are
                                // still added.
                                try {
                                    JSONObject item = jsonArray.getJSONObject(i);

                                    VideowpBean bean = new VideowpBean();

                                    // tag and name are kept in locals because the filter below
                                    // tests them. The user field is stored as the JSON text of the
                                    // nested "user" object.
                                    String tag = item.getString("tag");
                                    String name = item.getString("name");

                                    bean.setTag(tag);
                                    bean.setVideo(item.getString("video"));
                                    bean.setDuration(item.getString("duration"));
                                    bean.setFavnum(item.getString("favnum"));
                                    String category = item.getString("category");
                                    bean.setCategory(category);
                                    String imgurl = item.getString("img");
                                    bean.setImg(imgurl);
                                    bean.setUser(item.getJSONObject("user").toString());
                                    bean.setId(item.getString("id"));
                                    bean.setViewVideo(item.getString("view_video"));

                                    bean.setNickname(name);

                                    // Duplicates are judged by image URL only. An entry whose img
                                    // is already listed is skipped even if its id differs.
                                    if (itemUrls.contains(imgurl)) {
                                        continue;
                                    }
                                    // With isShowAd false, an entry is skipped if its tag contains
                                    // any of the first four substrings, its name contains any of
                                    // the listed name substrings, or its category equals one of
                                    // the five listed ids. Entries that pass are added together
                                    // with their image URL.
                                    if(!ZZApplication.isShowAd) {



                                        // Tag checks come first and use contains, so a match
                                        // anywhere in the tag is enough to skip the entry.
                                        if (tag.contains("车模")) {
                                            continue;
                                        }
                                        if (tag.contains("女")) {
                                            continue;
                                        }
                                        if (tag.contains("网红")) {
                                            continue;
                                        }
                                        if (tag.contains("性感")) {
                                            continue;
                                        }
                                        // Name checks also use contains. Several are single
                                        // characters or short digit strings, so any name that
                                        // includes them anywhere is skipped.
                                        if (name.contains("颜")) {
                                            continue;
                                        }
                                        if (name.contains("女")) {
                                            continue;
                                        }
                                        if (name.contains("千与千寻")) {
                                            continue;
                                        }
                                        if (name.contains("爱")) {
                                            continue;
                                        }
                                        if (name.contains("清纯")) {
                                            continue;
                                        }
                                        if (name.contains("喵")) {
                                            continue;
                                        }
                                        if (name.contains("娘")) {
                                            continue;
                                        }
                                        if (name.contains("停")) {
                                            continue;
                                        }
                                        if (name.contains("婷")) {
                                            continue;
                                        }
                                        if (name.contains("模")) {
                                            continue;
                                        }
                                        if (name.contains("少")) {
                                            continue;
                                        }
                                        if (name.contains("妇")) {
                                            continue;
                                        }

                                        if (name.contains("姐")) {
                                            continue;
                                        }
                                        if (name.contains("玉")) {
                                            continue;
                                        }
                                        if (name.contains("性")) {
                                            continue;
                                        }
                                        if (name.contains("夏美酱")) {
                                            continue;
                                        }
                                        if (name.contains("兔")) {
                                            continue;
                                        }
                                        if (name.contains("1080")) {
                                            continue;
                                        }
                                        if (name.contains("大")) {
                                            continue;
                                        }
                                        if (name.contains("美人")) {
                                            continue;
                                        }
                                        if (name.contains("动漫")) {
                                            continue;
                                        }
                                        if (name.contains("明日方舟")) {
                                            continue;
                                        }
                                        if (name.contains("崩坏")) {
                                            continue;
                                        }
                                        if (name.contains("火舞")) {
                                            continue;
                                        }
                                        if (name.contains("八重樱")) {
                                            continue;
                                        }
                                        if (name.contains("美")) {
                                            continue;
                                        }
                                        if (name.contains("。")) {
                                            continue;
                                        }
                                        if (name.contains("你呢")) {
                                            continue;
                                        }
                                        if (name.contains("一只猫")) {
                                            continue;
                                        }
                                        if (name.contains("q")) {
                                            continue;
                                        }
                                        if (name.contains("妖梦")) {
                                            continue;
                                        }
                                        if (name.contains("鬼")) {
                                            continue;
                                        }
                                        if (name.contains("1.23")) {
                                            continue;
                                        }
                                        if (name.contains("甘雨")) {
                                            continue;
                                        }
                                        if (name.contains("vvv")) {
                                            continue;
                                        }
                                        if (name.contains("嘿")) {
                                            continue;
                                        }
                                        if (name.contains("是")) {
                                            continue;
                                        }
                                        if (name.contains("豆子")) {
                                            continue;
                                        }
                                        if (name.contains("初音")) {
                                            continue;
                                        }
                                        if (name.contains("碧蓝航线")) {
                                            continue;
                                        }
                                        if (name.contains("金克斯")) {
                                            continue;
                                        }
                                        if (name.contains("特莉丝")) {
                                            continue;
                                        }
                                        if (name.contains("22")) {
                                            continue;
                                        }
                                        if (name.contains("好看")) {
                                            continue;
                                        }
                                        if (name.contains("缺她")) {
                                            continue;
                                        }
                                        if (name.contains("眉眼里")) {
                                            continue;
                                        }
                                        if (name.contains("文姬")) {
                                            continue;
                                        }
                                        if (name.contains("蝴蝶")) {
                                            continue;
                                        }
                                        if (name.contains("贞德")) {
                                            continue;
                                        }
                                        if (name.contains("猜一下")) {
                                            continue;
                                        }
                                        if (name.contains("血红色")) {
                                            continue;
                                        }
                                        if (name.contains("吾王")) {
                                            continue;
                                        }
                                        if (name.contains("血手")) {
                                            continue;
                                        }
                                        if (name.contains("啊")) {
                                            continue;
                                        }
                                        if (name.contains("莉")) {
                                            continue;
                                        }
                                        if (name.contains("秀身材")) {
                                            continue;
                                        }
                                        if (name.contains("超火高清手机壁纸")) {
                                            continue;
                                        }
                                        // Category checks use equals, so only an exact id match
                                        // skips the entry.
                                        if (category.equals("5930e061e7bce72ce01371ae")) {
                                            continue;
                                        }
                                        if (category.equals("5930df00e7bce72c3860daa2")) {
                                            continue;
                                        }
                                        if (category.equals("5930e165e7bce72ce0137257")) {
                                            continue;
                                        }
                                        if (category.equals("5930e081e7bce72ce01371c8")) {
                                            continue;
                                        }
                                        if (category.equals("5930e039e7bce72ce0137190")) {
                                            continue;
                                        }

                                        // The image URL is recorded only for beans that were
                                        // actually added, so a filtered entry does not block a
                                        // later entry with the same URL.
                                        items.add(bean);
                                        itemUrls.add(imgurl);
                                    }else{
                                        // When isShowAd is true, every parsed, non-duplicate entry
                                        // is added without filtering.
                                        items.add(bean);
                                        itemUrls.add(imgurl);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // One full refresh of the adapter after the whole page is appended.
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // Load-more re-arms after a successful non-empty page or a failed load-more. A non-"ok"
                            // msg or a parse failure leaves it off until the next refresh.
                            canLoadMore = true;

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Item count taken just before the latest page's beans were appended.
     */
    int beforeItemsLength = 0;

    /**
     * Network failure unlocks loading and hides the spinner. A failed load-more also drops its
     * loading row and steps the page back, so the next scroll asks for that page again.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
        try {
            isLoadingData=false;
            canLoadMore = false;
            onHideLoading();
            // A failed load-more drops its loading row and steps back, so the next scroll asks again.
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                // Undoes the 30-page step made in doLoadDataAgain. For example, a failed fetch of
                // page 37 sets page back to 7, so the next load-more asks for 37 again.
                page = page - 30;
                canLoadMore = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces a trailing loading row with the end row, under the same more-than-one-row condition
     * used in onSuccess. Load-more is switched off whether or not a row was swapped.
     */
    public void onShowNoMore() {
        if (items.size() > 1 && items.get(items.size() - 1) instanceof LoadingBean) {
            items.remove(items.size() - 1);
            items.add(new LoadingEndBean());

            adapter.notifyDataSetChanged();
        }

        canLoadMore = false;
    }


    /**
     * Every fetch in this screen uses request code 5, the only code doInBackground and onSuccess
     * handle. The current page, pagesize and categoryId are read when doInBackground runs, not
     * when this is called.
     */
    public void getData(){
        request(5);

    }

}
