package com.baidu.game.publish.base.widget;

import android.content.Context;
import android.os.Bundle;

import com.baidu.game.publish.base.account.bindphone.AccountUpgradeViewController;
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
        forceBind = type == 1;
        manager = createViewControllerManager();
        manager.showViewController(new AccountUpgradeViewController(manager, type), getIntent().getExtras());
    }

    @Override
    protected void onDestroy() {
        forceBind = false;
        super.onDestroy();
    }
}
