/*
 * Reuses CollectImageFragment's loading and only swaps the grid width, the row binder and the
 * DBHelper query for video wallpapers.
 */
package com.zalrabex.bizhi.fragment;

import androidx.fragment.app.Fragment;

import com.ls.videowallpaper.VideoWallpaper;
import com.zalrabex.bizhi.ZZApplication;
import com.zalrabex.bizhi.adapter.multitype.MultiTypeAdapter;
import com.zalrabex.bizhi.util.entity.VideowpBean;
import com.zalrabex.bizhi.util.entity.VideowpViewBinder;

import java.util.List;

/**
 * The collected video wallpapers; a tap opens the video wallpaper screen.
 */
public class CollectVideowpFragment extends CollectImageFragment {

    public static Fragment newInstance() {
        return new CollectVideowpFragment();
    }

    @Override
    protected int getSpanCount() {
        return 2;
    }

    @Override
    protected void register(MultiTypeAdapter adapter) {
        // register runs from initView after list is built, so the click listener can read list.
        VideowpViewBinder binder = new VideowpViewBinder(new VideoWallpaper());
        binder.setOnItemClick(new VideowpViewBinder.OnItemClick() {
            @Override
            public void onItemClick() {
                // The whole current list, not just the tapped row, is handed to
                // ZZApplication.setItems.
                ZZApplication.setItems(list.items);
            }
        });
        adapter.register(VideowpBean.class, binder);
    }

    @Override
    protected List<?> getCollected() {
        return dbHelper.getVideos();
    }
}
