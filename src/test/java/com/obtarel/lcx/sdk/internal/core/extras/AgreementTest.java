package com.obtarel.lcx.sdk.internal.core.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.webkit.WebView;

import com.obtarel.lcx.sdk.AgreementType;
import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.SdkTestSupport;
import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.widgets.SpanTextView;
import com.obtarel.lcx.sdk.internal.common.ui.browser.LCXWebBrowserActivity;
import com.obtarel.lcx.sdk.internal.core.extras.agreement.AgreementDialog;
import com.obtarel.lcx.sdk.internal.core.extras.agreement.AgreementWebDialog;
import com.obtarel.lcx.sdk.internal.core.extras.datacollection.DataCollectionInformWebDialog;
import com.obtarel.lcx.sdk.internal.repository.local.LocalDataStore;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import standin.CdnApi;
import standin.LcxInitApi;
import standin.StandInServer;

/** The startup agreement (native and web), showAgreement and the data-collection lists. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest extends SdkTestSupport {
    /**
     * Base of every CDN page URL the tests expect; the asserts match prefixes of it because the
     * SDK appends further query parameters.
     */
    private static final String CDN = StandInServer.BASE_URL + "/cdn/gamecenter-sand/";

    @After
    public void nativeAgain() {
        LcxInitApi.setAgreementNative("gamecenter", true);
        CdnApi.setAgreementVersion("gamecenter-sand", "com.ixnevio.gamecenter", CdnApi.DEFAULT_VERSION);
    }

    /**
     * Starts init with sign-in and returns the first dialog that shows, without answering it; each
     * test answers it itself.
     */
    private Dialog startupDialog() {
        LCXSDK.initAndSignIn(activity, events);
        waitFor(() -> latestDialog() != null);
        return latestDialog();
    }

    /**
     * Both web dialog kinds tested here hold their WebView under the id lcx_base_web_view.
     */
    private static WebView webView(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        return root.findViewById(root.getResources().getIdentifier("lcx_base_web_view", "id", root.getContext().getPackageName()));
    }

    /** The URL the web dialog's WebView loaded last. */
    private static String loadedUrl(Dialog dialog) {
        return ((ShadowWebView) shadowOf(webView(dialog))).getLastLoadedUrl();
    }

    /** Follows a link of the page as the WebView would. */
    private static void follow(Dialog dialog, String url) {
        WebView web = webView(dialog);
        ((ShadowWebView) shadowOf(web)).getWebViewClient().shouldOverrideUrlLoading(web, url);
        // Runs whatever the client posted to the main looper, such as dismissing the dialog,
        // before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nativeAgreementAcceptSavesAndInitCompletes() {
        Dialog dialog = startupDialog();
        assertTrue(dialog instanceof AgreementDialog);
        // Init waits on the agreement: no onInitComplete before it is answered.
        assertFalse(events.has("init"));

        tap(dialog.getWindow().getDecorView(), "lcx_agreement_btn_agree");
        waitFor(() -> events.has("init"));
        assertNull(events.get("init")[1]);
        // Accepting stores the agreement version, here 1, and marks acceptance both in
        // CommonCapabilities and in the saved LocalDataStore.
        assertEquals("1", LocalDataStore.getInstance().getAgreementVersion());
        assertTrue(CommonCapabilities.getInstance().isAgreementAccepted());
        assertTrue(LocalDataStore.getInstance().isAgreementAccepted());
    }

    @Test
    public void declineExitsTheGame() {
        Dialog dialog = startupDialog();
        tap(dialog.getWindow().getDecorView(), "lcx_agreement_btn_disagree");
        // Advances the main looper's clock by 600 ms so that work the decline posted with a delay
        // up to that long runs; a plain idle runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertTrue(activity.isFinishing());
        assertFalse(events.has("init"));
        assertFalse(CommonCapabilities.getInstance().isAgreementAccepted());
    }

    @Test
    public void webAgreementLoadsTheCdnPageAndAcceptGoesOn() {
        LcxInitApi.setAgreementNative("gamecenter", false);
        Dialog dialog = startupDialog();
        assertTrue(dialog instanceof AgreementWebDialog);
        // Version 1 on the CDN is new to this device.
        assertTrue(loadedUrl(dialog), loadedUrl(dialog).startsWith(
                CDN + "index.html?folder=com.ixnevio.gamecenter&sdkVersion=LCX"));

        // Action 1 accepts the web agreement.
        follow(dialog, "app://agreement?action=1");
        waitFor(() -> events.has("init"));
        assertFalse(dialog.isShowing());
        assertEquals("1", LocalDataStore.getInstance().getAgreementVersion());
        assertTrue(CommonCapabilities.getInstance().isAgreementAccepted());
    }

    @Test
    public void webVersionDecidesAndDeclineExits() {
        LcxInitApi.setAgreementNative("gamecenter", false);
        // With version 1 already saved, the CDN's version is not new, so init completes with no
        // dialog.
        LocalDataStore.getInstance().saveAgreementVersion("1");
        LCXSDK.initAndSignIn(activity, events);
        waitFor(() -> events.has("init"));
        assertNull(latestDialog());

        // The bundle's own folder publishes version 2: asked again; declining exits.
        LCXSDK.onDestroy(activity);
        // Clears the first run's init event so the checks below see only the second run.
        events.list.clear();
        CdnApi.setAgreementVersion("gamecenter-sand", "com.ixnevio.gamecenter", "2");
        Dialog dialog = startupDialog();
        follow(dialog, "app://agreement?action=0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(activity.isFinishing());
        assertFalse(events.has("init"));
        // Declining keeps the version accepted before; the new version 2 is not saved.
        assertEquals("1", LocalDataStore.getInstance().getAgreementVersion());
    }

    @Test
    public void showAgreementOpensEachDocument() {
        // Native (CN): the entity's page in the in-app browser; CHILD and PERSONAL have none.
        initAndSignIn();
        LCXSDK.showAgreement(activity, AgreementType.PRIVACY);
        // Takes the first started intent off the queue, so later reads see only what later calls
        // started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LCXWebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(CDN + "index.html?folder=default&filename=policy", intent.getStringExtra("url"));
        LCXSDK.showAgreement(activity, AgreementType.USER);
        assertEquals(CDN + "index.html?folder=default&filename=agreement",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        LCXSDK.showAgreement(activity, AgreementType.CHILD);
        LCXSDK.showAgreement(activity, AgreementType.PERSONAL);
        // Both earlier intents were already taken, so null shows that CHILD and PERSONAL started
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void webShowAgreementOpensACancelableWebDialog() {
        LcxInitApi.setAgreementNative("gamecenter", false);
        Dialog startup = startupDialog();
        // The startup agreement is accepted first so that init completes before showAgreement is
        // called.
        follow(startup, "app://agreement?action=1");
        waitFor(() -> events.has("init"));

        // In web mode showAgreement opens a web dialog in the activity instead of starting the
        // in-app browser.
        LCXSDK.showAgreement(activity, AgreementType.USER);
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof AgreementWebDialog);
        assertTrue(loadedUrl(dialog).startsWith(CDN + "index.html?folder=com.ixnevio.gamecenter&filename=agreement&sdkVersion=LCX"));
        // Action 2 closes this dialog; unlike action 0 in the startup dialog it does not finish
        // the activity.
        follow(dialog, "app://agreement?action=2");
        assertNull(latestDialog());
        LCXSDK.showAgreement(activity, AgreementType.PRIVACY);
        // PRIVACY selects the policy file where USER selected the agreement file.
        assertTrue(loadedUrl(latestDialog()).contains("&filename=policy&"));
    }

    @Test
    public void dataCollectionListsOpenForASignedInUser() {
        signInAsGuest();
        assertNull(events.get("signIn")[1]);

        LCXSDK.showThirdPartyInfoSharingList(activity);
        Dialog sharing = latestDialog();
        assertTrue(sharing instanceof DataCollectionInformWebDialog);
        assertTrue(loadedUrl(sharing), loadedUrl(sharing).startsWith(
                CDN + "datasharing.html?folder=com.ixnevio.gamecenter&sdkVersion=LCX"));
        // Dismissed so that latestDialog below finds the personal-info list rather than this one.
        sharing.dismiss();

        // With the debug log on, the log keeps the user's ID token out, also when the page fails.
        CommonCapabilities.getInstance().setDebugLog(true);
        String url;
        // The finally block turns the debug log off again even when a wait or a failure here
        // throws, so later tests don't run with logging on.
        try {
            LCXSDK.showUserPersonalInfoCollectionList(activity);
            waitFor(() -> latestDialog() != null);
            url = loadedUrl(latestDialog());
            // A main-frame failure of the page itself, which takes the page-error path and may log
            // the URL.
            failRequest(webView(latestDialog()), Uri.parse(url), true);
        } finally {
            CommonCapabilities.getInstance().setDebugLog(false);
        }
        assertTrue(url, url.startsWith(CDN + "personalinfo.html?"));
        assertTrue(url, url.contains("productId=gamecenter") && url.contains("idToken="));
        // Every captured log line is scanned, so any code path that logs the full URL fails the
        // test.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("idToken="));
        }
    }

    @Test
    public void theSharingListStaysOnAFailedImageAndADownloadNoAppOpens() {
        signInAsGuest();
        LCXSDK.showThirdPartyInfoSharingList(activity);
        Dialog sharing = latestDialog();
        String page = loadedUrl(sharing);
        // An image failing is not a page failure: the dialog keeps its page rather than loading an
        // error page.
        failImageOfPage(webView(sharing));
        assertEquals(page, loadedUrl(sharing));

        // From here startActivity throws ActivityNotFoundException when no activity handles the
        // intent, as on a device without a PDF viewer; the dialog has to survive that.
        shadowOf(activity.getApplication()).checkActivities(true);
        ((ShadowWebView) shadowOf(webView(sharing))).getDownloadListener()
                .onDownloadStart(CDN + "datasharing.pdf", "", "", "application/pdf", 1000);
        assertTrue(sharing.isShowing());
    }

    @Test
    public void spanTextMeasuresEachPieceInItsTypeface() {
        SpanTextView view = new SpanTextView(activity);
        SpanTextView.SpanTextModel piece = new SpanTextView.SpanTextModel();
        piece.setContent("Privacy Policy");
        piece.setTypeface(Typeface.MONOSPACE);
        view.setSpanTextModels(Collections.singletonList(piece));
        view.showSpannableText();
        TextPaint paint = new TextPaint();
        // Applying each metric-affecting span to a fresh paint gives the typeface that measuring
        // the text would use.
        for (MetricAffectingSpan span : ((Spanned) view.getText()).getSpans(0, view.length(), MetricAffectingSpan.class)) {
            span.updateMeasureState(paint);
        }
        assertEquals(Typeface.MONOSPACE, paint.getTypeface());
    }
}
