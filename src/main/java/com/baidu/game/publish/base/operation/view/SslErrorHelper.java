/*
 * Responds to WebView SSL errors by cancelling the pending load through the handler it is given.
 */
package com.baidu.game.publish.base.operation.view;

import android.content.Context;
import android.webkit.SslErrorHandler;

/**
 * Certificate errors in the SDK's web pages.
 */
public class SslErrorHelper {

    /** Cancels the load: a page with a certificate error is never shown. */
    public static void handle(Context context, SslErrorHandler handler) {
        handler.cancel();
    }
}
