/*
 * Drives one in-app purchase through the Google Play Billing client as a view controller. Creating
 * the view builds a BillingClient and starts its connection, with this object as both the purchase
 * listener and the connection listener. Once setup reports OK, it asks for the details of the
 * single product in the current order, and the answer goes to querySkuDetailListener. Purchase
 * outcomes arrive in onPurchasesUpdated and are routed to processPurchaseListener as success,
 * cancel or failure. consumePurchase and launchBillingFlow are base-class hooks that use the same
 * client, so every method here assumes onCreateView has already run.
 */
package com.baidu.game.publish.pay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.baidu.game.publish.base.payment.model.PayOrderInfo;
import com.baidu.game.publish.base.statistics.Analytics;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;

import java.util.Collections;
import java.util.List;

/**
 * 发起Google Play 内购界面ViewController
 */
public class GooglePlayBillingViewController extends BaseGooglePlayViewController
        implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {

    private static final String TAG = "GooglePlayBilling";

    /**
     * Built in onCreateView and ended in onDestory. It is null before the view exists, so no
     * method that touches it may run earlier.
     */
    private BillingClient billingClient;

    //取消按钮
    private TextView btnCancel;

    /**
     * 发起Google play 内购界面
     * @param manager 界面管理器
     */
    public GooglePlayBillingViewController(ViewControllerManager manager) {
        super(manager);
    }

    /**异步查询SKU详细信息，回调onSkuDetailsResponse**/
    private void querySkuDetails() {
        Logger.debug(TAG, "querySkuDetails");
        // Asks for exactly one INAPP product, whose id is read from orderInfo. orderInfo must
        // therefore hold the product before the connection finishes setup.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(Collections.singletonList(orderInfo.getProductId()))
                .build();
        Logger.debug(TAG, "querySkuDetailsAsync");
        // This controller passes itself as the listener, so the answer comes back asynchronously
        // in onSkuDetailsResponse rather than as a return value.
        billingClient.querySkuDetailsAsync(params, this);
    }

    @Override
    protected boolean consumePurchase(Purchase purchase) {
        // Only purchases already in the PURCHASED state are consumed. A pending or other state
        // returns false and sends nothing, so the caller can tell that no consume request went
        // out.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // A true result only means the request was sent. The consume outcome arrives later,
            // with the purchase token, through consumeListener.
            billingClient.consumeAsync(consumeParams, consumeListener);

            return true;
        }

        return false;
    }

    /**
     * 获取订单信息
     * @return 订单信息
     */
    @Override
    public PayOrderInfo getOrderInfo() {
        // Creates an empty order on first use, so the cancel button and the listeners always have
        // a non-null object to report.
        if (orderInfo == null) {
            orderInfo = new PayOrderInfo();
        }
        return orderInfo;
    }

    @Override
    void hideLoading() {
        loadStatusHide();
    }

    @Override
    protected int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Returns the raw billing response code so the caller decides how to react. The purchase
        // itself is reported later through onPurchasesUpdated.
        Logger.debug(TAG, "launchBillingFlow: sku: " + params.getSku());
        if (!billingClient.isReady()) {
            Logger.error(TAG, "launchBillingFlow: BillingClient is not ready");
        }
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Logger.debug(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
        return responseCode;
    }

    @Override
    public void onBillingServiceDisconnected() {
        Logger.debug(TAG, "onBillingServiceDisconnected");
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Logger.debug(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        // Only a successful setup moves on to the product query. Any other code ends the purchase
        // path through processPurchaseListener.onFailed with the setup's code and message, and
        // querySkuDetailListener is never told.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails();
        }else{
            if (processPurchaseListener != null) {
                processPurchaseListener.onFailed(responseCode, debugMessage);
            }
        }
    }

    @Override
    protected View onCreateView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(ResUtils.getLayoutId(getContext(),
                "bdp_view_controller_google_play_billing"), null);

        btnCancel = view.findViewById(ResUtils.getId(getContext(),"tv_cancel"));

        // Records the payment-start event each time this view is created.
        Analytics.getInstance(getActivity()).onEvent("bd_sdk_pay_start");

        Logger.debug(TAG, "ON_CREATE");
        // Registering this controller as the PurchasesUpdatedListener means every purchase result
        // lands in onPurchasesUpdated. enablePendingPurchases lets purchases that are not yet paid
        // be delivered in the PENDING state.
        billingClient = BillingClient.newBuilder(getContext()).enablePendingPurchases()
                .setListener(GooglePlayBillingViewController.this).build();
        // A freshly built client is not ready, so this branch normally runs. Setup then finishes
        // asynchronously in onBillingSetupFinished, which starts the product query.
        if (!billingClient.isReady()) {
            Logger.debug(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(GooglePlayBillingViewController.this);
        }

        return view;
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        Logger.debug(TAG, "ON_DESTROY");
        // Only a connected client is ended. The next time this view is created, onCreateView
        // builds a new client.
        if (billingClient.isReady()) {
            Logger.debug(TAG, "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection();
        }
    }

    @Override
    protected void onInitView(final Activity activity, View vcView){
        super.onInitView(activity, vcView);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing cancel ends the controller with code -3001, the canceled text and the
                // current order. GooglePlayCheck uses the same code and text in its onCanceled.
                getViewControllerManager().finishWithResult(
                        -3001,
                        getContext().getString(ResUtils.getStringId(getContext(), "bdp_pay_canceled")),
                        getOrderInfo());
            }
        });
    }
    /**
     * 购买结果回调
     * @param billingResult 结果
     * @param purchases 购买订单信息
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null result is dropped, and no listener is notified.
        if (billingResult == null) {
            Logger.debug(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // An OK with a null list is reported as a failure carrying the OK code. An OK with any
        // list, even an empty one, goes to onSuccess.
        if(responseCode == BillingClient.BillingResponseCode.OK){
            if (purchases == null) {
                Logger.error(TAG, "Google play内购商品未配置");
                Logger.debug(TAG, "onPurchasesUpdated: null purchase list");
                if (processPurchaseListener != null) {
                    processPurchaseListener.onFailed(responseCode, debugMessage);
                }
            }else {
                if (processPurchaseListener != null) {
                    processPurchaseListener.onSuccess(purchases);
                }
            }
        }else if(BillingClient.BillingResponseCode.USER_CANCELED == responseCode){
            Logger.debug(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
            if (processPurchaseListener != null) {
                processPurchaseListener.onCanceled(responseCode, debugMessage);
            }
        }else {
            Logger.debug(TAG, "onPurchasesUpdated: code = " + responseCode + " message = " + debugMessage);
            if (processPurchaseListener != null) {
                processPurchaseListener.onFailed(responseCode, debugMessage);
            }
        }
    }

    /**
     * 接收SkuDetails下单回传
     * @param billingResult 结果
     * @param skuDetailsList SkuDetails详情列表
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult == null) {
            Logger.debug(TAG, "onSkuDetailsResponse: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // OK leads to one of three outcomes. At least one entry goes to onSuccess. A null list
        // fails with the library's message. An empty list fails with code OK and the text "Found 0
        // SkuDetails", so a listener cannot treat the response code alone as proof of success.
        if(responseCode == BillingClient.BillingResponseCode.OK){
            Logger.debug(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
            if (skuDetailsList == null) {
                Logger.error(TAG, "onSkuDetailsResponse: Found null SkuDetails. ");
                if (querySkuDetailListener != null) {
                    querySkuDetailListener.onFailed(responseCode,debugMessage);
                }
            } else {
                Logger.debug(TAG, "onSkuDetailsResponse: Found " + skuDetailsList.size() + " SkuDetails. ");
                if (querySkuDetailListener != null) {
                    if (skuDetailsList.size() > 0) {
                        querySkuDetailListener.onSuccess(skuDetailsList);
                    }else {
                        querySkuDetailListener.onFailed(responseCode,"Found 0 SkuDetails");
                    }
                }
            }
        }else{
            // Any non-OK code is passed on unchanged, with the library's own message.
            Logger.error(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
            if (querySkuDetailListener != null) {
                querySkuDetailListener.onFailed(responseCode,debugMessage);
            }
        }
    }
}
