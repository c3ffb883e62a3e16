/*
 * Drives the screen where the user types the six-character SMS code that binds the phone number
 * passed in the bundle. onCreateView reads the number and area code from the bundle and starts a
 * 60-second resend countdown. onInitView then wires the submit, resend and back controls. Submit
 * checks the code, shows a loading state and calls AccountApi.verifyPhoneCode. The answer reaches
 * resultCallback, which hides the loading state and either opens the bind-success screen or
 * reports the failure. Resend calls AccountApi.sendPhoneCode and restarts the countdown when it
 * succeeds.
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
import com.baidu.game.publish.base.utils.CountdownHandler;
import com.baidu.game.publish.base.utils.JsonUtils;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.utils.ToastUtils;
import com.baidu.game.publish.base.viewcontroller.BaseViewController;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.widget.swipecaptchaview.SwipeCaptchaDialog;
import com.baidu.game.publish.widget.PhoneCodeLayout;

import org.json.JSONObject;

public class BindPhoneCodeController extends BaseViewController {
    private PhoneCodeLayout phoneCodeLayout;
    private TextView sendCodeText;
    private Button submitButton;
    private LinearLayout backLayout;

    /**
     * phoneNum and phoneAreaCode are filled from the bundle in onCreateView and reused by both
     * requests and by the success bundle, so they must be set before any click handler runs.
     */
    private String phoneNum;
    private String phoneAreaCode;
    private String verifyCode;

    /**
     * When false, onBackPressed reports the back press as handled without passing it to the base
     * class, so the screen stays where it is.
     */
    public boolean backEnabled = true;

    public BindPhoneCodeController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected void onActivityResult(int requestCode, Intent data) {
        super.onActivityResult(requestCode, data);
    }

    @Override
    public boolean onBackPressed() {
        if(!backEnabled){
            return true;
        }else {
            return super.onBackPressed();
        }

    }

    @Override
    protected View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResUtils.getLayoutId(activity, "bdp_view_controller_phone_code"), null);
        phoneCodeLayout = view.findViewById(ResUtils.getId(activity, "pc_phone_code"));
        sendCodeText = view.findViewById(ResUtils.getId(activity, "tv_send_code"));
        submitButton = view.findViewById(ResUtils.getId(activity, "btn_submit"));
        backLayout = view.findViewById(ResUtils.getId(activity, "iv_back"));

        // getBundle() must return a bundle here; a missing key leaves the field null, and a null
        // number is then rejected in bindPhone with the empty-number toast.
        Bundle bundle = getBundle();
        phoneNum = bundle.getString("phoneNum");
        phoneAreaCode = bundle.getString("phoneAreaCode");
        submitButton.setText(ResUtils.getStringId(getActivity(), "bdp_connect_upper"));
        // The countdown starts as soon as the view is built, so the resend text is disabled for
        // the first 60 seconds on this screen.
        new ResendCountdown(this).start();
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        // 提交验证码
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isPhoneCodeValid shows its own toast when it fails, so nothing more is done here
                // when it returns false.
                if (isPhoneCodeValid()) {
                    verifyCode = phoneCodeLayout.getPhoneCode();
                    bindPhone(phoneNum, phoneCodeLayout.getPhoneCode());

                }
            }
        });

        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click reaches this only while the resend text is enabled, and ResendCountdown
                // keeps it disabled from onStart until onFinish.
                requestPhoneCode(v.getContext(), phoneNum, phoneCodeLayout.getPhoneCode());
            }
        });

        // 返回
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious(null);
            }
        });
    }

    private void bindPhone(String phoneNum, String phoneCode) {
        Context context = getContext();
        // These checks still matter after isPhoneCodeValid, because the number comes from the
        // bundle and may be missing.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.show(context, ResUtils.getStringId(context, "bdp_error_empty_phone_no"));
            return;
        }

        if (TextUtils.isEmpty(phoneCode)) {
            ToastUtils.show(context, ResUtils.getStringId(context, "bdp_error_empty_verifycode"));
            return;
        }

        // The loading state stays up until resultCallback runs, which hides it first for every
        // result code.
        loadStatusShow(ResUtils.getStringId(getContext(), "bdp_dialog_loading_bind"));
        AccountApi.verifyPhoneCode(getContext(), phoneAreaCode, phoneNum, 3, phoneCode, resultCallback);
    }

    private void requestPhoneCode(Context context, String phoneNum, String vCode) {
        loadStatusShow(null);

        // Sends a new code for the stored area code and number. Result 0 starts a fresh countdown,
        // which disables resending again; any other result toasts the server message in data.
        AccountApi.sendPhoneCode(getContext(), phoneAreaCode, this.phoneNum, null, new ResultCallback<Void>() {
            @Override
            public void onResult(int resultCode, String data, Void extra) {
                Logger.log("UniSDK", resultCode + "+" + data + "+" + extra);
                loadStatusHide();
                if (resultCode == 0) {
                    new ResendCountdown(BindPhoneCodeController.this).start();
                } else {
                    ToastUtils.show(getContext(), data);
                }
            }
        });
    }

    /**
     * Handles the verify request's answer. It is a field, so bindPhone passes the same instance on
     * every submit.
     */
    private ResultCallback resultCallback = new ResultCallback<Object>() {
        @Override
        public void onResult(int resultCode, String data, Object extra) {
            loadStatusHide();
            // On success the same number and area code are forwarded to the bind-success screen.
            if (resultCode == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("phoneNum", phoneNum);
                bundle.putString("phoneAreaCode", phoneAreaCode);
                BindSuccessViewController controller = new BindSuccessViewController(getViewControllerManager());
                showNextWithoutStackFromController(controller, bundle);
            } else if (resultCode == 80001) {
                // Result 80001 shows the message and clears the entered code, so the user must
                // type a new one.
                ToastUtils.show(getContext(), data);
                phoneCodeLayout.clearCode();
            } else if (resultCode == 95) {
                // Result 95 shows the server message in an account alert instead of a toast.
                AccountAlert.show(getActivity(), data, new AlertCallback() {
                    @Override
                    public void onDone() {
                    }
                });
            } else if (resultCode == 80031) {
                // Result 80031 toasts the message and, only when extra is a JSON object, may open
                // a swipe captcha.
                ToastUtils.show(getContext(), data);
                if (extra instanceof JSONObject) {
                    try {
                        SwipeCaptchaDialog swipeCaptchaView = new SwipeCaptchaDialog(getActivity());
                        JSONObject jsonObject = (JSONObject) extra;
                        // riskLevel arrives as a string and is parsed here. A value that is not an
                        // integer throws, the catch below absorbs it, and no dialog appears.
                        int riskLevel = Integer.parseInt(JsonUtils.getString(jsonObject, "riskLevel"));
                        swipeCaptchaView.verifyImage = JsonUtils.getString(jsonObject, "riskVerifyimg");
                        // The dialog opens only when an image value is present and riskLevel is
                        // exactly 2. For example, riskLevel "1" stops after the toast.
                        if (swipeCaptchaView.verifyImage != null) {
                            if (riskLevel == 2) {
                                swipeCaptchaView.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Any other result code only toasts the server message.
                ToastUtils.show(getContext(), data);
            }
        }
    };

    /**
     * 验证手机验证码是否合法
     */
    private boolean isPhoneCodeValid() {
        String code = phoneCodeLayout.getPhoneCode();
        // Anything but exactly six characters is refused: "12345" (length 5) or an empty field
        // gives the toast and false.
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            ToastUtils.show(getContext(), ResUtils.getStringId(getContext(), "bdp_plz_enter_right_code"));
            return false;
        }
        return true;
    }

    /**
     * Being static, it holds no hidden reference to the controller; CountdownHandler hands the
     * controller to each callback instead.
     */
    private static class ResendCountdown extends CountdownHandler<BindPhoneCodeController> {

        public ResendCountdown(BindPhoneCodeController controller) {
            super(controller);
        }

        @Override
        protected void onFinish(BindPhoneCodeController controller) {
            controller.sendCodeText.setText(ResUtils.getStringId(controller.getContext(), "bdp_send_again"));
            controller.sendCodeText.setEnabled(true);
        }

        @Override
        protected void onStart(BindPhoneCodeController controller) {
            // Resending stays disabled while the countdown runs; onFinish re-enables it and
            // restores the send-again text.
            controller.sendCodeText.setEnabled(false);
        }

        @Override
        protected void onTick(BindPhoneCodeController controller, int secondsElapsed) {
            final int totalTime = 60;
            // Shows 60 minus the elapsed seconds, so 15 elapsed shows 45. Once 60 have elapsed, or
            // the activity is finishing, it calls finish() instead of updating the text.
            if (secondsElapsed < totalTime && !controller.getActivity().isFinishing()) {
                controller.sendCodeText.setText(controller.getContext().getString(
                        ResUtils.getStringId(controller.getContext(), "bdp_send_again_format"),
                        (totalTime - secondsElapsed)));
            } else {
                finish();
            }
        }
    }
}
