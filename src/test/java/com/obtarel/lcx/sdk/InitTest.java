/*
 * Covers initialisation: initAndSignIn reports an "init" event holding either an LCXError or an
 * LCXInitializer, and proceed on the initializer starts the pre-sign-in announcement and then the
 * automatic sign-in. Other tests check init failures from a missing config asset and from a
 * suspended product, the values init exposes, the capability JSON, the Unity activity's lifecycle
 * forwarding, and push delivery. Server state changed through LcxInitApi is reset in a finally
 * block, so a failed wait cannot leave the next test suspended or with a push plug-in set.
 */
package com.obtarel.lcx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtarel.lcx.sdk.common.domain.interfaces.PushInterface;
import com.obtarel.lcx.sdk.internal.core.DataContainer;
import com.obtarel.lcx.unity.LCXCapability;
import com.obtarel.lcx.unity.UnityActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.LcxInitApi;

@RunWith(RobolectricTestRunner.class)
public class InitTest extends SdkTestSupport {
    /**
     * Key under which LcxInitApi suspends the product or sets its push plug-in; it is the same
     * string getAffCode is expected to return.
     */
    private static final String PRODUCT = "gamecenter";

    @Test
    public void proceedShowsTheAnnouncementThenSignsInAutomatically() {
        initAndSignIn();
        Object[] init = events.get("init");
        assertNull(String.valueOf(init[1]), init[1]);

        ((LCXInitializer) init[2]).proceed();
        waitFor(() -> events.has("announcement"));
        LCXAnnouncement announcement = (LCXAnnouncement) events.get("announcement")[1];
        assertTrue(announcement.isPreSignIn());
        announcement.showDefault(activity);
        tap(latestDialog().getWindow().getDecorView(), "lcx_announcement_btn");

        // No update is published; the automatic sign-in picks the one store type besides GUEST (CN):
        // the store plug-in shows its login screen, and its login signs the user in.
        signInByMobile();
        assertNull(String.valueOf(events.get("signIn")[1]), events.get("signIn")[1]);
        assertEquals(LCXSDK.getLCXUser(), events.get("signIn")[2]);
        // No "update" event was recorded, so the automatic sign-in ran without an update step.
        assertNull(events.get("update"));
    }

    @Test
    public void missingConfigFailsInit() {
        // Swaps in NoConfigActivity, so the SDK finds only framework assets. Init then fails with
        // error code 102 and passes no initializer.
        activity = Robolectric.buildActivity(NoConfigActivity.class).setup().get();
        LCXSDK.initAndSignIn(activity, events);
        waitFor(() -> events.has("init"));
        LCXError error = (LCXError) events.get("init")[1];
        assertEquals(102, error.getErrorCode());
        assertNull(events.get("init")[2]);
    }

    @Test
    public void serverErrorFailsInitAndARetryInitialises() {
        // While suspended, init fails with code 101 and the suspension text as its message.
        // Passing null in the finally block lifts the suspension even if the wait times out.
        LcxInitApi.suspend(PRODUCT, "Maintenance");
        try {
            LCXSDK.initAndSignIn(activity, events);
            waitFor(() -> events.has("init"));
        } finally {
            LcxInitApi.suspend(PRODUCT, null);
        }
        LCXError error = (LCXError) events.get("init")[1];
        assertEquals(101, error.getErrorCode());
        assertEquals("Maintenance", error.getErrorMessage());

        // Clears the failed "init" event so the retry's event is the one read; the retry must
        // yield no error and an initializer.
        events.list.clear();
        initAndSignIn();
        assertNull(events.get("init")[1]);
        assertNotNull(events.get("init")[2]);
    }

    @Test
    public void sdkVersionAffCodeAndCountryCode() {
        initAndSignIn();
        assertFalse(LCXSDK.getSDKVersion().isEmpty());
        assertEquals("gamecenter", LCXSDK.getAffCode());
        LCXSDK.setCountryCode("US");
        // The code is stored lower-cased: "US" comes back as "us" whatever flag is passed.
        assertEquals("us", LCXSDK.getCountryCode(true));
        assertEquals("us", LCXSDK.getCountryCode(false));
        LCXSDK.setCountryCode("");
        // An empty code does not replace the stored one; "us" is still returned.
        assertEquals("us", LCXSDK.getCountryCode(false));
    }

    @Test
    public void capabilityJsonHoldsConfigAndServerValues() {
        initAndSignIn();
        // Round-trips the capability through its JSON string and Gson, so the assertions check the
        // serialised field names as well as the values.
        JsonObject json = JsonParser.parseString(new LCXCapability().toJsonString()).getAsJsonObject();
        assertEquals(standin.StandInServer.BASE_URL, json.get("lcxServerDomain").getAsString());
        assertEquals("DSTORE", json.get("paymentStoreType").getAsString());
        assertEquals(LCXSDK.getSDKVersion(), json.get("sdkVersion").getAsString());
        assertTrue(json.get("sandbox").getAsBoolean());
        // Only the prefix of the server app id is fixed, so nothing else about it is asserted.
        assertTrue(json.get("serverAppId").getAsString().startsWith("lcx-"));
        assertEquals(activity.getPackageName(), json.get("packageName").getAsString());
    }

    @Test
    public void unityActivityForwardsItsLifecycleToTheSdk() {
        // The controller is kept because it drives pause, stop and destroy at the end; setup has
        // already taken the activity to resumed.
        ActivityController<UnityActivity> unity = Robolectric.buildActivity(UnityActivity.class).setup();
        activity = unity.get();
        initAndSignIn();
        ((LCXInitializer) events.get("init")[2]).proceed();
        waitFor(() -> events.has("announcement"));
        ((LCXAnnouncement) events.get("announcement")[1]).showDefault(activity);
        // The announcement dialog is saved here because latestDialog later returns the quit dialog
        // instead.
        android.app.Dialog announcement = latestDialog();

        // Back goes to the SDK's quit flow: the store plug-in has no quit screen, so the SDK's quit dialog shows.
        activity.onBackPressed();
        assertNotNull(latestDialog().findViewById(activity.getResources()
                .getIdentifier("lcx_quit_game_btn_quit", "id", activity.getPackageName())));
        latestDialog().dismiss();

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(landscape);
        int id = activity.getResources().getIdentifier("lcx_announcement_layout_content", "id", activity.getPackageName());
        // The expected width is 440 dp in pixels, rounded, with one pixel of tolerance. At density
        // 1.5 that is 660 pixels, and at density 2.0 it is 880.
        assertEquals(Math.round(440 * activity.getResources().getDisplayMetrics().density),
                announcement.findViewById(id).getLayoutParams().width, 1);

        // Destroying the activity closes the SDK's dialogs and lets the SDK be initialised again.
        unity.pause().stop().destroy();
        assertFalse(announcement.isShowing());
        assertFalse(DataContainer.getInstance().isSDKInitialized());
    }

    @Test
    public void pushMessageReachesTheGame() {
        // Names TestPushProvider by class name in the module config, so the SDK creates that
        // plug-in during init; the finally block removes it again.
        LcxInitApi.setPushPlugin(PRODUCT, "TEST", TestPushProvider.class.getName());
        try {
            initAndSignIn();
        } finally {
            LcxInitApi.setPushPlugin(PRODUCT, null, null);
        }
        assertNotNull(TestPushProvider.listener);
        // The token refresh is sent before the message, and the token is expected afterwards in
        // DataContainer.
        TestPushProvider.listener.onDeviceTokenRefresh("device-1");
        TestPushProvider.listener.onMessageReceived("lcx", "Your stamina is full", "{\"stage\":3}");
        waitFor(() -> events.has("remoteMessage"));
        Object[] message = events.get("remoteMessage");
        assertEquals("Your stamina is full", message[1]);
        assertEquals("{\"stage\":3}", message[2]);
        assertEquals("device-1", DataContainer.getInstance().getDeviceToken());
    }

    /** An activity whose assets lack the SDK config (only the framework's assets). */
    public static class NoConfigActivity extends Activity {
        /**
         * Returns only the system Resources' assets, so an asset the app ships cannot be opened
         * through this activity.
         */
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    /** A push plug-in named by the module config's push block: keeps the listener the SDK gives it. */
    public static class TestPushProvider implements PushInterface {
        /**
         * Static because the SDK creates its own instance of this class; the test reaches the
         * listener without a reference to that instance. Each init overwrites it.
         */
        static PushListener listener;

        @Override
        public void init(Activity activity, JSONObject config, PushListener pushListener) {
            listener = pushListener;
        }
    }
}
