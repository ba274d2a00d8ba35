/*
 * Shows an avatar's thumbnail in an unlabelled grid cell and opens its detail screen on tap.
 */
package com.zalrabex.bizhi.util.entity;

import android.content.Context;
import android.content.Intent;

import com.zalrabex.bizhi.activity.HeadDetailActivity;

/**
 * 头像: a tap opens HeadDetailActivity with the bean as "obj".
 */
public class HeadImageViewBinder extends ImageItemViewBinder<HeadImageBean> {

    /**
     * getName is not overridden, so the base class returns null and the label stays hidden.
     */
    @Override
    protected String getImage(HeadImageBean item) {
        return item.getThumb();
    }

    @Override
    protected void onItemClick(Context context, HeadImageBean item, int position) {
        context.startActivity(new Intent(context, HeadDetailActivity.class).putExtra("obj", item));
    }
}
