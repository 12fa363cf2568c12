/*
 * Checks that showCustomerService and showAccountCancellation start the in-app browser with an
 * AES-encrypted content parameter, and that setCustomerServiceListener polls the unread-ticket
 * count while the activity is started. openedUrl launches LCXWebBrowserActivity with the captured
 * intent and checks that its WebView loaded the intent's url extra. Tickets are filed straight on
 * the server's HTTP API with the SDK's access token, and polls counts the POST /v1/cs/update
 * requests the server recorded, so a test can show that no poll was sent. The unread list collects
 * each count the listener receives, in order.
 */
package com.obtarel.lcx.sdk.internal.core.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.SdkTestSupport;
import com.obtarel.lcx.sdk.common.utils.AESUtil;
import com.obtarel.lcx.sdk.internal.common.ui.browser.LCXWebBrowserActivity;
import com.obtarel.lcx.sdk.internal.core.DataContainer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

/** The customer-service and account-cancellation pages, and the unread-ticket poll. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends SdkTestSupport {
    /**
     * Thread-safe because the listener may be called from another thread than the test's.
     */
    private final List<Integer> unread = new CopyOnWriteArrayList<>();

    /** The page the SDK started, opened in the in-app browser as Android would. */
    private String openedUrl(int type) throws Exception {
        // Takes the intent off Robolectric's queue, so each call returns the next page the SDK
        // started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.obtarel.lcx.customer_service", intent.getAction());
        assertEquals(type, intent.getIntExtra("type", 0));
        // The browser activity is built by hand because Robolectric records started intents
        // without launching them.
        LCXWebBrowserActivity page = Robolectric.buildActivity(LCXWebBrowserActivity.class, intent).setup().get();
        WebView web = page.findViewById(page.getResources().getIdentifier("lcx_web_browser_view", "id", page.getPackageName()));
        String url = ((ShadowWebView) shadowOf(web)).getLastLoadedUrl();
        assertEquals(intent.getStringExtra("url"), url);
        return url;
    }

    private static String plainContent(String url) throws Exception {
        // The content query parameter holds the page's parameters encrypted with AESUtil;
        // decrypting it gives the plain key=value string the asserts read.
        return AESUtil.decrypt(Uri.parse(url).getQueryParameter("content"));
    }

    /** A ticket filed on the customer-service page; the stand-in's agent answers it at once. */
    private static void fileTicket() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE_URL + "/lcx/cs/tickets").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Authorization", "Bearer " + DataContainer.getInstance().getAccessToken());
        // Any status other than 200 fails here, before the SDK's poll is checked.
        assertEquals(200, c.getResponseCode());
    }

    private static long polls() {
        // Only exact matches of the recorded request line count; the start call returns the
        // running server whose request log this reads.
        return StandInServer.start().requests.stream().filter("POST /v1/cs/update"::equals).count();
    }

    @Test
    public void pagesOpenWithTheEncryptedContent() throws Exception {
        signInAsGuest();
        LCXSDK.showCustomerService(activity);
        // Runs the main looper until an intent is queued, since the page is started from work
        // posted there.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String cs = openedUrl(1);
        // A signed-in user's page ends with type=0; a signed-out one ends with type=3.
        assertTrue(cs, cs.startsWith(StandInServer.BASE_URL + "/lcx/pages/cs?") && cs.endsWith("&type=0"));
        String content = plainContent(cs);
        // The user ID is matched between ampersands so that a longer ID holding it would not pass;
        // the ID token must not be empty.
        assertTrue(content, content.contains("productId=gamecenter")
                && content.contains("&lid=" + DataContainer.getInstance().getLCXUserId() + "&")
                && !content.endsWith("&idToken="));

        LCXSDK.showAccountCancellation(activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String cancel = openedUrl(2);
        assertTrue(cancel, cancel.startsWith(StandInServer.BASE_URL + "/lcx/pages/account-cancellation?")
                && cancel.endsWith("&type=0&logOff=1"));
        assertTrue(plainContent(cancel).startsWith("packageName=" + activity.getPackageName() + "&"));
    }

    @Test
    public void listenerGetsTheUnreadCountWhileStarted() throws Exception {
        signInAsGuest();
        fileTicket();
        LCXSDK.setCustomerServiceListener(activity, unread::add);
        // Setting the listener polls at once and reports the one ticket filed above.
        waitFor(() -> unread.size() == 1);
        assertEquals(1, (int) unread.get(0));

        // onStop drops the timer, so onStart polls again at once (a running timer waits 3 minutes).
        LCXSDK.onStop(activity);
        fileTicket();
        LCXSDK.onStart(activity);
        waitFor(() -> unread.size() == 2);
        assertEquals(2, (int) unread.get(1));
    }

    @Test
    public void noTicketsStopsThePollForGood() throws Exception {
        signInAsGuest();
        LCXSDK.setCustomerServiceListener(activity, unread::add);
        waitFor(() -> unread.size() == 1);
        // A count of 0 is still delivered once.
        assertEquals(0, (int) unread.get(0));

        fileTicket();
        LCXSDK.onStop(activity);
        LCXSDK.onStart(activity);
        // After a count of 0, neither a new ticket nor an onStop and onStart restart sends another
        // poll within 300 ms.
        long before = polls();
        Thread.sleep(300);
        assertEquals(before, polls());
    }

    @Test
    public void signedOutThePageIsType3AndNothingIsPolled() throws Exception {
        initAndSignIn();
        LCXSDK.showCustomerService(activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String cs = openedUrl(1);
        assertTrue(cs, cs.endsWith("&type=3"));
        assertTrue(plainContent(cs).endsWith("&idToken="));

        long before = polls();
        LCXSDK.setCustomerServiceListener(activity, unread::add);
        LCXSDK.onStart(activity);
        // Sleeps, then runs the looper once so a count posted in that time would reach the
        // listener before the asserts.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(before, polls());
        assertTrue(unread.isEmpty());
    }
}
