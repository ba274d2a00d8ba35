/*
 * Shows a two-column grid of categories fetched page by page from the server, with pull to
 * refresh. getData starts a request whose result comes back in onSuccess, which parses the JSON
 * into HeadCategoryBean rows held in items, the same list the span lookup reads. isLoadingData and
 * canLoadMore are shared flags: refresh and load-more start a request only when none is running,
 * and every response or failure first clears them. page counts from 0, and a refresh resets it to
 * 0.
 */
package com.zalrabex.bizhi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.adapter.multitype.MultiTypeAdapter;
import com.zalrabex.bizhi.adapter.multitype.OnLoadMoreListener;
import com.zalrabex.bizhi.util.entity.HeadCategoryBean;
import com.zalrabex.bizhi.util.entity.HeadCategoryViewBinder;
import com.zalrabex.bizhi.util.entity.LoadingBean;
import com.zalrabex.bizhi.util.entity.LoadingEndBean;
import com.zalrabex.bizhi.util.entity.LoadingEndViewBinder;
import com.zalrabex.bizhi.util.entity.LoadingViewBinder;
import com.zalrabex.bizhi.util.network.SealHttpAction;
import com.zalrabex.bizhi.util.network.http.HttpException;
import com.zalrabex.bizhi.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 分类
 */
public class HeadCategoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final int SPAN_COUNT = 2;

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    protected boolean canLoadMore = false, isLoadingData = false;
    List<Object> items = new ArrayList<>();

    private int page = 0;
    /**
     * The page size sent with each request. page is the page index, and each load-more advances it
     * by one.
     */
    private int pagesize = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_with_head);
        ZZApplication.getInstance().addActivity(this);
        findViewById(R.id.mBack).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvTitle)).setText("分类");

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(HeadCategoryBean.class, new HeadCategoryViewBinder());//图片分类
        adapter.register(LoadingBean.class, new LoadingViewBinder());//加载中
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());//加载结束
        RecyclerViewNoBugGridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Loading and end rows span both columns so they sit alone on a row, while a category
        // takes one cell. For items [cat, cat, cat, LoadingBean] the spans are 1, 1, 1, 2, so the
        // third category sits alone and the loading row fills the next line.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Indexed by adapter position, so it relies on items having the same order and
                // length as the list the adapter shows.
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
            }
        });
        getData();
    }

    public void onShowLoading() {
        // Posted to the view so the spinner change runs on the view's message queue.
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
        // Ignored while a request is running, so a second pull can't start a parallel load.
        if (!isLoadingData) {
            onShowLoading();
            page = 0;//每次下拉刷新的时候清空page，重新向后台请求数据
            getData();
            isLoadingData = true;
        }
    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // A loading row is appended at once so the user sees progress. onSuccess or
            // onShowNoMore later removes or replaces it.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // The page is advanced inside the delayed task, so the request for the next page goes
            // out 100 ms after the loading row appears. With page 2, the next request asks for
            // page 3.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page++;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Any other request code returns null, and onSuccess does nothing with a null result
        // beyond clearing the flags.
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_HEAD_CATEGORY://获取头像分类
                return action.getHeadCategory(page, pagesize);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Flags and spinner are reset before parsing so a malformed response still leaves the
        // screen able to refresh again.
        try {
            isLoadingData = false;
            canLoadMore = false;//不能加载更多
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            // The result is expected to be JSON text of the form {msg, res: {category: [...]}}. A
            // parse error or missing key is caught below and stops the parsing.
            String strResult = (String) result;
            switch (requestCode) {
                case SealHttpAction.REQUEST_CODE_HEAD_CATEGORY://获取头像分类
                    try {
                        JSONObject jsonObject = new JSONObject(strResult);
                        String msg = jsonObject.getString("msg");
                        JSONObject res = jsonObject.getJSONObject("res");
                        // The first page replaces the list and later pages append. The clear
                        // happens before msg is checked, so a non-success first page still empties
                        // items, and the adapter is told at once.
                        if (page == 0) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }

                        if ("success".equals(msg)) {//成功
                            JSONArray data = res.getJSONArray("category");
                            // An empty array ends paging: onShowNoMore swaps a trailing loading
                            // row for the end row. After a page-0 clear, items is empty, so no end
                            // row is shown and only canLoadMore is cleared.
                            if (data.length() == 0) {
                                onShowNoMore();//显示没有更多
                            } else {
                                // The trailing loading row is dropped only when at least one other
                                // row precedes it, so new categories are appended after the last
                                // real item.
                                if (items.size() > 1 && (items.get(items.size() - 1) instanceof LoadingBean)) {//移除末尾的加载中项
                                    items.remove(items.size() - 1);
                                }

                                for (int i = 0; i < data.length(); i++) {
                                    // Each element is parsed on its own. An element missing _id,
                                    // name or img is skipped, and the rest of the page is still
                                    // added.
                                    try {
                                        JSONObject object = data.getJSONObject(i);
                                        String id = object.getString("_id");
                                        String name = object.getString("name");
                                        String img = object.getString("img");

                                        HeadCategoryBean headCategoryBean = new HeadCategoryBean();
                                        headCategoryBean.set_id(id);
                                        headCategoryBean.setName(name);
                                        headCategoryBean.setImg(img);
                                        items.add(headCategoryBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                canLoadMore = true;//可以加载更多
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;//不能加载更多
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShowNoMore() {
        if (items.size() > 1 && (items.get(items.size() - 1) instanceof LoadingBean)) {
            items.remove(items.size() - 1);//移除正在加载更多
            items.add(new LoadingEndBean());//添加已经全部加载完毕的类Bean
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;//不能加载更多
    }

    /**
     * Goes through request(REQUEST_CODE_HEAD_CATEGORY), which reaches doInBackground and then
     * onSuccess or onFailure with the same code.
     */
    public void getData() {
        request(SealHttpAction.REQUEST_CODE_HEAD_CATEGORY);
    }
}
