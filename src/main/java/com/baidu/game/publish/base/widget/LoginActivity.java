/*
 * Shows the login flow inside a view-controller manager and decides on creation whether to log the
 * last account back in, wait on a local login, or stop auto-login. A static weak reference tracks
 * the open screen so resetState can finish it from outside, and onDestroy drops that reference
 * only while it still points at this instance. The result is preset to cancel code -1002 before
 * any controller runs, so a screen left without a login reports cancel to its caller.
 */
package com.baidu.game.publish.base.widget;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.account.bindphone.BaseLoginAutoViewController;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;

import java.lang.ref.WeakReference;

/**
 * Login screen: re-logs in the last account, or shows the select page.
 */
public class LoginActivity extends BaseActivity {
    /** The open login screen, closed by resetState. */
    private static WeakReference<LoginActivity> current;
    private ViewControllerManager manager;

    /** Closes an open login screen (after logout or a new init it no longer applies). */
    public static void resetState() {
        LoginActivity open = current == null ? null : current.get();
        // Cleared before finish, so the closing screen's onDestroy finds nothing to clear and
        // cannot affect a later screen.
        current = null;
        if (open != null) {
            open.finish();
        }
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = new WeakReference<>(this);
        // Closed without a login (close button, back): the game hears cancel, as in GooglePlayCheckActivity.
        setResult(RESULT_OK, new Intent().putExtra("intent_key_callback_result_code", -1002)
                .putExtra("intent_key_callback_result_desc", getString(ResUtils.getStringId(this, "bdp_passport_login_cancel"))));
        manager = createViewControllerManager();
        BaseLoginAutoViewController controller = AccountManager.getInstance().createLoginAutoViewController(manager);
        manager.showViewController(controller, null);
        Intent intent = getIntent();
        LoginUser lastUser = LoginUser.getLastLoginUser(this);
        // Auto-login stops when the intent turns it off, asks for an account change, or no last
        // user is stored; with the local flag the controller gets loginInProgress set and keeps it
        // only if it reports auto-login available; otherwise startLogin retries the last user.
        if (!intent.getBooleanExtra("bundle_key_autologin", true)
                || intent.getBooleanExtra("bundle_key_changeaccount_flag", false) || lastUser == null) {
            controller.stopAutoLogin();
        } else if (intent.getBooleanExtra("bundle_key_login_local", false)) {
            controller.loginInProgress = true;
            if (!controller.isAutoLoginAvailable()) {
                controller.stopAutoLogin();
            }
        } else {
            controller.startLogin(lastUser);
        }
    }

    @Override
    protected void onDestroy() {
        // Only this instance's reference is dropped, so an older screen destroyed after a newer
        // one opened leaves the newer one reachable by resetState.
        if (current != null && current.get() == this) {
            current = null;
        }
        super.onDestroy();
    }
}
