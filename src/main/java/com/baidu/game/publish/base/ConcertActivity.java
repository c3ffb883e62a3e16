/*
 * Reads an action code from its launch intent. For action 2 it runs a pay order through
 * PlatformSdkHolder.payPrivate, then returns the outcome to the caller as result extras and
 * finishes. Any other action, including a missing one (which reads as -1), finishes at once with
 * code -1.
 */
package com.baidu.game.publish.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.game.publish.base.payment.model.PayOrderInfo;
import com.baidu.game.publish.base.utils.ActivityUtils;

/**
 * Runs an SDK action in its own activity and finishes with its result. Only action 2 (pay) is
 * handled: the order goes on to the cashier desk.
 */
public class ConcertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of any window set-up.
        ActivityUtils.requestOrientation(this);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int action = intent.getIntExtra("intent_key_action", -1);
        if (action != 2) {
            finishWithResult(-1, "unsupported action " + action, null);
            return;
        }
        PayOrderInfo order = intent.getParcelableExtra("intent_key_pay_order_info");
        PlatformSdkHolder.getInstance().payPrivate(this, order, intent.getStringExtra("intent_key_pay_debug_url"),
                this::finishWithResult);
    }

    private void finishWithResult(int code, String desc, Parcelable extra) {
        // RESULT_OK is set even on failure, so the caller must read the code from
        // intent_key_callback_result_code, not from the activity's result code.
        setResult(RESULT_OK, new Intent().putExtra("intent_key_callback_result_code", code)
                .putExtra("intent_key_callback_result_desc", desc).putExtra("intent_key_callback_extradata", extra));
        finish();
    }
}
