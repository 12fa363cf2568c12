/*
 * The log plug-in: set up once with the application context, then sent events. Restricted events
 * carry no device data and may be sent before the user accepts the agreement.
 */
package com.obtarel.lcx.sdk.common.domain.interfaces;

import android.content.Context;

public interface LogInterface {
    void init(Context context);

    void logEvent(String eventName, String payload);

    void logEvent(String eventName, String payload, boolean sendImmediately);

    void logEvent(String eventName, String payload, String comment);

    void logGameEvent(String eventName, String payload);

    void logPurchaseEvent(String category, String eventName, String prop);

    void logRequestEvent(String requestUri);

    void logHeartbeatEvent();

    void logRestrictedEvent(String eventName, String payload);

    void logRestrictedEvent(String eventName, String payload, boolean sendImmediately);

    void logRestrictedEvent(String eventName, String payload, String comment);

    void release();
}
