/*
 * Second step of phone sign-in that takes the phone number, area code and option from the incoming
 * bundle, then either logs in or binds the phone with a six-digit SMS code through AccountApi. The
 * login and bind results arrive in two callbacks with matching branches: each hides the loading
 * state, then acts on the result code, and on 80031 it can open a slider captcha. Each captcha
 * listener repeats the same request from the stored phoneNum, phoneAreaCode and phoneCode fields,
 * adding 1 after a passed captcha or 2 after a failed one. ResendCountdown keeps the resend link
 * disabled while its ticks run.
 */
package com.baidu.game.publish.account.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.game.publish.base.ResultCallback;
import com.baidu.game.publish.base.account.AccountAlert;
import com.baidu.game.publish.base.account.AlertCallback;
import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.viewcontroller.BaseViewController;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.CountdownHandler;
import com.baidu.game.publish.base.utils.JsonUtils;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.utils.ToastUtils;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.widget.swipecaptchaview.SwipeCaptchaDialog;
import com.baidu.game.publish.widget.PhoneCodeLayout;

import org.json.JSONObject;

public class PhoneCodeLoginView extends BaseViewController {
    /**
     * Set once in onCreateView from the bundle and read again by every request, including the
     * captcha retries, so it must stay unchanged for the screen's lifetime.
     */
    private String phoneNum;
    private String phoneAreaCode;

    private PhoneCodeLayout phoneCodeLayout;

    private TextView sendCodeView;
    /**
     * Read from the bundle, it picks the submit label and whether submit calls bindPhone or
     * loginWithPhone.
     */
    private String option;

    private Button submitButton;

    private LinearLayout backButton;

    public PhoneCodeLoginView(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected void onActivityResult(int requestCode, Intent data) {
        super.onActivityResult(requestCode, data);
    }

    /**
     * When false, onBackPressed reports the press as handled without passing it to the base
     * controller.
     */
    public boolean backEnabled = true;

    @Override
    public boolean onBackPressed() {
        return backEnabled ? super.onBackPressed() : true;
    }

    @Override
    protected View onCreateView(Activity activity) {
        // Inflated with no parent, so the layout's root layout params are not applied until the
        // base controller attaches the view.
        View view = LayoutInflater.from(activity).inflate(ResUtils.getLayoutId(activity,"bdp_vc_account_login_select_next"),null);

        phoneCodeLayout = view.findViewById(ResUtils.getId(activity,"pc_phone_code"));
        sendCodeView = view.findViewById(ResUtils.getId(activity,"tv_send_code"));
        submitButton = view.findViewById(ResUtils.getId(activity,"btn_submit"));
        backButton = view.findViewById(ResUtils.getId(activity,"iv_back"));

        // A bundle is required here, since it is used without a null check; a missing key leaves
        // the matching field null.
        Bundle bundle = getBundle();
        phoneNum = bundle.getString("phoneNum");
        phoneAreaCode = bundle.getString("phoneAreaCode");
        option = bundle.getString("option");
        // option "4" means binding a phone instead of logging in
        if ("4".equals(option)) {
            submitButton.setText(ResUtils.getStringId(getActivity(), "bdp_connect_upper"));
        } else {
            submitButton.setText(ResUtils.getStringId(getActivity(), "bdp_login_btn_upper"));
        }

        // Starts as soon as the view is built, so the resend link is disabled from first display
        // until the countdown ends.
        new ResendCountdown(this).start();

        return view;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a toast and stops here unless the entered code is exactly six characters.
                if (checkPhoneCode()) {
                    // Kept in a field because the captcha listeners later resend this same code
                    // without reading the layout again.
                    phoneCode = phoneCodeLayout.getPhoneCode();
                    if ("4".equals(option)) {
                        bindPhone(phoneNum, phoneCodeLayout.getPhoneCode());
                    } else {
                        loginWithPhone(phoneNum, phoneCodeLayout.getPhoneCode());
                    }
                }
            }
        });

        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area code is not passed in; sendSmsCode reads it from the phoneAreaCode
                // field.
                sendSmsCode(
                        v.getContext(),
                        phoneNum,
                        option
                );
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious(null);
            }
        });
    }

    /**
     * The empty checks below show their own toasts and return before any loading state is shown or
     * any request is sent.
     */
    private void loginWithPhone(String phone, String phoneCode) {
        Context context = getContext();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(context, ResUtils.getStringId(context,"bdp_error_empty_phone_no"));
            return;
        } else if (TextUtils.isEmpty(phoneCode)) {
            ToastUtils.show(context, ResUtils.getStringId(context,"bdp_error_empty_verifycode"));
            return;
        }

        loadStatusShow(ResUtils.getStringId(getContext(),"bdp_dialog_loading_login"));
        // Built by plain string concatenation, so phone "5550100", area code "1" and code "123456"
        // give {"mobileNo":"5550100","cc":"1","code":"123456"}, and a null area code becomes the
        // text null.
        String param = "{\"mobileNo\":\"" + phone + "\",\"cc\":\"" + phoneAreaCode + "\",\"code\":\"" + phoneCode + "\"}";
        // The result is delivered to smsCallback.
        AccountApi.loginPhone(getContext(), "tel", param, smsCallback);
    }

    private void bindPhone(String phone, String phoneCode) {
        Context context = getContext();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(context, ResUtils.getStringId(context,"bdp_error_empty_phone_no"));
            return;
        } else if (TextUtils.isEmpty(phoneCode)) {
            ToastUtils.show(context, ResUtils.getStringId(context,"bdp_error_empty_verifycode"));
            return;
        }

        loadStatusShow(ResUtils.getStringId(getContext(),"bdp_dialog_loading_bind"));
        // Unlike login, the bind call takes its values as separate arguments, and the result goes
        // to bindCallback.
        AccountApi.bindPhoneCode(getContext(), phoneAreaCode, phone, phoneCode, bindCallback);
    }

    /**
     * Empty until the first valid submit; the captcha listeners rely on it being set before any
     * captcha can appear.
     */
    private String phoneCode = "";
    /**
     * Handles login results, both from the first request and from captcha retries, so an 80031
     * after a retry can open another captcha.
     */
    private ResultCallback<Object> smsCallback = new ResultCallback<Object>() {
        @Override
        public void onResult(int code, String msg, Object data) {
            // Runs first so the loading state is cleared on every branch.
            loadStatusHide();
            if (code == 0) {
                // A successful login ends the flow and returns result 0 with the localized login
                // message.
                setFinishActivityCallbackResult(
                        0,
                        getContext().getString(ResUtils.getStringId(getContext(),"bdp_phone_login")),
                        null
                );
            } else if (code == 80001) {
                ToastUtils.show(getContext(), msg);
                // The entered code is cleared so the user can type a new one.
                phoneCodeLayout.clearCode();
            } else if (code == 95) {
                // The alert's completion callback does nothing, so the screen stays as it is after
                // dismissal.
                AccountAlert.show(getActivity(), msg, new AlertCallback() {
                    @Override
                    public void onDone() {

                    }
                });
            } else if (code == 80031) {
                ToastUtils.show(getContext(), msg);
                // risk control: a slider captcha is required at risk level 2
                if (data instanceof JSONObject) {
                    try {
                        SwipeCaptchaDialog dialog = new SwipeCaptchaDialog(getActivity());
                        // A missing or non-numeric riskLevel makes parseInt throw, which the catch
                        // below absorbs, so only the toast is shown.
                        int riskLevel = Integer.parseInt(JsonUtils.getString((JSONObject)data, "riskLevel"));
                        dialog.verifyImage = JsonUtils.getString((JSONObject)data, "riskVerifyimg");
                        dialog.captchaListener = smsCaptchaListener;
                        // The dialog only opens when an image is present and the level is exactly
                        // 2; for example, level 1 leaves just the toast.
                        if (dialog.verifyImage != null && riskLevel == 2) {
                            dialog.show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else {
                ToastUtils.show(getContext(), msg);
            }
        }
    };

    /**
     * Same branches as smsCallback, except that success opens the bind-success screen instead of
     * finishing.
     */
    private ResultCallback<Object> bindCallback = new ResultCallback<Object>() {
        @Override
        public void onResult(int code, String msg, Object data) {
            loadStatusHide();
            if (code == 0) {
                // The success screen receives the bound number and area code through this bundle.
                Bundle bundle = new Bundle();
                bundle.putString("phoneNum", phoneNum);
                bundle.putString("phoneAreaCode", phoneAreaCode);
                BindSuccessViewController successView = new BindSuccessViewController(getViewControllerManager());
                showNextWithoutStackFromController(successView, bundle);
            } else if (code == 80001) {
                ToastUtils.show(getContext(), msg);
                phoneCodeLayout.clearCode();
            } else if (code == 95) {
                AccountAlert.show(getActivity(), msg, new AlertCallback() {
                    @Override
                    public void onDone() {

                    }
                });
            } else if (code == 80031) {
                ToastUtils.show(getContext(), msg);
                // risk control: a slider captcha is required at risk level 2
                if (data instanceof JSONObject) {
                    try {
                        SwipeCaptchaDialog dialog = new SwipeCaptchaDialog(getActivity());
                        int riskLevel = Integer.parseInt(JsonUtils.getString((JSONObject)data, "riskLevel"));
                        dialog.verifyImage = JsonUtils.getString((JSONObject)data, "riskVerifyimg");
                        // Routes the captcha outcome to a bind retry rather than a login retry.
                        dialog.captchaListener = bindCaptchaListener;
                        if (dialog.verifyImage != null && riskLevel == 2) {
                            dialog.show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else {
                ToastUtils.show(getContext(), msg);
            }
        }
    };

    /**
     * The phoneNum parameter shadows the field of the same name; the loading state is shown with
     * no message.
     */
    private void sendSmsCode(Context context, String phoneNum, String option) {
        loadStatusShow(null);
        AccountApi.sendPhoneCode(context, phoneAreaCode, phoneNum, null, new ResultCallback<Void>() {
            @Override
            public void onResult(int code, String msg, Void data) {
                Logger.debug("UniSDK", code + "+" + msg + "+" + data);
                loadStatusHide();
                if (code == 0) {
                    // The countdown restarts only after a successful send; on failure the link
                    // stays enabled so the user can try again.
                    new ResendCountdown(PhoneCodeLoginView.this).start();
                } else {
                    ToastUtils.show(getContext(), msg);
                }
            }
        });
    }

    private boolean checkPhoneCode() {
        String code = phoneCodeLayout.getPhoneCode();
        // For example, "12345" and "1234567" are rejected and "123456" is accepted; characters are
        // not checked for being digits.
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            ToastUtils.show(getContext(), ResUtils.getStringId(getContext(),"bdp_plz_enter_right_code"));
            return false;
        }
        return true;
    }

    /**
     * Both outcomes rebuild the same JSON as loginWithPhone from the fields and send it again with
     * 1 for a passed captcha or 2 for a failed one.
     */
    private SwipeCaptchaDialog.CaptchaListener smsCaptchaListener = new SwipeCaptchaDialog.CaptchaListener() {
        @Override
        public void onSuccess() {
            String param = "{\"mobileNo\":\"" + phoneNum + "\",\"cc\":\"" + phoneAreaCode + "\",\"code\":\"" + phoneCode + "\"}";
            AccountApi.loginPhone(getContext(), "tel", param, 1, smsCallback);
        }

        @Override
        public void onFailure() {
            String param = "{\"mobileNo\":\"" + phoneNum + "\",\"cc\":\"" + phoneAreaCode + "\",\"code\":\"" + phoneCode + "\"}";
            AccountApi.loginPhone(getContext(), "tel", param, 2, smsCallback);
        }
    };

    private SwipeCaptchaDialog.CaptchaListener bindCaptchaListener = new SwipeCaptchaDialog.CaptchaListener() {
        @Override
        public void onSuccess() {
            // 1 marks a passed captcha; onFailure sends the same request with 2.
            AccountApi.bindPhoneCode(getContext(), phoneAreaCode, phoneNum, phoneCode, 1, bindCallback);
        }

        @Override
        public void onFailure() {
            AccountApi.bindPhoneCode(getContext(), phoneAreaCode, phoneNum, phoneCode, 2, bindCallback);
        }
    };

    // 60-second countdown before the code can be sent again
    private static class ResendCountdown extends CountdownHandler<PhoneCodeLoginView> {

        public ResendCountdown(PhoneCodeLoginView reference) {
            super(reference);
        }

        @Override
        protected void onStart(PhoneCodeLoginView reference) {
            // The resend link is disabled for the whole countdown.
            reference.sendCodeView.setEnabled(false);
        }

        @Override
        protected void onTick(PhoneCodeLoginView reference, int tick) {
            // Stops once the tick reaches 60, or earlier if the activity is finishing, so the view
            // is not updated after it closes.
            if (tick >= 60 || reference.getActivity().isFinishing()) {
                finish();
            } else {
                // Shows the seconds left: at tick 15 the format gets 45.
                reference.sendCodeView.setText(reference.getContext().getString(ResUtils.getStringId(reference.getContext(),"bdp_send_again_format"), 60 - tick));
            }
        }

        @Override
        protected void onFinish(PhoneCodeLoginView reference) {
            // The label is set back and the link is enabled again, so the user can request another
            // code.
            reference.sendCodeView.setText(ResUtils.getStringId(reference.getContext(),"bdp_send_again"));
            reference.sendCodeView.setEnabled(true);
        }
    }

}
