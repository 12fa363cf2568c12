package com.obtarel.lcx.sdk.internal.common.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.common.utils.DeviceUtil;
import com.obtarel.lcx.sdk.common.widgets.MultiColorProgressBar;
import com.obtarel.lcx.sdk.internal.common.utils.URLUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：基础Web Dialog，提供加载指定页面功能，加载失败时显示内置错误页
 *
 */

public abstract class LCXBaseWebDialog extends LCXAutoDetectionWebDialog {

    private final Context mContext;
    private final LCXResources mRes;
    /**
     * Root layout, kept GONE from onCreate until a page finishes or the error page is shown, so
     * the dialog stays blank while the first page loads.
     */
    private View mContentView;
    private ImageView mCloseView;
    /**
     * Start URL. show() overwrites it with the stamped URL, while refresh() reloads mCurrentUrl
     * instead.
     */
    private String mBaseUrl;
    /**
     * Drives both setCancelable and whether the close button is shown on the error page.
     */
    private boolean isCancelable;
    /**
     * Set by every main-frame error the subclass does not intercept and cleared in onPageStarted.
     * onPageFinished and onProgressChanged read it to choose between the error hook and
     * startDetectionTimer.
     */
    private boolean loadError;

    /**
     * The URL is only stored here, because mWebView does not exist until onCreate runs. Loading
     * waits for show(). mCurrentUrl starts equal to the unstamped base URL.
     */
    public LCXBaseWebDialog(Context context, String baseUrl, boolean isCancelable) {
        this(context, LCXResources.getInstance(context).getStyleId("LCXTransparentDialog"));
        mCurrentUrl = baseUrl;
        mBaseUrl = baseUrl;
        this.isCancelable = isCancelable;
    }

    /**
     * Used directly, this leaves mBaseUrl null and isCancelable false, so show() loads nothing and
     * the dialog cannot be cancelled.
     */
    public LCXBaseWebDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mRes = LCXResources.getInstance(mContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be inflated before listeners are attached, since initListeners dereferences
        // mCloseView and mWebView.
        initViews();
        initListeners();
    }

    private void initViews() {
        setContentView(mRes.getLayoutId("lcx_base_web_dialog"));
        mContentView = findViewById(mRes.getId("lcx_base_web_layout_parent"));
        mWebView = findViewById(mRes.getId("lcx_base_web_view"));
        mCloseView = findViewById(mRes.getId("lcx_base_web_close"));
        MultiColorProgressBar topBar = findViewById(mRes.getId("lcx_base_web_top_bar"));
        MultiColorProgressBar btmBar = findViewById(mRes.getId("lcx_base_web_bottom_bar"));
        mContentView.setVisibility(View.GONE);
        // Both bars are set to full progress once and are not updated with load progress anywhere
        // in this class.
        topBar.setProgress(100);
        btmBar.setProgress(100);
        initWebViewSettings();
        setCanceledOnTouchOutside(false);
        // Uses the constructor flag, while taps outside the dialog are ignored in either case.
        setCancelable(isCancelable);
        setSize();
    }

    private void initWebViewSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);
        // With no caching, each show or refresh fetches the page from the network again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        // Pins text zoom at 100% so the page text does not follow the system font scale.
        settings.setTextZoom(100);
        settings.setDefaultTextEncodingName("UTF-8");
        // Registration happens after JavaScript has been enabled on these settings.
        addJsInterface();

    }

    private void setSize(){
        int deviceOrientation = DeviceUtil.getDeviceOrientation(mContext);
        // Only the navigation bar is hidden at first. The listener below widens this to
        // immersive-sticky fullscreen whenever the system reports a visibility change, such as the
        // user swiping the bar back in.
        int visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(visibility);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int flags) {
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });

        // Portrait insets the window by 40 dp horizontally and 80 dp vertically; landscape does
        // the reverse. On a 1080×1920 portrait screen, if dip2px maps 40 dp to 120 px and 80 dp to
        // 240 px, the window becomes 960×1680.
        int screenWidth = DeviceUtil.getScreenWidth(mContext);
        int screenHeight = DeviceUtil.getScreenHeight(mContext);
        int width;
        int height;
        if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
            width = screenWidth - DeviceUtil.dip2px(mContext, 40);
            height = screenHeight - DeviceUtil.dip2px(mContext, 80);
        } else {
            width = screenWidth - DeviceUtil.dip2px(mContext, 80);
            height = screenHeight - DeviceUtil.dip2px(mContext, 40);
        }
        Window dialogWindow = getWindow();
        if(dialogWindow!=null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setLayout(width, height);
        }

    }

    private void initListeners() {
        // Forwards the platform show event to the subclass's abstract onShow.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LCXBaseWebDialog.this.onShow();
            }
        });

        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            /**
             * 处理下载
             */
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LCXLog.d("download start");
                LCXLog.d("download url:" + url);
                LCXLog.d("download agent:" + userAgent);
                LCXLog.d("download mimetype:" + mimetype);
                LCXLog.d("download contentDisposition:" + contentDisposition);
                LCXLog.d("download contentLength:" + contentLength);
                // The WebView does not perform downloads itself. The URL is handed to whatever
                // activity handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if(mContext != null){
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LCXLog.d("No app to open the download: " + e.getMessage());
                    }
                }
            } });
        
        mWebView.setWebChromeClient(
                new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        LCXLog.d("progress:" + newProgress);
                        // Once progress reaches 100 after an unintercepted error, the subclass
                        // hook is called again with code -3, in addition to the original error
                        // code.
                        if (newProgress == 100 && loadError) {
                            onInterruptWebError(view, -3, "Error occurred when page loading completed.", "");
                        }
                    }

                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                        LCXLog.d("onJsAlert: " + message);
                        return super.onJsAlert(view, url, message, result);
                    }
                }
        );

        mWebView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        LCXLog.d("shouldOverrideUrlLoading: " + url);
                        // Returning false lets the WebView load http(s) and bundled asset URLs
                        // itself. Only web URLs update mCurrentUrl, which refresh() reloads. A
                        // null URL falls through to the subclass.
                        if (url != null) {
                            if (url.startsWith("http://") || url.startsWith("https://")) {
                                mCurrentUrl = url;
                                return false;
                            } else if (url.startsWith("file:///android_asset")) {
                                return false;
                            } else if (url.startsWith("javascript:")) {
                                // javascript: URLs run in the current page instead of being
                                // navigated to.
                                view.evaluateJavascript(url, null);
                                return true;
                            } else if (url.startsWith("app://common")) {
                                handleCommonAction(url);
                                return true;
                            }
                        }
                        // Every other scheme is left to the subclass, whose return value decides
                        // whether the WebView loads the URL.
                        return onOverrideUrlLoading(view, url);
                    }

                    private void handleCommonAction(String url) {
                        Map<String, String> params = URLUtil.parseQueryParams(url);
                        if (params != null) {
                            String action = params.get("action");
                            if ("close".equals(action)) {
                                dismiss();
                            } else if ("refresh".equals(action)) {
                                refresh();
                            }
                        }
                    }

                    @Override
                    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        LCXLog.d("onPageStarted:" + Uri.parse(url).buildUpon().clearQuery());
                        // Each new page load, including the error page itself, clears the flag, so
                        // it reflects only the current load.
                        loadError = false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        LCXLog.d("onPageFinished:" + Uri.parse(url).buildUpon().clearQuery());
                        // Reveals the content on the first finished page, whether that page loaded
                        // or failed.
                        if (mContentView != null) {
                            mContentView.setVisibility(View.VISIBLE);
                        }
                        if (loadError) {
                            onInterruptWebError(view, -3, "Error occurred on page finished.", "");
                        } else {
                            // The inherited detection timer starts only after a load that finished
                            // with no unintercepted error.
                            startDetectionTimer();
                        }
                    }

                    @Override
                    public void onLoadResource(WebView view, String url) {
                        LCXLog.d("onLoadResource:" + Uri.parse(url).buildUpon().clearQuery());
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // From M on the platform reports errors through the request form below,
                        // whose default forwards main-frame errors here; that form handles them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            return;
                        }
                        LCXLog.d("onReceivedError, errorCode: " + errorCode + ", description: " + description + ", failingUrl: " + Uri.parse(failingUrl).buildUpon().clearQuery());
                        // The subclass may claim the error and suppress the built-in error page by
                        // returning true.
                        if (onInterruptWebError(view, errorCode, description, failingUrl)) {
                            return;
                        }
                        loadError = true;
                        showErrorPage(view);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);

                        // Error code and description are read from the error only on M and later.
                        // Otherwise ERROR_UNKNOWN and error.toString() are reported.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            LCXLog.d("onReceivedError, errorCode: " + error.getErrorCode() + ", description: " + error.getDescription() + ", failingUrl: " + request.getUrl().buildUpon().clearQuery());
                            if (onInterruptWebError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString())) {
                                return;
                            }
                        } else {
                            LCXLog.d("onReceivedError, errorCode: " + ERROR_UNKNOWN + ", failingUrl: " + request.getUrl().buildUpon().clearQuery());
                            if (onInterruptWebError(view, ERROR_UNKNOWN, error.toString(), request.getUrl().toString())) {
                                return;
                            }
                        }

                        // A failed sub-resource, such as an image, leaves the page in place.
                        if (!request.isForMainFrame()) {
                            return;
                        }
                        loadError = true;
                        showErrorPage(view);

                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // The default WebViewClient handling cancels the request, so the page does
                        // not load past the certificate error. -2 is the code reported to the hook
                        // for this case.
                        super.onReceivedSslError(view, handler, error);
                        LCXLog.d("onReceivedSslError, errorCode: -2, failingUrl: " + Uri.parse(error.getUrl()).buildUpon().clearQuery());
                        if (onInterruptWebError(view, -2, error.toString(), error.getUrl())) {
                            return;
                        }
                        loadError = true;
                        showErrorPage(view);
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        // The HTTP status, for example 404, is passed as errorCode with the reason
                        // phrase as the description.
                        LCXLog.d("onReceivedHttpError, errorCode: " + errorResponse.getStatusCode() + ", description: " + errorResponse.getReasonPhrase() + ", failingUrl: " + request.getUrl().buildUpon().clearQuery());
                        if (onInterruptWebError(view, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), request.getUrl().toString())) {
                            return;
                        }
                        // A sub-resource's HTTP error, such as a missing image, leaves the page in
                        // place.
                        if (!request.isForMainFrame()) {
                            return;
                        }
                        loadError = true;
                        showErrorPage(view);
                    }
                }
        );
    }

    private void showErrorPage(WebView view) {
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
        // The locale string is lowercased into the query, so a locale of en_US yields
        // error.html?lang=en_us.
        String params = "?lang=" + AppUtil.getLocale().toLowerCase();
        String path = "file:///android_asset/web/base/error.html" + params;
        // Loading this page fires onPageStarted, which clears loadError again.
        view.loadUrl(path);
        // The close button is shown only when the dialog is cancelable, giving the user a way out
        // of a failed load.
        mCloseView.setVisibility(isCancelable ? View.VISIBLE : View.GONE);
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so mWebView exists before loadUrl below.
        super.show();

        if (!TextUtils.isEmpty(mBaseUrl)) {
            Map<String, String> params = new HashMap<>();
            params.put("requeststamp", AppUtil.getRequestStamp());

            // mBaseUrl is replaced by the stamped URL, so any later show() builds on the already
            // stamped value.
            mBaseUrl = URLUtil.buildUrl(mBaseUrl, params, false);
            // Logged without its query, which can carry the user's ID token.
            LCXLog.d("mBaseUrl: " + Uri.parse(mBaseUrl).buildUpon().clearQuery());
            mWebView.loadUrl(mBaseUrl);
        }
    }

    public void refresh() {
        // Reloads mCurrentUrl, which follows http(s) navigations but never holds the stamped start
        // URL.
        if (mWebView != null && !TextUtils.isEmpty(mCurrentUrl)) {
            mWebView.loadUrl(mCurrentUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            // resumeTimers and pauseTimers act on all WebViews in the process, not only this one.
            mWebView.resumeTimers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
    }

    /**
     * Not an override of a Dialog method. It recomputes the window size for the new orientation.
     */
    public void onConfigurationChanged(Configuration config) {
        doConfig(config.orientation);
    }

    /**
     * Applies the same inset rule as setSize, but takes the orientation as an argument and leaves
     * the system UI flags untouched.
     */
    public void doConfig(int orientation) {
        int screenWidth = DeviceUtil.getScreenWidth(mContext);
        int screenHeight = DeviceUtil.getScreenHeight(mContext);
        int width;
        int height;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = screenWidth - DeviceUtil.dip2px(mContext, 40);
            height = screenHeight - DeviceUtil.dip2px(mContext, 80);
        } else {
            width = screenWidth - DeviceUtil.dip2px(mContext, 80);
            height = screenHeight - DeviceUtil.dip2px(mContext, 40);
        }
        Window dialogWindow = getWindow();
        if(dialogWindow!=null) {
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setLayout(width, height);
        }
    }

    /**
     * Notifies that the dialog show.
     */
    protected abstract void onShow();

    /**
     * 拦截WebView加载错误页的动作
     * 
     * 默认加载内置错误页
     * 
     * @return true to skip the built-in error page, otherwise false.
     */
    protected abstract boolean onInterruptWebError(WebView view, int errorCode, String description, String failingUrl);

    /**
     * 在此控制页面跳转和拦截url
     * 
     * @return true if the url is handled here and the WebView should not load it, otherwise false.
     */
    protected abstract boolean onOverrideUrlLoading(WebView view, String url);
}
