/*
 * Holds the game's LCXSDK.EventHandler and delivers every SDK event to it on the main thread. The
 * end of init (success or error) also clears DataContainer's initializing flag, so the game can call
 * init again after a failure.
 */
package com.obtarel.lcx.sdk.internal.core;

import android.os.Handler;
import android.os.Looper;

import com.obtarel.lcx.sdk.LCXActivation;
import com.obtarel.lcx.sdk.LCXAnnouncement;
import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXInitializer;
import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.LCXUpdater;
import com.obtarel.lcx.sdk.LCXUser;
import com.obtarel.lcx.sdk.PurchaseResult;
import com.obtarel.lcx.sdk.common.LCXLog;

/**
 * Each public on* method wraps its call to the game in an Event and hands it to deliver. deliver
 * posts the Event to the main looper, so the game always gets callbacks on the main thread, in the
 * order they were raised, whatever thread raised them.
 */
public class SDKCallbackHandler {
    private static SDKCallbackHandler instance;

    /**
     * Bound to the main looper, so it works no matter which thread first calls getInstance.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until setEventHandler runs; while it stays null, events are logged and dropped.
     */
    private LCXSDK.EventHandler eventHandler;

    public static synchronized SDKCallbackHandler getInstance() {
        if (instance == null) {
            instance = new SDKCallbackHandler();
        }
        return instance;
    }

    /**
     * Passing null does not cancel posted events; when they run they find no handler and are
     * dropped.
     */
    public void setEventHandler(LCXSDK.EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void onInitComplete(final LCXError error, final LCXInitializer initializer) {
        // Cleared at once rather than inside the posted event, so the flag is already false when
        // the game's onInitComplete runs and a retried init from there is accepted.
        DataContainer.getInstance().setInitializing(false);
        deliver("onInitComplete", new Event() {
            @Override
            public void send(LCXSDK.EventHandler handler) {
                handler.onInitComplete(error, initializer);
            }
        });
    }

    public void onSignInComplete(final LCXError error, final LCXUser user) {
        deliver("onSignInComplete", new Event() {
            @Override
            public void send(LCXSDK.EventHandler handler) {
                handler.onSignInComplete(error, user);
            }
        });
    }

    /**
     * The sign-out error is a String rather than an LCXError and is forwarded unchanged.
     */
    public void onSignOutComplete(final String error) {
        deliver("onSignOutComplete", new Event() {
            @Override
            public void send(LCXSDK.EventHandler handler) {
                handler.onSignOutComplete(error);
            }
        });
    }

    public void onAutoRestorePurchases(final LCXError error, final PurchaseResult result) {
        deliver("onAutoRestorePurchases", new Event() {
            @Override
            public void send(LCXSDK.EventHandler handler) {
                handler.onAutoRestorePurchases(error, result);
            }
        });
    }

    public void onAnnouncement(final LCXAnnouncement announcement) {
        deliver("onAnnouncement", new Event() {
            @Override
            public void send(LCXSDK.EventHandler handler) {
                handler.onAnnouncement(announcement);
            }
        });
    }

    public void onUpdate(final LCXUpdater updater) {
        deliver("onUpdate", new Event() {
            @Override
            public void send(LCXSDK.EventHandler handler) {
                handler.onUpdate(updater);
            }
        });
    }

    public void onActivation(final LCXActivation activation) {
        deliver("onActivation", new Event() {
            @Override
            public void send(LCXSDK.EventHandler handler) {
                handler.onActivation(activation);
            }
        });
    }

    public void onRemoteMessage(final String msg, final String extras) {
        deliver("onRemoteMessage", new Event() {
            @Override
            public void send(LCXSDK.EventHandler handler) {
                handler.onRemoteMessage(msg, extras);
            }
        });
    }

    /**
     * Lets each on* method name only its own call, while posting and the null-handler check live
     * once in deliver.
     */
    private interface Event {
        void send(LCXSDK.EventHandler handler);
    }

    /**
     * Reads the handler when the event runs, so an event posted before a new init still reaches
     * the handler that init registered.
     */
    private void deliver(final String name, final Event event) {
        // Posts even when called on the main thread, so the game's callback never runs inside the
        // SDK caller's stack.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A dropped event is not kept for a handler set later.
                if (eventHandler == null) {
                    LCXLog.w("No event handler for " + name + ".");
                    return;
                }
                event.send(eventHandler);
            }
        });
    }
}
