/*
 * Looks up strings by resource name through ResUtils and loads drawables by id, returning null
 * instead of throwing when a drawable is missing.
 */
package com.baidu.game.publish.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Strings and drawables by resource name or id.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    public static String getString(Context ctx, String name) {
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException; the
        // same holds for getFormattedString.
        return ctx.getString(ResUtils.getStringId(ctx, name));
    }

    public static String getFormattedString(Context ctx, String name, Object... args) {
        return ctx.getString(ResUtils.getStringId(ctx, name), args);
    }

    /** The drawable, or null when the id names none. */
    public static Drawable loadDrawable(Context ctx, int id) {
        try {
            return ctx.getDrawable(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
