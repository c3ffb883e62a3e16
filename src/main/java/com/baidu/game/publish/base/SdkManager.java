/*
 * Single shared holder for the application, the init context, the app key and the session-invalid
 * listener. attach stores the application and starts the platform holder with it. init may later
 * supply a context, which getContext prefers. release clears the context, key and listener but
 * keeps the application.
 */
package com.baidu.game.publish.base;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the SDK's application, context, app key and session-invalid listener.
 */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    private Application application;
    private Context context;
    private String appKey;
    private IResponse<Void> sessionInvalidListener;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public static void attach(Application app) {
        INSTANCE.application = app;
        // The application is stored first, so getContext can already fall back to it while initSdk
        // runs.
        PlatformSdkHolder.getInstance().initSdk(app);
    }

    /** The context given to init, else the attached application. */
    public Context getContext() {
        return context != null ? context : application;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * The application is kept, so getContext still returns it after release.
     */
    public void release() {
        context = null;
        appKey = null;
        sessionInvalidListener = null;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public IResponse<Void> getSessionInvalidListener() {
        return sessionInvalidListener;
    }
}
