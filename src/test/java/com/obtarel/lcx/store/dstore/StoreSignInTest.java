/*
 * Tests the CN store's sign-in, both through LCXSDK.signIn(SignInStoreType.CN) and through
 * LoginTask used directly. Screen tests tap and type into views by id name, then read the signIn
 * event. LoginTask tests pass a JSON credential and a LoginCallBack that stores its answer in
 * result, which waitFor polls. Accounts are made beforehand with StoreApi, and their names carry
 * System.nanoTime suffixes so they do not clash within one process. The last test checks that the
 * store client's LogInterceptor passes a binary body through unchanged.
 */
package com.obtarel.lcx.store.dstore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;

import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.LCXUser;
import com.obtarel.lcx.sdk.SdkTestSupport;
import com.obtarel.lcx.sdk.SignInStoreType;
import com.obtarel.store.common.callback.LoginCallBack;
import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.store.dstore.auth.utils.LoginTask;
import com.sydelix.lcm.http.interceptor.LogInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.GameApi;
import standin.LcxAuthPayApi;
import standin.StandInServer;
import standin.StoreApi;

/** The store's sign-in through LCXSDK.signIn(CN): its login screens against the store and LCX stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class StoreSignInTest extends SdkTestSupport {

    /**
     * Shared by the callbacks and the wait conditions; null means no answer yet, and each use
     * resets or overwrites it.
     */
    private Object[] result;

    private LCXUser signedIn() {
        Object[] signIn = events.get("signIn");
        // The error slot must be null, with its String.valueOf used as the failure message; the
        // third element is the signed-in user.
        assertNull(String.valueOf(signIn[1]), signIn[1]);
        return (LCXUser) signIn[2];
    }

    private View screen() {
        return latestDialog().getWindow().getDecorView();
    }

    /** A LoginCallBack that keeps its answer in result: {"success", method, body} or {"error", error}. */
    private LoginCallBack loginResult() {
        // result is reset before the callback is handed out, so a wait on result != null sees only
        // this login's answer.
        result = null;
        return new LoginCallBack() {
            @Override
            public void onSuccess(String loginMethod, String body) {
                result = new Object[]{"success", loginMethod, body};
            }

            @Override
            public void onError(DStoreError error) {
                result = new Object[]{"error", error};
            }

            @Override
            public void onCancel() {
                result = new Object[]{"cancel"};
            }
        };
    }

    @Test
    public void aCredentialThatIsNotJsonIsAnsweredAsAnError() {
        initAndSignIn();
        // The credential value is a plain string where a JSON object is expected, and the login
        // reports it through onError with STORE_AUTH_ERROR.
        LoginTask.getInstance(activity).login("{\"loginMethod\":\"pwd\",\"credential\":\"player1\"}", loginResult());
        waitFor(() -> result != null);
        assertEquals("error", result[0]);
        assertEquals(DStoreError.DErrorType.STORE_AUTH_ERROR, ((DStoreError) result[1]).getErrorType());
    }

    @Test
    public void loginShowsItsDialogOnTheActivityOfTheCallNotAnEarlierOne() throws Exception {
        initAndSignIn();
        // LoginTask.getInstance is first called with another activity, which is then destroyed;
        // the later call with the test activity must still show its dialog there, as the
        // base-context check at the end confirms.
        ActivityController<Activity> earlier = Robolectric.buildActivity(Activity.class).setup();
        LoginTask.getInstance(earlier.get());
        earlier.pause().stop().destroy();

        // An inheritance login shows its message dialog (success, or the guest-account refusal).
        StoreApi.Account account = StoreApi.createAccount("inh" + System.nanoTime(), "secret1");
        // The inherit credential carries a nested JSON object, serialized to a string under
        // credential, with the account's inheritId and inheritCode; the code gets a nanoTime
        // suffix so it is new on each run.
        account.inheritId = account.userId;
        account.inheritCode = "code" + System.nanoTime();
        String credential = new JSONObject().put("loginMethod", "inherit").put("credential",
                new JSONObject().put("account", account.inheritId).put("code", account.inheritCode).toString()).toString();
        LoginTask.getInstance(activity).login(credential, loginResult());
        waitFor(() -> result != null);
        // The dialog's context is a ContextWrapper, so its base context is the one compared with
        // the test activity by identity.
        assertSame(activity, ((ContextWrapper) latestDialog().getContext()).getBaseContext());
    }

    @Test
    public void mobileCodeSignsInAndTheHistorySignsInAgain() {
        initAndSignIn();
        LCXSDK.signIn(activity, SignInStoreType.CN);
        signInByMobile();
        LCXUser user = signedIn();
        // result is reused as {error, idToken}, and the user id carried in the ID token must equal
        // the signed-in user's id.
        LCXSDK.getIdToken((error, idToken) -> result = new Object[]{error, idToken});
        waitFor(() -> result != null);
        assertEquals(user.getLcxUserId(), LcxAuthPayApi.userIdOfIdToken((String) result[1]));

        LCXSDK.signOut(activity);
        waitFor(() -> events.has("signOut"));
        assertNull(events.get("signOut")[1]);

        // The second sign-in offers the last account of the login history; it signs in by its SSO token.
        events.list.clear();
        LCXSDK.signIn(activity, SignInStoreType.CN);
        Dialog history = latestDialog();
        // Submitting on the history screen signs in with the remembered account without any
        // typing.
        tap(screen(), "submit_button");
        waitFor(() -> events.has("signIn"));
        assertEquals(user.getLcxUserId(), signedIn().getLcxUserId());
        assertFalse(history.isShowing());
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneSignsIn() {
        String account = "acc" + System.nanoTime();
        StoreApi.createAccount(account, "right-pass");
        initAndSignIn();
        LCXSDK.signIn(activity, SignInStoreType.CN);
        // login_layout_right opens the account and password form, as signInCn also relies on.
        tap(loginScreen(), "login_layout_right");
        Dialog login = latestDialog();
        View screen = screen();
        type(screen, "account_input", account);
        type(screen, "password_input", "wrong-pass");
        // The checkbox is ticked before submitting, as signInCn also does when the checkbox is
        // shown.
        tap(screen, "checkbox_layout");
        tap(screen, "submit_button");
        // The expected toast is the store's 403 credential message, read from resources by name so
        // the check does not depend on its wording.
        String refused = activity.getString(activity.getResources().getIdentifier(
                "dena_store_tw_auth_account_err_msg_credential_failed_403", "string", activity.getPackageName()));
        waitFor(() -> refused.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(events.has("signIn"));
        // After the refusal there is no signIn event and the login dialog stays open, so the same
        // fields are reused for the retry.
        assertTrue(login.isShowing());

        type(screen, "password_input", "right-pass");
        tap(screen, "submit_button");
        waitFor(() -> events.has("signIn"));
        signedIn();
    }

    /** The store client's logging interceptor hands a binary answer on byte for byte. */
    @Test
    public void theLoggedAnswerKeepsItsBytes() throws Exception {
        // The bytes are stored as a game file and fetched back through a client whose only
        // interceptor is LogInterceptor; the body must match them byte for byte.
        byte[] data = {0, (byte) 0xff, (byte) 0x80, 'a', (byte) 0xc3};
        GameApi.putFile("bin", "data.bin", data);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new LogInterceptor()).build();
        // try-with-resources closes the Response once the body has been read and compared.
        try (Response response = client.newCall(new Request.Builder()
                .url(StandInServer.BASE_URL + "/game/cdn/file/bin/data.bin").build()).execute()) {
            assertArrayEquals(data, response.body().bytes());
        }
    }
}
