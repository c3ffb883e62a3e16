/*
 * Shared base for Google Play payment flows. It holds the billing view controller, its context and
 * the view-controller manager, and turns a completed purchase into a server verification followed
 * by consumption. initView must run before getOrderInfo or handlePurchase, because both
 * dereference vc and context. handlePurchase copies purchase data into the order, sends it with
 * the purchase token to PurchaseVerifier.verify, and consumes the purchase only when verification
 * succeeds and it is PURCHASED.
 */
package com.baidu.game.publish.pay;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.baidu.game.publish.base.account.order.PurchaseVerifier;
import com.baidu.game.publish.base.flow.PayFlow;
import com.baidu.game.publish.base.payment.model.PayOrderHolder;
import com.baidu.game.publish.base.payment.model.PayOrderInfo;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.utils.Logger;

/**
 * Google支付基础流程
 *
 * @see GooglePayFlow
 */
abstract class BaseGooglePlayFlow implements PayFlow {
    private static final String TAG = "BaseGooglePlayFlow";
    protected BaseGooglePlayViewController vc;
    protected Context context;
    protected ViewControllerManager mViewCtrlManager;


    private void onPurchaseResult(Purchase purchase, int resultCode, String resultDesc, Void nothing) {
        Logger.info(TAG, "handlePurchase#onCallback -> resultCode:" + resultCode + "  resultDesc:" + resultDesc);
        // Result codes 0 and 10008 both count as success. For example, 10008 with a PURCHASED
        // purchase leads to consumption, while code 0 with a purchase in any other state does
        // nothing.
        boolean isSuccess = (resultCode == 0 || resultCode == 10008);

        if (isSuccess && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            vc.consumePurchase(purchase);
        }
    }

    protected PayOrderInfo getOrderInfo() {
        // When the controller has no order, a new empty PayOrderInfo is built on every call.
        // Changes made through getOrderInfo() therefore persist only when the controller holds an
        // order.
        if (this.vc.getOrderInfo() != null) {
            return this.vc.getOrderInfo();
        } else {
            return new PayOrderInfo();
        }
    }

    /**
     * 根据购买信息更新订单信息
     */
    protected PayOrderInfo updateOrderInfo(Purchase purchase) {
        getOrderInfo().setCooperatorOrderSerial(purchase.getAccountIdentifiers().getObfuscatedProfileId());
        getOrderInfo().setProductId(purchase.getSku());
        return getOrderInfo();
    }

    /**
     * 处理支付结果，通知服务端进行支付验证
     */
    void handlePurchase(Purchase purchase) {
        Logger.info(TAG, "handlePurchase: \u901a\u77e5\u670d\u52a1\u7aef\u8fdb\u884c\u652f\u4ed8\u9a8c\u8bc1");
        // The verification callback runs later. onPurchaseResult decides whether to consume based
        // on the result code and the purchase state.
        PurchaseVerifier.verify(context, updateOrderInfo(purchase), purchase.getPurchaseToken(), (resultCode, resultDesc, nothing) -> {
            onPurchaseResult(purchase, resultCode, resultDesc, nothing);
        });
    }

    /**
     * 初始化虚拟视图
     */
    protected void initView(BaseGooglePlayViewController vc) {
        // The controller is stored first because the context is taken from it on the next line.
        this.vc = vc;
        // 设置Context
        context = vc.getContext();
    }

    @Override
    public void setViewControllerManager(ViewControllerManager mViewCtrlManager) {
        this.mViewCtrlManager = mViewCtrlManager;
    }

    @Override
    public void setPayOrder(PayOrderHolder payOrderHolder){

    }

}
