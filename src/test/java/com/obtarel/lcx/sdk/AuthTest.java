/*
 * Drives the account calls of LCXSDK end to end: guest sign-in, ID tokens, sign-out, in-game role
 * records, account transfer, deletion, the post-sign-in announcement and the analytics permission.
 * SDK callbacks store their arguments in result, and await polls until that field is set. Listener
 * callbacks are read from the events recorder inherited from SdkTestSupport, where index 1 is
 * treated as the error and index 2 as the payload. Each new SDK call must be preceded by setting
 * result to null. Otherwise the previous array satisfies await at once and the assertions read
 * stale values.
 */
package com.obtarel.lcx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthTest extends SdkTestSupport {

    /** Results of the SDK's callbacks: the arguments of the last call. */
    private Object[] result;

    /**
     * Only checks for non-null, so it cannot tell one callback from the next; that is why every
     * caller clears result before starting another call.
     */
    private void await() {
        waitFor(() -> result != null);
    }

    /**
     * The error is passed through String.valueOf as the assertion message, so a failed sign-in
     * prints the error itself instead of a bare null-check failure.
     */
    private LCXUser guest() {
        signInAsGuest();
        assertNull(String.valueOf(events.get("signIn")[1]), events.get("signIn")[1]);
        return (LCXUser) events.get("signIn")[2];
    }

    @Test
    public void guestSignsInGetsAnIdTokenAndSignsOut() {
        initAndSignIn();
        LCXSDK.getSignInStoreTypes((error, types) -> result = new Object[]{error, types});
        await();
        // The list comparison is order-sensitive: GUEST must come first, then CN, and nothing
        // else.
        assertEquals(Arrays.asList(SignInStoreType.GUEST, SignInStoreType.CN), result[1]);

        LCXUser user = guest();
        assertEquals(user, LCXSDK.getLCXUser());
        result = null;
        LCXSDK.getIdToken((error, idToken) -> result = new Object[]{error, idToken});
        await();
        // The token is not compared as text. Instead, the user id embedded in it is read back
        // through LcxAuthPayApi and must match the signed-in user.
        assertEquals(user.getLcxUserId(), standin.LcxAuthPayApi.userIdOfIdToken((String) result[1]));

        LCXSDK.signOut(activity);
        waitFor(() -> events.has("signOut"));
        assertNull(events.get("signOut")[1]);
        assertNull(LCXSDK.getLCXUser());
        result = null;
        LCXSDK.getIdToken((error, idToken) -> result = new Object[]{error, idToken});
        await();
        // Once signed out, getIdToken answers with an LCXError whose code is SIGN_IN_REQUIRED, not
        // with a token.
        assertEquals(LCXErrorCode.SIGN_IN_REQUIRED.getErrorCode(), ((LCXError) result[0]).getErrorCode());
    }

    @Test
    public void inGameUserInfoIsKeptOnTheServer() {
        guest();
        // Of these constructor arguments, only the role name and the level are read back below,
        // alongside the event name.
        InGameUserInfo.RoleInfo role = new InGameUserInfo.RoleInfo("r1", "Knight", 12, 1700000000L, "z1", "Zone 1", "Guild", 2, 3);
        LCXSDK.putInGameUserInfo(activity, new InGameUserInfo("levelUp", role), error -> result = new Object[]{error});
        await();
        assertNull(result[0]);
        result = null;
        LCXSDK.getInGameUserInfo((error, infos) -> result = new Object[]{error, infos});
        await();
        @SuppressWarnings("unchecked")
        List<InGameUserInfo> infos = (List<InGameUserInfo>) result[1];
        // Exactly one record comes back, so the single put produced a single stored entry for this
        // user.
        assertEquals(1, infos.size());
        assertEquals("levelUp", infos.get(0).getEventName());
        assertEquals("Knight", infos.get(0).getRoleInfo().getRoleName());
        assertEquals(12, infos.get(0).getRoleInfo().getLevel());
    }

    @Test
    public void accountTransferSignsInAsTheSameUserOnce() {
        LCXUser user = guest();
        // A random suffix makes the transfer id unique on each run, so a registration left from an
        // earlier run cannot clash with it.
        String id = "t-" + UUID.randomUUID();
        LCXSDK.registerAccountTransferCredential(id, "secret", (error, suggestion, expiresSec) ->
                result = new Object[]{error, suggestion, expiresSec});
        await();
        assertNull(result[0]);
        // The third callback argument is the lifetime in seconds and must be positive.
        assertTrue((Long) result[2] > 0);
        result = null;
        LCXSDK.getAccountTransferCredentialSuggestion((error, suggestion) -> result = new Object[]{error, suggestion});
        await();
        assertEquals(id, ((LCXAccountTransfer) result[1]).getTransferId());
        assertEquals(user.getLcxUserId(), ((LCXAccountTransfer) result[1]).getLcxUserId());

        LCXSDK.signOut(activity);
        waitFor(() -> events.has("signOut"));
        // Clearing the recorded events makes the next wait for "signIn" see only the transfer
        // attempt, not the guest sign-in recorded earlier.
        events.list.clear();
        LCXSDK.signInViaAccountTransfer(activity, id, "wrong");
        waitFor(() -> events.has("signIn"));
        // A wrong password still produces a "signIn" event, carrying SIGN_IN_ERROR. The correct
        // password below then signs in as the original user id.
        assertEquals(LCXErrorCode.SIGN_IN_ERROR.getErrorCode(), ((LCXError) events.get("signIn")[1]).getErrorCode());

        events.list.clear();
        LCXSDK.signInViaAccountTransfer(activity, id, "secret");
        waitFor(() -> events.has("signIn"));
        assertEquals(user.getLcxUserId(), ((LCXUser) events.get("signIn")[2]).getLcxUserId());
    }

    @Test
    public void deletedUserIsSignedOutAndTheNextGuestIsNew() {
        LCXUser user = guest();
        LCXSDK.deleteUser(activity, error -> result = new Object[]{error});
        await();
        assertNull(result[0]);
        // deleteUser also clears the current user, with no separate sign-out call.
        assertNull(LCXSDK.getLCXUser());

        events.list.clear();
        LCXSDK.signIn(activity, SignInStoreType.GUEST);
        waitFor(() -> events.has("signIn"));
        // A guest sign-in after deletion must produce a different user id, not the deleted one.
        assertNotEquals(user.getLcxUserId(), ((LCXUser) events.get("signIn")[2]).getLcxUserId());
    }

    @Test
    public void postSignInAnnouncementIsShownAfterSignIn() {
        guest();
        LCXSDK.checkPostSignInAnnouncement();
        waitFor(() -> events.has("announcement"));
        LCXAnnouncement announcement = (LCXAnnouncement) events.get("announcement")[1];
        // This announcement comes from checkPostSignInAnnouncement, so it is marked as not
        // pre-sign-in, unlike the one shown during init.
        assertFalse(announcement.isPreSignIn());
        assertTrue(announcement.getContent().contains("gamecenter"));
        announcement.showDefault(activity);
        tap(latestDialog().getWindow().getDecorView(), "lcx_announcement_btn");
        // Tapping the button closes the dialog, leaving no dialog for latestDialog to return; the
        // title stays readable afterwards.
        assertNull(latestDialog());
        assertEquals("News", announcement.getTitle());
    }

    @Test
    public void analyticsPermissionIsSavedPerUser() {
        guest();
        LCXSDK.getAnalyticsPermission((error, allowed) -> result = new Object[]{error, allowed});
        await();
        // A new guest starts with the permission granted.
        assertEquals(true, result[1]);
        result = null;
        LCXSDK.putAnalyticsPermission(false, error -> result = new Object[]{error});
        await();
        assertNull(result[0]);
        result = null;
        LCXSDK.getAnalyticsPermission((error, allowed) -> result = new Object[]{error, allowed});
        await();
        assertNull(result[0]);
        assertEquals(false, result[1]);

        LCXSDK.signOut(activity);
        waitFor(() -> events.has("signOut"));
        result = null;
        LCXSDK.getAnalyticsPermission((error, allowed) -> result = new Object[]{error, allowed});
        await();
        assertEquals(LCXErrorCode.SIGN_IN_REQUIRED.getErrorCode(), ((LCXError) result[0]).getErrorCode());
        // After sign-out the call reports SIGN_IN_REQUIRED and also passes false, instead of the
        // saved value.
        assertEquals(false, result[1]);
    }
}
