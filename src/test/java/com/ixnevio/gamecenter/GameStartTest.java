/*
 * Checks what the game does at start and for device services: the Unity player bound to the
 * activity, loaded texts, the permission message and launch report, the debug screen, language
 * choice, battery, clipboard, OBB path, and the back key against exit. Each test uses the activity
 * GameTestSupport already started, so start-up effects are only awaited here.
 */
package com.ixnevio.gamecenter;

import static com.obtarel.lcx.sdk.SdkTestSupport.latestDialog;
import static com.obtarel.lcx.sdk.SdkTestSupport.tap;
import static com.obtarel.lcx.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.GameApi;

/** Start, language, battery, clipboard, exit and back key, OBB path. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest extends GameTestSupport {

    @Test
    public void startsTheUnityPlayerWithTextsAndReportsTheLaunch() {
        assertEquals(game, UnityPlayer.currentActivity);
        assertNotNull(LanguageConfig.toast);
        assertEquals("1", await("getPermission"));
        // The launch reaches the game server as a step report with step -1.
        waitFor(() -> GameApi.REPORTS.stream().anyMatch(r -> "step".equals(r.get("kind")) && "-1".equals(r.get("step"))));
    }

    @Test
    public void debugModeShowsTheTestScreen() {
        GameCenterActivity debug = debugScreen();
        assertTrue(debug.isDebugMode());
        tap(debug.getWindow().getDecorView(), "dynamicupdate");
        // The debug screen's button sends the phone's language as the default.
        assertEquals(LanguageConfig.getPhoneLanguage(debug), sent("default_language"));
    }

    /** The device's language is the default on a first start; a chosen one becomes the default. */
    @Test
    @Config(qualifiers = "ko-rKR")
    public void languageSwitchesTheTextsAndBecomesTheDefault() {
        game.defaultLanguage();
        // The ko-KR device locale set by @Config gives "ko_kr".
        assertEquals("ko_kr", await("default_language"));
        game.getLanguageType("en_us");
        // Switching applies to LanguageConfig at once, so the toast title becomes English.
        assertEquals("Prompt", LanguageConfig.toast);
        game.defaultLanguage();
        assertEquals("en_us", await("default_language"));
    }

    @Test
    public void batteryLevelAndClipboardAndObbPath() {
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        game.getBattery();
        // Level and scale come from the sticky battery broadcast and are sent as JSON strings.
        assertEquals("{\"level\":\"45\",\"scale\":\"100\"}", await("current_battery"));

        game.setClipboard("invite-code-42");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The name follows the main.<version code>.<package>.obb form, under the shared storage
        // set up before each test.
        assertTrue(GameCenterActivity.GetObbPath().endsWith("/main.1.com.ixnevio.gamecenter.obb"));
    }

    @Test
    public void backKeyAsksBeforeExitAndExitFinishes() {
        game.onBackPressed();
        assertFalse(game.isFinishing());
        // When the quit dialog shows, it is closed with its back button; the game still reports
        // show_exit and does not finish.
        if (latestDialog() != null) {
            tap(latestDialog().getWindow().getDecorView(), "lcx_quit_game_btn_back");
        }
        assertEquals("", await("show_exit"));
        assertFalse(game.isFinishing());

        game.exit();
        // exit finishes the activity, unlike the back key.
        assertTrue(game.isFinishing());
    }
}
