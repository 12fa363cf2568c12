/*
 * Shows a web page inside a transparent dialog that is kept as one shared instance. getInstance
 * builds the dialog, and building it inflates the layout and configures the WebView and its
 * clients at once. show then logs a popup event and loads the stored URL. Navigation callbacks
 * keep http and https pages in the WebView, close the dialog on a special close URL, and block
 * other schemes except bundled assets. Any load or HTTP error of the page itself, or SSL error,
 * other than a favicon swaps in a bundled error page and logs its code and message, while static
 * onPause, onResume and onDestroy forward host lifecycle events to the current instance.
 */
package com.obtarel.lcx.sdk.internal.core.extras.government.cn;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.domain.model.LogEvent;
import com.obtarel.lcx.sdk.common.widgets.MultiColorProgressBar;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RatingReminderWebDialog extends Dialog {
    private final Context mContext;
    private final LCXResources mResources;
    private MultiColorProgressBar mProgressBarTop, mProgressBarBottom;

    private WebView mWebView;
    private String mUrl;
    /**
     * Shared instance, set by getInstance and cleared only by onDestroy, so the static lifecycle
     * methods always act on whichever dialog is current.
     */
    private static RatingReminderWebDialog mInstance;

    /**
     * Returns the existing dialog when there is one, so context and url are used only on the first
     * call after creation or after onDestroy; a later call with a different url still shows the
     * old page.
     */
    public static RatingReminderWebDialog getInstance(Context context, String url) {
        if (mInstance == null) {
            mInstance = new RatingReminderWebDialog(context, url);
        }
        return mInstance;
    }

    /**
     * Delegates to the theme constructor, which builds all views before mUrl is assigned; this
     * order works because mUrl is read only in show.
     */
    private RatingReminderWebDialog(Context context, String url) {
        this(context, LCXResources.getInstance(context).getStyleId("LCXTransparentDialog"));
        mUrl = url;
    }

    private RatingReminderWebDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mResources = LCXResources.getInstance(context);

        // Only outside taps are blocked; setCancelable is left at its default, so the back key can
        // still cancel the dialog.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        setContentView(mResources.getLayoutId("lcx_rating_reminder_web_dialog"));
        mProgressBarTop = findViewById(mResources.getId("id_progress_bar_top"));
        mProgressBarBottom = findViewById(mResources.getId("id_progress_bar_bottom"));
        // All three views must exist in the layout, because initWebView dereferences mWebView and
        // the callbacks below dereference both progress bars.
        mWebView = findViewById(mResources.getId("id_web_view"));
        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are on for the page, while file access, saved passwords and
        // extra windows are off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        // The WebView never downloads anything itself; the URL is handed to whatever app answers
        // ACTION_VIEW for it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(
                    String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                LCXLog.d("download start");
                LCXLog.d("download url:" + url);
                LCXLog.d("download agent:" + userAgent);
                LCXLog.d("download mimetype:" + mimetype);
                LCXLog.d("download contentDisposition:" + contentDisposition);
                LCXLog.d("download contentLength:" + contentLength);

                // Hand the download over to an external app
                Uri uri = Uri.parse(url);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                if (mContext != null) {
                    try {
                        mContext.startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        LCXLog.d("No app to open the download: " + e.getMessage());
                    }
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LCXLog.d("progress:" + newProgress);
                // Both bars mirror the same load progress, from 0 to 100.
                mProgressBarTop.setProgress(newProgress);
                mProgressBarBottom.setProgress(newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LCXLog.d("shouldOverrideUrlLoading: " + url);
                // The bars are made visible on every navigation, and nothing in this class hides
                // them again.
                mProgressBarTop.setVisibility(View.VISIBLE);
                mProgressBarBottom.setVisibility(View.VISIBLE);
                if (url.startsWith("https://") || url.startsWith("http://")) {
                    if (url.startsWith("https://lcmxsdk/agecontent/close")) {
                        dismiss();
                        return true;
                    }
                    return false;
                } else return !url.startsWith("file:///android_asset");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LCXLog.d("onPageStarted:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LCXLog.d("onPageFinished:" + url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                LCXLog.d("onLoadResource:" + url);
            }

            // Callback for older platforms; favicon misses are ignored so that a missing icon
            // never replaces a loaded page with the error page. From M on, the request form below
            // handles errors, and its default forwards main-frame errors here.
            @SuppressLint("ObsoleteSdkInt")
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || isFavIconError(failingUrl)) {
                    return;
                }

                onWebViewReceivedError(webView, errorCode, description, failingUrl);
            }

            @SuppressLint("ObsoleteSdkInt")
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);

                // request.getUrl() is a Uri, so it is turned into text for both the favicon check
                // and the log. A failed sub-resource, such as an image, leaves the page in place.
                if (!request.isForMainFrame() || isFavIconError(request.getUrl().toString())) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    onWebViewReceivedError(webView, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                } else {
                    // -1 marks an error whose numeric code is not read from WebResourceError.
                    onWebViewReceivedError(webView, -1, error.toString(), request.getUrl().toString());
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // super runs first, and the default WebViewClient handling cancels the load; -2
                // then marks SSL failures in the logged code, because SslError carries no such
                // code.
                super.onReceivedSslError(webView, handler, error);

                if (isFavIconError(error.getUrl())) {
                    return;
                }

                onWebViewReceivedError(webView, -2, error.toString(), error.getUrl());
            }

            @SuppressLint("ObsoleteSdkInt")
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                // A sub-resource's HTTP error, such as a missing image, leaves the page in place.
                if (!request.isForMainFrame() || isFavIconError(request.getUrl().toString())) {
                    return;
                }

                // The HTTP status, e.g. 404, becomes the logged code and the reason phrase becomes
                // the message.
                onWebViewReceivedError(view, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), request.getUrl().toString());
            }
        });
    }

    private boolean isFavIconError(String failingUrl) {
        return !TextUtils.isEmpty(failingUrl) && failingUrl.endsWith("favicon.ico");
    }

    /**
     * Shared sink for all four error callbacks: it logs the details, replaces the current page
     * with the bundled error page and records an analytics event.
     */
    private void onWebViewReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LCXLog.e("onReceivedError errorCode:" + errorCode);
        LCXLog.e("onReceivedError description:" + description);
        LCXLog.e("onReceivedError failingUrl:" + failingUrl);
        view.loadUrl("file:///android_asset/web/rating/error.html");
        logWebViewError(errorCode, description);
    }

    /**
     * Builds JSON such as {"code":404,"msg":"Not Found"} and logs it as AGE_WEB_ERROR; any
     * exception is printed and swallowed, so error reporting never throws back into a WebView
     * callback.
     */
    private void logWebViewError(int errorCode, String description) {
        try {
            Map<String, Object> errorObject = new HashMap<>();
            errorObject.put("code", errorCode);
            errorObject.put("msg", description);
            String errorString = new JSONObject(errorObject).toString();
            PluginDataStore.getInstance().logEvent(LogEvent.AGE_WEB_ERROR, errorString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void show() {
        // super.show runs first so the dialog is on screen before loading starts; every call logs
        // AGE_POPUP and reloads mUrl, so showing the same instance again reloads the page.
        super.show();
        PluginDataStore.getInstance().logEvent(LogEvent.AGE_POPUP);
        if (mUrl != null && !mUrl.isEmpty()) {
            LCXLog.d("URL: " + mUrl);
            mWebView.loadUrl(mUrl);
        }
    }

    public void pause() {
        // pauseTimers acts on every WebView in the process, not just this one, so resume must
        // follow to restart them.
        if (this.mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
    }

    public void resume() {
        if (this.mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    /**
     * Static hooks for the host's lifecycle; they do nothing while no instance exists.
     */
    public static void onPause() {
        if (mInstance != null) {
            mInstance.pause();
        }
    }

    public static void onResume() {
        if (mInstance != null) {
            mInstance.resume();
        }
    }

    /**
     * Dismisses the dialog if it is showing, destroys its WebView and drops the instance, so the
     * next getInstance call builds a new dialog with the new context and url.
     */
    public static void onDestroy() {
        if (mInstance != null) {
            if (mInstance.isShowing()) {
                mInstance.dismiss();
            }
            mInstance.mWebView.destroy();
            mInstance = null;
        }
    }
}
