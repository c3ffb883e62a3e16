package org.cocos2dx.javascript;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseUtils {
    /**
     * Logs an event given as a name or as {"name":..,"value":..} (value under the "value" key).
     */
    public static void analyticsLogEvent(String s) {
        String[] event = GameSDK.parseEvent(s);
        Bundle params = null;
        if (event[1] != null) {
            params = new Bundle();
            params.putString("value", event[1]);
        }
        FirebaseAnalytics.getInstance(AppActivity.getContext()).logEvent(event[0], params);
    }
}
