/*
 * Shows video wallpaper previews labelled with the nickname. On tap it runs an optional hook, then
 * opens the video wallpaper screen. Only the position goes into the Intent, so the list that this
 * position indexes must reach that screen by other means before it starts.
 */
package com.zalrabex.bizhi.util.entity;

import android.content.Context;
import android.content.Intent;

import com.ls.videowallpaper.VideoWallpaper;
import com.zalrabex.bizhi.activity.VideowpDetailActivity;

/**
 * 动态壁纸: a tap calls OnItemClick (which hands the list to ZZApplication), then opens the video
 * wallpaper screen on that item's position.
 */
public class VideowpViewBinder extends ImageItemViewBinder<VideowpBean> {

    public interface OnItemClick {
        void onItemClick();
    }

    /**
     * Stays null until setOnItemClick is called; with no hook, a tap still opens the screen.
     */
    private OnItemClick onItemClick;

    /**
     * The lists hand in their VideoWallpaper; the video wallpaper screen sets the wallpaper with
     * its own, so the binder keeps none.
     */
    public VideowpViewBinder(VideoWallpaper videoWallpaper) {
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    protected String getImage(VideowpBean item) {
        return item.getImg();
    }

    @Override
    protected String getName(VideowpBean item) {
        return item.getNickname();
    }

    @Override
    protected void onItemClick(Context context, VideowpBean item, int position) {
        if (onItemClick != null) onItemClick.onItemClick();
        // The hook runs first, so its work is done before the new screen starts; position can be
        // -1 if the holder was unbound.
        context.startActivity(new Intent(context, VideowpDetailActivity.class).putExtra("position", position));
    }
}
