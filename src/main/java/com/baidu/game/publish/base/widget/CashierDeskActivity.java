/*
 * Starts a GooglePayFlow over this activity's view-controller manager; the flow then drives the
 * screens.
 */
package com.baidu.game.publish.base.widget;

import android.os.Bundle;

import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.pay.GooglePayFlow;

/**
 * Pays the order in extra "order" with Google Play.
 */
public class CashierDeskActivity extends BaseActivity {
    private ViewControllerManager manager;

    @Override
    public ViewControllerManager getViewControllerManager() {
        return manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = createViewControllerManager();
        GooglePayFlow flow = new GooglePayFlow();
        // The manager is handed over before start is called.
        flow.setViewControllerManager(manager);
        flow.start();
    }
}
