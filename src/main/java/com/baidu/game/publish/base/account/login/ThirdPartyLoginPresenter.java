/*
 * Drives a third-party login on behalf of a login-select controller. startThirdPartyLogin shows a
 * loading status and runs the client's login. On client success, the third-party user id and token
 * are sent as JSON to AccountApi.thirdPartyLogin, whose answer arrives in loginCallback. Client
 * failure or cancel hides the loading status, records a -1001 or -1002 finish result, and reports
 * event 102. loginCallback branches on the server code: 0 finishes with success, several codes
 * only toast or alert, and 80031 may open a swipe captcha whose outcome re-enters the controller
 * through selectLoginType.
 */
package com.baidu.game.publish.base.account.login;

import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.account.LoginClient;
import com.baidu.game.publish.base.account.ThirdPartyLoginListener;
import com.baidu.game.publish.base.account.m.ThirdPartyLoginResult;
import com.baidu.game.publish.base.account.AccountAlert;
import com.baidu.game.publish.base.account.bindphone.BaseLoginSelectViewController;
import com.baidu.game.publish.base.ResultCallback;
import com.baidu.game.publish.base.statistics.Analytics;
import com.baidu.game.publish.base.statistics.ReportBuilder;
import com.baidu.game.publish.base.statistics.Reporter;
import com.baidu.game.publish.base.utils.JsonUtils;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.utils.ToastUtils;
import com.baidu.game.publish.base.widget.swipecaptchaview.SwipeCaptchaDialog;

import org.json.JSONObject;

public class ThirdPartyLoginPresenter {

    private static final String TAG = "ThirdPartyLoginPresenter";

    /**
     * Supplies the context, activity, loading status and finish result for every callback below.
     */
    private BaseLoginSelectViewController viewController;

    /**
     * Used in the init-failure toast, passed to AccountApi, and put in reports. It stays null
     * until setUserName is called, so call that before starting a login.
     */
    private String userName;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public ThirdPartyLoginPresenter(BaseLoginSelectViewController viewController) {
        this.viewController = viewController;
    }

    public void startThirdPartyLogin(final LoginClient thirdLogin, final int invokeFrom) {
        if (thirdLogin == null) {
            // A null client produces only a toast naming userName and an error log: no loading
            // status and no finish result, so the screen stays as it is.
            ToastUtils.showLong(viewController.getContext(), userName+"登录初始化失败");
            Logger.error(TAG, "ThirdLogin Client init failed! Please check your option");
        } else {
            // Shown before the login starts; the failure and cancel paths and loginCallback each
            // hide it again.
            viewController.loadStatusShow(ResUtils.getStringId(viewController.getContext(), "bdp_dialog_loading_login"));
            thirdLogin.login(new ThirdPartyLoginListener() {
                @Override
                public void onSuccess(LoginClient.LoginType loginType, ThirdPartyLoginResult thirdPartyLoginResult) {
                    Logger.debug(TAG, loginType.name() + "login success:" + thirdPartyLoginResult.toString());
                    // Built by concatenation; for example, user id u1 and token t9 give
                    // {"TPUserId":"u1","TPToken":"t9"}.
                    String tokenJson = "{\"TPUserId\":\"" + thirdPartyLoginResult.getUserId() + "\"," +
                            "\"TPToken\":\"" + thirdPartyLoginResult.getToken() + "\"}";
                    // invokeFrom is passed through unchanged. The result goes to loginCallback,
                    // which hides the loading status, so it is not hidden here.
                    AccountApi.thirdPartyLogin(viewController.getContext(), userName, tokenJson, invokeFrom, loginCallback);
                }

                @Override
                public void onFailure(LoginClient.LoginType loginType, String errMsg) {
                    Logger.debug(TAG, loginType.name() + "login failed:" + errMsg);
                    viewController.loadStatusHide();
                    // Failure records -1001, while cancel records -1002; each uses its own
                    // localized message.
                    viewController.setFinishActivityCallbackResult(-1001,
                            viewController.getContext().getString(ResUtils.getStringId(viewController.getContext(), "bdp_passport_login_failed")), null);
                    // Report 102 carries status "-1" for failure, whereas the cancel path sends
                    // "0".
                    Reporter.report(viewController.getContext(),
                            ReportBuilder.create(102)
                                    .withParams("login", userName, "-1", errMsg));
                }

                @Override
                public void onCancel(LoginClient.LoginType loginType, String cancelMsg) {
                    Logger.debug(TAG, loginType.name() + "login cancel:" + cancelMsg);
                    viewController.loadStatusHide();
                    viewController.setFinishActivityCallbackResult(-1002,
                            viewController.getContext().getString(ResUtils.getStringId(viewController.getContext(), "bdp_passport_login_cancel")), null);
                    Reporter.report(viewController.getContext(),
                            ReportBuilder.create(102)
                                    .withParams("login", userName, "0", cancelMsg));
                }
            });
        }
    }

    /**
     * Routes the captcha outcome back into login selection: success selects type 1, failure
     * selects type 2.
     */
    private SwipeCaptchaDialog.CaptchaListener captchaListener = new SwipeCaptchaDialog.CaptchaListener() {
        @Override
        public void onSuccess() {
            viewController.selectLoginType(1);
        }

        @Override
        public void onFailure() {
            viewController.selectLoginType(2);
        }
    };

    /**
     * Created together with the presenter, so every login started through this presenter shares
     * this one callback.
     */
    private ResultCallback<Object> loginCallback = new ResultCallback<Object>() {
        @Override
        public void onResult(int resultCode, String resultDesc, Object data) {
            // Hidden first, whatever the result code.
            viewController.loadStatusHide();
            if (resultCode == 0) {
                // Code 0 is the only success path: it logs two analytics events and sets finish
                // result 0 with the login string.
                Analytics.getInstance(viewController.getActivity()).onEvent("login_success");
                Analytics.getInstance(viewController.getActivity()).onEvent("login_phone_verify_suc");
                viewController.setFinishActivityCallbackResult(0,
                        viewController.getContext().getString(ResUtils.getStringId(viewController.getContext(), "bdp_passport_login")), null);
            } else if (resultCode == 80001) {
                // Code 80001 only shows a toast, with no finish result and no report, so the user
                // stays on the screen.
                ToastUtils.show(viewController.getContext(), resultDesc);
            }
            else if (resultCode == 95){
                // Code 95 shows an alert with resultDesc, and its action does nothing.
                AccountAlert.show(viewController.getActivity(), resultDesc,
                        () -> { });
            }
            else if (resultCode == 80031) {
                // Code 80031 shows a toast, then tries the captcha only when data is a JSONObject.
                ToastUtils.show(viewController.getContext(), resultDesc);
                if (data instanceof JSONObject) {
                    try {
                        SwipeCaptchaDialog swipeCaptchaView = new SwipeCaptchaDialog(viewController.getActivity());
                        // A riskLevel that does not parse as an int throws and falls into the
                        // catch, so no captcha is shown.
                        int riskLevel = Integer.parseInt(JsonUtils.getString((JSONObject) data, "riskLevel"));
                        swipeCaptchaView.verifyImage = JsonUtils.getString((JSONObject) data, "riskVerifyimg");
                        swipeCaptchaView.captchaListener = captchaListener;
                        // Shown only when an image is present and riskLevel is 2; for example,
                        // riskLevel 1 builds the dialog but never shows it.
                        if (swipeCaptchaView.verifyImage != null
                                && riskLevel == 2) {
                            swipeCaptchaView.show();
                        }
                    } catch (Exception e) {
                        // Any exception is only printed; the user is left with the toast.
                        e.printStackTrace();
                    }
                }
            } else {
                // Every other code shows a toast and reports 102 as login_verify with "-1", unlike
                // the special codes above.
                ToastUtils.show(viewController.getContext(), resultDesc);
                Reporter.report(viewController.getContext(),
                        ReportBuilder.create(102)
                                .withParams("login_verify", userName, "-1", resultDesc));
            }
        }
    };
}
