/*
 * Turns resource names into ids with Resources.getIdentifier, searching the context's package by
 * type: layout, id, string, drawable or style.
 */
package com.baidu.game.publish.base.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package (0 when there is none).
 */
public final class ResUtils {
    private ResUtils() {
    }

    private static int get(Context ctx, String name, String type) {
        // getIdentifier looks names up at run time; 0 is never a valid id, so callers must treat
        // it as not found.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getLayoutId(Context ctx, String name) {
        return get(ctx, name, "layout");
    }

    public static int getId(Context ctx, String name) {
        return get(ctx, name, "id");
    }

    public static int getStringId(Context ctx, String name) {
        return get(ctx, name, "string");
    }

    public static int getDrawableId(Context ctx, String name) {
        return get(ctx, name, "drawable");
    }

    public static int getStyleId(Context ctx, String name) {
        return get(ctx, name, "style");
    }
}
