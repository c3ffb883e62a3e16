/*
 * Runs the automatic sign-in screen: onCreateView binds the widgets, then startLogin or
 * isAutoLoginAvailable shows a "logging in" state labelled by login type and schedules work 3000
 * ms later on the main looper. startLogin's delayed step sends a guest or credential login through
 * AccountApi, and the result reaches handleResult through MinDelayCallback. isAutoLoginAvailable's
 * delayed step reuses the last stored user through SessionManager without any request. The
 * inherited autoLoginStarted flag is shared by the delayed steps, the dot-animation thread, the
 * change-account handlers and onDestory; once any of them sets it, pending delayed steps return
 * early and the dot loop ends.
 */
package com.baidu.game.publish.account.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.game.publish.base.LoginOptions;
import com.baidu.game.publish.base.account.AccountAlert;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.account.WeakLineAccount;
import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.account.bindphone.BaseLoginAutoViewController;
import com.baidu.game.publish.base.statistics.Analytics;
import com.baidu.game.publish.base.session.SessionManager;
import com.baidu.game.publish.base.utils.DrawableUtils;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.utils.ToastUtils;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;

/**
 * 自动登陆页面
 */
public class AutoLoginController extends BaseLoginAutoViewController {

    /**
     * Account row shown while logging in; resetAutoLogin makes it INVISIBLE, so it keeps its space
     * in the layout.
     */
    private LinearLayout accountLayout;
    private TextView loginTypeText;
    private TextView loggingText;
    /**
     * Holds the animated trailing dots, written only on the main thread through
     * setLoggingPointText.
     */
    private TextView loggingPointText;
    /**
     * bodyView is the auto_login_body container made visible by showLoggingIn and resetAutoLogin.
     */
    private View changeAccountButton, bodyView;

    public AutoLoginController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    /**
     * Views are looked up in onCreateView, so nothing is done here.
     */
    @Override
    protected void onInitView(Activity activity, View rootView) {

    }

    /**
     * Cancels the request started by startLogin's delayed step and drops the reference, so a
     * second call does nothing.
     */
    private void cancelLoginTask() {
        if (null != loginTask) {
            loginTask.cancel();
            loginTask = null;
        }
    }

    /**
     * Cycles the dot text every 200 ms: count 0..3 gives "", ".", "..", "...", then repeats. It
     * stops once autoLoginStarted is set, or after 100 passes (about 20 seconds). An
     * InterruptedException from sleep is caught along with any other exception.
     */
    private void animateDots() {
        try {
            String[] dots = new String[]{"", ".", "..", "..."};
            int count = 0;
            while (count < 100) {
                if (autoLoginStarted) {
                    break;
                }
                final String pointText = dots[count % 4];
                // This loop runs off the main thread, so each text change is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(() -> setLoggingPointText(pointText));
                Thread.sleep(200);
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes with result code 0, the localized bdp_passport_login string as message and no data;
     * stopAutoLogin schedules it.
     */
    private void finishWithLoginPrompt() {
        setFinishActivityCallbackResult(0,
                getContext().getString(ResUtils.getStringId(getContext(), "bdp_passport_login")), null);
    }

    private void startDotAnimation() {
        // The loop sleeps between steps, so it runs on its own thread rather than blocking the UI.
        new Thread(this::animateDots).start();
    }

    /**
     * Replaces this controller with LoginSelectVc for the configured page without adding it to the
     * back stack. When no select page is set, nothing happens and this screen stays.
     */
    private void showNextLoginPage() {
        String selectPage = LoginOptions.getInstance().getSelectPage();
        if (!TextUtils.isEmpty(selectPage)) {
            LoginSelectVc loginSelectVc =
                    new LoginSelectVc(getViewControllerManager(), selectPage);
            showNextWithoutStackFromController(loginSelectVc, null);
        }
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        cancelLoginTask();
        // Makes a login still pending from startLogin or isAutoLoginAvailable return without running.
        autoLoginStarted = true;
    }

    /**
     * Handler bound by isAutoLoginAvailable. It stores action type "0" and opens the select page;
     * the flag then makes the pending completeAutoLogin return early and ends the dot loop.
     */
    private void onChangeAccountClick(View view) {
        LoginOptions.getInstance().setActionType("0");
        showNextLoginPage();
        autoLoginStarted = true;
    }

    /**
     * Delivers a result no earlier than one second after this callback was created.
     */
    private abstract class MinDelayCallback {

        /**
         * Taken when the callback object is constructed, not when the request is sent.
         */
        private long startTime = SystemClock.elapsedRealtime();

        public MinDelayCallback() {
            super();
        }

        private void dispatchDelayed(int resultCode, String msg, Object data) {
            handleResult(resultCode, msg, data);
        }

        protected abstract void handleResult(int resultCode, String msg, Object data);

        /**
         * Example: a result 400 ms after construction gives delta 600, so handling is posted 600
         * ms later; at 1500 ms delta is -500 and handleResult runs at once. The no-argument
         * Handler binds to the calling thread's looper, so this must run on a thread that has one.
         */
        public void deliverResult(final int resultCode, final String msg, final Object data) {
            final long endTime = SystemClock.elapsedRealtime();
            final long delta = 1000 - (endTime - startTime);
            if (delta > 0) {
                new Handler().postDelayed(() -> dispatchDelayed(resultCode, msg, data), delta);
            } else {
                handleResult(resultCode, msg, data);
            }
        }
    }

    @Override
    public void startLogin(LoginUser loginUser) {
        MinDelayCallback minDelayCallback = new MinDelayCallback() {

            private void retry() {
                showNextLoginPage();
            }

            @Override
            protected void handleResult(int resultCode, String msg, Object data) {

                // Code 0 logs the start event and finishes with the server message. Code 95 shows
                // an alert whose action opens the select page.
                if (resultCode == 0) {
                    Analytics.getInstance(getActivity()).onEvent("bd_sdk_auto_login_start");
                    setFinishActivityCallbackResult(resultCode, msg, null);
                } else if (resultCode == 95) {
                    AccountAlert.show(getActivity(), msg, this::retry);
                } else if (resultCode == 80030) {
                    // account is forbidden
                    showForbiddenDialog(getActivity(), loginUser.getUserId());
                } else {
                    // For any other code, stopAutoLogin either schedules the login-prompt finish
                    // or opens the select page, and a toast shows the server message, or a default
                    // failure text when it is empty.
                    stopAutoLogin();
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.show(getContext(), ResUtils.getStringId(getContext(), "bdp_account_autologin_fail"));
                    } else {
                        ToastUtils.show(getContext(), msg);
                    }
                }
            }
        };

        // The label defaults to the phone text. facebook, google and line each pick their own, any
        // other type falls back to phone, and a guest user overrides all of these.
        showLoggingIn();
        int titleId = ResUtils.getStringId(getContext(), "bdp_account_autologin_type_tel");
        if (loginUser.getLoginParams().getLoginType() != null) {
            switch (loginUser.getLoginParams().getLoginType()) {
                case "facebook":
                    titleId = ResUtils.getStringId(getContext(),
                            "bdp_account_autologin_type_facebook");
                    break;
                case "google":
                    titleId = ResUtils.getStringId(getContext(),
                            "bdp_account_autologin_type_google");
                    break;
                case "line":
                    titleId = ResUtils.getStringId(getContext(),
                            "bdp_account_autologin_type_line");
                    break;
                default:
                    titleId = ResUtils.getStringId(getContext(),
                            "bdp_account_autologin_type_tel");
                    break;
            }
        }
        if (loginUser.isGuest()) {
            titleId = ResUtils.getStringId(getContext(), "bdp_account_autologin_type_guest");
        }

        // An id of 0 is skipped because it is not a valid resource id and setText would throw for
        // it.
        if (titleId != 0) {
            loginTypeText.setText(titleId);
        }
        // Cleared just before scheduling, so the delayed step runs unless change account or
        // onDestory sets the flag within 3000 ms.
        autoLoginStarted = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (autoLoginStarted) {
                    return;
                }
                // Setting the flag here also ends the dot loop. The task is kept in loginTask so
                // that onDestory can cancel it.
                autoLoginStarted = true;
                if (loginUser.isGuest()) {
                    loginTask = AccountApi.loginGuest(getContext(), null, loginUser.getLoginParams(),
                            minDelayCallback::deliverResult);
                } else {
                    loginTask = AccountApi.login(getContext(), loginUser.getCredential(),
                            loginUser.getLoginParams(), minDelayCallback::deliverResult);
                }
            }
        }, 3000);
        // Bound here rather than in onCreateView because startLogin and isAutoLoginAvailable
        // attach different handlers.
        changeAccountButton.setOnClickListener(this::onChangeAccountTapped);
        startDotAnimation();
    }

    @Override
    public void resetAutoLogin() {
        // Returns to the loading state: the change-account button is removed, and the account row
        // is hidden but keeps its space.
        bodyView.setVisibility(View.VISIBLE);
        changeAccountButton.setVisibility(View.GONE);
        accountLayout.setVisibility(View.INVISIBLE);
        loggingText.setText(ResUtils.getStringId(getContext(), "bdp_account_autologin_now_loading"));
    }

    @Override
    public void stopAutoLogin() {
        // With loginInProgress set, WeakLineAccount data is cleared and the screen finishes with
        // the login prompt after 600 ms; otherwise the select page is shown.
        if (loginInProgress) {
            WeakLineAccount.clear(getContext());
            new Handler(Looper.getMainLooper()).postDelayed(this::finishWithLoginPrompt, 600);
        } else {
            showNextLoginPage();
        }
    }


    @Override
    protected View onCreateView(Activity activity) {
        // Every widget field is bound here. startLogin, isAutoLoginAvailable, showLoggingIn and
        // resetAutoLogin all dereference these fields, so they must not run before this method.
        View rootView =
                LayoutInflater.from(activity).inflate(ResUtils.getLayoutId(activity, "bdp_vc_account_login_auto_impl"), null);
        accountLayout = rootView.findViewById(ResUtils.getId(activity, "lin_account"));
        loginTypeText = rootView.findViewById(ResUtils.getId(activity, "txt_login_type"));
        loggingText = rootView.findViewById(ResUtils.getId(activity, "txt_now_logining"));
        loggingPointText = rootView.findViewById(ResUtils.getId(activity, "txt_now_logining_point"));
        changeAccountButton = rootView.findViewById(ResUtils.getId(activity, "btn_change_account"));
        bodyView = rootView.findViewById(ResUtils.getId(activity, "auto_login_body"));
        return rootView;
    }

    /**
     * Shows every part of the logging-in state, including the change-account button that
     * resetAutoLogin removes.
     */
    public void showLoggingIn() {
        bodyView.setVisibility(View.VISIBLE);
        changeAccountButton.setVisibility(View.VISIBLE);
        accountLayout.setVisibility(View.VISIBLE);
        loggingText.setText(ResUtils.getStringId(getContext(), "bdp_account_autologin_now_logining"));
    }

    /**
     * Handler bound by startLogin. Setting the flag after navigation keeps the delayed login
     * request from starting if it has not yet fired, and ends the dot loop.
     */
    private void onChangeAccountTapped(View view) {
        LoginOptions.getInstance().setActionType("0");
        showNextLoginPage();
        autoLoginStarted = true;
    }

    /**
     * Shows a two-button dialog with the user id formatted into the message; both buttons dismiss
     * it and end on the select page.
     */
    public void showForbiddenDialog(Context context, final String userId) {
        final com.baidu.game.publish.base.widget.CommonDialog dialog =
                new com.baidu.game.publish.base.widget.CommonDialog(context);
        dialog.setMessage(DrawableUtils.getFormattedString(context, "bdp_account_forbidden", userId));
        dialog.setLeftButton(DrawableUtils.getString(context, "bdp_account_forbidden_cancle"),
                view -> onForbiddenCancel(view, dialog));
        dialog.setRightButton(DrawableUtils.getString(context, "bdp_account_forbidden_connect"),
                view -> onForbiddenContact(view, dialog, context));
        dialog.show();
    }

    private void onForbiddenCancel(View view, com.baidu.game.publish.base.widget.CommonDialog dialog) {
        dialog.dismiss();
        showNextLoginPage();
    }

    /**
     * Opens the support contact page in an external viewer through ACTION_VIEW, then moves to the
     * select page.
     */
    private void onForbiddenContact(View view, com.baidu.game.publish.base.widget.CommonDialog dialog, Context context) {
        dialog.dismiss();
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://support.example/contact"));
        context.startActivity(intent);
        showNextLoginPage();
        dialog.dismiss();
    }

    /**
     * The flag check turns this into a no-op if change account or onDestory ran during the 3000 ms
     * wait. Otherwise success is recorded for the stored user with no server call, and the screen
     * finishes with code 0 and an empty message.
     */
    private void completeAutoLogin(LoginUser loginUser) {
        if (autoLoginStarted) {
            return;
        }
        autoLoginStarted = true;
        SessionManager.getInstance().onLoginSuccess(getActivity(), loginUser);
        setFinishActivityCallbackResult(0, "", null);
    }

    @Override
    public boolean isAutoLoginAvailable() {
        // Returns false, with nothing scheduled, when no last user is stored. Otherwise it
        // schedules completeAutoLogin, fills the labels the same way startLogin does, and returns
        // true.
        LoginUser localLoginUser = LoginUser.getLastLoginUser(getActivity());
        if (null == localLoginUser) {
            return false;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> completeAutoLogin(localLoginUser), 3000);
        showLoggingIn();
        int titleId = ResUtils.getStringId(getContext(), "bdp_account_autologin_type_tel");
        if (localLoginUser.getLoginParams().getLoginType() != null) {
            switch (localLoginUser.getLoginParams().getLoginType()) {
                case "facebook":
                    titleId = ResUtils.getStringId(getContext(),
                            "bdp_account_autologin_type_facebook");
                    break;
                case "google":
                    titleId = ResUtils.getStringId(getContext(),
                            "bdp_account_autologin_type_google");
                    break;
                case "line":
                    titleId = ResUtils.getStringId(getContext(),
                            "bdp_account_autologin_type_line");
                    break;
                default:
                    titleId = ResUtils.getStringId(getContext(),
                            "bdp_account_autologin_type_tel");
                    break;
            }
        }
        if (localLoginUser.isGuest()) {
            titleId = ResUtils.getStringId(getContext(), "bdp_account_autologin_type_guest");
        }
        if (titleId != 0) {
            loginTypeText.setText(titleId);
        }
        // Reset after the post above; the post only fires 3000 ms later, so it still sees false
        // unless something sets the flag in between.
        autoLoginStarted = false;
        // With loginInProgress set, the change-account button is removed and no dots animate, so
        // the stored user is completed with no way to back out.
        if (!loginInProgress) {
            changeAccountButton.setOnClickListener(this::onChangeAccountClick);
            startDotAnimation();
        } else {
            changeAccountButton.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Reached only through main-looper posts from animateDots.
     */
    private void setLoggingPointText(String text) {
        loggingPointText.setText(text);
    }
}
