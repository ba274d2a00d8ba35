/*
 * Reads and writes string and boolean values in the private "bizhi_settings" preferences file; the
 * getters return the given default when a key is missing.
 */
package com.zalrabex.bizhi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesSettings {

    private final SharedPreferences settings;

    public SharedPreferencesSettings(Context context) {
        settings = context.getSharedPreferences("bizhi_settings", Context.MODE_PRIVATE);
    }

    public String getPreferenceValue(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    public boolean getPreferenceValue(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    public void setPreferenceValue(String key, String value) {
        // commit writes before it returns, so the value is stored once the setter ends.
        settings.edit().putString(key, value).commit();
    }

    public void setPreferenceValue(String key, boolean value) {
        settings.edit().putBoolean(key, value).commit();
    }
}
