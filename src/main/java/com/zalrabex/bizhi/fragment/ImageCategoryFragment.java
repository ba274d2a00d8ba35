/*
 * Shows a two-column grid of picture categories, fetched with a page counter and a page size of
 * 21, with pull-to-refresh. initView wires up the adapter and span rules; initData and onRefresh
 * call getData, whose request runs doInBackground and then onSuccess or onFailure. onSuccess
 * parses the category array, keeps or drops each entry by its name and two flags on ZZApplication,
 * and appends the kept ones in reverse order. The items list is shared by the adapter and the span
 * lookup, and every reply resets isLoadingData and canLoadMore.
 */
package com.zalrabex.bizhi.fragment;

import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.adapter.multitype.MultiTypeAdapter;
import com.zalrabex.bizhi.adapter.multitype.OnLoadMoreListener;
import com.zalrabex.bizhi.util.entity.LoadingBean;
import com.zalrabex.bizhi.util.entity.LoadingEndBean;
import com.zalrabex.bizhi.util.entity.LoadingEndViewBinder;
import com.zalrabex.bizhi.util.entity.LoadingViewBinder;
import com.zalrabex.bizhi.util.entity.PicassoCategoryBean;
import com.zalrabex.bizhi.util.entity.PicassoCategoryViewBinder;
import com.zalrabex.bizhi.util.network.SealHttpAction;
import com.zalrabex.bizhi.util.network.http.HttpException;
import com.zalrabex.bizhi.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageCategoryFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected MultiTypeAdapter adapter;
    /**
     * Set to true after a non-empty batch is appended and set to false by each reply.
     */
    protected boolean canLoadMore = false;
    /**
     * While true, onRefresh and doLoadDataAgain do nothing; onSuccess and onFailure set it back to
     * false.
     */
    protected boolean isLoadingData = false;
    List<Object> items = new ArrayList<>();
    private static final int SPAN_COUNT = 2;
    /**
     * Zero-based page number; page 0 is the one that replaces the list in onSuccess.
     */
    private int page = 0;
    private int pagesize = 21;

    public static Fragment newInstance() {
        ImageCategoryFragment fragment = new ImageCategoryFragment();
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
        adapter.register(PicassoCategoryBean.class, new PicassoCategoryViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        // Loading and end rows span both columns; each category takes one column, so two fit per
        // row.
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
            }
        });
    }

    @Override
    protected void initData() {
        // page starts at 0, so this first reply replaces the list.
        getData();
    }

    public void onShowLoading() {
        // The change is posted to the refresh layout's message queue, so it runs later instead of
        // inline.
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
            // Going back to page 0 makes onSuccess clear the old list before adding the new
            // categories.
            page = 0;
            getData();
            // Set after the request is issued; further refreshes are ignored until a reply resets
            // it.
            isLoadingData = true;
        }
    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // The loading row is shown during the 100 ms delay; isLoadingData is only set inside
            // the delayed runnable.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For example, page 0 becomes 1, and the reply is appended because page is no
                    // longer 0.
                    page++;
                    getData();
                    isLoadingData = true;
                }
            }, 100);
        }
    }

    @Override
    public Object doInBackground(int actionId, String id) {

        switch (actionId) {
            case SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY:
                try {
                    // An HttpException is caught and printed, and control then falls through to
                    // default, which returns null.
                    return action.getImageCategory(page, pagesize);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int actionId, Object result) {
        try {
            isLoadingData = false;
            // Cleared first; only a non-empty batch below sets canLoadMore again.
            canLoadMore = false;
            onHideLoading();
        }catch (Exception e){
            e.printStackTrace();
        }

        if (null != result) {
            String strResult = "";
            switch (actionId) {
                case SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY:
                    strResult = (String) result;
                    try {
                        JSONObject mainObj = new JSONObject(strResult);
                        String msg = mainObj.getString("msg");
                        // A missing msg or res throws JSONException, which the outer catch prints,
                        // and the list stays as it was.
                        JSONObject resObj = mainObj.getJSONObject("res");

                        // Only the first page replaces the list, telling the adapter; later pages
                        // append.
                        if (page == 0) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }

                        // The page-0 clear has already run, so a page-0 reply whose msg is not
                        // "success" leaves the list empty.
                        if ("success".equals(msg)) {

                            JSONArray categoryArr = resObj.getJSONArray("category");
                            if (categoryArr.length() == 0) {
                                // An empty category array turns a trailing loading row into an end
                                // row and sets canLoadMore to false.
                                onShowNoMore();
                            } else {

                                // The loading row is removed only when other items exist, so a
                                // list that holds just that row keeps it.
                                if (items.size() > 1) {
                                    if (items.get(items.size() - 1) instanceof LoadingBean) {
                                        items.remove(items.size() - 1);
                                    }
                                }


                                // The array is read from its last index down, so a reply of three
                                // entries adds them as index 2, 1, then 0.
                                for (int i = categoryArr.length() - 1; i >= 0; --i) {

                                    // Each entry has its own try, so one with a missing required
                                    // field is skipped while the others still load.
                                    try{


                                        JSONObject item = categoryArr.getJSONObject(i);

                                        String count = item.getString("count");
                                        String ename = item.getString("ename");
                                        String rname = item.getString("rname");
                                        String coverTemp = item.getString("cover_temp");
                                        String name = item.getString("name");
                                        String cover = item.getString("cover");
                                        String rank = item.getString("rank");
                                        String icover = item.getString("icover");
                                        String atime = "";
                                        // atime is optional and defaults to an empty string; every
                                        // other field read here is required.
                                        if (item.has("atime")) atime = item.getString("atime");
                                        String type = item.getString("type");
                                        String id = item.getString("id");
                                        String picassoCover = item.getString("picasso_cover");


                                        PicassoCategoryBean entity = new PicassoCategoryBean();

                                        entity.setCount(count);
                                        entity.setEname(ename);
                                        entity.setRname(rname);
                                        entity.setCoverTemp(coverTemp);
                                        entity.setName(name);
                                        entity.setCover(cover);
                                        entity.setRank(rank);
                                        entity.setIcover(icover);
                                        entity.setAtime(atime);
                                        entity.setType(type);
                                        entity.setId(id);
                                        entity.setPicassoCover(picassoCover);

                                        // With isShowAd set, names equal to the first two listed
                                        // words or containing the other two are added only when
                                        // isContentJiaMi is false, and all other names are added.
                                        if(ZZApplication.isShowAd)
                                        {
                                            if(name.equals("美女") || ( name.equals("男人") || name.contains("动漫") || name.contains("游戏") ))
                                            {
                                                if(!ZZApplication.isContentJiaMi) items.add(entity);

                                            }else
                                            {
                                                items.add(entity);
                                            }
                                        }else
                                        {
                                            // With isShowAd clear, names containing any of the
                                            // three listed words are left out and all others are
                                            // added.
                                            if(name.contains("美女") || name.contains("动漫") || name.contains("游戏"))
                                            {

                                            }else
                                            {
                                                items.add(entity);
                                            }
                                        }


                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }


                                }

                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();
                                // This is set even if the filter dropped every entry, as long as
                                // the array was not empty.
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
            // Only the flags and the spinner are reset here; a trailing loading row stays, and
            // page keeps its value.
            canLoadMore = false;
            onHideLoading();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onShowNoMore() {
        // The end row takes the place of the loading row only when the list has more than one item
        // and ends with that row.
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
        // The request runs doInBackground with REQUEST_CODE_IMAGE_CATEGORY and the current page
        // and pagesize, then goes on to onSuccess or onFailure.
        request(SealHttpAction.REQUEST_CODE_IMAGE_CATEGORY);
    }
}
