/*
 * Checks the debug tool that appears when the saved session has debug mode on: a menu bar added to
 * the activity's content view, the settings dialog it opens, its log switch and log dialogs,
 * hiding, and choosing an environment. saveDebugMode writes the flag to the lcx_session_info
 * preferences before each test, and destroyHost takes the activity through pause, stop and destroy
 * after it. Settings are reached through initAndSignIn and a click on the bar; the tests then tap
 * controls by id name and read state back from CommonCapabilities, LocalDataStore and
 * ServerConstant.
 */
package com.obtarel.lcx.sdk.internal.core.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.SdkTestSupport;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.ServerConstant;
import com.obtarel.lcx.sdk.internal.core.extras.debugtool.DebugLogDialog;
import com.obtarel.lcx.sdk.internal.core.extras.debugtool.DebugMenuView;
import com.obtarel.lcx.sdk.internal.core.extras.debugtool.DebugSettingDialog;
import com.obtarel.lcx.sdk.internal.repository.local.LocalDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DebugToolTest extends SdkTestSupport {

    /** Debug mode as an earlier session saved it: the next init shows the debug menu bar. */
    @Before
    public void saveDebugMode() {
        // commit writes synchronously, so the flag is on disk before the test's init reads it.
        activity.getSharedPreferences("lcx_session_info", 0).edit().putBoolean("DebugMode", true).commit();
    }

    /** The host goes the way Android ends it, so the next test's activity is a new window. */
    @After
    public void destroyHost() {
        // JUnit runs this before the base class's stopHost, so the activity is already destroyed
        // when LCXSDK.onDestroy is called there.
        controller.pause().stop().destroy();
    }

    /**
     * Looks only at direct children of the content view and returns null when there is no bar,
     * which the hide test relies on.
     */
    private DebugMenuView menuBar() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof DebugMenuView) {
                return (DebugMenuView) content.getChildAt(i);
            }
        }
        return null;
    }

    private Dialog openSettings() {
        initAndSignIn();
        DebugMenuView bar = menuBar();
        assertNotNull("debug menu bar", bar);
        bar.performClick();
        Dialog settings = latestDialog();
        assertTrue(settings instanceof DebugSettingDialog);
        return settings;
    }

    private static String text(Dialog dialog, String idName) {
        View root = dialog.getWindow().getDecorView();
        return ((TextView) root.findViewById(root.getResources().getIdentifier(idName, "id",
                root.getContext().getPackageName()))).getText().toString();
    }

    @Test
    public void logSwitchWritesTheLogThatTheLogDialogsShow() {
        Dialog settings = openSettings();
        View root = settings.getWindow().getDecorView();
        // One tap turns logging on both for this run and in the saved settings.
        tap(root, "lcx_debug_enable_log_cb");
        assertTrue(CommonCapabilities.getInstance().isDebugLog());
        assertTrue(LocalDataStore.getInstance().isDebugLog());

        LCXLog.e("debug tool test failure");
        // i_a writes to the ad log; the base log and the ad log are shown by different buttons.
        LCXLog.i_a("debug tool test ad loaded");
        tap(root, "lcx_debug_tool_view_base_log_btn");
        Dialog log = latestDialog();
        assertTrue(log instanceof DebugLogDialog);
        String base = text(log, "lcx_debug_tool_log_content");
        assertTrue(base, base.contains("E/") && base.contains("debug tool test failure"));
        // The log dialog is closed so that latestDialog below returns the ad log dialog.
        tap(log.getWindow().getDecorView(), "lcx_debug_tool_close_image");

        tap(root, "lcx_debug_tool_view_ad_log_btn");
        String ad = text(latestDialog(), "lcx_debug_tool_log_content");
        assertTrue(ad, ad.contains("debug tool test ad loaded"));
        // The error logged with e is not in the ad log, so the two logs are kept apart.
        assertFalse(ad, ad.contains("debug tool test failure"));
        tap(latestDialog().getWindow().getDecorView(), "lcx_debug_tool_close_image");

        // Hiding the tool ends debug mode: the bar goes and logging stops.
        tap(root, "lcx_debug_tool_hide_btn");
        assertNull(menuBar());
        assertFalse(LocalDataStore.getInstance().isDebugMode());
        assertFalse(CommonCapabilities.getInstance().isDebugLog());
    }

    @Test
    public void barComesBackOnARecreatedActivity() {
        initAndSignIn();
        assertNotNull(menuBar());
        // Tears down the first host by hand; the new activity below is what the After methods
        // later destroy.
        destroyHost();
        LCXSDK.onDestroy(activity);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // Clears the first init event so initAndSignIn waits for the new activity's init rather
        // than returning at once.
        events.list.clear();
        initAndSignIn();
        assertNotNull(menuBar());
    }

    @Test
    public void choosingAnEnvironmentSavesItAndOkExits() {
        Dialog settings = openSettings();
        View root = settings.getWindow().getDecorView();
        Spinner lcxEnv = root.findViewById(root.getResources().getIdentifier("lcx_debug_tool_lcx_env", "id",
                activity.getPackageName()));
        // Selects the fifth environment entry; the asserts below show it stands for staging.
        lcxEnv.setSelection(4);
        // Choosing an environment opens an AlertDialog once the choice is saved.
        waitFor(() -> latestDialog() instanceof AlertDialog);
        assertEquals("staging", LocalDataStore.getInstance().getDebugEnv());
        assertEquals("staging", CommonCapabilities.getInstance().getLcxEnv());
        // The web CDN host takes the environment as a -staging suffix.
        assertEquals("-staging", ServerConstant.getWebCDNServerEnv());

        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK kills the app's own process, which ShadowProcess records instead of ending
        // the test run.
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
    }
}
