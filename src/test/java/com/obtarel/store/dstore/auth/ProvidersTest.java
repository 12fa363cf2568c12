/*
 * Tests the store's Facebook, Play Games, one-click and scan paths through LCXSDK under
 * Robolectric. Library classes such as ShareDialog, GraphRequest, AchievementsClient,
 * ReviewManager and GmsBarcodeScanner keep static records, and StoreApi and StoreScanApi keep the
 * store's side. The tests read these records to check what each SDK call did. The result field
 * holds the last callback's arguments and is cleared before each asynchronous call that waits on
 * it. The scanner's camera is reset after each test.
 */
package com.obtarel.store.dstore.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.play.core.review.ReviewManager;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.obtarel.lcx.sdk.FacebookUser;
import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.LCXUser;
import com.obtarel.lcx.sdk.SdkTestSupport;
import com.obtarel.lcx.sdk.SignInStoreType;
import com.obtarel.lcx.sdk.common.domain.model.ShareObject;
import com.obtarel.store.dstore.auth.model.AccountResult;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.StoreApi;
import standin.StoreScanApi;

/** The store's Facebook, Play Games, one-click and scan providers, through LCXSDK. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest extends SdkTestSupport {
    /**
     * Arguments of the last callback; set to null before an asynchronous call so that
     * waitFor(result != null) waits for that call.
     */
    private Object[] result;

    /**
     * pointCameraAt sets what the scanner will read; clearing it keeps one test's code from
     * reaching the next test.
     */
    @After
    public void clearCamera() {
        GmsBarcodeScanner.pointCameraAt(null);
    }

    /**
     * Completes the CN sign-in by mobile, checks the signIn event has no error, and returns the
     * store account recorded for the current account.
     */
    private StoreApi.Account signInCn() {
        LCXSDK.signIn(activity, SignInStoreType.CN);
        signInByMobile();
        assertNull(events.get("signIn")[1]);
        return StoreApi.findAccount(DenaAuthProvider.mCurrentAccount);
    }

    /**
     * The callback's arguments are stored as {error, list, me}, so result[1] is the list and
     * result[2] the player.
     */
    @SuppressWarnings("unchecked")
    private List<FacebookUser> friends() {
        result = null;
        LCXSDK.getFriendsList(activity, false, (error, me, list) -> result = new Object[]{error, list, me});
        waitFor(() -> result != null);
        assertNull(result[0]);
        // the player, as signed in to Facebook
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), ((FacebookUser) result[2]).getId());
        return (List<FacebookUser>) result[1];
    }

    @Test
    public void shareAndFriendsGoThroughFacebook() {
        initAndSignIn();
        // Asserted without waitFor, so the test relies on getShareTypes calling back before it
        // returns.
        LCXSDK.getShareTypes(types -> result = new Object[]{types});
        assertEquals(Collections.singletonList("FACEBOOK"), result[0]);

        // The link is expected in ShareDialog.SHARED afterwards, and the callback is expected to
        // give a non-null post id.
        ShareObject link = new ShareObject();
        link.shareType = "FACEBOOK";
        link.contentType = 1;
        link.shareUrl = "https://127.0.0.1:18080/game/share/p1.png";
        result = null;
        LCXSDK.share(activity, link, (error, postId) -> result = new Object[]{error, postId});
        waitFor(() -> result != null);
        assertNull(result[0]);
        assertNotNull(result[1]);
        assertTrue(ShareDialog.SHARED.contains(link.shareUrl));

        // The friends list signs in to Facebook; a friend added to the player's graph is then listed.
        assertEquals(0, friends().size());
        GraphRequest.addFriend(AccessToken.getCurrentAccessToken().getUserId(), "20001", "Ann");
        List<FacebookUser> friends = friends();
        assertEquals(1, friends.size());
        assertEquals("Ann", friends.get(0).getName());
    }

    @Test
    public void playGamesAchievementsReviewAndLink() {
        initAndSignIn();
        StoreApi.Account account = signInCn();
        LCXSDK.showAchievements(activity, 9001);
        waitFor(() -> true);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AchievementsClient.ACTION_VIEW_ACHIEVEMENTS, started.intent.getAction());
        assertEquals(9001, started.requestCode);
        // The player id from the achievements intent is the key prefix, as player + "/" + id, for
        // UNLOCKED and STEPS.
        String player = started.intent.getStringExtra("playerId");

        LCXSDK.unlockAchievement(activity, "first_win");
        LCXSDK.achievementIncrement(activity, "ten_wins", 2);
        // Increments add up: 2 then 3 gives 5 steps for ten_wins.
        LCXSDK.achievementIncrement(activity, "ten_wins", 3);
        assertTrue(AchievementsClient.UNLOCKED.contains(player + "/first_win"));
        assertEquals(Integer.valueOf(5), AchievementsClient.STEPS.get(player + "/ten_wins"));
        // LAUNCHED is static and grows across tests, so the test counts it before the review and
        // expects one more after.
        int reviews = ReviewManager.LAUNCHED.size();
        LCXSDK.requestAppReview(activity);
        waitFor(() -> ReviewManager.LAUNCHED.size() == reviews + 1);

        // A GOOGLE link records "pgs" in the store account's links, and hasAnyLink then reports
        // true.
        LCXSDK.linkAccount(activity, SignInStoreType.GOOGLE, error -> result = new Object[]{error});
        waitFor(() -> result != null);
        assertNull(result[0]);
        assertTrue(account.links.contains("pgs"));
        result = null;
        LCXSDK.hasAnyLink((error, hasLink) -> result = new Object[]{error, hasLink});
        waitFor(() -> result != null);
        assertEquals(true, result[1]);

        // The same Play Games player can't be linked to a second store account.
        LCXSDK.signOut(activity);
        waitFor(() -> events.has("signOut"));
        events.list.clear();
        // A second store account tries to link the same Play Games player; the error message must
        // start with "3:" and the account gets no "pgs" link.
        StoreApi.Account other = signInCn();
        result = null;
        LCXSDK.linkAccount(activity, SignInStoreType.GOOGLE, error -> result = new Object[]{error});
        waitFor(() -> result != null);
        assertTrue(String.valueOf(result[0]), ((LCXError) result[0]).getErrorMessage().startsWith("3:"));
        assertFalse(other.links.contains("pgs"));
    }

    @Test
    public void oneClickLoginSignsInWithTheSimNumber() {
        // A number per run, "137" plus the low 8 digits of nanoTime zero-padded: a remainder of
        // 12345 gives "13700012345", 11 digits.
        String number = String.format("137%08d", System.nanoTime() % 100000000L);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number(number);
        initAndSignIn();
        LCXSDK.signIn(activity, SignInStoreType.CN);
        View screen = loginScreen();
        // The three taps go in this order; the last is in the dialog opened by the taps before it.
        tap(screen, "checkbox_layout");
        tap(screen, "login_layout_left");
        tap(latestDialog().getWindow().getDecorView(), "continue_button");
        waitFor(() -> events.has("signIn"));
        assertNull(events.get("signIn")[1]);
        assertNotNull(((LCXUser) events.get("signIn")[2]).getLcxUserId());
        // The store is expected to hold an account under the SIM number.
        assertNotNull(StoreApi.findAccount(number));
    }

    @Test
    public void scanCodeAndTheScanItemConfirmWithTheStore() {
        initAndSignIn();
        StoreApi.Account account = signInCn();
        // Each path points the camera at a fresh code and waits until the store records who
        // confirmed it; both must be the signed-in user.
        String code = StoreScanApi.newQrCode();
        GmsBarcodeScanner.pointCameraAt(code);
        LCXSDK.scanCode(activity);
        waitFor(() -> StoreScanApi.confirmedBy(code) != null);
        assertEquals(account.userId, StoreScanApi.confirmedBy(code));

        String second = StoreScanApi.newQrCode();
        GmsBarcodeScanner.pointCameraAt(second);
        LCXSDK.showUserCenter(activity);
        // The grid and its adapter come after the dialog, so all three are waited for before use.
        waitFor(() -> latestDialog() != null && grid() != null && grid().getAdapter() != null);
        GridView grid = grid();
        // Clicks every item whose code is "scan", passing the position as both position and id.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("scan".equals(((AccountResult.Item) grid.getAdapter().getItem(i)).getItemCode())) {
                grid.performItemClick(null, i, i);
            }
        }
        waitFor(() -> StoreScanApi.confirmedBy(second) != null);
        assertEquals(account.userId, StoreScanApi.confirmedBy(second));
    }

    /**
     * Finds the grid by resource name in the newest dialog's decor view.
     */
    private GridView grid() {
        View root = latestDialog().getWindow().getDecorView();
        return root.findViewById(root.getResources().getIdentifier("dena_store_account_gridview", "id", root.getContext().getPackageName()));
    }
}
