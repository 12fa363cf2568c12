/*
 * Drives LCXSDK sign-in with LcxAuthPayApi's activation gate switched on, and works the activation
 * dialog through its views. It checks that an empty code is refused without a server request, that
 * a rejected code keeps the dialog open, and that the back button cancels the sign-in with
 * USER_CANCEL and a null result. Server traffic is counted through StandInServer's request log.
 */
package com.obtarel.lcx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LcxAuthPayApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends SdkTestSupport {

    @After
    public void dropGate() {
        // The flag is static, so it is reset after each test to keep it from affecting later
        // tests.
        LcxAuthPayApi.requireActivation = false;
    }

    private View view(Dialog dialog, String idName) {
        View root = dialog.getWindow().getDecorView();
        // Looks up the view id by name in the app's package, within the dialog's window.
        return root.findViewById(root.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    private static long activationRequests() {
        // Counts only requests whose recorded line is exactly "POST /v1/activation".
        return StandInServer.start().requests.stream().filter("POST /v1/activation"::equals).count();
    }

    @Test
    public void refusedCodeStaysOnTheDialogAndBackCancelsTheSignIn() {
        initAndSignIn();
        // The gate is switched on after the first sign-in, so only the second sign-in meets it.
        LcxAuthPayApi.requireActivation = true;
        LCXSDK.signIn(activity, SignInStoreType.GUEST);
        waitFor(() -> events.has("activation"));

        ((LCXActivation) events.get("activation")[1]).showDefaultDialog(activity);
        Dialog dialog = latestDialog();
        TextView error = (TextView) view(dialog, "lcx_activation_tv_error");
        assertEquals(View.GONE, error.getVisibility());

        // An empty code is refused on the spot, without asking the server.
        long sent = activationRequests();
        tap(dialog.getWindow().getDecorView(), "lcx_activation_btn_submit");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(sent, activationRequests());

        ((EditText) view(dialog, "lcx_activation_et_code")).setText("ABCD-1234");
        tap(dialog.getWindow().getDecorView(), "lcx_activation_btn_submit");
        // The submit button is enabled again once the server's answer has been handled.
        waitFor(() -> view(dialog, "lcx_activation_btn_submit").isEnabled());
        assertTrue(error.getText().toString(), error.getText().toString().endsWith("Activation code ABCD-1234 is not valid."));
        assertTrue(dialog.isShowing());
        assertFalse(events.has("signIn"));

        tap(dialog.getWindow().getDecorView(), "lcx_activation_btn_back");
        assertFalse(dialog.isShowing());
        waitFor(() -> events.has("signIn"));
        assertEquals(LCXErrorCode.USER_CANCEL.getErrorCode(), ((LCXError) events.get("signIn")[1]).getErrorCode());
        // A cancelled sign-in delivers no result object.
        assertNull(events.get("signIn")[2]);
    }
}
