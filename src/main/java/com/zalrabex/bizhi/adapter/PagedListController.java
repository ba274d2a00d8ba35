/*
 * Keeps one item list for a grid RecyclerView and drives a PageLoader. Each loadPage call must be
 * answered with onPageLoaded or onLoadFailed, which clear the busy flag. The adapter shows items
 * directly, so every change here is followed by notifyDataSetChanged. Loading and end rows are
 * ordinary items in that list.
 */
package com.zalrabex.bizhi.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrabex.bizhi.adapter.multitype.MultiTypeAdapter;
import com.zalrabex.bizhi.adapter.multitype.OnLoadMoreListener;
import com.zalrabex.bizhi.util.entity.LoadingBean;
import com.zalrabex.bizhi.util.entity.LoadingEndBean;
import com.zalrabex.bizhi.util.entity.LoadingEndViewBinder;
import com.zalrabex.bizhi.util.entity.LoadingViewBinder;
import com.zalrabex.bizhi.widgets.RecyclerViewNoBugGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging of a grid list: load() and pull to refresh ask for page 0, which replaces the list;
 * scrolling to the end asks for the next page behind a loading row, and an empty page turns that
 * row into the end row. A page that failed to load is asked for again on the next scroll.
 */
public class PagedListController implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Implemented by the fragments; an answer may come at once inside loadPage or later.
     */
    public interface PageLoader {
        void loadPage(int page);
    }

    public final List<Object> items = new ArrayList<>();
    public final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final PageLoader loader;
    /**
     * isLoadingData lets one request run at a time; canLoadMore gates the scroll listener and is
     * set only by a page that added rows or by a failed next page.
     */
    private boolean canLoadMore = false, isLoadingData = false;
    private int page = 0;

    public PagedListController(Context context, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout,
                               final int spanCount, PageLoader loader) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.loader = loader;
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
        adapter.setItems(items);
        GridLayoutManager manager = new RecyclerViewNoBugGridLayoutManager(context, spanCount);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                // A loading or end row fills the whole row; with spanCount 3 it takes 3 cells,
                // while an item takes 1.
                return item instanceof LoadingBean || item instanceof LoadingEndBean ? spanCount : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Cleared first so further scroll events do nothing until the next answer sets it
                // again.
                if (canLoadMore) {
                    canLoadMore = false;
                    loadMore();
                }
            }
        });
        if (swipeRefreshLayout != null) swipeRefreshLayout.setOnRefreshListener(this);
    }

    public int getPage() {
        return page;
    }

    public void load() {
        if (!isLoadingData) {
            // The old rows stay on screen until the answer for page 0 clears them.
            page = 0;
            isLoadingData = true;
            loader.loadPage(page);
        }
    }

    @Override
    public void onRefresh() {
        // load() does nothing while a page is loading, so the spinner the gesture started is
        // stopped here.
        if (isLoadingData) swipeRefreshLayout.setRefreshing(false);
        load();
    }

    private void loadMore() {
        if (!isLoadingData) {
            items.add(new LoadingBean());
            adapter.notifyDataSetChanged();
            // Advanced before the loader runs, since loaders such as ImageHomeFragment read it
            // back with getPage.
            page++;
            isLoadingData = true;
            loader.loadPage(page);
        }
    }

    /**
     * The answer for the page last asked for.
     */
    public void onPageLoaded(List<?> pageItems) {
        finishLoading();
        if (page == 0) items.clear();
        // Trace: page 0 brings 30 rows that replace the list; a scroll to the end adds a loading
        // row and asks for page 1; an empty answer removes that row, adds the end row and leaves
        // canLoadMore false, so page 2 is never asked for.
        if (pageItems.isEmpty()) {
            // With nothing loaded no end row is added, so an empty first page leaves an empty
            // list.
            if (!items.isEmpty()) items.add(new LoadingEndBean());
        } else {
            items.addAll(pageItems);
            canLoadMore = true;
        }
        adapter.notifyDataSetChanged();
    }

    public void onLoadFailed() {
        // Checked before finishLoading, which removes that loading row; a trailing loading row
        // means a next page failed.
        boolean loadingMore = !items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean;
        finishLoading();
        if (loadingMore) {
            // Goes back, e.g. from 2 to 1, so the next scroll asks for the same page; a failed
            // page 0 leaves canLoadMore false.
            page--;
            canLoadMore = true;
        }
        adapter.notifyDataSetChanged();
    }

    private void finishLoading() {
        isLoadingData = false;
        canLoadMore = false;
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        if (!items.isEmpty() && items.get(items.size() - 1) instanceof LoadingBean) items.remove(items.size() - 1);
    }
}
