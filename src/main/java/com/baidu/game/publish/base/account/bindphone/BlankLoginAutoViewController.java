/*
 * Fallback auto-login controller: it shows a blank layout, reports auto-login as unavailable, and
 * its start, stop and reset methods do nothing. Because no LoginTask is ever set, the cancel step
 * in the base's destroy finds nothing to cancel.
 */
package com.baidu.game.publish.base.account.bindphone;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.ResUtils;

public class BlankLoginAutoViewController extends BaseLoginAutoViewController {
    /**
     * 登陆空实现
     */
    public BlankLoginAutoViewController(ViewControllerManager manager) {
        super(manager);
        Logger.debug("LoginAuto ref class not found!");
    }

    @Override
    protected View onCreateView(Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(ResUtils.getLayoutId(context, "bdp_vc_blank_default"), null);
        return rootView;
    }
    @Override
    public void startLogin(LoginUser loginUser) {

    }

    @Override
    public boolean isAutoLoginAvailable() {
        // Always false, so this controller reports auto-login as not supported.
        return false;
    }

    @Override
    public void stopAutoLogin() {

    }

    @Override
    public void resetAutoLogin() {

    }
}
