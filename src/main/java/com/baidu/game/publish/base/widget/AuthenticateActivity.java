/*
 * Hosts the real-name authentication flow and turns its outcome into the activity result. The
 * intent extra chooses a login check or a payment check, and login is the default.
 */
package com.baidu.game.publish.base.widget;

import android.os.Bundle;

import com.baidu.game.publish.base.operation.authenticate.AuthenticateFlow;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;

/**
 * Real-name check at login (default) or, with intent_key_is_check_way_login false, for a payment.
 */
public class AuthenticateActivity extends BaseActivity {
    private ViewControllerManager manager;

    @Override
    public ViewControllerManager getViewControllerManager() {
        return manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = createViewControllerManager();
        // Maps the outcome to a result code: passed gives 0, and a failure keeps its code, or
        // becomes 1 when that code is 0, so a failure never reads as success.
        AuthenticateFlow flow = new AuthenticateFlow(manager, (passed, code, msg) ->
                manager.finishWithResult(passed ? 0 : code != 0 ? code : 1, msg, null));
        if (getIntent().getBooleanExtra("intent_key_is_check_way_login", true)) {
            flow.startRealNameAuth();
        } else {
            flow.startPaymentAuth();
        }
    }
}
