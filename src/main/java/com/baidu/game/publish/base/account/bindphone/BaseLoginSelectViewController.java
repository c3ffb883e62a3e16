/*
 * Base for login-type selection controllers. Every activity result is routed to the subclass's
 * handleSelectResult, and destroy releases the controller through AccountManager.
 */
package com.baidu.game.publish.base.account.bindphone;

import android.content.Intent;

import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.viewcontroller.BaseViewController;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.Logger;

public abstract class BaseLoginSelectViewController extends BaseViewController {
    public BaseLoginSelectViewController(ViewControllerManager manager) {
        super(manager);
    }

    /**
     * ThirdPartyLoginPresenter calls this after a swipe captcha, with 1 on success and 2 on
     * failure.
     */
    public abstract void selectLoginType(int loginType);

    protected abstract void handleSelectResult(int requestCode, int resultCode, Intent data);

    @Override
    public boolean onActivityResultFromController(int requestCode, int resultCode, Intent data) {
        handleSelectResult(requestCode, resultCode, data);
        // Returns true for every request code, so results are always claimed here even when
        // handleSelectResult ignores them.
        return true;
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        Logger.info("BaseLoginSelectViewController", "onDestroy");
        AccountManager.getInstance().releaseLoginSelectViewController();
    }
}
