/*
 * Drives the login-choice screen: phone number plus area code for SMS login, guest login, and up
 * to four third-party login icons. onCreateView inflates the layout, binds the views and fills the
 * country spinner from an asset file; onInitView then reads the configured login types, builds a
 * client for each third-party type, tags an icon slot with it and wires the click handlers. A
 * tapped icon's tag picks the active client, which ThirdPartyLoginPresenter runs, and the sign-in
 * activity result is routed back to that client through handleSelectResult. Phone login sends an
 * SMS code and hands off to PhoneCodeLoginView, while guest login reports its outcome through the
 * activity callback result.
 */
package com.baidu.game.publish.account.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.game.publish.BDGameSDK;
import com.baidu.game.publish.account.FaceBookLogin;
import com.baidu.game.publish.account.GoogleLogin;
import com.baidu.game.publish.account.LineLogin;
import com.baidu.game.publish.base.BDGameSDKSetting;
import com.baidu.game.publish.base.LoginOptions;
import com.baidu.game.publish.base.ResultCallback;
import com.baidu.game.publish.base.account.LoginClient;
import com.baidu.game.publish.base.account.WeakLineAccount;
import com.baidu.game.publish.base.account.bindphone.BaseLoginSelectViewController;
import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.account.login.ThirdPartyLoginPresenter;
import com.baidu.game.publish.base.statistics.Analytics;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.DrawableUtils;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.utils.PhoneUtils;
import com.baidu.game.publish.base.utils.ToastUtils;
import com.baidu.game.publish.util.CountryParser;
import com.baidu.game.publish.model.Country;
import com.baidu.game.publish.widget.BdpLoginSpinner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public class LoginSelectVc extends BaseLoginSelectViewController {
    /**
     * Captured when the Next button is tapped and read again inside the send-code callback to
     * build the bundle for the code-entry screen.
     */
    private String phoneNum;
    private String phoneAreaCode;
    private GoogleLogin googleLogin;
    private FaceBookLogin facebookLogin;
    private LineLogin lineLogin;
    /**
     * The client chosen by the last icon tap in onThirdPartyClick; selectLoginType hands it to the
     * presenter.
     */
    private LoginClient activeLogin;

    private BdpLoginSpinner countrySpinner;
    private EditText phoneInput;
    private ThirdPartyLoginPresenter presenter;
    private String googleClientId;
    private String lineChannelId;
    private ImageView thirdPartyOne, thirdPartyTwo, thirdPartyThree, thirdPartyFour;
    private ImageView closeButton;
    private TextView guestLoginText;
    private Button nextButton;

    /**
     * When false, onBackPressed reports the back press as handled without passing it to the base
     * controller, so the screen cannot be left with the back key.
     */
    public boolean backEnabled = true;

    public LoginSelectVc(ViewControllerManager manager, String option) {
        super(manager);
    }

    @Override
    public boolean onBackPressed() {
        return backEnabled ? super.onBackPressed() : true;
    }

    @Override
    protected View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Layouts and view ids are looked up by resource name through ResUtils rather than through
        // generated R constants.
        View view = inflater.inflate(ResUtils.getLayoutId(activity,"bdp_vc_account_login_select_impl"), null);

        countrySpinner = view.findViewById(ResUtils.getId(activity, "login_sp_area_code"));
        phoneInput = view.findViewById(ResUtils.getId(activity, "login_et_phone"));
        thirdPartyOne = view.findViewById(ResUtils.getId(activity, "iv_third_party_one"));
        thirdPartyTwo = view.findViewById(ResUtils.getId(activity, "iv_third_party_two"));
        thirdPartyThree = view.findViewById(ResUtils.getId(activity, "iv_third_party_three"));
        thirdPartyFour = view.findViewById(ResUtils.getId(activity, "iv_third_party_four"));
        closeButton = view.findViewById(ResUtils.getId(activity, "iv_dialog_close"));
        nextButton = view.findViewById(ResUtils.getId(activity, "login_btn_next"));
        guestLoginText = view.findViewById(ResUtils.getId(activity, "tv_guest_login"));

        AssetManager assetManager = activity.getAssets();
        CountryParser parser = new CountryParser();
        ArrayList<Country> countryList = null;
        Map<String, Country> countryMap = null;
        // Any Throwable while opening or parsing the country asset is only printed, so the spinner
        // can receive null for the list, the map or both.
        try (InputStream inputStream = assetManager.open("bdp_country.xml")) {
            countryList = (ArrayList<Country>) parser.parseCountries(inputStream);
            countryMap = parser.parseCountriesById(inputStream);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        countrySpinner.setupCountries(countryList, countryMap);
        // The presenter is created here, so onThirdPartyClick and selectLoginType depend on
        // onCreateView having run first.
        presenter = new ThirdPartyLoginPresenter(this);

        // Logged each time the view is created, not each time the screen resumes.
        Analytics.getInstance(getActivity()).onEvent("bd_sdk_login_start");
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View contentView) {
        // A comma-separated list of type codes, e.g. "0,3,4,5,6"; with no value nothing below
        // runs, so no icon slots get filled and no click handlers are attached.
        String options = LoginOptions.getInstance().getLoginTypes();
        if (TextUtils.isEmpty(options)||options.length()==0) {
            Logger.error("LoginSelectVc","develop environment error: make sure that option is valid");
            return;
        }

        if (!TextUtils.isEmpty(options)) {
            int slotCount = 0;
            String[] optionsList = options.split(",");
            // Only codes other than 0, 1 and 2 take a slot, and at most four do. For "0,3,4,5,6":
            // 0 is skipped, 3 fills slot 1 as FACEBOOK, 4 slot 2 as GOOGLE, 5 slot 3 as LINE and 6
            // slot 4 as GOOGLE, because parseLoginType maps unknown codes to GOOGLE.
            for (int index = 0; index < optionsList.length && slotCount < 4; index++) {
                // "0", "1" and "2" are not third-party login types
                if ("1".equals(optionsList[index])
                        || "0".equals(optionsList[index])
                        || "2".equals(optionsList[index])) {
                    continue;
                }
                // Called once per accepted code, so two codes that both map to GOOGLE build the
                // Google client twice and the later one is kept.
                initLoginClients(parseLoginType(optionsList[index]));
                // getThirdPartyView also makes the slot visible; slots left unfilled keep whatever
                // visibility the layout gives them.
                getThirdPartyView(++slotCount).setImageDrawable(loadThirdPartyIcon(optionsList[index]));
                // The tag holds the LoginType, which onThirdPartyClick reads back to choose the
                // client.
                getThirdPartyView(slotCount).setTag(parseLoginType(optionsList[index]));
            }
        }

        View.OnClickListener onThirdPartyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onThirdPartyClick(v);
            }
        };

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityFromController();
            }
        });

        // All four slots share one listener; the slot's tag, not the view, decides which login
        // runs.
        thirdPartyOne.setOnClickListener(onThirdPartyClickListener);
        thirdPartyTwo.setOnClickListener(onThirdPartyClickListener);
        thirdPartyThree.setOnClickListener(onThirdPartyClickListener);
        thirdPartyFour.setOnClickListener(onThirdPartyClickListener);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSmsCode();
            }
        });

        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Hides the keyboard for every editor action and returns true, so the IME's
                // default action is consumed.
                getViewControllerManager().hideKeyboard();
                return true;
            }
        });

        guestLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guestLogin();
            }
        });
    }

    @Override
    protected void onResume(boolean animation, Bundle bundle) {
        // Layout is refreshed only when the resume comes with animation.
        if (animation) {
            onScreenOrientationChanged();
        }
    }

    private void requestSmsCode() {
        phoneNum = phoneInput.getText().toString();
        phoneAreaCode = countrySpinner.getCountryCode();
        // Invalid input stops here with a toast, before any network request or loading indicator.
        if (!PhoneUtils.isValidPhone(phoneNum)) {
            Toast.makeText(getContext(), ResUtils.getStringId(getActivity(), "bdp_no_phone_num"), Toast.LENGTH_SHORT).show();
            return;
        }

        loadStatusShow(null);
        AccountApi.sendPhoneCode(getContext(), phoneAreaCode, phoneNum, null, new ResultCallback<Void>() {
            @Override
            public void onResult(int code, String message, Void data) {
                loadStatusHide();
                Logger.debug("", code + "+" + message + "+" + data);
                // Code 0 means the SMS was sent; the code-entry screen receives the number, the
                // area code and option "2" in its bundle.
                if (code == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phoneNum", phoneNum);
                    bundle.putString("phoneAreaCode", phoneAreaCode);
                    bundle.putString("option", "2");
                    PhoneCodeLoginView phoneCodeView = new PhoneCodeLoginView(getViewControllerManager());
                    showNextFromController(phoneCodeView, bundle);
                } else {
                    ToastUtils.show(getContext(), message);
                    return;
                }
            }
        });
    }

    private void guestLogin() {
        // Weak-line mode skips the network guest login and opens the local account flow instead.
        if(BDGameSDK.getSetting() != null &&
                BDGameSDK.getSetting().getMode() == BDGameSDKSetting.SDKMode.WEAK_LINE) {
            WeakLineAccount.launch(getContext());
            // After a 600 ms delay on the main thread the flow reports success (code 0) with the
            // login string as message.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setFinishActivityCallbackResult(0,
                            getContext().getString(ResUtils.getStringId(getContext(), "bdp_passport_login")), null);
                }
            }, 600);
            return;
        }
        loadStatusShow(ResUtils.getStringId(getContext(), "bdp_dialog_loading_login"));
        AccountApi.guestLogin(getContext(), new ResultCallback<Object>() {
            @Override
            public void onResult(int code, String message, Object data) {

                loadStatusHide();

                final Context context = getContext();
                // Success reports code 0 with the localized login string; any other code is
                // reported as -1001 with the server's message.
                if (code == 0) {

                    setFinishActivityCallbackResult(0,
                            context.getString(ResUtils.getStringId(context,
                                    "bdp_passport_login")), null);
                } else {
                    setFinishActivityCallbackResult(-1001,
                            message, null);
                }
            }
        });
    }

    /*
     * returns the third-party icon slot at the given 1-based position and makes it visible
     */
    private ImageView getThirdPartyView(int position) {
        ImageView thirdPartyImageButton = null;
        // Positions run from 1 to 4; any other value returns null. Case 4 has no break, but the
        // default branch that follows does nothing.
        switch (position) {
            case 1:
                thirdPartyImageButton = thirdPartyOne;
                thirdPartyImageButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                thirdPartyImageButton = thirdPartyTwo;
                thirdPartyImageButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                thirdPartyImageButton = thirdPartyThree;
                thirdPartyImageButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                thirdPartyImageButton = thirdPartyFour;
                thirdPartyImageButton.setVisibility(View.VISIBLE);
            default:
                break;
        }
        return thirdPartyImageButton;
    }

    /*
     * transfer login type to LoginType
     */
    private LoginClient.LoginType parseLoginType(String type) {
        try {
            // "5" maps to LINE, "3" to FACEBOOK, and every other code, including "4", falls
            // through to GOOGLE. Switching on a null String throws NullPointerException, which the
            // catch also turns into GOOGLE.
            switch (type) {
                case "5":
                    return LoginClient.LoginType.LINE;
                case "3":
                    return LoginClient.LoginType.FACEBOOK;
                case "4":
                default:
            }
        } catch (Exception e) {
            return LoginClient.LoginType.GOOGLE;
        }
        return LoginClient.LoginType.GOOGLE;
    }

    /*
	 * init LoginClient according to the loginType by user
	 */
    private void initLoginClients(LoginClient.LoginType loginType) {
        // Only the client matching loginType is built; Google and Line need an id from
        // LoginOptions and are left unset with an error log when it is empty.
        if (LoginClient.LoginType.FACEBOOK == loginType){
            facebookLogin = new FaceBookLogin(getActivity());
        }

        if (LoginClient.LoginType.GOOGLE == loginType){
            googleClientId = LoginOptions.getInstance().getGoogleClientId();
            if (!TextUtils.isEmpty(googleClientId)){
                googleLogin = new GoogleLogin(this,googleClientId);
            }else {
                Logger.error("LoginSelectVc","Google LoginClient init failed! Please check your option");
            }
        }

        if (LoginClient.LoginType.LINE == loginType){
            lineChannelId = LoginOptions.getInstance().getLineChannelId();

            if (!TextUtils.isEmpty(lineChannelId)){
                lineLogin = new LineLogin(this,lineChannelId);
            }else {
                Logger.error("LoginSelectVc","Line LoginClient init failed! Please check your option");
            }
        }
    }

    private void onThirdPartyClick(View view) {
        String userName = "";
        // For a tag that matches none of the three types, activeLogin keeps its previous value and
        // the presenter gets an empty user name.
        LoginClient.LoginType loginType = (LoginClient.LoginType) view.getTag();
        if (loginType == LoginClient.LoginType.FACEBOOK) {
            activeLogin = facebookLogin;
            userName = "facebook";
        } else if (loginType == LoginClient.LoginType.GOOGLE) {
            activeLogin = googleLogin;
            userName = "google";
        } else if (loginType == LoginClient.LoginType.LINE) {
            activeLogin = lineLogin;
            userName = "line";
        }
        presenter.setUserName(userName);
        // Always starts with 0, the same value for every provider.
        selectLoginType(0);
    }


    @Override
    public void selectLoginType(int loginType) {
        presenter.startThirdPartyLogin(activeLogin, loginType);
    }

    @Override
    protected void handleSelectResult(int requestCode, int resultCode, Intent intent) {
        // The base controller sees every result before it is routed by request code.
        super.onActivityResult(resultCode, intent);
        // 1337: Google sign-in request, 1339: Line sign-in request
        if (requestCode == 1337) {
            googleLogin.handleActivityResult(requestCode, resultCode, intent);
        } else if (requestCode == FaceBookLogin.facebookRequestCode) {
            facebookLogin.handleActivityResult(requestCode, resultCode, intent);
        } else if (requestCode == 1339) {
            lineLogin.handleActivityResult(requestCode, resultCode, intent);
        } else {
            // A request code matching none of the three providers is shown as a failed login.
            ToastUtils.show(getContext(), ResUtils.getStringId(getContext(), "bdp_passport_login_failed"));
        }
    }

    /**
     * Turns an option code into the drawable shown in its icon slot; an exception during lookup is
     * caught and answered with a drawable from the same loader instead of being rethrown.
     */
    private Drawable loadThirdPartyIcon(String type){
        Context context = getContext();
        try {
            switch (type){
                case "3":
                    return DrawableUtils.loadDrawable(context, ResUtils.getDrawableId(context, ""));

                case "4":
                    return DrawableUtils.loadDrawable(context, ResUtils.getDrawableId(context, ""));

                case "5":
                    return DrawableUtils.loadDrawable(context, ResUtils.getDrawableId(context, ""));

                case "6":
                    return DrawableUtils.loadDrawable(context, ResUtils.getDrawableId(context, ""));

                case "7":
                    return DrawableUtils.loadDrawable(context, ResUtils.getDrawableId(context, ""));

                case "8":
                    return DrawableUtils.loadDrawable(context, ResUtils.getDrawableId(context, ""));

                case "9":
                    return DrawableUtils.loadDrawable(context, ResUtils.getDrawableId(context, ""));

                case "10":
                    return DrawableUtils.loadDrawable(context, ResUtils.getDrawableId(context, ""));

                default:
                    return DrawableUtils.loadDrawable(context, ResUtils.getDrawableId(context, ""));
            }
        }catch (Exception e){
            return DrawableUtils.loadDrawable(context, ResUtils.getDrawableId(context, ""));
        }
    }
}
