/*
 * Base for change-bind-phone controllers. Its only added behavior is that destroy logs and asks
 * AccountManager to release the change-bind-phone controller.
 */
package com.baidu.game.publish.base.account.bindphone;

import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.viewcontroller.BaseViewController;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.Logger;

public abstract class BaseChangeBindPhoneViewController extends BaseViewController {
    public BaseChangeBindPhoneViewController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        Logger.info("BaseChangeBindPhoneViewController", "onDestroy");
        // Runs after the base teardown, so the manager is told to release only once this
        // controller's own destroy has run.
        AccountManager.getInstance().releaseChangeBindPhoneViewController();
    }
}
