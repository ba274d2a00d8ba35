/*
 * Binds category beans to labelled image grid cells, giving ImageItemViewBinder the cover and
 * name, and starts a list screen on tap. The target activity is fixed per binder when it is built,
 * so the same bean type can lead to different list screens.
 */
package com.zalrabex.bizhi.util.entity;

import android.content.Context;
import android.content.Intent;

import com.zalrabex.bizhi.activity.HeadCategoryListActivity;

/**
 * A category cell: a tap opens the list screen (HeadCategoryListActivity unless another is given)
 * with extras "type" = _id and "typeName" = name.
 */
public class HeadCategoryViewBinder extends ImageItemViewBinder<HeadCategoryBean> {

    /**
     * Never reassigned, and used only as the target of the explicit Intent built in onItemClick.
     */
    private final Class<?> listActivity;

    public HeadCategoryViewBinder() {
        this(HeadCategoryListActivity.class);
    }

    public HeadCategoryViewBinder(Class<?> listActivity) {
        this.listActivity = listActivity;
    }

    @Override
    protected String getImage(HeadCategoryBean item) {
        return item.getImg();
    }

    @Override
    protected String getName(HeadCategoryBean item) {
        return item.getName();
    }

    @Override
    protected void onItemClick(Context context, HeadCategoryBean item, int position) {
        context.startActivity(new Intent(context, listActivity)
                .putExtra("type", item.get_id()).putExtra("typeName", item.getName()));
    }
}
