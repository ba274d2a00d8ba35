/*
 * init must run first; before it, getDialogWidth returns 0.
 */
package com.zalrabex.bizhi.util;

import android.content.Context;

public class ScreenUtil {

    private static int screenWidth;

    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The privacy dialog takes 85% of the screen width.
     */
    public static int getDialogWidth() {
        // E.g. a screen 1080 pixels wide gives 918.
        return screenWidth * 85 / 100;
    }
}
