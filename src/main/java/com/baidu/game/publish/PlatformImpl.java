/*
 * Implements PublishFunc for this build. init and logEvent pass straight through to the
 * AppsFlyerTracker singleton, and initApplication does nothing. showExitDialog builds an exit
 * confirmation from resources looked up by name. checkGooglePay starts AssistActivity after
 * storing a pending handler that holds the caller's callback and the check activity class.
 */
package com.baidu.game.publish;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.game.publish.base.AssistActivity;
import com.baidu.game.publish.base.AssistResultHandler;
import com.baidu.game.publish.base.BDExitListener;
import com.baidu.game.publish.base.PublishFunc;
import com.baidu.game.publish.base.ResultCallback;
import com.baidu.game.publish.base.payment.model.PayOrderInfo;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.pay.GooglePlayCheckActivity;

import java.util.Map;

public class PlatformImpl implements PublishFunc {
    @Override
    public void init(Context context, ResultCallback<Void> resultCallback) {
        AppsFlyerTracker.getInstance().init(context);
    }

    @Override
    public void initApplication(Application application) {
    }

    /**
     * Only the exit button reaches exitListener. The close icon and cancel button just dismiss,
     * so the listener may never be called.
     */
    @Override
    public void showExitDialog(Activity activity, final BDExitListener exitListener) {
        // The style, layout and view ids are resolved by name through ResUtils at runtime. A
        // renamed resource would make findViewById return null before the listeners are attached.
        final Dialog dialog = new Dialog(activity, ResUtils.getStyleId(activity, "bdp_dialog_style_new"));
        // Touches outside the dialog are ignored, so only its controls or the back key close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(ResUtils.getLayoutId(activity, "bdp_dialog_back_impl"));
        TextView cancelText = dialog.findViewById(ResUtils.getId(activity, "bd_tv_cancel"));
        TextView exitText = dialog.findViewById(ResUtils.getId(activity, "bd_tv_exit"));
        dialog.findViewById(ResUtils.getId(activity, "bd_iv_back_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the window before the listener's exit work runs.
                dialog.dismiss();
                exitListener.exitGame();
            }
        });
        // The dialog is built before this check but shown only for a live activity. For a
        // finishing activity nothing is shown, and the listener is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    @Override
    public void logEvent(Context context, String eventName, Map<String, Object> params) {
        AppsFlyerTracker.getInstance().logEvent(context, eventName, params);
    }

    @Override
    public void checkGooglePay(Activity activity, ResultCallback<PayOrderInfo> resultCallback) {
        Logger.debug("BDPlatformSDKHolder.GooglePlayCheckActivity");
        Intent intent = new Intent(activity, AssistActivity.class);
        // The handler is stored as a static pending callback before the activity starts, so
        // AssistActivity can find it when it launches.
        AssistActivity.setPendingCallback(new AssistResultHandler(resultCallback, GooglePlayCheckActivity.class));
        activity.startActivity(intent);
    }
}
