/*
 * Abstract view controller driven by the Google Play pay flow. Subclasses perform the billing
 * actions (launching billing, consuming, hiding loading, exposing the order). This class stores
 * the listeners through which those actions report back to the flow. The flow registers each
 * listener with a setter before showing the controller; the fields are protected so subclasses can
 * invoke them. The order is read at construction from the activity intent's "order" parcelable
 * extra.
 */
package com.baidu.game.publish.pay;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.baidu.game.publish.base.payment.model.PayOrderInfo;
import com.baidu.game.publish.base.viewcontroller.BaseViewController;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;

import java.util.List;

/**
 * Google支付虚拟视图，负责处理各类事件回调接口的定义
 *
 * @see GooglePayFlow
 */
abstract class BaseGooglePlayViewController extends BaseViewController {

    /**
     * Receives the outcome of consumePurchase. GooglePayFlow sets it to its onConsumeResponse
     * method reference.
     */
    protected ConsumeResponseListener consumeListener;
    protected ProcessPurchaseListener processPurchaseListener;
    protected QueryPurchaseListener queryPurchaseListener;
    protected QuerySkuDetailListener querySkuDetailListener;
    protected PayOrderInfo orderInfo;

    public BaseGooglePlayViewController(ViewControllerManager viewManager) {
        super(viewManager);
        // getActivity() is used right after the super call. orderInfo stays null when the intent
        // carries no "order" extra.
        orderInfo = getActivity().getIntent().getParcelableExtra("order");
    }

    /**
     * Returns a billing response code. GooglePayFlow treats BillingResponseCode.OK as a successful
     * launch; the purchase result itself comes later through processPurchaseListener.
     */
    abstract int launchBillingFlow(Activity activity, BillingFlowParams params);

    /**
     * Called by BaseGooglePlayFlow only after server verification succeeds and the purchase is
     * PURCHASED.
     */
    abstract boolean consumePurchase(Purchase purchase);

    abstract void hideLoading();

    abstract PayOrderInfo getOrderInfo();

    public void setConsumeListener(ConsumeResponseListener listener) {
        consumeListener = listener;
    }


    /**
     * Google Play Service Api查询可用商品的回调Listener
     */
    public interface QuerySkuDetailListener {
        void onSuccess(List<SkuDetails> skuDetailsList);

        /**
         * GooglePayFlow reports the code and description and finishes with -3002.
         */
        void onFailed(int resultCode, String resultDesc);
    }

    /**
     * Google Play Service Api开启支付流程后对应的回调Listener
     *
     * @see #launchBillingFlow(Activity, BillingFlowParams)
     */
    public interface ProcessPurchaseListener {
        /**
         * GooglePayFlow hands each purchase in the list to server verification. A null list is
         * ignored.
         */
        void onSuccess(List<Purchase> purchaseList);

        void onFailed(int resultCode, String resultDesc);

        /**
         * Kept separate from onFailed so the flow can finish with -3001 (canceled) instead of
         * -3002 (failed).
         */
        void onCanceled(int resultCode, String resultDesc);
    }

    /**
     * 调用Google Play Service Api查询是否有未消费订单的回调Listener
     *
     * @see #consumePurchase(Purchase)
     */
    public interface QueryPurchaseListener {
        void onSuccess(List<Purchase> purchaseList);

        /**
         * Carries only a description, unlike the other failure callbacks, which also pass a
         * numeric code.
         */
        void onFailed(String resultDesc);
    }

    public void setProcessPurchaseListener(ProcessPurchaseListener listener) {
        this.processPurchaseListener = listener;
    }

    public void setQueryPurchaseListener(QueryPurchaseListener listener) {
        this.queryPurchaseListener = listener;
    }

    public void setQuerySkuDetailListener(QuerySkuDetailListener listener) {
        this.querySkuDetailListener = listener;
    }
}
