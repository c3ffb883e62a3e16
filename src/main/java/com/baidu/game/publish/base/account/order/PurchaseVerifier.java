/*
 * Sends a game order to the server, either for creation or for purchase verification, through
 * AccountApi.post, and reports only the code and message.
 */
package com.baidu.game.publish.base.account.order;

import android.content.Context;

import com.baidu.game.publish.base.ResultCallback;
import com.baidu.game.publish.base.account.api.AccountApi;
import com.baidu.game.publish.base.payment.model.PayOrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the server order and has the server verify a purchase.
 */
public final class PurchaseVerifier {
    private PurchaseVerifier() {
    }

    public static void createOrder(Context ctx, PayOrderInfo order, ResultCallback<Void> callback) {
        post(ctx, "order/create", order, null, callback);
    }

    public static void verify(Context ctx, PayOrderInfo order, String purchaseToken, ResultCallback<Void> callback) {
        post(ctx, "order/verify", order, purchaseToken, callback);
    }

    private static void post(Context ctx, String path, PayOrderInfo o, String purchaseToken, final ResultCallback<Void> callback) {
        JSONObject fields = new JSONObject();
        try {
            // putOpt skips null values, so missing order fields and createOrder's null purchase
            // token are simply absent. The price in cents is always sent, as 0 when unset. ratio
            // is never sent.
            fields.putOpt("cooperatorOrderSerial", o.getCooperatorOrderSerial()).putOpt("productId", o.productId)
                    .putOpt("productName", o.getProductName()).put("totalPriceCent", o.getTotalPriceCent())
                    .putOpt("currencyCode", o.getCurrencyCode()).putOpt("extInfo", o.getExtInfo())
                    .putOpt("purchaseToken", purchaseToken);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The answer's data is dropped, and the callback runs on the main thread.
        AccountApi.post(ctx, path, fields, (code, msg, data) -> callback.onResult(code, msg, null));
    }
}
