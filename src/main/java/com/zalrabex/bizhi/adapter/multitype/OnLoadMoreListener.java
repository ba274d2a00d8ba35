/*
 * Both callbacks may fire many times at the same position, so onLoadMore must ignore calls while a
 * load runs, as PagedListController does with canLoadMore.
 */
package com.zalrabex.bizhi.adapter.multitype;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the list is scrolled down to its last item, or dragged there when it
 * cannot scroll any further (a page that added no row gives no scroll).
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // dy > 0 limits this to downward scrolling.
        if (dy > 0 && atLastItem(recyclerView)) onLoadMore();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !recyclerView.canScrollVertically(1)
                && atLastItem(recyclerView)) onLoadMore();
    }

    private static boolean atLastItem(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a LinearLayoutManager, which GridLayoutManager extends, is checked; with any other
        // manager no load is ever triggered.
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1;
    }

    public abstract void onLoadMore();
}
