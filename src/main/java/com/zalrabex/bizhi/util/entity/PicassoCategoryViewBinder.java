/*
 * Shows a wallpaper category's cover with its name under it, and opens that category's image list
 * on tap.
 */
package com.zalrabex.bizhi.util.entity;

import android.content.Context;
import android.content.Intent;

import com.zalrabex.bizhi.activity.ImageCategoryImageListActivity;

/**
 * 壁纸分类: a tap opens that category's images (extras "type" = id, "typeName" = name).
 */
public class PicassoCategoryViewBinder extends ImageItemViewBinder<PicassoCategoryBean> {

    @Override
    protected String getImage(PicassoCategoryBean item) {
        return item.getCover();
    }

    @Override
    protected String getName(PicassoCategoryBean item) {
        return item.getName();
    }

    @Override
    protected void onItemClick(Context context, PicassoCategoryBean item, int position) {
        // It uses the same "type" and "typeName" keys as HeadCategoryViewBinder, but the type
        // value comes from id rather than _id.
        context.startActivity(new Intent(context, ImageCategoryImageListActivity.class)
                .putExtra("type", item.getId()).putExtra("typeName", item.getName()));
    }
}
