package com.baidu.game.publish.pay;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.baidu.game.publish.base.account.order.PurchaseVerifier;
import com.baidu.game.publish.base.flow.status.PayStatus;
import com.baidu.game.publish.base.statistics.Analytics;
import com.baidu.game.publish.base.statistics.ReportBuilder;
import com.baidu.game.publish.base.statistics.Reporter;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.ResUtils;

import java.util.List;

/**
 * Google支付流程
 * 在startView()方法中设置各回调Listener，
 * 其PurchaseListener实现中，会调用{@link BaseGooglePlayFlow#handlePurchase(Purchase)}
 * 通知服务器进行订单校验。
 */
public class GooglePayFlow extends BaseGooglePlayFlow {

    private static final String TAG = "GooglePayFlow";

    private ViewControllerManager viewControllerManager;
    /**
     * 消费订单的回调
     */
    protected ConsumeResponseListener consumeListener = this::onConsumeResponse;


    private void startView() {
        vc.setConsumeListener(consumeListener);


        vc.setQuerySkuDetailListener(new BaseGooglePlayViewController.QuerySkuDetailListener() {
            private void onOrderCreated(final SkuDetails orderDetails, int resultCode, String resultDesc, Void nothing) {
                // A resultCode of 0 from server order creation means the order exists and billing
                // can start. Any other code reports the failure and finishes with -3002.
                if (resultCode == 0) {
                    BillingFlowParams billingParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(orderDetails)
                            .setObfuscatedAccountId("DeveloperPayload")
                            .setObfuscatedProfileId(getOrderInfo().getCooperatorOrderSerial())
                            .build();
                    int result = vc.launchBillingFlow(vc.getActivity(), billingParams);
                    // An OK launch only records an analytics event; the purchase outcome arrives
                    // through ProcessPurchaseListener. A non-OK code is recorded and reported with
                    // the code in the message.
                    if (result == BillingClient.BillingResponseCode.OK) {
                        Analytics.getInstance(context).onEvent("bd_sdk_pay_api_success");
                    } else {
                        String errorMsg = "LaunchBillingFlow Failed: " + result;
                        Analytics.getInstance(context).onEvent("bd_sdk_pay_api_failed");
                        Reporter.report(mViewCtrlManager.getContext(),
                                ReportBuilder.create(102)
                                        .withParams("pay",
                                                "google",
                                                PayStatus.fail + "",
                                                errorMsg,
                                                getOrderInfo().productId,
                                                getOrderInfo().getCooperatorOrderSerial())
                        );
                    }
                } else {
                    Reporter.report(mViewCtrlManager.getContext(), ReportBuilder.create(102)
                            .withParams("pay", "google", PayStatus.fail + "", "Create order failed", getOrderInfo().productId, getOrderInfo().getCooperatorOrderSerial()));
                    vc.setFinishActivityCallbackResult(-3002, context.getString(ResUtils.getStringId(context,"bdp_pay_failed")),getOrderInfo());
                }
            }

            @Override
            public void onSuccess(List<SkuDetails> skuDetailsList) {
                // Only the first SKU is used. An empty list would throw IndexOutOfBoundsException
                // here.
                final SkuDetails details = skuDetailsList.get(0);
                getOrderInfo().setCurrencyCode(details.getPriceCurrencyCode());
                // Micros are millionths of the currency unit and cents are hundredths, so dividing
                // by 10000 converts them. For example, 4990000 micros becomes 499 cents; integer
                // division truncates any remainder.
                getOrderInfo().setTotalPriceCent(details.getPriceAmountMicros() / 10000L);
                // The server order is created with the price and currency just set. The callback
                // continues in onOrderCreated with the same SKU details.
                PurchaseVerifier.createOrder(context, getOrderInfo(), (resultCode, resultDesc, nothing) -> {
                    onOrderCreated(details, resultCode, resultDesc, nothing);
                });
            }

            @Override
            public void onFailed(int responseCode, String debugMessage) {
                // An empty debug message is replaced with a default, so the report always carries
                // text.
                if (TextUtils.isEmpty(debugMessage)) {
                    debugMessage = "Query Sku failed";
                }
                Reporter.report(
                        mViewCtrlManager.getContext(),
                        ReportBuilder.create(102)
                                .withParams("pay",
                                        "google",
                                        responseCode + "",
                                        debugMessage,
                                        getOrderInfo().productId,
                                        getOrderInfo().getCooperatorOrderSerial()));
                vc.setFinishActivityCallbackResult(-3002, context.getString(ResUtils.getStringId(context,"bdp_pay_failed")),getOrderInfo());
            }
        });
        vc.setProcessPurchaseListener(new BaseGooglePlayViewController.ProcessPurchaseListener() {
            @Override
            public void onSuccess(List<Purchase> purchaseList) {
                // Each purchase is verified separately, so one callback may start several
                // verifications and consumptions.
                if (purchaseList != null) {
                    for (Purchase purchase : purchaseList) {
                        handlePurchase(purchase);
                    }
                }
            }

            @Override
            public void onFailed(int code, String debugMsg) {
                if (TextUtils.isEmpty(debugMsg)) {
                    debugMsg = "Process purchase failed";
                }
                Logger.error(TAG, code + ": " + debugMsg);
                Reporter.report(
                        mViewCtrlManager.getContext(),
                        ReportBuilder.create(102)
                                .withParams("pay",
                                        "google",
                                        code + "",
                                        debugMsg,
                                        getOrderInfo().productId,
                                        getOrderInfo().getCooperatorOrderSerial()));
                vc.setFinishActivityCallbackResult(-3002, context.getString(ResUtils.getStringId(context,"bdp_pay_failed")), getOrderInfo());
            }

            @Override
            public void onCanceled(int code, String debugMsg) {
                // Unlike onFailed, the debug message is reported unchanged even when it is empty.
                Reporter.report(
                        mViewCtrlManager.getContext(),
                        ReportBuilder.create(102)
                                .withParams("pay",
                                        "google",
                                        code + "",
                                        debugMsg,
                                        getOrderInfo().productId,
                                        getOrderInfo().getCooperatorOrderSerial()));
                Analytics.getInstance(context).onEvent("bd_sdk_pay_cancel");
                vc.setFinishActivityCallbackResult(-3001, context.getString(ResUtils.getStringId(context,"bdp_pay_canceled")), getOrderInfo());
            }
        });
        // Shown only after every listener is set, so controller callbacks find them in place.
        mViewCtrlManager.showViewController(vc, null);
    }

    @Override
    public void start() {
        // The controller is created once. Later start() calls reuse it, and startView registers
        // its listeners again.
        if (vc == null) {
            // initView sets vc and context. It must run before vc.getActivity() and context are
            // used below.
            super.initView(new GooglePlayBillingViewController(mViewCtrlManager));
        }

        // If the check fails, no listener is registered and the controller is not shown. The flow
        // reports the failure and finishes with -3002 instead.
        if (GoogleUtils.checkGooglePlayServices(vc.getActivity())) {
            startView();
        } else {
            Logger.info(TAG, "enterFlow: " + "\u6b64\u8bbe\u5907\u4e0d\u652f\u6301GMS\u6216\u7248\u672c\u592a\u65e7");
            Reporter.report(
                    mViewCtrlManager.getContext(),
                    ReportBuilder.create(102)
                            .withParams("pay",
                                    "google",
                                    PayStatus.fail + "",
                                    "\u6b64\u8bbe\u5907\u4e0d\u652f\u6301GMS\u6216\u7248\u672c\u592a\u65e7",
                                    getOrderInfo().productId,
                                    getOrderInfo().getCooperatorOrderSerial()));
            Analytics.getInstance(context).onEvent("bd_sdk_pay_api_failed");
            vc.setFinishActivityCallbackResult(-3002, context.getString(ResUtils.getStringId(context,"bdp_pay_failed")), getOrderInfo());
        }
    }

    /**
     * Google Play Service Api消费订单的回调，根据消费结果结束支付界面，失败时进行上报
     */
    private void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // Only an OK consumption finishes with code 0 and the success string. Any other response
        // reports the code and finishes with -3002.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Logger.info(TAG, "onConsumeResponse: \u6d88\u8d39\u6210\u529f -> " + billingResult.getResponseCode());
            Analytics.getInstance(context).onEvent("bd_sdk_pay_success");
            vc.setFinishActivityCallbackResult(0, context.getString(ResUtils.getStringId(context,"bdp_pay_success")), getOrderInfo());
        } else {
            Logger.info(TAG, "onConsumeResponse: \u6d88\u8d39\u5931\u8d25 -> " + billingResult.getResponseCode() + ": " + billingResult.getDebugMessage());
            // The report message combines the numeric response code with a fixed text.
            String errorMsg = billingResult.getResponseCode() + ": \u6d88\u8d39\u5931\u8d25";
            Reporter.report(
                    mViewCtrlManager.getContext(),
                    ReportBuilder.create(102)
                            .withParams("pay",
                                    "google",
                                    PayStatus.fail + "",
                                    errorMsg,
                                    getOrderInfo().productId,
                                    getOrderInfo().getCooperatorOrderSerial()));
            vc.setFinishActivityCallbackResult(-3002, context.getString(ResUtils.getStringId(context,"bdp_pay_failed")), getOrderInfo());
        }
    }
}
