package com.obtarel.store.common.event;

import android.text.TextUtils;

import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;
import com.obtarel.store.common.utils.StoreLog;

/**
 * Logs the store's events: each goes to the store log; events with a topic ("pay", "login") also
 * go to the SDK's log plug-in under that topic.
 */
public class StoreEventLogger {

    public static void logEvent(StoreLogEvent event, String payload) {
        StoreLog.i("event " + event.getAction() + ": " + payload);
        if (!TextUtils.isEmpty(event.getTopic())) {
            PluginDataStore.getInstance().logPurchaseEvent(event.getTopic(), event.getAction(), payload);
        }
    }
}
