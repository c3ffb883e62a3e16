/*
 * Base for controllers that supply a phone-binding view for a host screen to embed through
 * getBindView. Destroying it tells AccountManager to release the bind-phone controller.
 */
package com.baidu.game.publish.base.account.bindphone;

import android.app.Activity;
import android.view.View;

import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.account.AccountViewControllerCallback;
import com.baidu.game.publish.base.viewcontroller.BaseViewController;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.Logger;

public abstract class BaseBindPhoneViewController extends BaseViewController {
    /**
     * Subclasses check this in onBackPressed; while it is false, back is consumed and the bind
     * view stays open.
     */
    public boolean allowBackPress=true; // 默认允许取消bindView的关闭
    protected View bindView;
    public BaseBindPhoneViewController(BaseViewController parentViewController, AccountViewControllerCallback callback) {
        // Shares the parent's manager, so both controllers work on the same stack.
        super(parentViewController.manager);
    }

    public BaseBindPhoneViewController(ViewControllerManager manager) {
        super(manager);
    }

    public View getBindView(Activity activity) {
        // Returns whatever a subclass stored in bindView, or null if nothing was stored.
        return bindView;
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        Logger.info("BaseBindPhoneViewController", "onDestroy");
        AccountManager.getInstance().releaseBindPhoneViewController();
    }
}
