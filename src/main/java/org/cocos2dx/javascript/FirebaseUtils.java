/*
 * Sends a game event to Firebase Analytics after parsing it with GameSDK.parseEvent; a value
 * becomes a string parameter under "value", and a plain name is logged with no parameters. Needs
 * AppActivity created first for its context.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseUtils {
    /**
     * Logs an event given as a name or as {"name":..,"value":..} (value under the "value" key).
     */
    public static void analyticsLogEvent(String event) {
        String[] nameAndValue = GameSDK.parseEvent(event);
        Bundle params = null;
        if (nameAndValue[1] != null) {
            params = new Bundle();
            params.putString("value", nameAndValue[1]);
        }
        FirebaseAnalytics.getInstance(AppActivity.getContext()).logEvent(nameAndValue[0], params);
    }
}
