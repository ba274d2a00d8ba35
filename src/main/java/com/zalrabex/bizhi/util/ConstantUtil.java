/*
 * Holds the ANDROID_ID read in init; until init runs, or if the platform gives none, getID returns
 * an empty string.
 */
package com.zalrabex.bizhi.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Device id, read once the user has agreed to the privacy policy (ZZApplication.initSDK).
 */
public class ConstantUtil {

    private static String id = "";

    public static void init(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        id = androidId == null ? "" : androidId;
    }

    public static String getID() {
        return id;
    }
}
