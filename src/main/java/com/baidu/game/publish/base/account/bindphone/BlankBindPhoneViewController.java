/*
 * Fallback bind-phone controller that shows only a default blank layout; both constructors log a
 * debug note. getBindView inflates the layout the first time it is called, and back handling
 * follows allowBackPress.
 */
package com.baidu.game.publish.base.account.bindphone;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.game.publish.base.account.AccountViewControllerCallback;
import com.baidu.game.publish.base.viewcontroller.BaseViewController;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.ResUtils;

public class BlankBindPhoneViewController extends BaseBindPhoneViewController {

    private View blankView;

    public BlankBindPhoneViewController(ViewControllerManager manager) {
        super(manager);
        Logger.debug("BindPhone ref class not found!");
    }

    public BlankBindPhoneViewController(BaseViewController parentViewController, AccountViewControllerCallback callback) {
        super(parentViewController, callback);
        Logger.debug("BindPhone ref class not found!");
    }

    @Override
    public View getBindView(Activity activity) {
        // Lazy creation: the view is cached in blankView, so later calls return the same instance
        // instead of inflating again.
        if (blankView == null) {
            onCreateView(activity);
        }
        return blankView;
    }

    @Override
    public boolean onBackPressed() {
        // When back is allowed, it defers to the base handling; otherwise the event is consumed.
        if(allowBackPress) {
            return super.onBackPressed();
        }

        // true： 消耗back键事件
        return true;
    }

    @Override
    protected View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The view is stored in blankView as well as returned, and getBindView relies on that.
        blankView = inflater.inflate(ResUtils.getLayoutId(activity, "bdp_vc_blank_default"), null);

        return blankView;
    }

}
