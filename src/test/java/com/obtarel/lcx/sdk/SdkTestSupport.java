package com.obtarel.lcx.sdk;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obtarel.lcx.sdk.internal.core.DataContainer;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;
import standin.StoreApi;

/** Base of the SDK's tests: the stand-in server, a host activity, the game's event handler, and waiting. */
public abstract class SdkTestSupport {
    protected ActivityController<Activity> controller;
    protected Activity activity;
    protected final Events events = new Events();

    @Before
    public void startHost() {
        StandInServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    /**
     * A sign-in left in progress would drop every later test's sign-in (DataContainer is static):
     * it is ended here, and the test that left it fails.
     */
    @After
    public void stopHost() {
        boolean signingIn = DataContainer.getInstance().isSignInProgress();
        DataContainer.getInstance().setSignInProgress(false);
        LCXSDK.onDestroy(activity);
        assertFalse("The test left a sign-in in progress.", signingIn);
    }

    /** Runs the main looper until the condition holds (background HTTP calls post their results there). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Initialises the SDK with sign-in, accepts the startup agreement and waits for onInitComplete. */
    protected void initAndSignIn() {
        LCXSDK.initAndSignIn(activity, events);
        waitFor(() -> events.has("init") || latestDialog() != null);
        if (!events.has("init")) {
            tap(latestDialog().getWindow().getDecorView(), "lcx_agreement_btn_agree");
        }
        waitFor(() -> events.has("init"));
    }

    /**
     * Finishes the store's login screen that a CN sign-in shows (the mobile entry dialog): a new
     * mobile number, the code the store stand-in sent, the agreements ticked; waits for onSignInComplete.
     */
    protected void signInByMobile() {
        waitFor(() -> latestDialog() != null);
        View screen = loginScreen();
        String mobile = String.format("139%08d", System.nanoTime() % 100000000L);
        type(screen, "mobile_input", mobile);
        tap(screen, "code_button");
        waitFor(() -> StoreApi.lastCode(mobile) != null);
        type(screen, "code_input", StoreApi.lastCode(mobile));
        tap(screen, "checkbox_layout");
        tap(screen, "submit_button");
        waitFor(() -> events.has("signIn"));
    }

    /**
     * The store's login dialog that a CN sign-in shows. The login history (process-wide, so an earlier
     * test may have left an entry) is shown first when it has one: its "other method" leads there.
     */
    public static View loginScreen() {
        View screen = latestDialog().getWindow().getDecorView();
        if (screen.findViewById(screen.getResources().getIdentifier("switch_method_button", "id",
                screen.getContext().getPackageName())) != null) {
            tap(screen, "switch_method_button");
            screen = latestDialog().getWindow().getDecorView();
        }
        return screen;
    }

    /** initAndSignIn, then a guest sign-in (no store login screen). */
    protected void signInAsGuest() {
        initAndSignIn();
        LCXSDK.signIn(activity, SignInStoreType.GUEST);
        waitFor(() -> events.has("signIn"));
    }

    public static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Clicks the view with this id name under root. */
    public static void tap(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View view = root.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + idName);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the text field with this id name under root. */
    public static void type(View root, String idName, String text) {
        ((TextView) root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()))).setText(text);
    }

    /** Tells the WebView's client that an image of its page failed: an HTTP 404, then a network error. */
    public static void failImageOfPage(WebView web) {
        failRequest(web, Uri.parse(StandInServer.BASE_URL + "/cdn/missing.png"), false);
    }

    /** Tells the WebView's client that a request of its page failed: an HTTP 404, then a network error. */
    public static void failRequest(WebView web, Uri url, boolean mainFrame) {
        WebViewClient client = ((ShadowWebView) shadowOf(web)).getWebViewClient();
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return url; }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        client.onReceivedHttpError(web, request, new WebResourceResponse("image/png", null, 404, "Not Found", null, null));
        client.onReceivedError(web, request, new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            @Override public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's event handler: records each event as "name" with its arguments. */
    public static class Events implements LCXSDK.EventHandler {
        public final List<Object[]> list = new CopyOnWriteArrayList<>();

        public boolean has(String name) {
            return get(name) != null;
        }

        public Object[] get(String name) {
            for (Object[] e : list) {
                if (e[0].equals(name)) {
                    return e;
                }
            }
            return null;
        }

        @Override
        public void onInitComplete(LCXError error, LCXInitializer initializer) {
            list.add(new Object[]{"init", error, initializer});
        }

        @Override
        public void onSignInComplete(LCXError error, LCXUser user) {
            list.add(new Object[]{"signIn", error, user});
        }

        @Override
        public void onSignOutComplete(String error) {
            list.add(new Object[]{"signOut", error});
        }

        @Override
        public void onAutoRestorePurchases(LCXError error, PurchaseResult result) {
            list.add(new Object[]{"restore", error, result});
        }

        @Override
        public void onAnnouncement(LCXAnnouncement announcement) {
            list.add(new Object[]{"announcement", announcement});
        }

        @Override
        public void onUpdate(LCXUpdater updater) {
            list.add(new Object[]{"update", updater});
        }

        @Override
        public void onActivation(LCXActivation activation) {
            list.add(new Object[]{"activation", activation});
        }

        @Override
        public void onRemoteMessage(String accessToken, String userInfoJson) {
            list.add(new Object[]{"remoteMessage", accessToken, userInfoJson});
        }
    }
}
