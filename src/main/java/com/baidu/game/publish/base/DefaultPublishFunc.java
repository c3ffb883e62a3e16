/*
 * PublishFunc that does the least each call needs. init succeeds at once, the application and
 * events are only logged, the exit dialog is skipped, and the pay check always fails with -1.
 */
package com.baidu.game.publish.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.game.publish.base.payment.model.PayOrderInfo;
import com.baidu.game.publish.base.utils.Logger;

import java.util.Map;

/**
 * Fallback publish layer when the channel's one cannot be loaded: no dialog, no tracker, no billing.
 */
public class DefaultPublishFunc implements PublishFunc {
    @Override
    public void init(Context context, ResultCallback<Void> callback) {
        // Succeeds synchronously on the caller's thread, before init returns.
        callback.onResult(0, "", null);
    }

    @Override
    public void initApplication(Application application) {
        Logger.info("DefaultPublishFunc", "initApplication " + application.getPackageName());
    }

    /** Exits at once, as there is no exit dialog here. */
    @Override
    public void showExitDialog(Activity activity, BDExitListener listener) {
        // Runs on the caller's thread with no user prompt.
        listener.exitGame();
    }

    @Override
    public void logEvent(Context context, String eventName, Map<String, Object> params) {
        Logger.info("DefaultPublishFunc", "event " + eventName + " " + params);
    }

    @Override
    public void checkGooglePay(Activity activity, ResultCallback<PayOrderInfo> callback) {
        // Always -1 with null data, so callers must handle the failure path.
        callback.onResult(-1, "Google Play is not part of this publish layer", null);
    }
}
