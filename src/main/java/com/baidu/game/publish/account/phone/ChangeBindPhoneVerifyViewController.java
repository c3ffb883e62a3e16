/*
 * First step of changing a bound phone: it shows the logged-in user's current phone and asks the
 * user to re-enter the old number. onCreateView inflates the layout, fills the area-code spinner
 * from the bdp_country.xml asset and sets the old-number text. On Next the entry is validated and
 * a code is requested through the sendPhoneCode form taking an extra argument of 1. Code 0 opens
 * RebindPhoneCodeController with the number, area code and option "4"; any other code shows the
 * server message, and Close finishes the host activity.
 */
package com.baidu.game.publish.account.phone;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.game.publish.base.AccountManager;
import com.baidu.game.publish.base.account.LoginUser;
import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.ResultCallback;
import com.baidu.game.publish.base.viewcontroller.BaseViewController;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.PhoneUtils;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.utils.ToastUtils;
import com.baidu.game.publish.util.CountryParser;
import com.baidu.game.publish.model.Country;
import com.baidu.game.publish.widget.BdpLoginEditText;
import com.baidu.game.publish.widget.BdpLoginSpinner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public class ChangeBindPhoneVerifyViewController extends BaseViewController {
    private ImageView closeButton;
    private TextView oldPhoneText;
    private BdpLoginSpinner areaCodeSpinner;
    private BdpLoginEditText phoneInput;
    private Button nextButton;

    private String phoneNum;

    public ChangeBindPhoneVerifyViewController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        int layoutId = ResUtils.getLayoutId(getContext(), "bdp_view_controller_account_change_bind_phone_ver");
        View view = inflater.inflate(layoutId, null);

        oldPhoneText = view.findViewById(ResUtils.getId(getContext(), "tv_change_phone_num_old"));
        areaCodeSpinner = view.findViewById(ResUtils.getId(getContext(),
                "bind_sp_area_code"));
        phoneInput = view.findViewById(ResUtils.getId(getContext(),
                "bind_et_phone"));
        nextButton = view.findViewById(ResUtils.getId(getContext(),
                "btn_next"));
        closeButton = view.findViewById(ResUtils.getId(getContext(),
                "btn_close"));

        //加载国家列表
        AssetManager assetManager = activity.getAssets();
        CountryParser countryParser = new CountryParser();
        ArrayList<Country> lists = null;
        Map<String, Country> codeMap = null;

        // A failure while reading the asset is printed and the spinner gets null list and map.
        try (InputStream inputStream = assetManager.open("bdp_country.xml")) {
            lists = (ArrayList) countryParser.parseCountries(inputStream);
            codeMap = countryParser.parseCountriesById(inputStream);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        areaCodeSpinner.setupCountries(lists, codeMap);

        // Without a logged-in user the old-number text keeps the layout's value.
        LoginUser user = AccountManager.getInstance().getLoginUser();
        if (user != null) {
            oldPhoneText.setText(user.getPhone());
        }
        return view;
    }

    @Override
    protected void onInitView(final Activity activity, View root) {
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Any editor action only hides the keyboard and consumes the event.
                getViewControllerManager().hideKeyboard();
                return true;
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A final local is enough for the callback to capture the area code, while
                // phoneNum stays a field written on each click.
                final String areaCode = areaCodeSpinner.getCountryCode();
                phoneNum = phoneInput.getText().toString();

                if (!PhoneUtils.isValidPhone(phoneNum)) {
                    // The invalid-number toast here uses the old-number prompt string, not the
                    // generic one the other phone screens use.
                    Toast.makeText(getContext(), ResUtils.getStringId(getActivity(), "bdp_account_change_bind_phone_ver_old_phone_num"), Toast.LENGTH_SHORT).show();
                } else {
                    loadStatusShow(null);

                    // The extra argument 1 sets this request apart from the two-step bind and
                    // new-number calls, which omit it.
                    AccountApi.sendPhoneCode(getContext(), areaCode, phoneNum, 1, null, new ResultCallback<Void>() {
                        @Override
                        public void onResult(int code, String msg, Void data) {
                            // The loading indicator is hidden before the result code is checked,
                            // so it is dismissed on success and failure alike.
                            loadStatusHide();
                            Logger.info("", code + "+" + msg + "+" + data);
                            if (code == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("phoneNum", phoneNum);
                                bundle.putString("phoneAreaCode", areaCode);
                                bundle.putString("option", "4");
                                RebindPhoneCodeController rebindPhoneCodeController = new RebindPhoneCodeController(getViewControllerManager());
                                // The next screen gets the entered old number, its area code and
                                // option "4" to verify the code.
                                showNextFromController(rebindPhoneCodeController, bundle);
                            } else {
                                ToastUtils.show(getContext(), msg);
                            }
                        }
                    });
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivityFromController();
            }
        });

        super.onInitView(activity, root);
    }
}
