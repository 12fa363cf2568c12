/*
 * Covers purchases the server refuses. In the first case the jp minority flag routes a purchase
 * through the age-confirmation, birth-month input and monthly-limit dialogs. In the second, a
 * refusal code stored for the user makes the SDK show a risk alert. purchaseUntil starts a
 * purchase and returns as soon as either its callback fires or a dialog of the requested type
 * appears; the tests drive the dialogs by tapping views found by resource name. The After method
 * clears the server flags and TestBilling, so refusals and payment settings do not carry into
 * other tests.
 */
package com.obtarel.lcx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.billingclient.api.TestBilling;
import com.obtarel.lcx.sdk.internal.core.extras.government.jp.MinorityConfirmDialog;
import com.obtarel.lcx.sdk.internal.core.extras.government.jp.MinorityInputDialog;
import com.obtarel.lcx.sdk.internal.core.extras.government.jp.MinorityPurchaseLimitDialog;

import java.time.YearMonth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.LcxAuthPayApi;

/** The jp minority and the risk messages: purchases the LCX server refuses. */
@RunWith(RobolectricTestRunner.class)
public class MinorityTest extends SdkTestSupport {

    /**
     * Arguments of the last SDK callback; helpers set it to null before each call so waitFor is
     * not satisfied by an old value.
     */
    private Object[] result;

    @After
    public void resetServer() {
        LcxAuthPayApi.jpMinority = false;
        LcxAuthPayApi.REFUSED_USERS.clear();
        TestBilling.reset();
    }

    /**
     * Clears result again before returning, so the product-list array cannot be mistaken for a
     * purchase answer in the next wait.
     */
    private Product coins(int index) {
        result = null;
        LCXSDK.getProductList(activity, (e, list) -> result = new Object[]{e, list});
        waitFor(() -> result != null);
        Product product = (Product) ((java.util.List<?>) result[1]).get(index);
        result = null;
        return product;
    }

    /** Starts a purchase and waits for its answer or a dialog of the type given. */
    private Dialog purchaseUntil(Product product, Class<?> dialogType) {
        result = null;
        LCXSDK.purchase(activity, product, "order", "zone-jp", e -> result = new Object[]{e});
        waitFor(() -> result != null || dialogType.isInstance(latestDialog()));
        // Returns null when the callback came first, and the caller reads result; otherwise it
        // returns the dialog that appeared.
        return result == null ? latestDialog() : null;
    }

    private static String text(Dialog dialog, String idName) {
        View root = dialog.getWindow().getDecorView();
        // The id is looked up by name in the dialog's own package at run time, so it matches
        // whatever the SDK's layout declares.
        return ((TextView) root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()))).getText().toString();
    }

    private static void type(Dialog dialog, String idName, String text) {
        View root = dialog.getWindow().getDecorView();
        ((EditText) root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()))).setText(text);
    }

    private Dialog enterBirthMonth(Dialog input, String year, String month) {
        type(input, "year_text", year);
        type(input, "month_text", month);
        tap(input.getWindow().getDecorView(), "submit_button");
        // Returns the same dialog so a caller can keep using it, or tap it again, after a rejected
        // entry.
        return input;
    }

    @Test
    public void aMinorRegistersABirthMonthAndIsStoppedAtTheMonthlyLimit() {
        LcxAuthPayApi.jpMinority = true;
        signInAsGuest();
        Dialog confirm = purchaseUntil(coins(0), MinorityConfirmDialog.class);
        assertEquals("Age confirmation", text(confirm, "title"));
        tap(confirm.getWindow().getDecorView(), "button_left");
        Dialog input = latestDialog();
        assertTrue(input instanceof MinorityInputDialog);

        enterBirthMonth(input, "2010", "13");
        // Month 13 is rejected on the device with a toast, and the input dialog stays open for
        // another try.
        assertEquals("Please enter a valid year (four digits) and month (1-12).", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        YearMonth now = YearMonth.now();
        // A future month is only tried when month + 1 is still valid. In month 5 it enters month 6
        // of this year; in December month + 1 would be 13 and hit the format check instead.
        if (now.getMonthValue() < 12) {
            enterBirthMonth(input, String.valueOf(now.getYear()), String.valueOf(now.getMonthValue() + 1));
            waitFor(() -> latestDialog() instanceof MinorityConfirmDialog);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("is not valid"));
            // The future-month answer returns to the confirmation dialog, whose left button opens
            // a fresh input dialog.
            tap(latestDialog().getWindow().getDecorView(), "button_left");
            input = latestDialog();
        }
        // A birth month ten years back is accepted. Billing does not pay at this point, so the
        // purchase ends with USER_CANCEL.
        enterBirthMonth(input, String.valueOf(now.getYear() - 10), "3");
        waitFor(() -> result != null);
        assertEquals(LCXErrorCode.USER_CANCEL.getErrorCode(), ((LCXError) result[0]).getErrorCode());

        TestBilling.pay(true);
        Dialog limit = null;
        // Once billing pays, purchases of the third product go through, each with a null error,
        // until the server's monthly limit brings up the limit dialog. Five attempts bound the
        // loop.
        for (int i = 0; i < 5 && limit == null; i++) {
            limit = purchaseUntil(coins(2), MinorityPurchaseLimitDialog.class);
            if (limit == null) {
                assertNull(result[0]);
            }
        }
        assertTrue(text(limit, "content").endsWith("your monthly limit is 50.00 USD."));
        // Leaving the limit dialog by its back button ends the purchase with
        // PURCHASE_MINORITY_LIMIT.
        tap(limit.getWindow().getDecorView(), "back_button");
        waitFor(() -> result != null);
        assertEquals(LCXErrorCode.PURCHASE_MINORITY_LIMIT.getErrorCode(), ((LCXError) result[0]).getErrorCode());
    }

    @Test
    public void anUnsafeOrOverLimitPurchaseShowsTheRiskMessage() {
        signInAsGuest();
        String userId = ((LCXUser) events.get("signIn")[2]).getLcxUserId();
        Product product = coins(0);
        // Each pair is a refusal code the server returns and the exact text the alert must show
        // for it.
        String[][] cases = {{"306", "This purchase was stopped for the safety of your account. Please try again later."},
                {"305", "You have reached your purchase limit."}};
        for (String[] c : cases) {
            LcxAuthPayApi.REFUSED_USERS.put(userId, c[0]);
            AlertDialog alert = (AlertDialog) purchaseUntil(product, AlertDialog.class);
            assertEquals(c[1], ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> result != null);
            // The purchase fails with the refusal code itself as its error code; for example,
            // "305" yields 305.
            assertEquals(Integer.parseInt(c[0]), ((LCXError) result[0]).getErrorCode());
        }
    }
}
