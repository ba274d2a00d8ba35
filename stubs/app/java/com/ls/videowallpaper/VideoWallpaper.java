// Small stand-in for the outside library com.ls.videowallpaper, written for this project.
package com.ls.videowallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/** Sets a local video file as the live wallpaper, played by {@link VideoWallpaperService}. */
public class VideoWallpaper {
    static final String PREFS = "video_wallpaper";
    static final String KEY_PATH = "path";

    public VideoWallpaper() {
    }

    public void setToWallPaper(Context context, String videoPath) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_PATH, videoPath).apply();
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, VideoWallpaperService.class));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
