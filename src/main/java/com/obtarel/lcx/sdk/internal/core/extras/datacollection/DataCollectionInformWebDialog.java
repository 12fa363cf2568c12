/*
 * A cancelable web dialog for the data collection and sharing lists whose only added behaviour is
 * error logging. Each web error is packed as JSON with code, message and URL and logged under an
 * event chosen by the dialog type; showing and URL loading add nothing.
 */
package com.obtarel.lcx.sdk.internal.core.extras.datacollection;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.obtarel.lcx.sdk.common.domain.model.LogEvent;
import com.obtarel.lcx.sdk.internal.common.ui.LCXBaseWebDialog;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataCollectionInformWebDialog extends LCXBaseWebDialog {

    public static final int TYPE_USER_PERSONAL_INFO = 1;
    public static final int TYPE_THIRD_PARTY_INFO = 2;

    /**
     * Only decides which log event a web error is reported under.
     */
    private final int type;

    public DataCollectionInformWebDialog(Context context, String url, int type) {
        // Always cancelable; callers cannot choose otherwise.
        super(context, url, true);
        this.type = type;
    }

    @Override
    protected void onShow() {
        // do nothing, reserved
    }

    @Override
    protected boolean onOverrideUrlLoading(WebView view, String url) {
        // do nothing, reserved
        return false;
    }

    @Override
    protected boolean onInterruptWebError(
            WebView view,
            int errorCode,
            String description,
            String failingUrl)
    {
        try {
            Map<String, Object> errorInfo = new HashMap<>();
            errorInfo.put("code", errorCode);
            errorInfo.put("msg", description);
            // Without its query, which carries the user's ID token.
            errorInfo.put("url", Uri.parse(failingUrl).buildUpon().clearQuery().toString());
            final String errorInfoString = new JSONObject(errorInfo).toString();
            // Type 1 logs DATA_COLLECTION_WEB_ERROR; any other value, including 2, logs
            // DATA_SHARING_WEB_ERROR.
            if (type == TYPE_USER_PERSONAL_INFO) {
                PluginDataStore.getInstance().logRestrictedEvent(LogEvent.DATA_COLLECTION_WEB_ERROR, errorInfoString);
            } else {
                PluginDataStore.getInstance().logRestrictedEvent(LogEvent.DATA_SHARING_WEB_ERROR, errorInfoString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false for every error, even when building or logging the JSON failed.
        return false;
    }

}
