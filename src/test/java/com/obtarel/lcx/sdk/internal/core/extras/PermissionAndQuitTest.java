/*
 * Exercises the SDK's runtime-permission requests and its back-press quit dialog under
 * Robolectric. Each permission test starts a request through an LCXSDK register or request call
 * and taps the explanation dialog's permit or deny button. It then answers the system prompt
 * itself with answerSystemPrompt, which sets the grant state on the shadow application and
 * forwards the results to LCXSDK.onRequestPermissionsResult, as an activity would. The callback's
 * arrays are gathered in results, and the quit tests call onBackPressed with and without a
 * listener.
 */
package com.obtarel.lcx.sdk.internal.core.extras;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.SdkTestSupport;
import com.obtarel.lcx.sdk.common.permission.MediaPermissionType;
import com.obtarel.lcx.sdk.common.widgets.PermissionInfoDefaultDialog;
import com.obtarel.lcx.sdk.internal.core.extras.quit.QuitGameDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Permissions with their explanation dialog; the quit dialog. */
@RunWith(RobolectricTestRunner.class)
public class PermissionAndQuitTest extends SdkTestSupport {
    /**
     * One entry per callback; in these tests the array lists the permissions that ended denied,
     * and it is empty when all were granted.
     */
    private final List<String[]> results = new ArrayList<>();
    private final List<Boolean> quits = new ArrayList<>();
    /**
     * The shadow keeps returning its last request, so the one already answered is remembered to
     * tell a new prompt from an old one.
     */
    private ShadowActivity.PermissionsRequest answered;

    @After
    public void defaultDescriptionDialog() {
        // Passing null after each test undoes the custom texts that
        // gameTextsReplaceTheDefaultDialogs installs, before the next test runs.
        LCXSDK.initPermissionDescriptionDialog(null);
    }

    private String text(Dialog dialog, String idName) {
        View root = dialog.getWindow().getDecorView();
        return ((TextView) root.findViewById(root.getResources().getIdentifier(idName, "id", activity.getPackageName()))).getText().toString();
    }

    /** The system prompt shown and not answered yet, or null. */
    private ShadowActivity.PermissionsRequest prompt() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The comparison is by identity: the same request object as the last one answered counts
        // as no prompt.
        return request == answered ? null : request;
    }

    /** The user answers the system prompt: the permission is granted or denied, and the activity forwards the result. */
    private void answerSystemPrompt(boolean grant) {
        ShadowActivity.PermissionsRequest request = prompt();
        assertNotNull("no system prompt", request);
        // The request is marked answered before the results are forwarded, so a prompt raised
        // during onRequestPermissionsResult, such as the next permission of a list, is seen as
        // new.
        answered = request;
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(request.requestedPermissions);
        }
        // The grant codes are read back with checkSelfPermission after the shadow grant or deny,
        // so they are the PERMISSION_GRANTED or PERMISSION_DENIED values the system would report.
        int[] grants = new int[request.requestedPermissions.length];
        for (int i = 0; i < grants.length; i++) {
            grants[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        LCXSDK.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions, grants);
    }

    @Test
    public void notificationPermissionIsExplainedThenGranted() {
        LCXSDK.registerNotificationPermission(activity, results::add);
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof PermissionInfoDefaultDialog);
        assertTrue(text(dialog, "lcx_permission_default_message").length() > 0);
        // No system prompt yet: the explanation dialog comes first, and the system is asked only
        // after permit is tapped.
        assertNull(prompt());

        tap(dialog.getWindow().getDecorView(), "lcx_permission_default_btn_permit");
        assertFalse(dialog.isShowing());
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                prompt().requestedPermissions);
        answerSystemPrompt(true);
        assertEquals(1, results.size());
        // A single callback with an empty array means the notification permission was granted.
        assertEquals(0, results.get(0).length);
    }

    @Test
    public void deniedPermissionsReachTheCallback() {
        // Denied at the system prompt.
        LCXSDK.registerReadStoragePermission(activity, MediaPermissionType.IMAGES, results::add);
        tap(latestDialog().getWindow().getDecorView(), "lcx_permission_default_btn_permit");
        answerSystemPrompt(false);
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, results.get(0));

        // Denied in the explanation dialog: the system is not asked.
        LCXSDK.registerReadStoragePermission(activity, MediaPermissionType.VIDEO, results::add);
        tap(latestDialog().getWindow().getDecorView(), "lcx_permission_default_btn_denied");
        assertNull(prompt());
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_VIDEO}, results.get(1));
    }

    @Test
    public void requestPermissionAsksOneAtATimeAndSkipsGranted() {
        // READ_MEDIA_AUDIO is granted beforehand, so the three-permission list is worked through
        // from RECORD_AUDIO onward.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        LCXSDK.requestPermission(activity, new String[]{Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_VIDEO}, results::add);
        // RECORD_AUDIO has no explanation text: straight to the system prompt.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                prompt().requestedPermissions);
        // Denying RECORD_AUDIO does not end the request: READ_MEDIA_VIDEO then shows its
        // explanation dialog, which is permitted and then granted.
        answerSystemPrompt(false);
        tap(latestDialog().getWindow().getDecorView(), "lcx_permission_default_btn_permit");
        answerSystemPrompt(true);
        // The whole list ends in one callback, after its last permission, and that callback names
        // the single permission that was denied.
        assertEquals(1, results.size());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, results.get(0));

        // Write storage is not asked for on Android 10 and later.
        LCXSDK.registerWriteStoragePermission(activity, results::add);
        // The write-storage callback has already arrived when read, with nothing denied and no
        // system prompt raised.
        assertEquals(0, results.get(1).length);
        assertNull(prompt());
    }

    @Test
    public void gameTextsReplaceTheDefaultDialogs() {
        // The texts apply to later explanation dialogs; the title and both button labels are
        // checked, and denying in the customised dialog still reports the permission as denied.
        LCXSDK.initPermissionDescriptionDialog(activity, "Why we ask", "unused", "Sure", "No thanks");
        LCXSDK.registerNotificationPermission(activity, results::add);
        Dialog dialog = latestDialog();
        assertEquals("Why we ask", text(dialog, "lcx_permission_default_title"));
        assertEquals("Sure", text(dialog, "lcx_permission_default_btn_permit"));
        assertEquals("No thanks", text(dialog, "lcx_permission_default_btn_denied"));
        tap(dialog.getWindow().getDecorView(), "lcx_permission_default_btn_denied");
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, results.get(0));
    }

    @Test
    public void quitDialogQuitExitsAndBackKeepsTheGame() {
        // Without a listener, back opens the QuitGameDialog; its back button closes it and the
        // activity keeps running.
        LCXSDK.onBackPressed(activity);
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof QuitGameDialog);
        tap(dialog.getWindow().getDecorView(), "lcx_quit_game_btn_back");
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        LCXSDK.onBackPressed(activity);
        // Tapping quit finishes the activity by the time the tap returns.
        tap(latestDialog().getWindow().getDecorView(), "lcx_quit_game_btn_quit");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withAListenerTheGameDecides() {
        // Without a store plug-in that quits, the game's listener gets false (the game shows its own prompt).
        LCXSDK.onBackPressed(activity, quits::add);
        // The listener was called exactly once, synchronously, with false; no dialog was shown and
        // the activity is not finishing.
        assertEquals(1, quits.size());
        assertFalse(quits.get(0));
        assertNull(latestDialog());
        assertFalse(activity.isFinishing());
    }
}
