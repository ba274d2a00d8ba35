/*
 * Shows a wallpaper image in an unlabelled grid cell, because getName is not overridden, and opens
 * the image detail screen on tap.
 */
package com.zalrabex.bizhi.util.entity;

import android.content.Context;
import android.content.Intent;

import com.zalrabex.bizhi.activity.ImageDetailActivity;

/**
 * 壁纸图片: a tap opens ImageDetailActivity with the bean as "obj".
 */
public class PicassoImageViewBinder extends ImageItemViewBinder<PicassoImageBean> {

    @Override
    protected String getImage(PicassoImageBean item) {
        return item.getImg();
    }

    @Override
    protected void onItemClick(Context context, PicassoImageBean item, int position) {
        // The bean is serialized into the extra, so any field added to it must stay Serializable.
        context.startActivity(new Intent(context, ImageDetailActivity.class).putExtra("obj", item));
    }
}
