package com.ixnevio.gamecenter;

import static com.obtarel.lcx.sdk.SdkTestSupport.latestDialog;
import static com.obtarel.lcx.sdk.SdkTestSupport.loginScreen;
import static com.obtarel.lcx.sdk.SdkTestSupport.tap;
import static com.obtarel.lcx.sdk.SdkTestSupport.type;
import static com.obtarel.lcx.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInServer;
import standin.StoreApi;

/** Base of the game's tests: the stand-in server, the game activity as the launcher starts it, Unity's messages. */
public abstract class GameTestSupport {
    protected ActivityController<GameCenterActivity> controller;
    protected GameCenterActivity game;

    @Before
    public void startGame() {
        StandInServer.start();
        // A device with shared storage, where the app's OBB folder lies.
        ShadowEnvironment.addExternalDir("sdcard");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        UnityPlayer.sentMessages.clear();
        controller = Robolectric.buildActivity(GameCenterActivity.class).setup();
        game = controller.get();
    }

    @After
    public void stopGame() {
        controller.pause().stop().destroy();
    }

    /** A game activity started in debug mode (manifest meta-data ixnevio_debug_mode): the test screen. */
    protected GameCenterActivity debugScreen() {
        Bundle metaData = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData;
        metaData.putBoolean("ixnevio_debug_mode", true);
        try {
            return Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        } finally {
            metaData.putBoolean("ixnevio_debug_mode", false);
        }
    }

    /** The value of the last message key sent to Unity, or null. */
    protected static String sent(String key) {
        String value = null;
        for (String[] m : UnityPlayer.sentMessages) {
            if (m[1].equals(key)) {
                value = m[2];
            }
        }
        return value;
    }

    /** Waits for the message key and returns its value. */
    protected static String await(String key) {
        waitFor(() -> sent(key) != null);
        return sent(key);
    }

    private static boolean shows(String idName) {
        if (latestDialog() == null) {
            return false;
        }
        View root = latestDialog().getWindow().getDecorView();
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName())) != null;
    }

    /**
     * loginEx as Unity calls it: the SDK's agreement and announcement, then the store's mobile login
     * with the code the store stand-in sent; returns once the game login answered.
     */
    protected void login() {
        game.loginEx("13", 0);
        finishLogin();
    }

    /** The screens of a login in progress, to login_success. */
    protected void finishLogin() {
        while (true) {
            waitFor(() -> shows("lcx_agreement_btn_agree") || shows("lcx_announcement_btn")
                    || shows("mobile_input") || shows("switch_method_button") || sent("login_success") != null);
            if (sent("login_success") != null) {
                break;
            } else if (shows("lcx_agreement_btn_agree")) {
                tap(latestDialog().getWindow().getDecorView(), "lcx_agreement_btn_agree");
            } else if (shows("lcx_announcement_btn")) {
                tap(latestDialog().getWindow().getDecorView(), "lcx_announcement_btn");
            } else {
                break;
            }
        }
        if (sent("login_success") == null) {
            signInOnTheLoginScreen();
        }
        // After its login the game asks for the post-sign-in announcement: close it, so that no
        // answer is still in flight when the test ends.
        waitFor(() -> shows("lcx_announcement_btn"));
        tap(latestDialog().getWindow().getDecorView(), "lcx_announcement_btn");
    }

    private static void signInOnTheLoginScreen() {
        View screen = loginScreen();
        String mobile = String.format("139%08d", System.nanoTime() % 100000000L);
        type(screen, "mobile_input", mobile);
        tap(screen, "code_button");
        waitFor(() -> StoreApi.lastCode(mobile) != null);
        type(screen, "code_input", StoreApi.lastCode(mobile));
        tap(screen, "checkbox_layout");
        tap(screen, "submit_button");
        waitFor(() -> sent("login_success") != null || sent("login_failed") != null);
        assertEquals("", sent("login_success"));
    }
}
