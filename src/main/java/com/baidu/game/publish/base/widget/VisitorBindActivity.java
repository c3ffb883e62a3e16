/*
 * Hosts the guest-account upgrade controller, passing it the upgrade type and the intent's extras,
 * and keeps a static forced flag that isForceBind reads while the screen lives. The flag is set on
 * each creation and cleared on destroy, and the result is preset to cancel code -2001 until the
 * bind replaces it.
 */
package com.baidu.game.publish.base.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.game.publish.base.account.bindphone.AccountUpgradeViewController;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;

/**
 * Upgrades a guest account; extra UPGRADE_TYPE 1 makes the upgrade forced.
 */
public class VisitorBindActivity extends BaseActivity {
    private static boolean forceBind;
    private ViewControllerManager manager;

    /** Whether the running upgrade is forced (cannot be left by back or close). */
    public static boolean isForceBind(Context context) {
        return forceBind;
    }

    @Override
    public ViewControllerManager getViewControllerManager() {
        return manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("UPGRADE_TYPE", 0);
        // Any UPGRADE_TYPE other than 1, including the missing-extra default 0, leaves the upgrade
        // optional.
        forceBind = type == 1;
        // Close only finishes: the upgrade ends cancelled unless the bind sets another result.
        setResult(RESULT_OK, new Intent().putExtra("intent_key_callback_result_code", -2001)
                .putExtra("intent_key_callback_result_desc", getString(ResUtils.getStringId(this, "bdp_cancel"))));
        manager = createViewControllerManager();
        manager.showViewController(new AccountUpgradeViewController(manager, type), getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        // Cleared so a later optional upgrade does not inherit the forced state.
        forceBind = false;
        super.onDestroy();
    }
}
