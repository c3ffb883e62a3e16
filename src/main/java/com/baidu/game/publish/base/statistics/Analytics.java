/*
 * Tags each SDK event with a statistics id, app key and label, then passes it to
 * SdkFacade.logAfEvent. The three values are static, so calling init on any instance sets them for
 * every instance. Events sent before init carry null for all three.
 */
package com.baidu.game.publish.base.statistics;

import android.content.Context;

import com.baidu.game.publish.base.SdkFacade;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK events, handed to the SDK's event tracking with the statistics id, app key and label.
 */
public final class Analytics {
    /**
     * Static and shared by every instance; null until init runs.
     */
    private static String statisticsId;
    private static String appKey;
    private static String label;
    private final Context context;

    private Analytics(Context context) {
        this.context = context;
    }

    /**
     * Returns a new instance on each call; instances differ only in their context.
     */
    public static Analytics getInstance(Context ctx) {
        return new Analytics(ctx);
    }

    public void init(String statisticsId, String appKey, String label) {
        Analytics.statisticsId = statisticsId;
        Analytics.appKey = appKey;
        Analytics.label = label;
    }

    public void onEvent(String name) {
        // A fresh map per event, filled with the shared values as they stand when the event is
        // sent.
        Map<String, Object> values = new HashMap<>();
        values.put("statisticsId", statisticsId);
        values.put("appKey", appKey);
        values.put("label", label);
        SdkFacade.logAfEvent(context, name, values);
    }
}
