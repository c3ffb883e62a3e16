/*
 * Exercises payment through the Play Billing library backed by BillingStandIn. pay validates the
 * order and opens ConcertActivity, then CashierDeskActivity; the game's answer comes only after
 * both screens hand back their results. A second group checks lost-purchase recovery. A purchase
 * is bought through a separate billing client and never verified or consumed; initGooglePay or
 * checkGooglePay then finds it, verifies it on the server and consumes it. BillingStandIn's
 * products and approvals are reset before each test, so each test adds its own products and
 * approves the next purchase itself.
 */
package com.baidu.game.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.baidu.game.publish.base.AssistActivity;
import com.baidu.game.publish.base.BDGameSDKSetting;
import com.baidu.game.publish.base.ConcertActivity;
import com.baidu.game.publish.base.account.order.PurchaseVerifier;
import com.baidu.game.publish.base.payment.model.PayOrderInfo;
import com.baidu.game.publish.base.widget.CashierDeskActivity;
import com.baidu.game.publish.pay.GooglePlayCheckActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/** Pay through Google Play, and recover unconsumed purchases. */
public class PayTest extends SdkTestCase {
    /**
     * Kept so the -51 case can consume the lost purchase with the same client that bought it.
     */
    private BillingClient store;

    private void login() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        // loginGuest goes straight to AccountApi, so pay tests skip the login screens.
        assertEquals(0, loginGuest().code);
    }

    /**
     * Every order carries cooperator serial "cp-1"; callers then blank or change fields to hit
     * each validation rule.
     */
    private static PayOrderInfo order(String productId, String name, long cents, int ratio, String extInfo) {
        PayOrderInfo o = new PayOrderInfo();
        o.setCooperatorOrderSerial("cp-1");
        o.setProductId(productId);
        o.setProductName(name);
        o.setTotalPriceCent(cents);
        o.setRatio(ratio);
        o.setExtInfo(extInfo);
        return o;
    }

    /** Walks pay from ConcertActivity through CashierDeskActivity; returns the game's answer. */
    private Answer<PayOrderInfo> pay(String productId) {
        login();
        Answer<PayOrderInfo> answer = new Answer<>();
        assertTrue(BDGameSDK.pay(game, order(productId, "Gems", 100, 0, null), null, answer));
        ConcertActivity concert = open(game, ConcertActivity.class);
        // The second open replaces assist with the AssistActivity that ConcertActivity starts, so
        // the outer one is kept to receive ConcertActivity's result.
        AssistActivity outer = assist;
        CashierDeskActivity desk = open(concert, CashierDeskActivity.class);
        await(desk::isFinishing);
        // Results go back innermost first: the desk to its AssistActivity, then the concert screen
        // to the outer one; only then does the answer arrive, exactly once.
        returnResult(assist, desk);
        returnResult(outer, concert);
        assertEquals(1, answer.calls);
        return answer;
    }

    @Test
    public void payApprovedIsVerifiedConsumedAndAnswered() throws Exception {
        // Play prices are in micros (millionths of a unit), so 4990000 is 4.99 USD, which the
        // order reports as 499 cents.
        BillingStandIn.addProduct("gem", 4990000, "USD", "Gem");
        BillingStandIn.approveNextPurchase();
        Answer<PayOrderInfo> a = pay("gem");
        assertEquals(0, a.code);
        // The answer's price and currency come from the store's product, not from the 100 cents
        // the order was built with.
        assertEquals(499, a.data.getTotalPriceCent());
        assertEquals("USD", a.data.getCurrencyCode());
        assertEquals("cp-1", a.data.getCooperatorOrderSerial());
        JSONObject created = server.requests("order/create").get(0);
        assertEquals(499, created.getLong("totalPriceCent"));
        // The created order's extInfo is a JSON string with the productId added.
        assertEquals("gem", new JSONObject(created.getString("extInfo")).getString("productId"));
        // The token the server verified is the one consumed in the store.
        assertTrue(BillingStandIn.isConsumed(server.requests("order/verify").get(0).getString("purchaseToken")));
    }

    @Test
    public void payUnapprovedIsCancelledAndUnknownProductFails() {
        BillingStandIn.addProduct("gem", 990000, "USD", "Gem");
        // Without approveNextPurchase the purchase is not approved, so pay answers -3001 and sends
        // no verification.
        assertEquals(-3001, pay("gem").code);
        assertTrue(server.requests("order/verify").isEmpty());
        BillingStandIn.approveNextPurchase();
        // An unknown product answers -3002 before any order is created, so order/create still
        // counts only the first pay.
        assertEquals(-3002, pay("nothing").code);
        assertEquals(1, server.requests("order/create").size());
    }

    /** Asserts that pay refuses the order with -3002 and the named text, and opens nothing. */
    private void refused(PayOrderInfo o, String error, boolean withOrder) {
        Answer<PayOrderInfo> a = new Answer<>();
        // pay returns false for a refused order and answers synchronously.
        assertFalse(BDGameSDK.pay(game, o, null, a));
        assertEquals(-3002, a.code);
        // The expected message is looked up by its resource name, for example bdp_sdk_pay_error_6.
        assertEquals(game.getString(game.getResources().getIdentifier(error, "string", game.getPackageName())), a.msg);
        // Only the empty-name refusal passes null as data; the others hand back the same order
        // object.
        assertEquals(withOrder ? o : null, a.data);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    private void accepted(PayOrderInfo o) {
        assertTrue(BDGameSDK.pay(game, o, null, new Answer<>()));
        // An accepted pay starts an intent whose intent_key_action extra is 2.
        assertEquals(2, shadowOf(game).getNextStartedActivity().getIntExtra("intent_key_action", -1));
    }

    @Test
    public void payValidatesTheOrder() throws Exception {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        // Before login, pay refuses with error 6 ahead of any field check.
        refused(order("p1", "Gems", 100, 0, null), "bdp_sdk_pay_error_6", true);
        login();
        PayOrderInfo noSerial = order("p1", "Gems", 100, 0, null);
        noSerial.setCooperatorOrderSerial("");
        refused(noSerial, "bdp_sdk_pay_error_5", true);
        // "abc" is not JSON, so extInfo fails with error 8.
        refused(order("p1", "Gems", 100, 0, "abc"), "bdp_sdk_pay_error_8", true);
        // 10000001 cents is over the limit and fails with error 3, while 10000000 is accepted
        // below, even with no productId.
        refused(order("p1", "Gems", 10000001, 0, null), "bdp_sdk_pay_error_3", true);
        // Zero price with ratio 0 fails with error 4, while the ext case below passes with price 0
        // and ratio 1.
        refused(order("p1", "Gems", 0, 0, null), "bdp_sdk_pay_error_4", true);
        refused(order("p1", "", 100, 0, null), "bdp_sdk_pay_error_2", false);
        accepted(order(null, "Gems", 10000000, 0, null));
        PayOrderInfo ext = order("p1", "Gems", 0, 1, "{\"a\":1}");
        accepted(ext);
        // pay rewrites the order's extInfo in place, merging productId into the game's own JSON
        // keys.
        JSONObject extInfo = new JSONObject(ext.getExtInfo());
        assertEquals("p1", extInfo.getString("productId"));
        assertEquals(1, extInfo.getInt("a"));
    }

    @Test
    public void payWithRequiredProductIdChecksOnlyTheProductId() throws Exception {
        // With productIdRequired, only an empty productId is refused; an empty name and 20000000
        // cents both pass.
        config.put("productIdRequired", true);
        login();
        refused(order("", "Gems", 100, 1, null), "bdp_sdk_pay_error_2", false);
        accepted(order("p1", "", 20000000, 0, null));
    }

    /** A purchase Play charged while the game was gone: approved in the store, never verified or consumed. */
    private Purchase lostPurchase() {
        BillingStandIn.addProduct("gem", 990000, "USD", "Gem");
        List<SkuDetails> skus = new ArrayList<>();
        List<Purchase> bought = new ArrayList<>();
        // A separate client with its own listener, so the SDK has not seen this purchase.
        store = BillingClient.newBuilder(game).enablePendingPurchases().setListener((r, p) -> bought.addAll(p)).build();
        store.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP)
                .setSkusList(Collections.singletonList("gem")).build(), (r, l) -> skus.addAll(l));
        await(() -> !skus.isEmpty());
        BillingStandIn.approveNextPurchase();
        // The profile ID "cp-9" is what recovery later reports as the cooperator order serial.
        store.launchBillingFlow(game, BillingFlowParams.newBuilder().setSkuDetails(skus.get(0)).setObfuscatedProfileId("cp-9").build());
        await(() -> !bought.isEmpty());
        return bought.get(0);
    }

    /** Walks a check call to GooglePlayCheckActivity; the server answers only after {@code meanwhile} ran. */
    private Answer<PayOrderInfo> check(Consumer<Answer<PayOrderInfo>> call, Runnable meanwhile) {
        Answer<PayOrderInfo> answer = new Answer<>();
        call.accept(answer);
        GooglePlayCheckActivity screen;
        synchronized (server) {
            screen = open(game, GooglePlayCheckActivity.class);
            meanwhile.run();
        }
        // The check screen finishes only after the server answers; its result goes back to the
        // AssistActivity that open built.
        await(screen::isFinishing);
        returnResult(assist, screen);
        assertEquals(1, answer.calls);
        return answer;
    }

    @Test
    public void checkWithoutLostOrderAnswersNoLostOrder() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        Answer<PayOrderInfo> a = check(r -> BDGameSDK.checkGooglePay(game, r), () -> { });
        assertEquals(0, a.code);
        // With nothing to recover, the answer is 0 with this fixed message and no verification is
        // sent.
        assertEquals("暂无掉单", a.msg);
        assertTrue(server.requests("order/verify").isEmpty());
    }

    @Test
    public void initGooglePayVerifiesAndConsumesALostPurchase() throws Exception {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        Purchase p = lostPurchase();
        Answer<PayOrderInfo> a = check(r -> BDGameSDK.initGooglePay(game, r), () -> { });
        assertEquals(0, a.code);
        // Recovery rebuilds the order from the purchase: the serial comes from the profile ID and
        // the product from its SKU.
        assertEquals("cp-9", a.data.getCooperatorOrderSerial());
        assertEquals("gem", a.data.getProductId());
        assertEquals(p.getPurchaseToken(), server.requests("order/verify").get(0).getString("purchaseToken"));
        assertTrue(BillingStandIn.isConsumed(p.getPurchaseToken()));
    }

    @Test
    public void checkConsumesAPurchaseTheServerHadAlreadyVerified() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        Purchase p = lostPurchase();
        Answer<Void> verified = new Answer<>();
        // Verifying first leaves the purchase verified on the server but still unconsumed in the
        // store.
        PurchaseVerifier.verify(game, order("gem", null, 0, 0, null), p.getPurchaseToken(), verified);
        await(verified::done);
        assertEquals(0, verified.code);
        // The check still answers 0 and consumes the purchase.
        assertEquals(0, check(r -> BDGameSDK.checkGooglePay(game, r), () -> { }).code);
        assertTrue(BillingStandIn.isConsumed(p.getPurchaseToken()));
    }

    @Test
    public void checkAnswersMinus51WhenConsumeFails() {
        initSdk(BDGameSDKSetting.SDKMode.ONLINE);
        Purchase p = lostPurchase();
        // meanwhile consumes the purchase through the test's own client first, so the check's
        // consume fails and it answers -51 after one verification.
        Answer<PayOrderInfo> a = check(r -> BDGameSDK.checkGooglePay(game, r), () -> store.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(), (r, t) -> { }));
        assertEquals(-51, a.code);
        assertEquals(1, server.requests("order/verify").size());
    }
}
