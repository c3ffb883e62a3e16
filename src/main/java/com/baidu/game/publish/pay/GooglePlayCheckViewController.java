/*
 * Connects to Google Play Billing only to list the in-app purchases the account already owns, so
 * they can be consumed, while a loading dialog is shown. onCreateView builds the client and starts
 * the connection. A successful setup calls queryPurchases, which hands the list to
 * queryPurchaseListener. consumePurchase then sends consume requests whose results go to
 * consumeListener. This controller never starts a purchase, so launchBillingFlow only reports OK.
 */
package com.baidu.game.publish.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.baidu.game.publish.base.payment.model.PayOrderInfo;
import com.baidu.game.publish.base.statistics.Analytics;
import com.baidu.game.publish.base.utils.Logger;
import com.baidu.game.publish.base.utils.ResUtils;
import com.baidu.game.publish.base.viewcontroller.ViewControllerManager;
import com.baidu.game.publish.base.widget.LoadingDialog;

import java.util.List;

/**
 * 查询GooglePlay 未消耗的订单ViewController
 */
public class GooglePlayCheckViewController extends BaseGooglePlayViewController
        implements BillingClientStateListener, PurchasesUpdatedListener{

    private static final String TAG = "GooglePlayCheckViewController";

    /**
     * Created in onCreateView and ended in onDestory, so nothing that uses it may run before the
     * view exists.
     */
    private BillingClient billingClient;

    /**
     * Created in onCreateView. Any dismissal finishes the controller, and setDismissible(true) is
     * applied only 5 seconds after onInitView.
     */
    private LoadingDialog loadingDialog;

    public GooglePlayCheckViewController(ViewControllerManager manager) {
        super(manager);
    }

    @Override
    protected boolean consumePurchase(Purchase purchase) {

        // Only PURCHASED entries are consumed. A pending purchase returns false and stays with the
        // account.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            // A true result only means the request went out. The consume result arrives later
            // through consumeListener.
            billingClient.consumeAsync(consumeParams, consumeListener);

            return true;
        }

        return false;
    }

    private void queryPurchases() {
        if (!billingClient.isReady()) {
            Logger.error(TAG, "queryPurchases: BillingClient is not ready");
            if (queryPurchaseListener != null) {
                queryPurchaseListener.onFailed("BillingClient is not ready");
            }
        }
        // The query is synchronous: the result object is read directly instead of arriving through
        // a callback.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // A null result and a null list both fail with the same "null purchase result" text, so
        // the message does not tell them apart. An empty list still counts as success and is
        // passed on.
        if (result == null) {
            Logger.debug(TAG, "queryPurchases: null purchase result");
            if (queryPurchaseListener != null) {
                queryPurchaseListener.onFailed("null purchase result");
            }
        }else {
            if (result.getPurchasesList() == null) {
                Logger.debug(TAG, "queryPurchases: null purchase list");
                if (queryPurchaseListener != null) {
                    queryPurchaseListener.onFailed("null purchase result");
                }
            } else {
                if (queryPurchaseListener != null) {
                    Logger.debug(TAG, "queryPurchases: purchase list size = " + result.getPurchasesList().size());
                    queryPurchaseListener.onSuccess(result.getPurchasesList());
                }
            }
        }
    }

    /**
     * 获取订单信息
     * @return 订单信息
     */
    @Override
    public PayOrderInfo getOrderInfo() {
        // Creates an empty order on first use, so finish results always carry a non-null order.
        if (orderInfo == null) {
            orderInfo = new PayOrderInfo();
        }
        return orderInfo;
    }

    @Override
    void hideLoading() {
        // Hides the base loading state and the dialog together. The null check covers a call made
        // before onCreateView.
        loadStatusHide();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Returns OK without calling the client, since this controller only lists and consumes
        // purchases.
        return BillingClient.BillingResponseCode.OK;
    }

    @Override
    public void onBillingServiceDisconnected() {
        Logger.debug(TAG, "onBillingServiceDisconnected");
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // A successful setup goes straight to the purchase query. A failed setup reports one
        // string to queryPurchaseListener, made of the code, a colon and the message.
        if(responseCode == BillingClient.BillingResponseCode.OK){
            Logger.debug(TAG,"onBillingSetupFinished: is connected!");
            queryPurchases();
        }else{
            Logger.debug(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
            if (queryPurchaseListener != null) {
                queryPurchaseListener.onFailed(responseCode + ": " + debugMessage);
            }
        }
    }

    @Override
    protected View onCreateView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(ResUtils.getLayoutId(getContext(),
                "bdp_view_controller_google_play_check"), null);

        Analytics.getInstance(getActivity()).onEvent("bd_sdk_pay_start");

        Logger.debug(TAG, "ON_CREATE");
        // Registering this controller as the PurchasesUpdatedListener means any purchase update
        // during the check also reaches onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(getContext()).enablePendingPurchases().setListener(this).build();
        if (!billingClient.isReady()) {
            Logger.debug(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(this);
        }

        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(null);
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal, whatever its cause, finishes the controller with -50 and no
                // order info.
                getViewControllerManager().finishWithResult(-50, "取消查询掉单", null);
            }
        });

        return view;
    }

    @Override
    protected void onDestory() {
        super.onDestory();
        Logger.debug(TAG, "ON_DESTROY");
        // Only a connected client is ended. A new controller builds its own client in
        // onCreateView.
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

        // 5秒后允许关闭加载框
        Handler handler = new Handler();
        // A Handler created without arguments posts to the thread that called onInitView. It
        // relies on loadingDialog having been created in onCreateView.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.setDismissible(true);
            }
        }, 5000);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null result is dropped, and no listener is notified.
        if (billingResult == null) {
            Logger.debug(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // Routes the same way as the purchase controller. OK with a list goes to onSuccess, OK
        // with a null list goes to onFailed with the OK code, a user cancel goes to onCanceled,
        // and every other code goes to onFailed.
        if(responseCode == BillingClient.BillingResponseCode.OK){
            if (purchases == null) {
                Logger.debug(TAG, "onPurchasesUpdated: null purchase list");
                if (processPurchaseListener != null) {
                    processPurchaseListener.onFailed(responseCode, debugMessage);
                }
            } else {
                if (processPurchaseListener != null) {
                    Logger.debug(TAG, "onPurchasesUpdated: purchase list size = " + purchases.size());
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
}
