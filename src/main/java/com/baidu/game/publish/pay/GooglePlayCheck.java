/*
 * Finds in-app purchases that were paid but never consumed, consumes them, and reports the outcome
 * through the view controller's finish result. start makes sure a controller exists and checks
 * Google Play services. Only then does it build a new GooglePlayCheckViewController, attach the
 * query, purchase and consume listeners to this flow, and show it. The controller's connection
 * triggers the purchase query. Each purchase found goes through handlePurchase, and each finished
 * consume sets code 0 on success or -51 on failure.
 */
package com.baidu.game.publish.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.ResUtils;

import java.util.List;

/**
 * Google play 掉单自动补单业务
 */
public class GooglePlayCheck extends BaseGooglePlayFlow {

    private static final String TAG = "GooglePlayCheck";

    /**
     * One listener is shared by every consume request the controller sends, so each consumed
     * purchase reports back here with its own token.
     */
    protected ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            handleConsumeResult(billingResult, purchaseToken);
        }
    };

    /**
     * 消耗商品结果回调，根据状态码处理支付结果
     * @param billingResult 对象
     * @param purchaseToken 购买令牌
     */
    private void handleConsumeResult(BillingResult billingResult, String purchaseToken) {
        // Hides loading before setting the result, on both paths. This runs once for each consume
        // response, so a list with several purchases sets the result several times.
        vc.hideLoading();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Logger.debug(TAG, "onConsumeResponse: 消费成功 -> " + billingResult.getResponseCode());
            vc.setFinishActivityCallbackResult(
                    0,
                    "已查到掉单",
                    getOrderInfo());
        }else{
            Logger.debug(TAG, "onConsumeResponse: 消费失败 -> "
                    + billingResult.getResponseCode() + ": " + billingResult.getDebugMessage());
            vc.setFinishActivityCallbackResult(
                    -51,
                    "查到订单但消费失败",
                    getOrderInfo());
        }
    }

    private void initView(){
        // Replaces any controller that start created, so the listeners below belong to the
        // instance that is actually shown.
        vc = new GooglePlayCheckViewController(mViewCtrlManager);

        vc.setConsumeListener(consumeListener);

        vc.setQueryPurchaseListener(new BaseGooglePlayViewController.QueryPurchaseListener() {
            @Override
            public void onSuccess(List<Purchase> purchaseList) {
                // A null or empty list consumes nothing and finishes with code 0 and the
                // nothing-found text.
                if (purchaseList != null && purchaseList.size() > 0) {
                    for (Purchase purchase:purchaseList) {
                        handlePurchase(purchase);
                    }
                }else{
                    vc.hideLoading();
                    vc.setFinishActivityCallbackResult(
                            0,
                            "暂无掉单",
                            getOrderInfo());
                }
            }

            @Override
            public void onFailed(String msg) {
                vc.hideLoading();
                vc.setFinishActivityCallbackResult(
                        -51,
                        "查询掉单失败: " + msg,
                        getOrderInfo());
            }
        });

        vc.setProcessPurchaseListener(new BaseGooglePlayViewController.ProcessPurchaseListener() {

            @Override
            public void onSuccess(List<Purchase> purchases) {
                // A null list is skipped, and no result is set on this path.
                if (purchases != null) {
                    for (Purchase purchase:purchases) {
                        handlePurchase(purchase);
                    }
                }
            }

            @Override
            public void onCanceled(int responseCode, String debugMessage) {
                vc.hideLoading();
                vc.setFinishActivityCallbackResult(
                    -3001,
                    context.getString(ResUtils.getStringId(context,"bdp_pay_canceled")),
                    getOrderInfo());
            }

            @Override
            public void onFailed(int responseCode, String debugMessage) {
                vc.hideLoading();
                vc.setFinishActivityCallbackResult(
                    -3002,
                    context.getString(ResUtils.getStringId(context,"bdp_pay_failed")),
                    getOrderInfo());
            }
        });

        mViewCtrlManager.showViewController(vc, null);
    }

    @Override
    public void start() {

        // A controller must exist before the services check, because the check needs its Activity
        // and the failure branch reports through it.
        if(vc == null){
            super.initView(new GooglePlayCheckViewController(mViewCtrlManager));
        }

        // Only a device that passes the Google Play services check goes on to the billing query.
        // Any other device finishes at once with -51.
        if (GoogleUtils.checkGooglePlayServices(vc.getActivity())) {
            initView();
        } else {
            vc.hideLoading();
            vc.setFinishActivityCallbackResult(
                    -51,
                    "此设备不支持GMS或者版本太旧",
                    getOrderInfo());
        }
    }
}
