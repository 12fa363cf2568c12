/*
 * Drives the SDK's government dialogs under Robolectric along two paths. In the first, a signed-in
 * guest resumes the game and gets the anti-addiction tips with their rating badge, or the
 * play-limit variant that signs the user out. In the second, a GOOGLE store configuration leads
 * from the agreement to the age question and then to the guardian-consent dialog after an underage
 * answer. resumeSignedIn and initOnGoogle bring the SDK to the first dialog of each path. Each
 * test then taps views by id name and checks the next dialog, the recorded events and the status
 * saved by UnderageHelper.
 */
package com.obtarel.lcx.sdk.internal.core.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.SdkTestSupport;
import com.obtarel.lcx.sdk.SignInStoreType;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.domain.model.LCXConfiguration;
import com.obtarel.lcx.sdk.common.utils.UnderageHelper;
import com.obtarel.lcx.sdk.internal.core.DataContainer;
import com.obtarel.lcx.sdk.internal.core.extras.government.cn.AntiAddictionTipsDialog;
import com.obtarel.lcx.sdk.internal.core.extras.government.cn.RatingReminderWebDialog;
import com.obtarel.lcx.sdk.internal.core.extras.government.google.CheckUnderageDialog;
import com.obtarel.lcx.sdk.internal.core.extras.government.google.DataCollectingConfirmDialog;

import java.lang.reflect.Field;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import standin.LcxExtrasApi;

@RunWith(RobolectricTestRunner.class)
public class GovernmentTest extends SdkTestSupport {

    private int id(String name) {
        // Views are looked up by id name at runtime; getIdentifier returns 0 when no id has that
        // name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private String text(View root, String idName) {
        // The cast is unchecked, so an id name that finds no view fails here with a
        // NullPointerException rather than an assertion message.
        return ((TextView) root.findViewById(id(idName))).getText().toString();
    }

    /** A guest signs in, and the game resumes: GovernmentProvider asks the stand-in what to show. */
    private Dialog resumeSignedIn() {
        initAndSignIn();
        LCXSDK.signIn(activity, SignInStoreType.GUEST);
        waitFor(() -> events.has("signIn"));
        // An error in the second element of the signIn event fails the test, and its
        // String.valueOf becomes the failure message.
        assertNull(String.valueOf(events.get("signIn")[1]), events.get("signIn")[1]);
        // onResume, called after the sign-in has completed, is what brings up the tips, so the
        // wait is for an AntiAddictionTipsDialog on top.
        LCXSDK.onResume(activity);
        waitFor(() -> latestDialog() instanceof AntiAddictionTipsDialog);
        return latestDialog();
    }

    @Test
    public void cnTipsAndRatingBadgeOpenTheRatingPage() {
        Dialog tips = resumeSignedIn();
        View root = tips.getWindow().getDecorView();
        assertEquals("Healthy gaming reminder", text(root, "lcx_anti_addiction_tv_title"));
        assertEquals("12+", text(root, "lcx_rating_reminder_badge"));

        // Understood: the tips go, the badge moves to the game's window; tapping it opens the page.
        tap(root, "lcx_anti_addiction_btn");
        assertFalse(tips.isShowing());
        assertTrue(DataContainer.getInstance().isSignedIn());
        // The badge is looked up in the activity's own decor view, not the dialog's, which shows
        // it now belongs to the game's window.
        View badge = activity.getWindow().getDecorView().findViewById(id("lcx_rating_reminder_badge"));
        assertNotNull(badge);
        // latestDialog is checked straight after the click with no wait, so the rating page opens
        // synchronously.
        badge.performClick();
        assertTrue(latestDialog() instanceof RatingReminderWebDialog);

        // A failed image leaves the rating page in place.
        WebView web = latestDialog().findViewById(id("id_web_view"));
        // The URL loaded before the image failure is kept so the next assertion can show the
        // WebView did not navigate elsewhere.
        String page = ((ShadowWebView) shadowOf(web)).getLastLoadedUrl();
        failImageOfPage(web);
        assertEquals(page, ((ShadowWebView) shadowOf(web)).getLastLoadedUrl());
    }

    @Test
    public void limitReachedTipSignsTheUserOut() {
        // A 0-minute limit makes resumeSignedIn reach the limit-reached tips; finally restores 90
        // even if the wait fails, so later tests start from that value.
        LcxExtrasApi.playLimitMinutes = 0;
        Dialog tips;
        try {
            tips = resumeSignedIn();
        } finally {
            LcxExtrasApi.playLimitMinutes = 90;
        }
        View root = tips.getWindow().getDecorView();
        assertEquals("Play time is up", text(root, "lcx_anti_addiction_tv_title"));
        // With the back button gone, the confirm button is the one left to tap, and it leads to a
        // signOut event and a signed-out DataContainer.
        assertEquals(View.GONE, root.findViewById(id("lcx_anti_addiction_btn_back")).getVisibility());
        tap(root, "lcx_anti_addiction_btn");
        waitFor(() -> events.has("signOut"));
        assertFalse(DataContainer.getInstance().isSignedIn());
    }

    /** initAndSignIn for a game published on Google Play, up to the age question after the agreement. */
    private Dialog initOnGoogle() throws Exception {
        // A new process: the environment is fetched, so the module config is asked for after the
        // config's store type is set below.
        DataContainer.getInstance().setHasEnvironment(false);
        LCXSDK.initAndSignIn(activity, events);
        // configuration is private, so setAccessible is needed; field.get returns the SDK's own
        // LCXConfiguration reference, so setStoreType changes the object the SDK reads.
        Field field = CommonCapabilities.class.getDeclaredField("configuration");
        field.setAccessible(true);
        ((LCXConfiguration) field.get(CommonCapabilities.getInstance())).setStoreType("GOOGLE");
        waitFor(() -> latestDialog() != null);
        // The first dialog to appear is the agreement, and agreeing to it is what leads on to the
        // age question.
        tap(latestDialog().getWindow().getDecorView(), "lcx_agreement_btn_agree");
        waitFor(() -> latestDialog() instanceof CheckUnderageDialog);
        return latestDialog();
    }

    @Test
    public void googleAdultGoesOnAndIsSaved() throws Exception {
        Dialog age = initOnGoogle();
        // Agreeing here means adult: init then reports without error, and the adult status is
        // stored and read back through the activity.
        tap(age.getWindow().getDecorView(), "lcx_check_underage_btn_agree");
        waitFor(() -> events.has("init"));
        assertNull(events.get("init")[1]);
        assertEquals(UnderageHelper.UNDERAGE_STATUS_ADULT, UnderageHelper.getUnderageStatus(activity));
    }

    @Test
    public void googleUnderageWithGuardianConsentGoesOnAndIsSaved() throws Exception {
        // Disagreeing means underage, and the guardian-consent dialog is already on top when
        // checked, with no wait in between.
        tap(initOnGoogle().getWindow().getDecorView(), "lcx_check_underage_btn_disagree");
        Dialog consent = latestDialog();
        assertTrue(consent instanceof DataCollectingConfirmDialog);
        tap(consent.getWindow().getDecorView(), "lcx_data_collecting_confirm_btn_agree");
        waitFor(() -> events.has("init"));
        assertEquals(UnderageHelper.UNDERAGE_STATUS_UNDERAGE, UnderageHelper.getUnderageStatus(activity));
    }

    @Test
    public void googleUnderageDeclineExits() throws Exception {
        tap(initOnGoogle().getWindow().getDecorView(), "lcx_check_underage_btn_disagree");
        View decline = latestDialog().findViewById(id("lcx_data_collecting_confirm_btn_disagree"));
        // The previous SecurityManager is saved and put back in finally, so the trap is active
        // only for the click; the SecurityException thrown by checkExit is the expected outcome.
        SecurityManager before = System.getSecurityManager();
        ExitTrap trap = new ExitTrap();
        System.setSecurityManager(trap);
        try {
            decline.performClick();
        } catch (SecurityException expected) {
            // System.exit, stopped here
        } finally {
            System.setSecurityManager(before);
        }
        // Status 0 is what was passed to System.exit; the activity was also finished, init never
        // reported, and the underage status stayed UNKNOWN.
        assertEquals(Integer.valueOf(0), trap.status);
        assertTrue(activity.isFinishing());
        assertFalse(events.has("init"));
        assertEquals(UnderageHelper.UNDERAGE_STATUS_UNKNOWN, UnderageHelper.getUnderageStatus(activity));
    }

    /** Stops System.exit (and records its status); allows everything else. */
    private static class ExitTrap extends SecurityManager {
        /**
         * Stays null until checkExit runs, so comparing it with 0 tells exit(0) apart from no exit
         * at all.
         */
        Integer status;

        /**
         * An empty checkPermission grants everything, so installing this manager and restoring the
         * old one in finally are not blocked.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // The status is recorded before throwing; the throw stops System.exit before the JVM
            // halts, so the test can read the status after the catch.
            throw new SecurityException("exit " + status);
        }
    }
}
