/*
 * Channel-specific services: start-up, an application hook, exit confirmation, event tracking and
 * a pay check. DefaultPublishFunc implements all of them as minimal fallbacks.
 */
package com.baidu.game.publish.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.baidu.game.publish.base.payment.model.PayOrderInfo;

import java.util.Map;

/**
 * The publish layer: what differs between publish channels.
 */
public interface PublishFunc {
    void init(Context context, ResultCallback<Void> callback);

    void initApplication(Application application);

    void showExitDialog(Activity activity, BDExitListener listener);

    void logEvent(Context context, String eventName, Map<String, Object> params);

    void checkGooglePay(Activity activity, ResultCallback<PayOrderInfo> callback);
}
