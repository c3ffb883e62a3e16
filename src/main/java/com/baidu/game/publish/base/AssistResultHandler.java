/*
 * Launches one target activity for a result and hands the returned code, description and
 * parcelable back to a ResultCallback once. start takes a fresh request code from a static counter
 * shared by every instance, and onActivityResult claims only that code, so start has to run before
 * a result can be matched.
 */
package com.baidu.game.publish.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class AssistResultHandler implements ActivityLaunchHandler {

    private static int requestCodeBase = 1000;

    private ResultCallback callback;
    private Class<?> targetClass;
    private int requestCode;

    private int enterAnim = 0;
    private int exitAnim = 0;

    public AssistResultHandler(ResultCallback callback, Class<?> targetActivityClass) {
        this.callback = callback;
        targetClass = targetActivityClass;
    }

    /**
     * Copies the launching activity's extras, when it has any, onto the new intent, so the target
     * receives the same inputs the launcher was started with.
     */
    private Intent buildIntent(Activity activity) {
        Intent intent = new Intent();
        Bundle extra = activity.getIntent().getExtras();
        if (extra != null) {
            intent.putExtras(extra);
        }
        intent.setClass(activity, targetClass);
        return intent;
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode,
                                    Intent data) {
        // A matching code counts as handled even when data is null or the callback was already
        // used, so true is returned without reporting anything.
        if (requestCode == this.requestCode) {
            if (callback != null && data != null) {
                int code = data.getIntExtra("intent_key_callback_result_code", 0);
                String msg = data.getStringExtra("intent_key_callback_result_desc");
                Parcelable obj = data.getParcelableExtra("intent_key_callback_extradata");
                callback.onResult(code, msg, obj);
                // Cleared after the first delivery, so a repeated result for the same code cannot
                // invoke the caller twice.
                callback = null;
            }
            return true;
        }
        return false;
    }

    @Override
    public void start(Activity activity) {
        // The counter starts at 1000, so the first start on any instance uses 1001 and the next
        // one 1002.
        requestCodeBase++;
        requestCode = requestCodeBase;
        Intent intent = buildIntent(activity);
        activity.startActivityForResult(intent, requestCode);
        // A custom transition is used only when both animation ids are nonzero; otherwise the
        // platform fade in and fade out are applied.
        if (enterAnim != 0 && exitAnim != 0) {
            activity.overridePendingTransition(enterAnim, exitAnim);
        } else {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

}
