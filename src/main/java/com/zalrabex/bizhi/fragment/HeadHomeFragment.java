/*
 * Shows a two-column feed of recommendation groups for one type, each group a full-width header
 * row followed by its image cells. The start page is drawn at random (0 to 199, or 0 to 49 for
 * type 4) in initView and on every pull-to-refresh, and the scroll listener's onLoadMore adds 30
 * to it through doLoadDataAgain. getData sends REQUEST_CODE_HEAD_HOME through the base class,
 * doInBackground fetches that page for the current type, and onSuccess parses the JSON into rows,
 * replacing the list only for the start page. onFailure undoes a failed load-more, while
 * canLoadMore and isLoadingData keep requests from overlapping.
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
import com.zalrabex.bizhi.util.entity.HeadCategoryBean;
import com.zalrabex.bizhi.util.entity.HeadImageBean;
import com.zalrabex.bizhi.util.entity.HeadImageViewBinder;
import com.zalrabex.bizhi.util.entity.HeadRecommendImageBean;
import com.zalrabex.bizhi.util.entity.HeadRecommendImageViewBinder;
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

public class HeadHomeFragment extends BaseAsyncLazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final int SPAN_COUNT = 2;

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;


    protected boolean canLoadMore = false;
    protected boolean isLoadingData = false;

    protected MultiTypeAdapter adapter;
    /**
     * Created in initView and reused by onRefresh to draw new start pages.
     */
    Random random;

    List<Object> items = new ArrayList<>();

    /**
     * Page sent to getHeadHome; it moves from pageInitValue in steps of 30, e.g. 57, 87, 117.
     */
    private int page = 40;
    /**
     * Size of items just before the latest page's rows were appended.
     */
    int beforeItemsLength = 0;
    /**
     * Start page of the current sequence; onSuccess clears the list only when page equals it.
     */
    private int pageInitValue = 40;
    private int pagesize = 20;
    /**
     * Feed type from the arguments, sent with each request; type 4 narrows the random start page
     * to 0 to 49.
     */
    private int type = 0;


    /**
     * type is stored as a string and parsed back in initView; a fragment made without these
     * arguments keeps type 0.
     */
    public static Fragment newInstance(int type) {
        Fragment fragment = new HeadHomeFragment();
        Bundle args = new Bundle();
        args.putString("type", String.valueOf(type));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            // Integer.parseInt throws on a non-numeric value; newInstance always writes a number.
            type = Integer.parseInt(args.getString("type"));
        }
        //页数随机
        random = new Random();
        // nextInt(200) yields 0 to 199 inclusive and nextInt(50) 0 to 49.
        page = random.nextInt(200);
        if (type == 4) {
            page = random.nextInt(50);
        }
        pageInitValue = page;


        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = findView(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new MultiTypeAdapter();
        adapter.register(HeadImageBean.class, new HeadImageViewBinder());
        adapter.register(HeadRecommendImageBean.class, new HeadRecommendImageViewBinder());
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());

        GridLayoutManager layoutManager = new RecyclerViewNoBugGridLayoutManager(getActivity(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Group headers, loading and end rows span both columns, image cells one. Example:
                // a header with three images takes a full row, then comes a row of two images and
                // a row with one image and an empty slot.
                return items.get(position) instanceof LoadingBean
                        || items.get(position) instanceof LoadingEndBean
                        || items.get(position) instanceof HeadRecommendImageBean
                        ? SPAN_COUNT : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Cleared before loading so repeated scroll callbacks start only one request. It
                // is set again by a successful non-empty page or a failed load-more, so after the end
                // marker only pull-to-refresh fetches more.
                if (canLoadMore) {
                    canLoadMore = false;
                    doLoadDataAgain();
                }
            }
        });
    }

    @Override
    protected void initData() {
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
            // A new random start replaces the sequence; its response clears the old rows because
            // page equals pageInitValue again. Example: 12 is drawn, page 12 is requested and the
            // list is cleared when it arrives.
            page = random.nextInt(200);
            if (type == 4) {
                page = random.nextInt(50);
            }
            pageInitValue = page;
            getData();
            isLoadingData = true;
        }
    }

    public void doLoadDataAgain() {
        if (!isLoadingData) {
            // The loading row shows during the 100 ms delay and is removed by onSuccess,
            // onShowNoMore or onFailure.
            items.add(new LoadingBean());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            isLoadingData = true;//a pull in the 100 ms wait is ignored
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each load-more moves 30 pages on, e.g. a start of 57 gives 87, then 117.
                    page += 30;
                    getData();
                    isLoadingData = true;
                }
            }, 100L);
        }
    }

    @Override
    public Object doInBackground(int tag, String id) throws HttpException {
        Object result = null;
        switch (tag) {
            case SealHttpAction.REQUEST_CODE_HEAD_HOME:
                // type, page and pagesize are read when the background call runs, so it uses the
                // page set just before getData.
                result = action.getHeadHome(type, page, pagesize);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onSuccess(int tag, Object data) {
        // Flags and spinner are reset in their own try so parsing goes ahead even if hiding the
        // spinner throws.
        try {
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null && tag == SealHttpAction.REQUEST_CODE_HEAD_HOME) {
            String mData = (String) data;
            try {
                // Missing msg or res throws here, and the outer catch drops the whole response
                // before anything is cleared.
                JSONObject jsonObject = new JSONObject(mData);
                String msg = jsonObject.getString("msg");
                JSONObject res = jsonObject.getJSONObject("res");

                // Only the response for the start page clears the list, telling the adapter; later
                // pages append to it.
                if (page == pageInitValue) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                }

                if ("success".equals(msg)) {
                    // recommend decides whether this page has content; an empty array ends paging
                    // through onShowNoMore.
                    JSONArray recommend = res.getJSONArray("recommend");
                    if (recommend.length() == 0) {
                        onShowNoMore();
                    } else {
                        // Removes the loading row from doLoadDataAgain before new rows go in; a
                        // list holding only that row keeps it.
                        if (items.size() > 1) {
                            if (items.get(items.size() - 1) instanceof LoadingBean) {
                                items.remove(items.size() - 1);
                            }
                        }
                        beforeItemsLength = items.size();
                        //分类
                        JSONArray category = res.getJSONArray("category");
                        List<HeadCategoryBean> headCategoryBeanList = new ArrayList<>();
                        for (int i = 0; i < category.length(); i++) {
                            JSONObject categoryObj = category.getJSONObject(i);
                            HeadCategoryBean headCategoryBean = new HeadCategoryBean();
                            headCategoryBean.setImg(categoryObj.getString("img"));
                            headCategoryBean.setName(categoryObj.getString("name"));
                            headCategoryBean.set_id(categoryObj.getString("_id"));
                            headCategoryBeanList.add(headCategoryBean);
                        }
                        //推荐
                        for (int i = 0; i < recommend.length(); i++) {
                            // A group that fails midway keeps the header and images already added;
                            // e.g. if the third of four images lacks thumb, the header and two
                            // images stay and the next group is still read.
                            try {
                                JSONObject recommendObj = recommend.getJSONObject(i);
                                String title = recommendObj.getString("title");
                                String _id = recommendObj.getString("_id");
                                HeadRecommendImageBean headRecommendImageBean = new HeadRecommendImageBean();
                                headRecommendImageBean.set_id(_id);
                                headRecommendImageBean.setTitle(title);
                                // The header goes in before its images so it sits on its own
                                // full-width row above them.
                                items.add(headRecommendImageBean);
                                JSONArray itemsArray = recommendObj.getJSONArray("items");

                                //推荐里面的图片
                                for (int j = 0; j < itemsArray.length(); j++) {
                                    JSONObject itemObj = itemsArray.getJSONObject(j);
                                    String thumb = itemObj.getString("thumb");
                                    // The tag array is kept as its JSON text, e.g. ["a","b"], not
                                    // as separate values.
                                    String tagJson = itemObj.getJSONArray("tag").toString();
                                    String id = itemObj.getString("id");
                                    HeadImageBean headImageBean = new HeadImageBean();
                                    headImageBean.setId(id);
                                    headImageBean.setTag(tagJson);
                                    headImageBean.setThumb(thumb);
                                    // the user fields must be present, but their values are not kept
                                    JSONObject user = itemObj.getJSONObject("user");
                                    user.getString("name");
                                    user.getString("viptime");
                                    user.getString("auth");
                                    user.getString("follower");
                                    user.getString("avatar");
                                    user.getBoolean("isvip");
                                    user.getString("id");
                                    UserEntity userEntity = new UserEntity();
                                    headImageBean.setUserEntity(userEntity);
                                    items.add(headImageBean);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A single notifyDataSetChanged covers the removed loading row and every
                        // appended row.
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();


                        // Another page can be requested after a non-empty page was appended (or a
                        // failed load-more).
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
            isLoadingData = false;
            canLoadMore = false;
            onHideLoading();
            // A failed load-more drops its loading row and steps back, so the next scroll asks again.
            if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
                // Example: a load-more for 87 from a start of 57 fails, page drops back to 57, and
                // the next scroll asks for 87 again.
                page = page - 30;
                canLoadMore = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShowNoMore() {
        // Only a trailing loading row on a list of more than one item is swapped for the end row;
        // canLoadMore is cleared either way, so scrolling stops asking for pages.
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
        request(SealHttpAction.REQUEST_CODE_HEAD_HOME);
    }

}
