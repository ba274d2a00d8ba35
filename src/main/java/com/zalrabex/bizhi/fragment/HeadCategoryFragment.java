/*
 * Fetches head categories page by page and shows them in a two-column grid with pull-to-refresh.
 * initView wires the RecyclerView, swipe layout and adapter, and initData asks for page 0. getData
 * passes REQUEST_CODE_HEAD_CATEGORY to the base class's request; doInBackground maps that tag to
 * action.getHeadCategory for the current page, and onSuccess parses the returned JSON string into
 * HeadCategoryBean rows added to items, the list read by both the adapter and the span lookup.
 * isLoadingData is set by onRefresh and by doLoadDataAgain's delayed task, and cleared in
 * onSuccess and onFailure.
 */
package com.zalrabex.bizhi.fragment;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrabex.bizhi.R;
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

/**
 * Paged two-column grid of head categories, loaded through REQUEST_CODE_HEAD_CATEGORY. It uses the
 * same layout and footer handling as HeadHomeFragment.
 */
public class HeadCategoryFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Number of grid columns; loading and end rows take all of them, category cells one.
     */
    private static final int SPAN_COUNT = 2;

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;


    protected boolean canLoadMore = false;
    /**
     * True while a request started by onRefresh or doLoadDataAgain is outstanding; both do nothing
     * while it is set.
     */
    protected boolean isLoadingData = false;

    protected MultiTypeAdapter adapter;

    /**
     * Backing list given to the adapter; getSpanSize indexes it by adapter position, so each
     * change is followed by notifyDataSetChanged to keep the two in step.
     */
    List<Object> items = new ArrayList<>();

    /**
     * Zero-based page sent to getHeadCategory; onRefresh resets it to 0, doLoadDataAgain adds 1,
     * and onSuccess treats page 0 as a fresh list.
     */
    private int page = 0;
    private int pagesize = 21;

    public static Fragment newInstance() {
        Fragment fragment = new HeadCategoryFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi;
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(HeadCategoryBean.class, new HeadCategoryViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: 21 category cells fill ten rows and half of an eleventh, and a
                // following loading row starts a new full-width row.
                return items.get(position) instanceof LoadingBean
                        || items.get(position) instanceof LoadingEndBean ? SPAN_COUNT : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    protected void initData() {
        getData();
    }

    public void onShowLoading() {

        // View.post runs the change on the view's UI thread, so the spinner state can be changed
        // from any thread.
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
        // A pull during an outstanding request is ignored; otherwise paging restarts at 0 and
        // onSuccess clears the old rows when that response arrives.
        if (!isLoadingData) {
            onShowLoading();
            page = 0;
            getData();
            isLoadingData = true;
        }
    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // The loading row is added at once so the footer shows during the 100 ms delay;
            // onSuccess or onShowNoMore removes it later.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // new Handler() uses the calling thread's looper. page only advances when the runnable
            // runs, so the request is for the next page, e.g. 0 becomes 1.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    page += 1;
                    getData();
                    isLoadingData = true;
                }
            }, 100L);
        }
    }

    @Override
    public Object doInBackground(int tag, String id) throws HttpException {
        Object result = null;
        // Only the category tag yields a result; any other tag returns null, which onSuccess
        // ignores.
        switch (tag) {
            case SealHttpAction.REQUEST_CODE_HEAD_CATEGORY:
                result = action.getHeadCategory(page, pagesize);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onSuccess(int tag, Object data) {
        // The flags and spinner are reset in their own try so the response is still parsed if
        // hiding the spinner throws.
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null && tag == SealHttpAction.REQUEST_CODE_HEAD_CATEGORY) {
            String mData = (String) data;
            try {
                // A body without msg or res throws here, and the outer catch drops the whole
                // response before anything is cleared.
                JSONObject jsonObject = new JSONObject(mData);
                String msg = jsonObject.getString("msg");
                JSONObject res = jsonObject.getJSONObject("res");

                // Only the first page replaces the list, telling the adapter; later pages append to it.
                if (page == 0) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }

                // On page 0 the list was already emptied above, so a non-success reply leaves the
                // grid blank.
                if ("success".equals(msg)) {
                    JSONArray category = res.getJSONArray("category");
                    if (category.length() == 0) {
                        // An empty page ends paging: onShowNoMore swaps a trailing loading row for
                        // the end row.
                        onShowNoMore();
                    } else {
                        // Drops the loading row from doLoadDataAgain before appending; a list
                        // holding only that row (size 1) keeps it.
                        if (items.size() > 1) {
                            if (items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);
                            }
                        }

                        // The array is walked from its last entry down, so [A, B, C] is appended
                        // as C, B, A.
                        for (int i = category.length() - 1; i >= 0; i--) {
                            // An entry missing _id, name or img is skipped alone; the rest of the
                            // page is still added.
                            try {
                                JSONObject item = category.getJSONObject(i);
                                String _id = item.getString("_id");
                                String name = item.getString("name");
                                String img = item.getString("img");
                                HeadCategoryBean headCategoryBean = new HeadCategoryBean();
                                headCategoryBean.set_id(_id);
                                headCategoryBean.setName(name);
                                headCategoryBean.setImg(img);
                                items.add(headCategoryBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();


                        canLoadMore = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFailure(int tag, int errType, Object data) {
        try {
            // Only the flags and spinner are reset; items and page keep their values.
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShowNoMore() {
        // The end row replaces a trailing loading row only when the list has more than one item;
        // otherwise only canLoadMore is cleared.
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
        request(SealHttpAction.REQUEST_CODE_HEAD_CATEGORY);
    }

}
