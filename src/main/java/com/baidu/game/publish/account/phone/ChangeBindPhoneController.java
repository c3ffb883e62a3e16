/*
 * Shows the phone number bound to the logged-in user and lets the user either start changing it or
 * leave. onCreateView fills the old-number text from AccountManager's current login user.
 * onInitView sends the change button to ChangeBindPhoneVerifyViewController and the close button
 * to finishing the host activity, then runs the base class setup.
 */
package com.baidu.game.publish.account.phone;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.account.bindphone.BaseChangeBindPhoneViewController;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;

public class ChangeBindPhoneController extends BaseChangeBindPhoneViewController {
    public ChangeBindPhoneController(ViewControllerManager manager) {
        super(manager);
    }

    private TextView oldPhoneText;
    private TextView changeButton;
    private ImageView closeButton;

    @Override
    protected View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(
            ResUtils.getLayoutId(getContext(), "bdp_view_controller_account_change_bind_phone"), null);
        oldPhoneText = view.findViewById(ResUtils.getId(getContext(), "tv_change_phone_num_old"));
        changeButton = view.findViewById(ResUtils.getId(getContext(), "btn_change"));
        closeButton = view.findViewById(ResUtils.getId(getContext(), "btn_close"));
        LoginUser user = AccountManager.getInstance().getLoginUser();
        // With no login user, the text keeps whatever the layout defines.
        if (user != null) {
            oldPhoneText.setText(user.getPhone());
        }
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The verify screen is pushed with a null bundle, so it receives no phone data
                // from here.
                ChangeBindPhoneVerifyViewController controller = new ChangeBindPhoneVerifyViewController(getViewControllerManager());
                showNextFromController(controller, null);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing ends the whole host activity, not just this screen.
                finishActivityFromController();
            }
        });

        // Runs last, so the base setup happens after both listeners are set; a listener it set on
        // the same views would replace these.
        super.onInitView(activity, view);
    }
}
