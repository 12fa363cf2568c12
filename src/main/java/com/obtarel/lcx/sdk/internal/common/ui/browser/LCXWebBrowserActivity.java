/*
 * In-app browser for SDK pages: agreement links (extras "url", "orientation") and the customer
 * service / account cancellation pages (action com.obtarel.lcx.customer_service, extras "url",
 * "type"). Web links stay inside; app://common?action=close|refresh closes or reloads.
 */
package com.obtarel.lcx.sdk.internal.common.ui.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.common.widgets.MultiColorProgressBar;
import com.obtarel.lcx.sdk.internal.common.utils.URLUtil;

import java.util.Map;

public class LCXWebBrowserActivity extends Activity {
    private WebView mWebView;
    private MultiColorProgressBar mProgressBar;
    /**
     * The last http(s) URL sent to the WebView; the refresh action reloads it, and asset pages
     * such as the error page never replace it.
     */
    private String mCurrentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // "type" is only logged here and reads as 0 when absent.
        LCXLog.d("LCXWebBrowserActivity url: " + url + ", type: " + intent.getIntExtra("type", 0));
        // Without a url the activity finishes at once and return skips all layout setup.
        if (TextUtils.isEmpty(url)) {
            LCXLog.e("LCXWebBrowserActivity: no url to open.");
            finish();
            return;
        }
        // Keeps the orientation of the screen that opened the page.
        int orientation = intent.getIntExtra("orientation", Configuration.ORIENTATION_UNDEFINED);
        // The sensor variants still allow either side of the chosen orientation; any other value,
        // including the UNDEFINED default, leaves the orientation unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        LCXResources res = LCXResources.getInstance(this);
        setContentView(res.getLayoutId("lcx_web_browser_activity"));
        mWebView = findViewById(res.getId("lcx_web_browser_view"));
        mProgressBar = findViewById(res.getId("lcx_web_browser_progress"));
        ImageView closeView = findViewById(res.getId("lcx_web_browser_close"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Settings and clients must be in place before loadUrl, or the first page would load
        // without JavaScript or progress and error handling.
        initWebView();
        mCurrentUrl = url;
        mWebView.loadUrl(url);
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        // A fixed 100% zoom keeps pages from scaling with the system font size.
        settings.setTextZoom(100);
        settings.setDefaultTextEncodingName("UTF-8");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // With four bands of 25 each, progress 60 fills bands one and two, ten units of
                // band three and none of band four; at 100 the bar hides.
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LCXLog.d("shouldOverrideUrlLoading: " + url);
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    mCurrentUrl = url;
                    return false;
                } else if (url.startsWith("file:///android_asset")) {
                    return false;
                } else if (url.startsWith("javascript:")) {
                    // A javascript: URL runs in the current page instead of navigating away.
                    view.evaluateJavascript(url, null);
                    return true;
                } else if (url.startsWith("app://common")) {
                    Map<String, String> params = URLUtil.parseQueryParams(url);
                    String action = params == null ? null : params.get("action");
                    if ("close".equals(action)) {
                        finish();
                    } else if ("refresh".equals(action)) {
                        view.loadUrl(mCurrentUrl);
                    }
                    return true;
                }
                // Other schemes (tel:, mailto:, market: ...) go to the app that handles them.
                try {
                    // When no app handles the scheme, startActivity throws, which is caught and
                    // logged while the page stays as it is.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LCXLog.e("No app handles " + url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar reappears at each page start; onProgressChanged hides it again at 100.
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LCXLog.d("onReceivedError: " + error.getErrorCode() + " " + error.getDescription() + ", url: " + request.getUrl());
                // Only a failed page shows the error page, not a failed image or script in it.
                if (request.isForMainFrame()) {
                    // The locale is lowercased into lang, e.g. en-US becomes en-us; loading the
                    // error page leaves mCurrentUrl on the failed page, so refresh retries it.
                    view.loadUrl("file:///android_asset/web/base/error.html?lang=" + AppUtil.getLocale().toLowerCase());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first: after following two links, two presses go back and
        // the third closes the activity.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Pausing and resuming the WebView with the activity stops and restarts its page work
            // while the activity is hidden.
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // mWebView is null when onCreate finished early for a missing url; otherwise it is
        // destroyed before the activity.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
