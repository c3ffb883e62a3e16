/*
 * Counts the started activities of one registered Application; the app counts as foreground while
 * that count is above zero. register must run first, otherwise isForeground stays false.
 */
package com.baidu.game.publish.base.net.heartbeat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Tells whether the app is in the foreground by counting its started activities.
 */
public final class AppStateChecker {
    private static Application registered;
    private static int started;

    private AppStateChecker() {
    }

    /** Starts counting; once per Application. */
    public static synchronized void register(Context ctx) {
        Application app = (Application) ctx.getApplicationContext();
        // A repeat call for the same Application is ignored, so its callbacks are never added
        // twice.
        if (app == registered) {
            return;
        }
        registered = app;
        // Registering a different Application resets the count to zero.
        started = 0;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity a) {
                started++;
            }

            public void onActivityStopped(Activity a) {
                started--;
            }

            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    public static synchronized boolean isForeground(Context ctx) {
        // Example: A started gives 1, B started gives 2, A stopped gives 1, so this is true. With
        // both stopped the count is 0 and this is false.
        return registered == ctx.getApplicationContext() && started > 0;
    }
}
