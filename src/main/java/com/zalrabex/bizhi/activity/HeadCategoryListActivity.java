/*
 * Shows a two-column grid of avatars for one category, taken from the intent extras type and
 * typeName, and loads more as the user scrolls. getData sends request code 4, doInBackground
 * fetches a slice for type, page and pagesize, and onSuccess parses the JSON into HeadImageBean
 * rows in items. The starting page is random in 0 to 19 and recorded in pageInitValue, so
 * onSuccess can tell the first response, which replaces the list, from later ones, which append.
 * isLoadingData blocks overlapping loads, canLoadMore gates the scroll listener, and onFailure
 * rolls back a failed load-more.
 */
package com.zalrabex.bizhi.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.adapter.multitype.MultiTypeAdapter;
import com.zalrabex.bizhi.adapter.multitype.OnLoadMoreListener;
import com.zalrabex.bizhi.util.StatusBarCompat;
import com.zalrabex.bizhi.util.entity.HeadImageBean;
import com.zalrabex.bizhi.util.entity.HeadImageViewBinder;
import com.zalrabex.bizhi.util.entity.LoadingBean;
import com.zalrabex.bizhi.util.entity.LoadingEndBean;
import com.zalrabex.bizhi.util.entity.LoadingEndViewBinder;
import com.zalrabex.bizhi.util.entity.LoadingViewBinder;
import com.zalrabex.bizhi.util.entity.UserEntity;
import com.zalrabex.bizhi.util.network.http.HttpException;
import com.zalrabex.bizhi.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 获取头像列表
 */
public class HeadCategoryListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final int SPAN_COUNT = 2;

    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_search;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    protected boolean canLoadMore = false, isLoadingData = false;
    List<Object> items = new ArrayList<>();

    /**
     * Sent as the page argument. onCreate and onRefresh replace it with a random value in 0 to 19,
     * and each load-more adds 30. Starting at 7, the requests use 7, 37, 67 and so on, each with
     * pagesize 20.
     */
    private int page = 40;
    private int pagesize = 20;
    private String type;
    /**
     * Records the random start so onSuccess recognises the first response. The 40 here is replaced
     * in onCreate before any request.
     */
    private int pageInitValue = 40;
    Random random;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_category_image_list_multi);
        ZZApplication.getInstance().addActivity(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));//设置标题的背景颜色
        StatusBarCompat.changeToLightStatusBar(this);
        // type goes into every request. A missing extra gives null.
        type = getIntent().getStringExtra("type");
        random = new Random();
        // nextInt(20) yields 0 to 19, so the opening slice varies between visits.
        page = random.nextInt(20);
        pageInitValue = page;

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_titleNew);
        tv_title.setText(getIntent().getStringExtra("typeName"));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(HeadImageBean.class, new HeadImageViewBinder());//头像列表
        adapter.register(LoadingBean.class, new LoadingViewBinder());//加载中
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());//加载结束
        RecyclerViewNoBugGridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(this, SPAN_COUNT);
        // Loading and end rows fill both columns, while an avatar takes one cell, so two avatars
        // share a row.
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
                // The flag is cleared before loading so repeated scroll callbacks don't queue
                // several loads. onSuccess sets it back after a non-empty page, onFailure after a failed load-more.
                if (HeadCategoryListActivity.this.canLoadMore) {
                    HeadCategoryListActivity.this.canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
        getData();
    }

    public void onShowLoading() {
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
        if (!isLoadingData) {
            onShowLoading();
            // A refresh picks a new random start and records it, so the response for it clears the
            // list instead of appending.
            page = random.nextInt(20);
            pageInitValue = page;
            getData();
            isLoadingData = true;
        }
    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // The loading row shows progress at once. onSuccess removes it, onShowNoMore swaps it
            // for the end row, and onFailure removes it.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            isLoadingData = true;//a pull in the 100 ms wait is ignored
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page moves on by 30 inside the delayed task, so onFailure's step back of
                    // 30 returns to the slice that was last loaded.
                    page = page + 30;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            // The literal 4 must match the code getData passes to request. Any other code returns
            // null.
            case 4://获取分类头像列表
                return action.getHeadCategoryHeadList(type, page, pagesize);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        try {
            // Flags and spinner are reset first so a malformed response still leaves refresh
            // usable.
            isLoadingData = false;
            canLoadMore = false;//不能加载更多
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            String strResult = (String) result;
            switch (requestCode) {
                case 4://获取分类头像列表
                    try {
                        JSONObject jsonObject = new JSONObject(strResult);
                        String msg = jsonObject.getString("msg");
                        JSONObject res = jsonObject.getJSONObject("res");
                        // Only the response for the recorded start clears items. The clear happens
                        // before msg is checked, and the adapter is told at once.
                        if (page == pageInitValue) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }

                        if ("success".equals(msg)) {//成功
                            // The array key is avatar under res. An empty array means this slice
                            // has no items.
                            JSONArray data = res.getJSONArray("avatar");
                            if (data.length() == 0) {
                                // An empty result ends scrolling: a trailing loading row becomes
                                // the end row and canLoadMore stays false. The scroll listener
                                // won't ask again until a refresh returns a non-empty slice.
                                onShowNoMore();//显示没有更多
                            } else {
                                // Removed only when another row precedes it, so the new avatars
                                // follow the last loaded one.
                                if (items.size() > 1 && (items.get(items.size() - 1) instanceof LoadingBean)) {//移除末尾的加载中项
                                    items.remove(items.size() - 1);
                                }

                                for (int i = 0; i < data.length(); i++) {
                                    try {
                                        JSONObject object = data.getJSONObject(i);
                                        String thumb = object.getString("thumb");

                                        // tag is kept as the array's JSON text. For example, the
                                        // array of "cute" and "cat" is stored as the string
                                        // ["cute","cat"].
                                        String tag = object.getJSONArray("tag").toString();
                                        String id = object.getString("id");

                                        HeadImageBean bean = new HeadImageBean();
                                        bean.setId(id);
                                        bean.setTag(tag);
                                        bean.setThumb(thumb);

                                        //用户字段缺失时跳过该项
                                        JSONObject user = object.getJSONObject("user");
                                        user.getString("name");
                                        user.getString("viptime");
                                        user.getString("auth");
                                        user.getString("follower");
                                        user.getString("avatar");
                                        user.getBoolean("isvip");
                                        user.getString("id");
                                        bean.setUserEntity(new UserEntity());
                                        items.add(bean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                // Enables the scroll listener again after a non-empty page (or a
                                // failed load-more).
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
            // A failed load-more drops its loading row and steps back, so the next scroll asks again.
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                // Undoes the +30 from doLoadDataAgain. After a failed request at 37, page returns
                // to 7 and the next scroll asks for 37 again.
                page = page - 30;
                canLoadMore = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShowNoMore() {
        // Needs a loading row last with at least one row before it. Otherwise the list stays as it
        // is and only canLoadMore is cleared.
        if (items.size() > 1 && (items.get(items.size() - 1) instanceof LoadingBean)) {
            items.remove(items.size() - 1);//移除正在加载更多
            items.add(new LoadingEndBean());//添加已经全部加载完毕的类Bean
            adapter.notifyDataSetChanged();
        }
        canLoadMore = false;//不能加载更多
    }

    public void getData() {
        // Code 4 reaches doInBackground and then onSuccess or onFailure with the same code.
        request(4);
    }
}
