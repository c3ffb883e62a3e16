/*
 * Confirmation screen shown once a phone number is bound. onCreateView reads the number and area
 * code from the bundle keys "phoneNum" and "phoneAreaCode" and finds the views; onInitView shows
 * them and makes Confirm finish with result code 0, an empty message and null data.
 */
package com.baidu.game.publish.account.phone;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.game.publish.base.viewcontroller.BaseViewController;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.ResUtils;

public class BindSuccessViewController extends BaseViewController {

    private Button confirmButton;

    private String areaCode;

    private String phoneNum;

    private TextView phoneText;

    public BindSuccessViewController(ViewControllerManager viewControllerManager) {
        super(viewControllerManager);
    }

    @Override
    protected View onCreateView(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        int layoutId = ResUtils.getLayoutId(getContext(), "bdp_view_controller_code_bind_success");
        View view = inflater.inflate(layoutId, null);
        // The bundle must be non-null; a missing key yields null, which the concatenation below
        // prints as "null".
        Bundle bundle = this.getBundle();
        phoneNum = bundle.getString("phoneNum");
        areaCode = bundle.getString("phoneAreaCode");
        phoneText = view.findViewById(ResUtils.getId(getContext(), "tv_phone"));
        confirmButton = view.findViewById(ResUtils.getId(getContext(), "btn_confirm"));
        return view;
    }

    @Override
    protected void onInitView(Activity activity, View view) {
        // For example area code "86" and number "13800000000" are shown as "86 13800000000".
        phoneText.setText(areaCode + " " + phoneNum);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the flow with result code 0, an empty message and no data.
                setFinishActivityCallbackResult(0, "", null);
            }
        });

        super.onInitView(activity, view);
    }
}
