/*
 * Posts a ReportBuilder's JSON to the "report" endpoint through AccountApi.post and only logs the
 * reply. init must run first for reports sent with a null context, and destroy drops that context
 * again.
 */
package com.baidu.game.publish.base.statistics;

import android.content.Context;

import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.utils.Logger;

/**
 * Posts reports to the SDK server ("report").
 */
public final class Reporter {
    private static Context appContext;

    private Reporter() {
    }

    /** Keeps the context used when a report comes without one. */
    public static void init(Context ctx) {
        // Keeps the application context rather than the caller's, so no activity is held.
        appContext = ctx.getApplicationContext();
    }

    public static void report(Context ctx, final ReportBuilder builder) {
        // The outcome reaches only the debug log; the caller gets no result.
        AccountApi.post(ctx != null ? ctx : appContext, "report", builder.toJson(),
                (code, msg, data) -> Logger.debug("Reporter", "report " + builder.type + ": " + code + " " + msg));
    }

    /** For reports the caller sends once (it keeps the "sent" flag). */
    public static void reportOnce(Context ctx, ReportBuilder builder) {
        // Sends exactly as report does.
        report(ctx, builder);
    }

    public static void destroy() {
        appContext = null;
    }
}
