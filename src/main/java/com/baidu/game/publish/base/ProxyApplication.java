/*
 * Single instance whose init registers the application with AppStateChecker; it keeps no state of
 * its own.
 */
package com.baidu.game.publish.base;

import android.app.Application;

import com.baidu.game.publish.base.net.heartbeat.AppStateChecker;

/**
 * Application-level set-up of the SDK.
 */
public final class ProxyApplication {
    private static final ProxyApplication INSTANCE = new ProxyApplication();

    public static ProxyApplication getInstance() {
        return INSTANCE;
    }

    /** Starts tracking whether the app is in the foreground (the heartbeat needs it). */
    public void init(Application application) {
        AppStateChecker.register(application);
    }
}
