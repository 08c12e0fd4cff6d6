package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's set-up: the stand-in map needs no engine, key check or native
 * library, so there is nothing to initialize.
 */
public class SDKInitializer {

    /**
     * This stub does nothing, unlike the Baidu map SDK, which sets up its engine here.
     */
    public static void initialize(Context context) {
    }
}
