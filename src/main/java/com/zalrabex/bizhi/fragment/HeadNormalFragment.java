/*
 * Shows a two-column grid of head images for one type, fetched page by page, with pull-to-refresh
 * and loading of more on scroll. initView reads the type, picks a random starting page, and wires
 * up the adapter, span rules and scroll listener. initData, onRefresh and doLoadDataAgain all go
 * through getData, whose request runs doInBackground and then onSuccess or onFailure. The items
 * list is shared by the adapter and the span lookup, and it may end with a loading row or an end
 * row. Refresh and load-more set isLoadingData to block new requests; each reply clears it and
 * decides canLoadMore.
 */
package com.zalrabex.bizhi.fragment;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.adapter.multitype.MultiTypeAdapter;
import com.zalrabex.bizhi.adapter.multitype.OnLoadMoreListener;
import com.zalrabex.bizhi.util.entity.HeadImageBean;
import com.zalrabex.bizhi.util.entity.HeadImageViewBinder;
import com.zalrabex.bizhi.util.entity.LoadingBean;
import com.zalrabex.bizhi.util.entity.LoadingEndBean;
import com.zalrabex.bizhi.util.entity.LoadingEndViewBinder;
import com.zalrabex.bizhi.util.entity.LoadingViewBinder;
import com.zalrabex.bizhi.util.entity.UserEntity;
import com.zalrabex.bizhi.util.network.SealHttpAction;
import com.zalrabex.bizhi.util.network.http.HttpException;
import com.zalrabex.bizhi.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadNormalFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected RecyclerView recyclerView;

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    /**
     * True only after a non-empty batch was appended, or after a failed load-more rolled back; the
     * scroll listener needs it before it asks for the next page.
     */
    protected boolean canLoadMore = false;
    /**
     * While true, onRefresh and doLoadDataAgain do nothing; onSuccess and onFailure set it back to
     * false.
     */
    protected boolean isLoadingData = false;
    List<Object> items = new ArrayList<>();
    /**
     * Thumb URLs added since the last first batch, so an image that shows up in a later page is
     * not added a second time.
     */
    List<String> headUrls = new ArrayList<>();
    Random random;
    int beforeItemsLength = 0;
    private static final int SPAN_COUNT = 2;
    /**
     * Page number sent with each request; it starts at a random value and moves in steps of 100.
     */
    private int page = 40;
    /**
     * Page at which the current load or refresh started; onSuccess compares page with it to spot
     * the first batch.
     */
    private int pageInitValue = 40;
    private int pagesize = 100;

    private int type = 1;

    public static Fragment newInstance(int type) {
        HeadNormalFragment newFragment = new HeadNormalFragment();
        Bundle bundle = new Bundle();
        // Stored as a string; initView parses it back, and the type stays 1 when the fragment has
        // no arguments.
        bundle.putString("type", String.valueOf(type));
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if(bundle != null){
            type = Integer.parseInt(bundle.getString("type"));
        }

        //初始化随机值，使得每次加载的数据都是随机值
        random = new Random();
        // nextInt(200) gives a start from 0 to 199; type 4 narrows the range to 0 to 49.
        page = random.nextInt(200);

        if(type==4) page = random.nextInt(50);

        // For example, a start of 37 is kept here, so the reply for page 37 clears the list, while
        // the replies for 137, 237 and so on append to it.
        pageInitValue = page;

        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter = new MultiTypeAdapter();
        adapter.register(HeadImageBean.class, new HeadImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());


        GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        // Loading and end rows take both columns, so they sit alone on their own row; images take
        // one column each, two per row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return items.get(position) instanceof LoadingBean || items.get(position) instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Cleared before loading so further scroll callbacks do not start a second
                // request; it is set again after a non-empty batch arrives or a load-more fails.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // page was already randomized in initView and equals pageInitValue, so the first reply
        // replaces the list.
        getData();
    }

    public void onShowLoading() {
        // The change is posted to the refresh layout rather than applied inline, so it runs later
        // on that view's message queue.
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
            // Each refresh picks a new random start, in the same ranges as in initView, and resets
            // pageInitValue so the reply counts as a first batch.
            page = random.nextInt(200);

            if(type==4) page = random.nextInt(50);

            pageInitValue = page;
            getData();
            // Set after the request is issued; a second refresh before the reply is then ignored.
            isLoadingData = true;
        }
    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // The loading row goes in at once, so the user sees it during the 100 ms delay and the
            // request that follows.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            isLoadingData = true;//a pull in the 100 ms wait is ignored
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For example, 37 becomes 137; the step matches pagesize.
                    page = page + 100;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int actionId, String id) throws HttpException {
        switch (actionId) {
            case SealHttpAction.REQUEST_CODE_HEAD_HOME:
                // An HttpException is not caught here; it passes to the caller of doInBackground.
                return action.getHeadHome(type, page, pagesize);
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int actionId, Object result) {
        try {
            // Both flags are cleared before parsing, so canLoadMore stays false unless a non-empty
            // batch gets appended below.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        }catch (Exception e){
            e.printStackTrace();
        }


        if (null != result) {
            switch (actionId) {
                case SealHttpAction.REQUEST_CODE_HEAD_HOME:
                    String strResult = (String) result;
                    try {
                        JSONObject mainObj = new JSONObject(strResult);
                        String msg = mainObj.getString("msg");
                        // A missing msg or res throws JSONException, which the outer catch prints,
                        // leaving items unchanged.
                        JSONObject resObj = mainObj.getJSONObject("res");

                        // First batch after a load or refresh: drop the old items and the seen-URL
                        // list, and tell the adapter.
                        if (page == pageInitValue) {
                            items.clear();
                            headUrls.clear();
                            adapter.notifyDataSetChanged();
                        }

                        // The first-batch clear above has already run by this point, so a first
                        // reply whose msg is not "success" leaves the list empty.
                        if ("success".equals(msg)) {

                            JSONArray jsonArray = resObj.getJSONArray("avatar");
                            if (jsonArray.length() == 0) {
                                // An empty avatar array means there are no more pages;
                                // onShowNoMore swaps the loading row for an end row and keeps
                                // further scroll loads off.
                                onShowNoMore();
                            } else {

                                // The trailing loading row is removed only when other items exist;
                                // a list that holds just that row keeps it.
                                if (items.size() > 1) {
                                    if (items.get(items.size() - 1) instanceof LoadingBean) {
                                        items.remove(items.size() - 1);
                                    }
                                }
                                beforeItemsLength = items.size();

                                for (int i = 0; i < jsonArray.length(); ++i) {

                                    // Each entry is parsed in its own try, so a bad entry is
                                    // skipped and the rest of the batch still loads.
                                    try {

                                        JSONObject itemObj = jsonArray.getJSONObject(i);

                                        String thumb = itemObj.getString("thumb");
                                        String tag = itemObj.getJSONArray("tag").toString();
                                        String id = itemObj.getString("id");

                                        HeadImageBean entity = new HeadImageBean();
                                        entity.setId(id);
                                        entity.setTag(tag);
                                        entity.setThumb(thumb);

                                        JSONObject userItem = itemObj.getJSONObject("user");
                                        String name = userItem.getString("name");
                                        String viptime = userItem.getString("viptime");
                                        String auth = userItem.getString("auth");
                                        String follower = userItem.getString("follower");
                                        String avatar = userItem.getString("avatar");
                                        boolean isvip = userItem.getBoolean("isvip");
                                        String mid = userItem.getString("id");

                                        UserEntity userEntity = new UserEntity();
                                        entity.setUserEntity(userEntity);

                                        // For example, if page 137 repeats a thumb from page 37,
                                        // only the new thumbs are added, and the batch may add
                                        // none at all.
                                        if (!headUrls.contains(thumb)) {
                                            headUrls.add(thumb);
                                            items.add(entity);
                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }

                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                // This is set even if every thumb in the batch was a duplicate, so
                                // scrolling can ask for the next page.
                                canLoadMore = true;


                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    @Override
    public void onFailure(int actionId, int errno, Object result) {
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            // A failed load-more drops its loading row and steps back, so the next scroll asks again.
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                // For example, a failed request for page 137 removes its loading row and resets
                // page to 37, so the next scroll adds 100 and asks for 137 again.
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                page = page - 100;
                canLoadMore = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onShowNoMore() {
        // The end row replaces a trailing loading row only when the list has more than one item;
        // otherwise the list is left as it is.
        if (items.size() > 1) {
            if (items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                items.add(new LoadingEndBean());
                adapter.notifyDataSetChanged();
            }
        }
        canLoadMore = false;
    }

    public void getData() {
        // The request runs doInBackground with REQUEST_CODE_HEAD_HOME and the current type, page
        // and pagesize, then goes on to onSuccess or onFailure.
        request(SealHttpAction.REQUEST_CODE_HEAD_HOME);
    }
}
