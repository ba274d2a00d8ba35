/*
 * Feeds a PagedListController from DBHelper: loadPage answers at once, so each load is finished
 * before it returns. Subclasses change the span count, the row binder and the DBHelper query
 * through the three protected hooks.
 */
package com.zalrabex.bizhi.fragment;

import androidx.fragment.app.Fragment;

import com.zalrabex.bizhi.R;
import com.zalrabex.bizhi.adapter.PagedListController;
import com.zalrabex.bizhi.adapter.multitype.MultiTypeAdapter;
import com.zalrabex.bizhi.util.entity.PicassoImageBean;
import com.zalrabex.bizhi.util.entity.PicassoImageViewBinder;
import com.zalrabex.bizhi.util.local.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The collected wallpapers, read again from DBHelper each time the page comes back.
 */
public class CollectImageFragment extends BaseAsyncLazyFragment implements PagedListController.PageLoader {

    protected PagedListController list;
    protected DBHelper dbHelper;

    public static Fragment newInstance(int type) {
        return new CollectImageFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi;
    }

    protected int getSpanCount() {
        return 3;
    }

    protected void register(MultiTypeAdapter adapter) {
        adapter.register(PicassoImageBean.class, new PicassoImageViewBinder());
    }

    protected List<?> getCollected() {
        return dbHelper.getImages();
    }

    @Override
    protected void initView() {
        dbHelper = new DBHelper(getActivity());
        list = new PagedListController(getActivity(), findView(R.id.recycler_view), findView(R.id.refresh_layout), getSpanCount(), this);
        register(list.adapter);
    }

    @Override
    protected void initData() {
        // The list is read in onResume, so it follows what the detail screens change.
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 0 each time the page resumes; list stays null until onCreateView has run
        // initView.
        if (list != null) list.load();
    }

    @Override
    public void loadPage(int page) {
        // Page 0 returns the whole collection and any later page an empty list, which adds the end
        // row after the first scroll to the bottom.
        list.onPageLoaded(page == 0 ? getCollected() : new ArrayList<>());
    }
}
