/*
 * Stand-in for Unity's player view (the Unity engine is outside the project): a plain view that
 * keeps the hosting activity in currentActivity and records and prints every message the Java side
 * sends to the game's scripts. With no engine behind it, focus changes nothing.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    /** The activity hosting the player, as Unity sets it. */
    public static Activity currentActivity;

    /** Every message sent to Unity, oldest first: {gameObject, method, message}. */
    public static final List<String[]> sentMessages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setBackgroundColor(Color.BLACK);
    }

    /** Sends a message to a method of a game object in the game's scripts (from any thread). */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(new String[]{gameObject, method, message});
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void destroy() {
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
    }
}
