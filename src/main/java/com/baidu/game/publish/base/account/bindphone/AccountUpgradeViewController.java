/*
 * Hosts a bind-account view, supplied by another controller, inside this screen's own layout.
 * onCreateView inflates the layout and looks up the title, icons and container. onInitView then
 * gets the bind controller from AccountManager, wires the back and close buttons, and fills the
 * container through showBindAccountView. While VisitorBindActivity.isForceBind holds, back and
 * close are both swallowed, so the user cannot leave this screen. Otherwise back records a cancel
 * result. On destroy the container is emptied and the bind controller is destroyed with it.
 */
package com.baidu.game.publish.base.account.bindphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.account.AccountViewControllerCallback;
import com.baidu.game.publish.base.statistics.Analytics;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.widget.VisitorBindActivity;
import com.baidu.game.publish.base.viewcontroller.BaseViewController;

public class AccountUpgradeViewController extends BaseViewController implements AccountViewControllerCallback {
    /**
     * Created in onInitView. Its view is placed inside linView, and it is destroyed in onDestory
     * together with this controller.
     */
    private BaseBindPhoneViewController bindController;
    private TextView txtTitle;
    private ImageView imgBack;
    private ImageView imgClose;
    private LinearLayout linView;
    private ImageView imgTop;
    public AccountUpgradeViewController(ViewControllerManager manager, int bindType) {
        super(manager);
    }

    @Override
    protected View onCreateView(Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so layout params on the XML root are not applied at inflate
        // time.
        View rootView = inflater.inflate(
                ResUtils.getLayoutId(context, "bdp_view_controller_account_upgrade"),
                null);
        imgBack = rootView.findViewById(
                ResUtils.getId(context, "imgBack"));
        txtTitle = rootView
                .findViewById(ResUtils.getId(context, "txtTitle"));
        imgTop = rootView
                .findViewById(ResUtils.getId(context, "img_top"));
        imgClose = rootView.findViewById(
                ResUtils.getId(context, "imgClose"));
        linView = rootView
                .findViewById(ResUtils.getId(context, "linView"));
        return rootView;
    }

    private void showBindAccountView(Activity context) {
        // The back stack is cleared first, so back cannot return to controllers that were pushed
        // before this screen.
        getViewControllerManager().clearBackStack();
        txtTitle.setText(ResUtils.getStringId(getContext(), "bdp_account_bind_bd_account"));
        imgTop.setImageResource(ResUtils.getDrawableId(getContext(),
                "bdp_icon_baidu"));
        // INVISIBLE rather than GONE keeps the icon's space in the layout while hiding the button.
        imgBack.setVisibility(View.INVISIBLE);
        // The container is emptied before adding, so repeated calls do not stack several bind
        // views or add a view that already has this parent.
        linView.removeAllViews();
        linView.addView(bindController.getBindView(context));
        Analytics.getInstance(getActivity()).onEvent("guest_up_pub");
    }

    @Override
    protected void onInitView(Activity context, View rootView) {
        // Passes this as both parent and callback; the bind controller reuses this controller's
        // manager.
        bindController = AccountManager.getInstance().createBindPhoneViewController(this, this);
        linView.removeAllViews();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUpgradeViewController.this.onBackPressed();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under force binding, close is ignored, so the activity cannot be dismissed from
                // here.
                if (VisitorBindActivity.isForceBind(getContext())) {
                    return;
                }
                finishActivityFromController();
            }
        });


        showBindAccountView(context);
    }
    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back event, and no result is set.
        if (VisitorBindActivity.isForceBind(getContext())) {
            return true;
        }
        // Otherwise records -2001 with the localized cancel text as the activity's finish result,
        // and returns false so the default back handling continues.
        setFinishActivityCallbackResult(-2001, getContext().getString(ResUtils.getStringId(getContext(), "bdp_cancel")), null);
        return false;
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        // The bind view is detached before its controller is destroyed; that controller's
        // onDestory also asks AccountManager to release it.
        linView.removeAllViews();
        bindController.onDestory();
    }
    @Override
    protected void onResume(boolean needReset, Bundle param) {
        // Orientation handling runs again only when a reset is requested; a plain resume does
        // nothing.
        if(needReset){
            onScreenOrientationChanged();
        }
    }
}
