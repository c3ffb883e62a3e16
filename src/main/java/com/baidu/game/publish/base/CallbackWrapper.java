/*
 * Returns a ResultCallback that forwards to the given one on the main thread. It calls it directly
 * when already there and otherwise posts it to a main-looper Handler.
 */
package com.baidu.game.publish.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Wraps a callback so that it always runs on the main thread.
 */
public final class CallbackWrapper {
    private CallbackWrapper() {
    }

    public static <T> ResultCallback<T> wrap(final ResultCallback<T> callback) {
        return (code, desc, data) -> {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onResult(code, desc, data);
            } else {
                // A posted call runs later, so the caller returns before the wrapped callback has
                // run.
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(code, desc, data));
            }
        };
    }
}
