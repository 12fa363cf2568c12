/*
 * Each public getter passes the name to Resources.getIdentifier with a fixed resource type and the
 * app's own package name, so only resources of this package are found.
 */
package com.ixnevio.gamecenter;

import android.content.Context;

/**
 * Looks up the game's resources by name in the app's package (0 when there is none).
 */
public class ResourceUtils {

    /**
     * A name lookup is slower than a compiled resource constant, so callers that need an id often
     * may keep the value they get.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }
}
