// Stand-in for AppsFlyer's AppsFlyerLib: records the started dev key and every event in this process.
package com.appsflyer;

import android.content.Context;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<Map.Entry<String, Map<String, Object>>> events = new CopyOnWriteArrayList<>();
    private String devKey;
    private String startedKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        // The listener and context are ignored, so no conversion callback ever fires; the real
        // library reports conversion data to the listener.
        this.devKey = devKey;
        return this;
    }

    public void start(Context context) {
        startedKey = devKey;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new AbstractMap.SimpleImmutableEntry<>(eventName,
                eventValues == null ? null : new HashMap<>(eventValues)));
    }

    /** The dev key of the last start, null before; not part of the real library. */
    public String getStartedKey() {
        return startedKey;
    }

    /** Every logged event (name, values), oldest first; not part of the real library. */
    public List<Map.Entry<String, Map<String, Object>>> getEvents() {
        return events;
    }
}
