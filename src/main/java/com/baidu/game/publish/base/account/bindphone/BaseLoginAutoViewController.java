/*
 * Contract for auto-login controllers: subclasses start, stop and reset auto-login and report
 * whether it is available. On destroy, any pending LoginTask is cancelled, and then AccountManager
 * is asked to release the controller.
 */
package com.baidu.game.publish.base.account.bindphone;

import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.viewcontroller.BaseViewController;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.network.request.LoginTask;

public abstract class BaseLoginAutoViewController extends BaseViewController {
    /**
     * Subclasses store the running task here so that destroy can cancel it.
     */
    public LoginTask loginTask;
    /**
     * Both flags are left for subclasses to manage; nothing in this class reads them.
     */
    public boolean loginInProgress = false;
    protected boolean autoLoginStarted = false;

    public BaseLoginAutoViewController(ViewControllerManager manager) {
        super(manager);
    }

    public abstract void startLogin(LoginUser loginUser);

    public abstract boolean isAutoLoginAvailable();

    public abstract void stopAutoLogin();

    public abstract void resetAutoLogin();

    private void cancelLoginTask() {
        if (loginTask != null) {
            loginTask.cancel();
            // Clearing the reference makes a second call a no-op.
            loginTask = null;
        }
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        cancelLoginTask();
        Logger.info("BaseLoginAutoViewController", "onDestroy");
        AccountManager.getInstance().releaseLoginAutoViewController();
    }
}
