/*
 * Opens the bind-phone screen from AccountManager as the only controller, with the launching
 * intent's extras, including bundle_key_user, as its bundle.
 */
package com.baidu.game.publish.base.widget;

import android.os.Bundle;

import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;

/**
 * Binds a phone number to the account in extra bundle_key_user.
 */
public class BindPhoneActivity extends BaseActivity {
    private ViewControllerManager manager;

    @Override
    public ViewControllerManager getViewControllerManager() {
        return manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = createViewControllerManager();
        // Shown only after createViewControllerManager has set the content, so the container
        // exists.
        manager.showViewController(AccountManager.getInstance().createBindPhoneViewController(manager),
                getIntent().getExtras());
    }
}
