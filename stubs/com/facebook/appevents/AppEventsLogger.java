/*
 * Stand-in for the Facebook SDK's app-events logger (the SDK is outside the project): instead of
 * sending to Facebook it records every event it is given (application id, name, parameters, user
 * id) in LOGGED, the stand-in's event log, and prints it when APP_EVENTS logging is on.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records each event in the static LOGGED list, copying its parameters, and sends nothing over the
 * network, unlike the Facebook SDK, whose logger queues events and uploads them to Facebook;
 * record stamps each event with the user id held at that moment.
 */
public class AppEventsLogger {
    public static final String EVENT_NAME_ACTIVATED_APP = "fb_mobile_activate_app";
    public static final String EVENT_NAME_PURCHASED = "fb_mobile_purchase";
    public static final String EVENT_PARAM_CURRENCY = "fb_currency";

    /** One logged event. */
    public static final class Event {
        public final String applicationId;
        public final String name;
        public final Double valueToSum;
        public final Bundle parameters;
        public final String userId;

        Event(String applicationId, String name, Double valueToSum, Bundle parameters, String userId) {
            this.applicationId = applicationId;
            this.name = name;
            this.valueToSum = valueToSum;
            this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
            this.userId = userId;
        }

        @Override
        public String toString() {
            return applicationId + " " + name + (valueToSum == null ? "" : " " + valueToSum) + " " + parameters
                    + (userId == null ? "" : " user " + userId);
        }
    }

    /** Every event logged so far, oldest first. */
    public static final List<Event> LOGGED = new CopyOnWriteArrayList<>();

    private static volatile String userId;

    private final String applicationId;

    private AppEventsLogger(Context context, String applicationId) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }
        this.applicationId = applicationId != null ? applicationId : FacebookSdk.getApplicationId();
        if (this.applicationId == null) {
            throw new IllegalStateException("No Facebook application id: set it in the manifest or pass it.");
        }
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context, null);
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(context, applicationId);
    }

    public static void activateApp(Application application) {
        activateApp(application, null);
    }

    public static void activateApp(Application application, String applicationId) {
        new AppEventsLogger(application, applicationId).record(EVENT_NAME_ACTIVATED_APP, null, null);
    }

    /**
     * This stub keeps the id only in a static field for the life of the process, unlike the
     * Facebook SDK, which also saves it in shared preferences so it survives a restart.
     */
    public static void setUserID(String id) {
        userId = id;
    }

    public static void clearUserID() {
        userId = null;
    }

    /** The real logger flushes its queue here; the stand-in's events are recorded at once. */
    public static void onContextStop() {
    }

    public void logEvent(String eventName) {
        record(eventName, null, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, null, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        if (purchaseAmount == null || currency == null) {
            throw new IllegalArgumentException("purchaseAmount and currency cannot be null");
        }
        Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
        params.putString(EVENT_PARAM_CURRENCY, currency.getCurrencyCode());
        record(EVENT_NAME_PURCHASED, purchaseAmount.doubleValue(), params);
    }

    private void record(String eventName, Double valueToSum, Bundle parameters) {
        Event event = new Event(applicationId, eventName, valueToSum, parameters, userId);
        LOGGED.add(event);
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)) {
            System.out.println("[Facebook app events] " + event);
        }
    }
}
