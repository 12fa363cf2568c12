/*
 * Checks the SDK's update flow against a release that LcxInitApi publishes for gamecenter. After
 * init and the announcement are each allowed to proceed, onUpdate hands over an LCXUpdater whose
 * default dialog downloads the package, checks it and then starts an install intent. Two more
 * tests drive the pieces directly: DownloadTask on a partly written file, and LCXUpdater with an
 * MD5 that the test expects the file check to reject. Texts are compared with the app's string
 * resources looked up by name, so the asserts follow the resource wording.
 */
package com.obtarel.lcx.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obtarel.lcx.sdk.internal.core.extras.update.DownloadTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LcxExtrasApi;
import standin.LcxInitApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends SdkTestSupport {

    /**
     * Runs after each test so that a later test's init does not find this test's release still
     * published.
     */
    @After
    public void withdrawRelease() {
        LcxInitApi.publishRelease("gamecenter", null, null, false);
    }

    /**
     * Reads the current text of a TextView in the dialog by its id name; an id name with no view
     * ends in a NullPointerException, not an assertion message.
     */
    private String text(Dialog dialog, String idName) {
        View root = dialog.getWindow().getDecorView();
        return ((TextView) root.findViewById(root.getResources().getIdentifier(idName, "id", activity.getPackageName()))).getText().toString();
    }

    /**
     * Resolves a string resource by its name, so an assert compares with whatever the resources
     * hold rather than with a literal.
     */
    private String string(String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    /** Taps Update twice: Robolectric's network is metered, so the first tap only warns. */
    private void download(Dialog dialog) {
        tap(dialog.getWindow().getDecorView(), "lcx_update_btn_positive");
        // The warning replaces the release notes in the content field, which shows that the first
        // tap did not start the download.
        assertEquals(string("lcx_update_download_warning_using_metered_network"), text(dialog, "lcx_update_tv_content"));
        tap(dialog.getWindow().getDecorView(), "lcx_update_btn_positive");
    }

    @Test
    public void publishedReleaseIsDownloadedCheckedAndInstallableAndSkipSignsIn() {
        LcxInitApi.publishRelease("gamecenter", "2.0", "Version 2.0: new stages.", true);
        initAndSignIn();
        ((LCXInitializer) events.get("init")[2]).proceed();
        // The announcement comes after the initializer's proceed, and the update after the
        // announcement's proceed, so each wait comes after the matching proceed call.
        waitFor(() -> events.has("announcement"));
        ((LCXAnnouncement) events.get("announcement")[1]).proceed();
        waitFor(() -> events.has("update"));

        ((LCXUpdater) events.get("update")[1]).showDefault();
        Dialog dialog = latestDialog();
        assertEquals("Version 2.0: new stages.", text(dialog, "lcx_update_tv_content"));
        download(dialog);
        // The positive button is relabelled as Install once the download and its check end, so
        // waiting for that label waits for both.
        waitFor(() -> string("lcx_update_install_button").equals(text(dialog, "lcx_update_btn_positive")));
        // The progress field reads downloaded over total in KB; equal numbers show that the whole
        // package arrived.
        assertEquals("40 / 40 KB", text(dialog, "lcx_update_tv_progress"));

        tap(dialog.getWindow().getDecorView(), "lcx_update_btn_positive");
        // getNextStartedActivity takes the intent off Robolectric's queue, so a null here means
        // the Install tap started nothing.
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Later: the startup goes on with the automatic sign-in through the store's login screen.
        tap(dialog.getWindow().getDecorView(), "lcx_update_btn_negative");
        // Later shows the dialog is dismissed and the startup carries on, which is why a store
        // sign-in follows.
        assertFalse(dialog.isShowing());
        signInByMobile();
        // The error itself is the failure message, so a failing run shows which LCXError came
        // back.
        assertNull(String.valueOf(events.get("signIn")[1]), events.get("signIn")[1]);
    }

    /** The stand-in answers every request with the whole package, as a server that ignores ranges. */
    @Test
    public void aPartlyDownloadedPackageIsCompletedWhole() throws Exception {
        File target = new File(activity.getFilesDir(), "lcx_update/part-2.0.apk");
        byte[] whole = LcxExtrasApi.updatePackage("part-2.0.apk");
        target.getParentFile().mkdirs();
        // Writes only the first 1000 bytes, as if an earlier download had stopped there; if the
        // task appended the whole reply to them, the file would be 1000 bytes too long and the
        // byte compare would fail.
        Files.write(target.toPath(), Arrays.copyOf(whole, 1000));
        DownloadTask task = new DownloadTask(1, StandInServer.BASE_URL + "/update/part-2.0.apk",
                target.getAbsolutePath(), new Handler(Looper.getMainLooper()));
        // start then join runs the task on its own thread and blocks until it ends, so no looper
        // waiting is needed before reading the file.
        task.start();
        task.join();
        assertArrayEquals(whole, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void packageWithWrongMd5IsRejected() {
        new LCXUpdater(activity, StandInServer.BASE_URL + "/update/other-2.0.apk", 0,
                "00000000000000000000000000000000", "Version 2.0", false).showDefault();
        Dialog dialog = latestDialog();
        download(dialog);
        // The check's failure message appears in the progress field, not in a separate dialog.
        waitFor(() -> string("lcx_update_install_error_file_check_failed").equals(text(dialog, "lcx_update_tv_progress")));
        assertEquals(string("lcx_update_positive_button"), text(dialog, "lcx_update_btn_positive"));
        // A package that fails the check is not left in the download folder.
        assertFalse(new File(activity.getFilesDir(), "lcx_update/other-2.0.apk").exists());
    }
}
