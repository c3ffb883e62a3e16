/*
 * Returns a random UUID that is generated once, stored under statistics_id and read back
 * afterwards; getId loads it lazily on first use.
 */
package com.baidu.game.publish.base.config;

import android.content.Context;

import com.baidu.game.publish.base.utils.PreferenceHelper;

import java.util.UUID;

/**
 * A stable statistics id: made once, then kept in SharedPreferences.
 */
public class StatisticsIdProvider {
    private String id;

    public void load(Context ctx) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(ctx);
        id = prefs.getString("statistics_id");
        // Only a missing value triggers a new id; a stored one is never replaced.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.putString("statistics_id", id);
        }
    }

    public String getId(Context ctx) {
        if (id == null) {
            load(ctx);
        }
        return id;
    }
}
