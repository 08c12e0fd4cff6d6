package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics and online-parameter SDK, whose servers can't be had here.
 * Page visits are not reported, and no online parameter has a value, so every ad gate stays
 * closed.
 */
public class MobclickAgent {

    public static void updateOnlineConfig(Context context) {
    }

    /**
     * Returns "" for every key, while the SDK returns the value set online for the key.
     */
    public static String getConfigParams(Context context, String key) {
        return "";
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
