/*
 * Wraps the AppsFlyer SDK in one lazily created instance. init reads the dev key from
 * LoginOptions, registers the conversion listener and starts tracking, and logEvent forwards
 * events to the same AppsFlyer instance. logEvent does not check whether init succeeded.
 */
package com.baidu.game.publish;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.baidu.game.publish.base.LoginOptions;
import com.baidu.game.publish.base.utils.Logger;

import java.util.Map;

public final class AppsFlyerTracker {
    /**
     * Every callback has an empty body, so conversion and attribution results are received but
     * discarded here.
     */
    AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {
        }

        @Override
        public void onConversionDataFail(String error) {
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
        }

        @Override
        public void onAttributionFailure(String error) {
        }
    };

    /**
     * The JVM creates the instance only when getInstance first touches this holder class, and
     * class initialization makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        static AppsFlyerTracker instance = new AppsFlyerTracker();
    }

    private AppsFlyerTracker() {
    }

    public static AppsFlyerTracker getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        String appsFlyerKey = LoginOptions.getInstance().getAppsFlyerKey();
        // A null or empty key skips both init and start, so AppsFlyer is never started in that
        // case.
        if (TextUtils.isEmpty(appsFlyerKey)) {
            Logger.warn("AppsFlyer init Failed: devKey is null");
            return;
        }
        // Registers the key and listener first; start then uses the same context.
        AppsFlyerLib.getInstance().init(appsFlyerKey, this.conversionListener, context);
        AppsFlyerLib.getInstance().start(context);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> params) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, params);
    }
}
