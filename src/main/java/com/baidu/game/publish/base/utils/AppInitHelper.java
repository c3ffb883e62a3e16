/*
 * Runs the SDK's application-start work, which is loading or creating the statistics id through
 * StatisticsIdProvider.
 */
package com.baidu.game.publish.base.utils;

import android.app.Application;

import com.baidu.game.publish.base.config.StatisticsIdProvider;

/**
 * Application-start work of the SDK.
 */
public final class AppInitHelper {
    private AppInitHelper() {
    }

    /** Makes the stable statistics id on the app's first start, before anything reports. */
    public static void init(Application app) {
        new StatisticsIdProvider().load(app);
    }
}
