/*
 * Looks up the SDK's resources by name (getIdentifier) in the app's package, so SDK code needs no
 * generated R class: layouts, ids, strings, drawables, styles and framework attributes.
 */
package com.obtarel.lcx.sdk.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

public class LCXResources {
    private static LCXResources instance;

    private final Context mContext;
    private final String mPackageName;

    private LCXResources(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPackageName = mContext.getPackageName();
    }

    public static synchronized LCXResources getInstance(Context context) {
        if (instance == null) {
            instance = new LCXResources(context);
        }
        return instance;
    }

    /**
     * Returns 0 when there is no resource of that type and name.
     */
    private int getIdentifier(String name, String type) {
        int id = mContext.getResources().getIdentifier(name, type, mPackageName);
        if (id == 0) {
            LCXLog.w("Resource not found: " + type + "/" + name);
        }
        return id;
    }

    public int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    /**
     * Same lookup as getLayoutId, under the name some dialogs use.
     */
    public int getLayout(String name) {
        return getLayoutId(name);
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    public int getStyleId(String name) {
        return getIdentifier(name, "style");
    }

    /**
     * An empty string when the string does not exist.
     */
    public String getString(String name) {
        int id = getIdentifier(name, "string");
        return id == 0 ? "" : mContext.getString(id);
    }

    public String getString(String name, Object... formatArgs) {
        int id = getIdentifier(name, "string");
        return id == 0 ? "" : mContext.getString(id, formatArgs);
    }

    /**
     * Null when the drawable does not exist.
     */
    public Drawable getDrawable(String name) {
        int id = getIdentifier(name, "drawable");
        return id == 0 ? null : mContext.getResources().getDrawable(id, mContext.getTheme());
    }

    /**
     * The drawable's id, 0 when it does not exist (the store's login screens).
     */
    public int getDrawableForId(String name) {
        return getIdentifier(name, "drawable");
    }

    /**
     * The layout inflated without a parent (the store's list rows and popups).
     */
    public View getLayoutForView(String name) {
        return LayoutInflater.from(mContext).inflate(getLayoutId(name), null);
    }

    /**
     * The id of a framework attribute such as "state_checked"; 0 when unknown.
     */
    public int getSystemAttrId(String name) {
        return mContext.getResources().getIdentifier(name, "attr", "android");
    }
}
