/*
 * Tests LCXSDK's bind calls under Robolectric. Each test signs in to a store account, starts
 * LCXSDK.bindAccount, and fills the dialog it opens with AccountCenterTest's submit helpers. It
 * then checks the bind callback and the list from getAccountBindInfo. Both helpers share the
 * result field and clear it before their call, so waitFor on result waits for that call's
 * callback. A test must therefore read result[0] from a bind before calling boundTypes, which
 * overwrites it.
 */
package com.obtarel.store.dstore;

import static com.obtarel.store.dstore.AccountCenterTest.awaitResult;
import static com.obtarel.store.dstore.AccountCenterTest.root;
import static com.obtarel.store.dstore.AccountCenterTest.submit;
import static com.obtarel.store.dstore.AccountCenterTest.submitWithCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.provider.Settings;

import com.obtarel.lcx.sdk.LCXAccountBindInfo;
import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.SdkTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StoreApi;

/** Bind info and bindAccount: phone, email and password through the bind dialogs, Facebook through its sign-in. */
@RunWith(RobolectricTestRunner.class)
public class BindTest extends SdkTestSupport {

    /** The arguments of the last callback. */
    private Object[] result;

    /**
     * Collects the type of each info whose isBound is true, in the order getAccountBindInfo lists
     * them, and fails the test if the callback carries an error.
     */
    private List<String> boundTypes() {
        result = null;
        LCXSDK.getAccountBindInfo((error, infos) -> result = new Object[]{error, infos});
        waitFor(() -> result != null);
        assertNull(result[0]);
        List<String> bound = new ArrayList<>();
        for (Object info : (List<?>) result[1]) {
            if (((LCXAccountBindInfo) info).isBound()) {
                bound.add(((LCXAccountBindInfo) info).getType());
            }
        }
        return bound;
    }

    /**
     * Waits for either a dialog or the callback, since a bind can answer without opening a dialog;
     * the Facebook test ignores the return value and waits on result instead.
     */
    private Dialog bind(String type) {
        result = null;
        LCXSDK.bindAccount(activity, type, error -> result = new Object[]{error});
        waitFor(() -> latestDialog() != null || result != null);
        return latestDialog();
    }

    @Test
    public void bindAccountBindsEmailAfterAPasswordThenPhoneAndTheInfoShowsThem() {
        initAndSignIn();
        StoreApi.Account account = AccountCenterTest.signInCn(activity, events);
        account.password = null; // an account without a password yet, as mobile login makes
        // A fresh account has nothing bound, so the list is empty.
        assertEquals(new ArrayList<String>(), boundTypes());

        // email asks for a password first
        Dialog dialog = bind("email");
        // The first dialog takes the same password twice; the email dialog opens only after this
        // one succeeds.
        submit("secret9", "secret9");
        awaitResult(dialog, null);
        // The email dialog replaces the password dialog, so the test waits for it before reading
        // latestDialog again.
        waitFor(() -> latestDialog() != null);
        dialog = latestDialog();
        // The mapping returns the code as sent, so the email is bound; the callback comes only
        // after this second dialog.
        submitWithCode(account.account + "@example.com", sent -> sent);
        awaitResult(dialog, null);
        waitFor(() -> result != null);
        assertNull(result[0]);

        dialog = bind("phone");
        String mobile = AccountCenterTest.newMobile();
        // Prefixing "x" makes the code wrong, so the dialog shows the common failure text and
        // stays open for the retry with the right code.
        submitWithCode(mobile, sent -> "x" + sent);
        awaitResult(dialog, "settings_bind_mobile_error_common_failure");
        submitWithCode(mobile, sent -> sent);
        awaitResult(dialog, null);
        waitFor(() -> result != null);
        assertNull(result[0]);
        // The order asserted is the bind info's own order, not the order of binding.
        assertEquals(Arrays.asList("pwd", "mobile", "email"), boundTypes());
        // The store keeps the password from the first dialog of the email bind.
        assertEquals("secret9", account.password);

        // a second password is refused; closing the dialog reports the bind as failed
        dialog = bind("pwd");
        submit("secret8", "secret8");
        awaitResult(dialog, "settings_set_pwd_error_common_failure");
        tap(root(), "dena_store_settings_close");
        waitFor(() -> result != null);
        assertNotNull(result[0]);
        assertEquals("secret9", account.password);
    }

    @Test
    public void bindAccountSignsInToFacebookAndTheStoreRecordsTheBindOnceOnly() {
        // a Facebook account of its own for this test: none signed in, a device no test used
        com.facebook.login.LoginManager.getInstance().logOut();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        initAndSignIn();
        AccountCenterTest.signInCn(activity, events);
        bind("facebook");
        waitFor(() -> result != null);
        // The error is used as the assertion message, so a failure shows its text.
        assertNull(String.valueOf(result[0]), result[0]);
        assertEquals(Arrays.asList("pwd", "facebook"), boundTypes());

        // the same Facebook account is refused for another store account
        LCXSDK.signOut(activity);
        waitFor(() -> events.has("signOut"));
        events.list.clear();
        AccountCenterTest.signInCn(activity, events);
        bind("facebook");
        waitFor(() -> result != null);
        // The bind is refused for the second account, and its bind info shows only the password.
        assertNotNull(result[0]);
        assertEquals(Arrays.asList("pwd"), boundTypes());
    }
}
