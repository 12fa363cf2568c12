/*
 * Base of the SDK's web dialogs: holds the WebView and, once enabled, checks after each finished
 * load that the page really rendered (a page may report it through the JS interface, otherwise a
 * timer looks at the body text) and reloads a blank page once.
 */
package com.obtarel.lcx.sdk.internal.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.obtarel.lcx.sdk.common.LCXLog;

public abstract class LCXAutoDetectionWebDialog extends Dialog {
    /** Name under which pages reach the detection bridge: lcxWebDetection.onPageRendered(). */
    public static final String JS_INTERFACE_NAME = "lcxWebDetection";
    private static final long DETECTION_DELAY_MS = 3000;
    private static final int MAX_RELOAD_TIMES = 1;
    private static final String BODY_TEXT_SCRIPT =
            "(function(){return document.body ? document.body.innerText.trim().length : 0;})()";

    protected WebView mWebView;
    protected String mCurrentUrl;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDetectionEnabled;
    /** True while a check is scheduled; a paused dialog re-schedules it on resume. */
    private boolean mDetectionPending;
    private volatile boolean mPageRendered;
    private int mReloadTimes;

    private final Runnable mDetectionTask = new Runnable() {
        @Override
        public void run() {
            mDetectionPending = false;
            if (mWebView == null || mPageRendered) {
                return;
            }
            mWebView.evaluateJavascript(BODY_TEXT_SCRIPT, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    if (isBlank(value)) {
                        onBlankPage();
                    } else {
                        mPageRendered = true;
                    }
                }
            });
        }
    };

    public LCXAutoDetectionWebDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Turns detection on; the WebView may not exist yet, so this only sets the flag.
     */
    public void enableWebDetection() {
        mDetectionEnabled = true;
    }

    /**
     * Registers the detection bridge on mWebView; call it after JavaScript has been enabled.
     */
    protected void addJsInterface() {
        if (mDetectionEnabled && mWebView != null) {
            mWebView.addJavascriptInterface(new DetectionBridge(), JS_INTERFACE_NAME);
        }
    }

    /**
     * Called after a load finished without error: schedules the rendered check.
     */
    protected void startDetectionTimer() {
        if (!mDetectionEnabled) {
            return;
        }
        stopDetectionTimer();
        mPageRendered = false;
        mDetectionPending = true;
        mHandler.postDelayed(mDetectionTask, DETECTION_DELAY_MS);
    }

    private void stopDetectionTimer() {
        mHandler.removeCallbacks(mDetectionTask);
        mDetectionPending = false;
    }

    private boolean isBlank(String value) {
        return TextUtils.isEmpty(value) || "0".equals(value) || "null".equals(value);
    }

    private void onBlankPage() {
        if (mReloadTimes < MAX_RELOAD_TIMES && mWebView != null && !TextUtils.isEmpty(mCurrentUrl)) {
            mReloadTimes++;
            LCXLog.w("Web page looks blank, reloading: " + Uri.parse(mCurrentUrl).buildUpon().clearQuery());
            mWebView.loadUrl(mCurrentUrl);
        } else {
            LCXLog.w("Web page looks blank: " + (TextUtils.isEmpty(mCurrentUrl) ? mCurrentUrl : Uri.parse(mCurrentUrl).buildUpon().clearQuery()));
        }
    }

    public void onResume() {
        if (mDetectionPending) {
            mHandler.removeCallbacks(mDetectionTask);
            mHandler.postDelayed(mDetectionTask, DETECTION_DELAY_MS);
        }
    }

    public void onPause() {
        if (mDetectionPending) {
            mHandler.removeCallbacks(mDetectionTask);
        }
    }

    /**
     * Closes the dialog and releases its WebView.
     */
    public void onDestroy() {
        stopDetectionTimer();
        if (isShowing()) {
            dismiss();
        }
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(JS_INTERFACE_NAME);
            mWebView.stopLoading();
            mWebView.destroy();
        }
    }

    @Override
    public void dismiss() {
        stopDetectionTimer();
        super.dismiss();
    }

    private class DetectionBridge {
        @JavascriptInterface
        public void onPageRendered() {
            mPageRendered = true;
        }
    }
}
