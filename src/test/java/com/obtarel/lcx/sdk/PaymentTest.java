/*
 * Covers product lists, in-app purchases, balances, summaries, incomplete purchases and
 * subscriptions, going through the Google plug-in and TestBilling. Before each test TestBilling is
 * reset and a guest signs in; after each test TestBilling is reset again. Unless
 * TestBilling.pay(true) is called, a purchase or subscription ends as USER_CANCEL, and
 * TestBilling.own puts an unfinished owned item in the store for the retry and recovery paths.
 * await hands back the last callback's arguments and clears result, so calls can be chained
 * without clearing it by hand.
 */
package com.obtarel.lcx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.TestBilling;
import com.obtarel.lcx.sdk.common.domain.model.purchase.StoreIncompletePurchases;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;
import com.obtarel.lcx.sdk.internal.repository.plugin.payment.PaymentManager;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Products, purchases, balances and subscriptions through the Google plug-in and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends SdkTestSupport {

    /** The arguments of the last callback. */
    private Object[] result;

    @Before
    public void signIn() {
        TestBilling.reset();
        signInAsGuest();
    }

    @After
    public void resetBilling() {
        TestBilling.reset();
    }

    private Object[] await() {
        waitFor(() -> result != null);
        Object[] r = result;
        result = null;
        return r;
    }

    /**
     * Maps a null error to -1 so assertEquals on codes reports a mismatch instead of throwing; for
     * example, a successful callback gives -1 and a cancel gives USER_CANCEL's code.
     */
    static int code(Object error) {
        return error == null ? -1 : ((LCXError) error).getErrorCode();
    }

    @SuppressWarnings("unchecked")
    private List<Product> products(boolean subscriptions) {
        if (subscriptions) {
            LCXSDK.getSubscriptionProductList(activity, (e, list) -> result = new Object[]{e, list});
        } else {
            LCXSDK.getProductList(activity, (e, list) -> result = new Object[]{e, list});
        }
        Object[] r = await();
        assertNull(r[0]);
        // Asserts the list call itself had no error, so callers can index the list directly.
        return (List<Product>) r[1];
    }

    private BigDecimal walletPaid() {
        LCXSDK.getWalletBalance((e, list) -> result = new Object[]{e, list});
        // Reads only the first wallet entry, and only its paid amount.
        return ((WalletBalance) ((List<?>) await()[1]).get(0)).getPaidAmount();
    }

    @Test
    public void productsHaveStorePricesAndAnUnpaidPurchaseEndsAsCancel() {
        List<Product> products = products(false);
        // The store gives four products, and the first carries the store's price, currency and
        // display text.
        assertEquals(4, products.size());
        Product coins = products.get(0);
        assertEquals("lcx.coin.60", coins.getProductId());
        assertEquals(new BigDecimal("0.99"), coins.getPrice());
        assertEquals("USD", coins.getPriceCode());
        assertEquals("$0.99", coins.getDisplayPrice());

        Object[] others = new Object[2];
        LCXSDK.purchase(activity, coins, "order-1", "zone-1", e -> result = new Object[]{e});
        LCXSDK.purchase(activity, coins, "order-2", "zone-1", e -> others[0] = e);
        LCXSDK.purchase(activity, coins, "order-3", "zone-1", e -> others[1] = e);
        // These asserts run straight after the calls, with no wait, so the PURCHASE_IN_PROGRESS
        // answers for the second and third purchases arrive before purchase returns while the
        // first is still open.
        assertEquals(LCXErrorCode.PURCHASE_IN_PROGRESS.getErrorCode(), code(others[0]));
        assertEquals(LCXErrorCode.PURCHASE_IN_PROGRESS.getErrorCode(), code(others[1]));
        assertEquals(LCXErrorCode.USER_CANCEL.getErrorCode(), code(await()[0]));
        // Nothing stays owned after the cancelled purchase, and the incomplete list below is
        // empty.
        assertEquals(0, TestBilling.owned());

        LCXSDK.getIncompletePurchases(activity, (e, list) -> result = new Object[]{e, list});
        Object[] incomplete = await();
        assertNull(incomplete[0]);
        assertTrue(((List<?>) incomplete[1]).isEmpty());
    }

    @Test
    public void aPaidPurchaseIsCheckedConsumedAndCounted() {
        // Start of the time window later passed to getPurchaseSummary.
        long start = System.currentTimeMillis();
        BigDecimal paidBefore = walletPaid();
        TestBilling.pay(true);
        Product coins = products(false).get(1);
        LCXSDK.purchase(activity, coins, "order-1", "zone-paid", e -> result = new Object[]{e});
        assertNull(await()[0]);
        assertEquals(0, TestBilling.owned());

        // The wallet's paid amount grows by exactly the second product's price, 4.99, measured
        // against the value read before paying.
        assertEquals(new BigDecimal("4.99"), walletPaid().subtract(paidBefore));
        LCXSDK.getUserBalance("zone-paid", (e, list) -> result = new Object[]{e, list});
        UserBalance balance = (UserBalance) ((List<?>) await()[1]).get(0);
        // In the zone named at purchase time, the user holds 300 paid and 30 free units.
        assertEquals(300, balance.getPaidAmount());
        assertEquals(30, balance.getFreeAmount());
        LCXSDK.getPurchaseSummary(start, System.currentTimeMillis(), (e, list) -> result = new Object[]{e, list});
        PurchaseSummary summary = (PurchaseSummary) ((List<?>) await()[1]).get(0);
        assertEquals(1, summary.getPurchaseCount());
    }

    @Test
    public void anUnfinishedPaidPurchaseIsRetried() {
        TestBilling.own("lcx.coin.980", "inapp");
        LCXSDK.getIncompletePurchases(activity, (e, list) -> result = new Object[]{e, list});
        // The owned but unfinished in-app item appears as one incomplete purchase with its product
        // id.
        List<?> incomplete = (List<?>) await()[1];
        assertEquals(1, incomplete.size());
        assertEquals("lcx.coin.980", ((PurchaseTransaction) incomplete.get(0)).getProductId());

        LCXSDK.retryIncompletePurchases(activity, "zone-1", (e, r) -> result = new Object[]{e, r});
        Object[] retried = await();
        assertNull(retried[0]);
        assertEquals(1, ((PurchaseResult) retried[1]).getCompletedTransactions().size());
        // The retry completes one transaction and consumes the item, leaving nothing owned.
        assertEquals(0, TestBilling.owned());
    }

    @Test
    public void finishingAnOrderListedTwiceIsAnswered() {
        TestBilling.own("lcx.coin.980", "inapp");
        // Calls the plug-in's PaymentManager directly, since only this level takes a list of order
        // ids; passing the same id twice must still give an error-free answer and consume the
        // item.
        PaymentManager store = PluginDataStore.getInstance().getPaymentManager();
        store.getIncompletePurchases(activity, false, (e, r) -> result = new Object[]{e, r});
        StoreIncompletePurchases incomplete = (StoreIncompletePurchases) await()[1];
        String orderId = incomplete.getIncompletePurchaseInfoList().get(0).getStoreOrderId();

        store.finishPurchaseTransaction(activity, false, "", incomplete.getReceiptJsonString(),
                Arrays.asList(orderId, orderId), (e, r) -> result = new Object[]{e, r});
        assertNull(await()[0]);
        assertEquals(0, TestBilling.owned());
    }

    @Test
    public void subscriptionsEndUnpaidAndAStoreSubscriptionIsRetriedAndRecoveredOnce() {
        List<Product> cards = products(true);
        // There are two subscription products; the first has a one-month period, and subscribing
        // without payment ends as USER_CANCEL.
        assertEquals(2, cards.size());
        assertEquals(Product.SubscriptionPeriod.ONE_MONTH, cards.get(0).getPeriod());
        LCXSDK.subscribe(activity, cards.get(0), "zone-1", e -> result = new Object[]{e});
        assertEquals(LCXErrorCode.USER_CANCEL.getErrorCode(), code(await()[0]));

        TestBilling.own("subs.monthly.card", "subs");
        LCXSDK.getIncompleteSubscriptions(activity, (e, list) -> result = new Object[]{e, list});
        // The owned subscription shows up once as incomplete; the retry completes one transaction,
        // after which none is left.
        assertEquals(1, ((List<?>) await()[1]).size());
        LCXSDK.retryIncompleteSubscriptions(activity, "zone-1", (e, r) -> result = new Object[]{e, r});
        assertEquals(1, ((PurchaseResult) await()[1]).getCompletedTransactions().size());
        LCXSDK.getIncompleteSubscriptions(activity, (e, list) -> result = new Object[]{e, list});
        assertTrue(((List<?>) await()[1]).isEmpty());

        LCXSDK.recoverSubscriptions(activity, "zone-1", (e, list) -> result = new Object[]{e, list});
        List<?> recovered = (List<?>) await()[1];
        // Recovery returns the one finished subscription by product id, and one record is then
        // listed.
        assertEquals(1, recovered.size());
        assertEquals("subs.monthly.card", ((SubscriptionStoreProduct) recovered.get(0)).getProductId());
        LCXSDK.getSubscriptionRecords((e, list) -> result = new Object[]{e, list});
        assertEquals(1, ((List<?>) await()[1]).size());
    }
}
