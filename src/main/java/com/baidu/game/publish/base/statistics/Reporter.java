package com.baidu.game.publish.base.statistics;

import android.content.Context;

import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.utils.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Posts reports to the SDK server ("report").
 */
public final class Reporter {
    private static final Set<Integer> sentOnce = new HashSet<>();

    private Reporter() {
    }

    /** Starts a reporting run: reportOnce sends each type again once. */
    public static void init(Context ctx) {
        destroy();
    }

    public static void report(Context ctx, final ReportBuilder builder) {
        AccountApi.post(ctx, "report", builder.toJson(),
                (code, msg, data) -> Logger.debug("Reporter", "report " + builder.type + ": " + code + " " + msg));
    }

    /** Sends a report of this type only once per run. */
    public static void reportOnce(Context ctx, ReportBuilder builder) {
        if (sentOnce.add(builder.type)) {
            report(ctx, builder);
        }
    }

    /** Ends the run. */
    public static void destroy() {
        sentOnce.clear();
    }
}
