/*
 * Fallback change-bind-phone controller that shows a default blank layout and does nothing else.
 * Its constructor logs a debug note.
 */
package com.baidu.game.publish.base.account.bindphone;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.ResUtils;

public class BlankChangeBindPhoneViewController extends BaseChangeBindPhoneViewController {

    public BlankChangeBindPhoneViewController(ViewControllerManager manager) {
        super(manager);
        Logger.debug("ChangeBindPhone ref class not found!");
    }
    @Override
    protected View onCreateView(Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent; nothing inside the view is wired up.
        View rootView = inflater.inflate(ResUtils.getLayoutId(getContext(), "bdp_vc_blank_default"), null);
        return rootView;
    }

    @Override
    protected void onInitView(Activity context, View rootView) {
        // Only delegates to the base; no listeners are added.
        super.onInitView(context, rootView);
    }

}
