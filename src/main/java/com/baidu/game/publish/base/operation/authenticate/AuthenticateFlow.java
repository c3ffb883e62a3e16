/*
 * Runs the real-name verification check in two modes: the login-time forced check
 * (startRealNameAuth) and the payment check (startPaymentAuth). Both set the mandatory flag and
 * then go through startAuth. The server reply from AccountApi.checkRealName either settles the
 * outcome at once or opens an AuthenticateH5Controller, whose listener reports later. Every path
 * ends in notifyResult or notifyPayResult, which call the ResultCallback. The mandatory flag is
 * shared by the request, the page and the notifiers, so it must be set before startAuth runs.
 */
package com.baidu.game.publish.base.operation.authenticate;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.game.publish.base.LoginOptions;
import com.baidu.game.publish.base.RequestListener;
import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.operation.authenticate.model.AuthResult;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.SessionUtils;
import com.baidu.game.publish.base.widget.LoadingDialog;

/**
 * 用以控制实名认证流程
 */
public class AuthenticateFlow {
    private ViewControllerManager host;
    private String authUrl;
    private LoadingDialog loadingDialog;
    /**
     * True for the login-time check and false for the payment check; it picks the request type and
     * page source ("0" or "1") and decides how failures are reported.
     */
    private boolean mandatory = true;
    private ResultCallback callback;
    /**
     * Passed unchanged to the server call as the scene, so callers set it before starting a check.
     */
    public int authScene = 0;

    public AuthenticateFlow(ViewControllerManager manager, ResultCallback callback) {
        this.host = manager;
        this.callback = callback;
        loadingDialog = new LoadingDialog(manager.getActivity());
    }

    private void startAuth() {
        // The switch being off skips only the forced path; the payment path always goes to the
        // server.
        if (!LoginOptions.getInstance().isRealNameAuthOpen() && mandatory) {
            Logger.debug("BaiduPublishSDK", "realNameAuthOpen: " + LoginOptions.getInstance().isRealNameAuthOpen());
            notifyResult(true, 0, null);
            return;
        }

        LoginUser user = AccountManager.getInstance().getLoginUser();
        Logger.debug("BaiduPublishSDK", "LoginUser: " + user);
        if (user != null) {
            requestAuth(user);
        } else {
            // With no logged-in user, the check fails with code 1.
            notifyResult(false, 1, null);
        }

    }


    public void startPaymentAuth() {
        mandatory = false;
        startAuth();
    }

    public void startRealNameAuth() {
        LoginUser user = AccountManager.getInstance().getLoginUser();
        // Passes at once when forcing is off or the current user is already verified, so no
        // request is made and no page is shown.
        if (!LoginOptions.getInstance().isRealNameAuthForced() || (user != null && user.isRealNameVerified())) {
            notifyResult(true, 0, null);
            return;
        }

        mandatory = true;
        startAuth();
    }

    private void requestAuth(final LoginUser user) {
        // The dialog is dismissed first thing in the reply callback, on every outcome.
        loadingDialog.show(null);
        String authType = "1";
        if (mandatory) {
            authType = "0";
        }
        AccountApi.checkRealName(host.getActivity(), user.getToken(), authType, authScene, new RequestListener<AuthResult>() {
            @Override
            public void onComplete(int resultCode, String msg, AuthResult result) {
                loadingDialog.dismiss();
                if (resultCode == 0 && result != null) {
                    // Result code "0" means the user still has to verify, so the returned URL is
                    // kept and the page is opened. Any other code means the server accepts the
                    // user, so its session is stored.
                    if ("0".equals(result.getResultCode())) {
                        authUrl = result.getAuthUrl();
                        showAuthPage(user, result);
                    } else {
                        SessionUtils.saveSession(host.getActivity(), result.getSession(), result.getUserId());
                        if (mandatory) {
                            notifyResult(true, 0, null);
                        } else {
                            // For the payment check, flag "0" lets the payment go on; any other
                            // flag fails with code 2 and the server's message.
                            if (result.getFlag().equals("0")) { // 关闭非强制接口
                                notifyResult(true, 0, null);
                            } else {
                                notifyResult(false, 2, result.getMessage());
                            }

                        }
                    }

                } else {
                    // Transport failures or an empty reply pass the request's own code and message
                    // through.
                    notifyResult(false, resultCode, msg);
                }
            }
        });
    }

    private void showAuthPage(final LoginUser user, AuthResult result) {
        String from = mandatory ? "0" : "1";
        // For the payment check, status 0 skips the page and passes.
        if (!mandatory && result.getStatus() == 0) {
            notifyResult(true, 0, null);
            return;
        }

        AuthenticateH5Controller authenticateH5Controller = new AuthenticateH5Controller(host, authUrl, user.getToken(), from, new AuthenticateH5Controller.AuthListener() {

            @Override
            public void onClose() {
                if (mandatory) {
                    notifyResult(false, 1, null);
                } else {//非强制弹认证界面
                    // Reply state 1 makes closing the page cancel the payment; any other state
                    // lets it go on.
                    boolean exitOnPay = result.getState() == 1;
                    notifyPayResult(false, 1, null, exitOnPay);
                }
            }

            @Override
            public void onAuthSuccess(AuthResult authResult) {
                saveAuthResult(authResult);
                if (mandatory) {
                    notifyResult(true, 0, null);
                } else {
                    // As with the direct reply, flag "1" fails the payment check with code 2 even
                    // though verification itself succeeded.
                    if (authResult.getFlag().equals("1")) {//开启非强制
                        notifyResult(false, 2, authResult.getMessage());
                    } else {
                        notifyResult(true, 0, null);
                    }
                }
            }
        });
        host.showViewController(authenticateH5Controller, null);
    }

    private void saveAuthResult(AuthResult result) {
        SessionUtils.saveSession(host.getActivity(), result.getSession(), result.getUserId());
        try {
            LoginUser user = AccountManager.getInstance().getLoginUser();
            if (user != null) {
                // The page's result code becomes the user's auth status. A non-numeric code or
                // expiry throws and is only logged, and fields set before the throw stay as they
                // are.
                user.setAuthStatus(Integer.parseInt(result.getResultCode()));
                if (!TextUtils.isEmpty(result.getExpireTime())) {
                    user.setAuthExpireTime(Long.parseLong(result.getExpireTime()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The callback's first argument is not success itself: it is false only when the check failed
     * and isAuthFailExit is on. Example: a failed check with the option off reports onResult(true,
     * 1, null), so callers must read the code too. The toast shows only in the forced mode.
     */
    private void notifyResult(boolean success, int state, String msg) {
        boolean exitOnFail = LoginOptions.getInstance().isAuthFailExit();
        boolean notify = true;
        if (!success && exitOnFail) {
            notify = false;
            if (mandatory) {
                Toast.makeText(host.getActivity(), "实名认证失败，退出登录", Toast.LENGTH_LONG).show();
            }
        }
        callback.onResult(notify, state, msg);
    }

    /**
     * Follows the same rule as notifyResult, but the exit decision comes from the reply's state
     * instead of the global option.
     */
    private void notifyPayResult(boolean success, int state, String msg, boolean exitOnFail) {
        boolean notify = true;
        if (!success && exitOnFail) {
            notify = false;
            if (mandatory) {
                Toast.makeText(host.getActivity(), "实名认证失败，退出支付操作", Toast.LENGTH_LONG).show();
            }
        }
        callback.onResult(notify, state, msg);
    }

    public interface ResultCallback {
        /**
         * 实名认证结果回调
         *         ：实名认证成功回调为true,其他所有情况为false
         * code   :错误码
         * msg    :错误信息
         */
        void onResult(boolean passed, int code, String msg);
    }
}
