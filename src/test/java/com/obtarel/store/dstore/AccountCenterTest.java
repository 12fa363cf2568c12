/*
 * Tests the store's account centre, opened by LCXSDK.showUserCenter, its grid items, and the menu
 * bar from LCXSDK.showMenuBar, each after a CN sign-in by signInCn with a new account. Static
 * helpers find views by id name in the top dialog, fill settings dialogs and submit them. Other
 * helpers wait for a settings dialog to close or to show an error string read through
 * LCXResources. item taps grid entries by their code. The StoreApi account object is read after
 * each action to check the changed password, mobile, email or set of bound accounts.
 */
package com.obtarel.store.dstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.MenuBarPosition;
import com.obtarel.lcx.sdk.SdkTestSupport;
import com.obtarel.lcx.sdk.SignInStoreType;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.internal.core.extras.debugtool.DebugTool;
import com.obtarel.lcx.sdk.internal.repository.local.LocalDataStore;
import com.obtarel.store.dstore.auth.model.AccountResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StoreApi;

/** The account centre (LCXSDK.showUserCenter), its items, and the menu bar. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest extends SdkTestSupport {

    /** A new store account signed in as CN through the account login dialog (after initAndSignIn). */
    static StoreApi.Account signInCn(Activity activity, Events events) {
        // Eight characters of a random UUID give each call a new account name within the shared
        // process.
        StoreApi.Account account = StoreApi.createAccount("u" + UUID.randomUUID().toString().substring(0, 8), "secret1");
        LCXSDK.signIn(activity, SignInStoreType.CN);
        waitFor(() -> latestDialog() != null);
        if (view("switch_method_button") != null) {
            // the login history (process-wide, an earlier test may have left an entry): other method
            tap(root(), "switch_method_button");
        }
        // The login button is tapped only when the account form is not already showing, so the
        // fields filled below exist whichever screen came first.
        if (view("account_input") == null) {
            tap(root(), "login_layout_right");
        }
        ((EditText) view("account_input")).setText(account.account);
        ((EditText) view("password_input")).setText(account.password);
        // isShown also requires every parent to be visible, so a checkbox inside a hidden layout
        // is left alone.
        if (view("checkbox_layout") != null && view("checkbox_layout").isShown()) {
            tap(root(), "checkbox_layout");
        }
        tap(root(), "submit_button");
        waitFor(() -> events.has("signIn"));
        assertNull(String.valueOf(events.get("signIn")[1]), events.get("signIn")[1]);
        return account;
    }

    /** A mobile number no account has yet. */
    static String newMobile() {
        // The 138 prefix is followed by the low eight digits of nanoTime, zero-padded:
        // 1234567890123 gives 13867890123, and a remainder of 42 gives 13800000042.
        return String.format("138%08d", System.nanoTime() % 100000000L);
    }

    static View root() {
        return latestDialog().getWindow().getDecorView();
    }

    /** The view of this id name in the top dialog, or null. */
    static View view(String idName) {
        // Returns null when the top dialog has no view with that id, which signInCn uses to tell
        // its screens apart.
        return view(root(), idName);
    }

    static View view(View root, String idName) {
        // Resources and package are taken from the root view itself, so the lookup works on a
        // dialog's decor view and on the activity's content view alike.
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    static String text(View root, String idName) {
        return ((TextView) view(root, idName)).getText().toString();
    }

    static String string(String name) {
        // Strings are read through LCXResources by name, so assertions compare against the texts
        // the SDK shows rather than fixed wording.
        return LCXResources.getInstance(RuntimeEnvironment.getApplication()).getString(name);
    }

    /** Fills the top settings dialog's fields (input_1.. in order) and taps submit. */
    static void submit(String... fields) {
        // fields[0] goes to the first numbered input, fields[1] to the second, and so on; passing
        // more fields than the dialog has inputs fails on a null view.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) view("dena_store_settings_input_" + (i + 1))).setText(fields[i]);
        }
        tap(root(), "dena_store_settings_submit");
    }

    /** In the top bind dialog: sends a code to the first field's address (unless one is pending), then submits with code(sent). */
    static void submitWithCode(String address, java.util.function.UnaryOperator<String> code) {
        ((EditText) view("dena_store_settings_input_1")).setText(address);
        // When a code is already pending for the address, as on the retry after a wrong code, the
        // code button is not tapped again and that same code is reused.
        if (StoreApi.lastCode(address) == null) {
            tap(root(), "dena_store_settings_code_button");
        }
        // code turns the sent code into the one typed, so sent -> sent + "1" types a wrong code
        // and sent -> sent the right one.
        waitFor(() -> StoreApi.lastCode(address) != null);
        ((EditText) view("dena_store_settings_code_input")).setText(code.apply(StoreApi.lastCode(address)));
        tap(root(), "dena_store_settings_submit");
    }

    /** Waits for the top settings dialog to close or show this error. */
    static void awaitResult(Dialog dialog, String errorName) {
        waitFor(() -> !dialog.isShowing() || view(dialog.getWindow().getDecorView(), "dena_store_settings_error").isShown());
        if (errorName == null) {
            // For success the dialog must have closed, and the error text serves as the failure
            // message if it did not.
            assertFalse(text(dialog.getWindow().getDecorView(), "dena_store_settings_error"), dialog.isShowing());
        } else {
            // For a failure the dialog's error text must equal the resource string named
            // errorName.
            assertEquals(string(errorName), text(dialog.getWindow().getDecorView(), "dena_store_settings_error"));
        }
    }

    /** Taps the account centre's item of this code (a second later than the last tap: the grid ignores quick repeats). */
    private void item(String code) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        GridView grid = (GridView) view(center.getWindow().getDecorView(), "dena_store_account_gridview");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Items are matched by getItemCode rather than by position.
            if (code.equals(((AccountResult.Item) grid.getAdapter().getItem(i)).getItemCode())) {
                // performItemClick with a null view calls the grid's item-click listener for that
                // position and id; idling the main looper then runs whatever it posted.
                grid.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no adapter entry has that code.
        throw new AssertionError("no item " + code);
    }

    /**
     * The account centre dialog, kept so later checks can tell it apart from dialogs opened over
     * it.
     */
    private Dialog center;

    private void openUserCenter() {
        LCXSDK.showUserCenter(activity);
        // The wait is for the grid's adapter as well as the dialog, so item and count checks find
        // the items in place.
        waitFor(() -> latestDialog() != null && ((GridView) view("dena_store_account_gridview")).getAdapter() != null);
        center = latestDialog();
    }

    private String startedUrl() {
        // peekNextStartedActivity waits without consuming; getNextStartedActivity then consumes
        // the intent, so each call reads the next page started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getStringExtra("url");
    }

    @Test
    public void userCenterShowsTheUserAndItsItemsDoTheirServerWork() {
        initAndSignIn();
        StoreApi.Account account = signInCn(activity, events);
        openUserCenter();
        assertEquals(account.userId, text(center.getWindow().getDecorView(), "dena_store_account_tv_id"));
        assertEquals(10, ((GridView) view("dena_store_account_gridview")).getAdapter().getCount());

        item("password");
        Dialog dialog = latestDialog();
        // A wrong old password is rejected with its error and the dialog stays open, so the same
        // dialog is resubmitted with the right one.
        submit("wrong12", "secret2", "secret2");
        awaitResult(dialog, "settings_modify_pwd_error_wrong_old_pwd");
        submit("secret1", "secret2", "secret2");
        awaitResult(dialog, null);
        // The Account object returned by createAccount is read again to see the password change
        // the dialog made.
        assertEquals("secret2", account.password);

        item("phone");
        dialog = latestDialog();
        String mobile = newMobile();
        // The sent code plus a trailing 1 is rejected with the common failure; the second submit
        // reuses the pending code unchanged and binds the mobile.
        submitWithCode(mobile, sent -> sent + "1");
        awaitResult(dialog, "settings_bind_mobile_error_common_failure");
        submitWithCode(mobile, sent -> sent);
        awaitResult(dialog, null);
        assertEquals(mobile, account.mobile);

        item("email");
        dialog = latestDialog();
        String email = account.account + "@example.com";
        submitWithCode(email, sent -> sent);
        awaitResult(dialog, null);
        assertEquals(email, account.email);

        item("inherit");
        // The inherit item opens a separate dialog over the centre, so the wait is for a top
        // dialog other than center, and its message must contain the account's inheritCode.
        waitFor(() -> latestDialog() != null && latestDialog() != center);
        assertTrue(text(root(), "dena_store_inherit_message_content").contains(account.inheritCode));
    }

    @Test
    public void userCenterOpensPagesTheDebugSwitchAndLogsOut() {
        initAndSignIn();
        signInCn(activity, events);
        openUserCenter();
        item("cancellation");
        // Each page item starts an activity whose url extra is checked: cancellation opens the
        // account-cancellation page with a query string, and the policy and agreement pages end in
        // their filename parameter.
        assertTrue(startedUrl().contains("/lcx/pages/account-cancellation?"));
        item("privatePolicy");
        assertTrue(startedUrl().endsWith("filename=policy"));
        item("userAgreement");
        assertTrue(startedUrl().endsWith("filename=agreement"));

        // Quick taps on the title open the debug menu bar at the timer's next tick (five: the tick
        // at the first tap may already have counted that tap off).
        for (int i = 0; i < 5; i++) {
            tap(center.getWindow().getDecorView(), "dena_store_account_title");
        }
        waitFor(() -> LocalDataStore.getInstance().isDebugMode());
        DebugTool.hideDebugMenuBar(activity);

        item("logout");
        // The logout item closes the centre and shows a confirmation whose back button brings the
        // centre back.
        assertFalse(center.isShowing());
        tap(root(), "dena_store_logout_btn_back");
        assertTrue(center.isShowing());
        item("logout");
        tap(root(), "dena_store_logout_btn_logout");
        waitFor(() -> events.has("signOut"));
        assertNull(events.get("signOut")[1]);
        assertNull(LCXSDK.getLCXUser());
    }

    @Test
    public void bindScreenBindsGoogleAppleAndWechatThroughTheirSignIn() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        initAndSignIn();
        StoreApi.Account account = signInCn(activity, events);
        openUserCenter();
        item("bindAccount");
        // The bind list has four rows; the loop starts at 1, leaving row 0 alone and binding the
        // other three through their sign-in flows.
        waitFor(() -> latestDialog() != center && ((ViewGroup) view("dena_store_settings_bind_list")).getChildCount() == 4);
        ViewGroup list = (ViewGroup) view("dena_store_settings_bind_list");
        for (int i = 1; i < 4; i++) {
            TextView button = (TextView) view(list.getChildAt(i), "dena_store_settings_bind_button");
            button.performClick();
            // A bound row's button is disabled and shows the bound text; the wait is on the
            // disabled state.
            waitFor(() -> !button.isEnabled());
            assertEquals(string("settings_account_info_item_bound_text"), button.getText().toString());
        }
        // The account's bound set holds exactly the three names bound by the loop.
        assertEquals(new HashSet<>(Arrays.asList("google", "apple", "wechat")), account.bound);
    }

    @Test
    public void menuBarOpensTheUserCenterAndHides() {
        initAndSignIn();
        signInCn(activity, events);
        LCXSDK.showMenuBar(activity, MenuBarPosition.TOP_LEFT);
        // The menu bar is added to the activity's content view, not to a dialog, so its views are
        // searched from android.R.id.content.
        View bar = activity.findViewById(android.R.id.content);
        View items = view(bar, "dena_store_menubar_items");
        // The items start hidden and appear after a tap on the menu button.
        assertFalse(items.isShown());
        tap(bar, "dena_store_menubar_button");
        assertTrue(items.isShown());
        tap(bar, "dena_store_menubar_account");
        waitFor(() -> latestDialog() != null && ((GridView) view("dena_store_account_gridview")).getAdapter() != null);
        latestDialog().dismiss();

        // After hideMenuBar the button is gone from the content view, so view returns null.
        LCXSDK.hideMenuBar(activity);
        assertNull(view(bar, "dena_store_menubar_button"));
    }
}
