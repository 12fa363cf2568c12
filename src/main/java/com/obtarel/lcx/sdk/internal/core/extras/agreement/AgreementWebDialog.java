package com.obtarel.lcx.sdk.internal.core.extras.agreement;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.model.LogEvent;
import com.obtarel.lcx.sdk.internal.common.ui.LCXBaseWebDialog;
import com.obtarel.lcx.sdk.internal.common.utils.URLUtil;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * agreement-related web functionality is declared in this class
 */
public class AgreementWebDialog extends LCXBaseWebDialog implements AgreementInterface {
    public AgreementInterface.Listener mListener;

    public AgreementWebDialog(
            Context context,
            String url,
            boolean isCancelable)
    {
        super(context, url, isCancelable);
        enableWebDetection();
    }

    @Override
    public void onShow() {
        // Display events are logged only for a non-cancelable dialog; a cancelable one shows
        // without logging.
        if (!isCancelable()) {
            PluginDataStore.getInstance().logRestrictedEvent(LogEvent.AGREEMENT_INIT);
            PluginDataStore.getInstance().logGameEvent(LogEvent.GAME_EVENT_AGREEMENT_DISPLAY.getAction(), null);
        }
    }

    @Override
    public boolean onOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("app://agreement")) {
            handleAgreementAction(url);
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterruptWebError(
            WebView view,
            int errorCode,
            String description,
            String failingUrl)
    {
        if (isFavIconError(failingUrl)) {
            return true;
        } else if (isRedirectDefault(errorCode, failingUrl)) {
            return true;
        } else {
            logWebViewError(errorCode, description, failingUrl);
            return false;
        }
    }

    private void handleAgreementAction(final String url) {
        Map<String, String> queryParams = URLUtil.parseQueryParams(url);
        if (queryParams != null) {
            final String action = queryParams.get("action");
            // action=0 declines, 1 accepts, and 2 only dismisses without telling the listener; a
            // missing or other value does nothing and leaves the dialog open.
            if ("0".equals(action)) {
                declineAgreement();
            } else if ("1".equals(action)) {
                acceptAgreement();
            } else if ("2".equals(action)) {
                dismiss();
            }
        }
    }

    private void acceptAgreement() {
        if (mListener != null) {
            PluginDataStore.getInstance().logRestrictedEvent(LogEvent.AGREEMENT_AGREE);
            PluginDataStore.getInstance().logGameEvent(LogEvent.GAME_EVENT_AGREEMENT_ACCEPTED.getAction(), null);
            mListener.onChecked(true);
            // Clearing the listener makes the result one-shot: a later accept or decline link
            // still dismisses but neither logs nor calls back.
            mListener = null;
        }
        dismiss();
    }

    private void declineAgreement() {
        if (mListener != null) {
            PluginDataStore.getInstance().logRestrictedEvent(LogEvent.AGREEMENT_DISAGREE);
            PluginDataStore.getInstance().logGameEvent(LogEvent.GAME_EVENT_AGREEMENT_REJECTED.getAction(), null);
            mListener.onChecked(false);
            mListener = null;
        }
        dismiss();
    }

    private boolean isFavIconError(String failingUrl) {
        return !TextUtils.isEmpty(failingUrl) && failingUrl.endsWith("favicon.ico");
    }

    private boolean isRedirectDefault(int errorCode, String failingUrl) {
        LCXLog.d("check if 404 redirect: errorCode: " + errorCode + " failingUrl: " + failingUrl);
        // Only a 404 whose URL contains redirect=1 counts, e.g. 404 on ...?redirect=1 returns
        // true; a 404 without it, or a null URL, falls through to logging.
        return (404 == errorCode) && failingUrl != null && failingUrl.contains("redirect=1");
    }

    private void logWebViewError(int errorCode, String description, String failingUrl) {
        // Any exception while building or logging the JSON is printed and dropped so it does not
        // escape the error handler.
        try {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("code", errorCode);
            errorInfo.put("msg", description);
            errorInfo.put("url", failingUrl);
            final String errorInfoString = new JSONObject(errorInfo).toString();
            PluginDataStore.getInstance().logRestrictedEvent(LogEvent.AGREEMENT_WEB_ERROR, errorInfoString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener(AgreementInterface.Listener listener) {
        // Replaces any earlier listener, including one cleared after a result, so setting it again
        // re-arms reporting.
        mListener = listener;
    }
}
