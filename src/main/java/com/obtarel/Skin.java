/*
 * Styles SDK views from a JSON skin read once into static state, mapping each enum style to a
 * handler that sets colours, fonts, backgrounds and icons on a view. initData must run first: it
 * parses the config and keeps its "common" object, and available, getStyleData and apply all
 * depend on that object being set. Callers pair views with styles in Styleable entries and pass
 * them to apply, which sends each pair through setStyle to a handler picked by the style's type
 * and the view's class. Every handler reads string properties from the style's object, skips any
 * that are empty, and catches and logs its own failures, so a bad value leaves the view partly
 * styled and never throws to the caller.
 */
package com.obtarel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydelix.lcm.base.utils.DeviceUtils;
import com.sydelix.lcm.base.utils.LCMFileUtils;
import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.base.utils.LCMResource;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Skin {

    /**
     * These type codes only group the Style constants, so setStyle can pick a handler family; the
     * values themselves carry no other meaning.
     */
    private static final int TYPE_DIALOG = 1;
    private static final int TYPE_TITLE = 2;
    private static final int TYPE_CONTENT = 3;
    private static final int TYPE_INPUT = 4;
    private static final int TYPE_BUTTON = 5;
    private static final int TYPE_ICON = 6;
    private static final int TYPE_CHECKBOX = 7;
    private static final int TYPE_PROGRESS_BAR = 8;

    /**
     * Whole parsed config, set at most once by initData; while it is non-null initData never reads
     * the file again.
     */
    private static JSONObject mSkinData;

    /**
     * The "common" object of the config, whose keys are Style names; null means skinning is off,
     * which available reports and every lookup respects.
     */
    private static JSONObject mCommonStyleData;

    /**
     * Pairs a view with the style to apply to it, one entry per view in the arrays and lists given
     * to apply.
     */
    public static class Styleable {
        public View view;
        public Style style;

        public Styleable(View view, Style style) {
            this.view = view;
            this.style = style;
        }
    }

    /**
     * Keys read from a style's JSON object; every value is read as a string, colour values go
     * through Color.parseColor, and cornersRadius must parse as a whole number.
     */
    public interface Property {
        String BG_COLOR = "bgColor";
        String BG_COLOR_NORMAL = "bgColorNormal";
        String BG_COLOR_PRESSED = "bgColorPressed";
        String TEXT_COLOR = "textColor";
        String TEXT_HINT_COLOR = "textHintColor";
        String CURSOR_COLOR = "cursorColor";
        String STROKE_COLOR = "strokeColor";
        String CORNERS_RADIUS = "cornersRadius";
        String FONT_PATH = "fontPath";
        String BG_IMG = "bgImg";
        String ICON = "icon";
        String ICON_NORMAL = "iconNormal";
        String ICON_CHECKED = "iconChecked";
        String BAR_BG_COLOR = "barBgColor";
        String BAR_COLOR = "barColor";
    }

    /**
     * Each constant holds the key of its data object under "common" and the type code that picks
     * its handler in setStyle.
     */
    public enum Style {
        DIALOG_A("dialogA", TYPE_DIALOG),
        DIALOG_B("dialogB", TYPE_DIALOG),
        DIALOG_C("dialogC", TYPE_DIALOG),
        DIALOG_D("dialogD", TYPE_DIALOG),

        TITLE_A("titleA", TYPE_TITLE),
        TITLE_B1("titleB1", TYPE_TITLE),
        TITLE_B2("titleB2", TYPE_TITLE),

        CONTENT_C1("contentC1", TYPE_CONTENT),
        CONTENT_C2("contentC2", TYPE_CONTENT),

        // The input styles share the "input" style data and differ only in how it is applied
        INPUT("input", TYPE_INPUT),
        /**
         * Like INPUT, these differ only through the explicit checks in setStyle, which decide
         * whether the background, the inner text or the hint colour is set.
         */
        INPUT_HINT("input", TYPE_INPUT),
        INPUT_INNER("input", TYPE_INPUT),
        INPUT_BG("input", TYPE_INPUT),

        BUTTON_LONG("longButton", TYPE_BUTTON),
        BUTTON_SHORT("shortButton", TYPE_BUTTON),
        BUTTON_SECONDARY("secondaryButton", TYPE_BUTTON),

        ICON_BACK("back", TYPE_ICON),
        ICON_CLOSE("close", TYPE_ICON),
        ICON_ONE_CLICK_LOGIN("oneClickLogin", TYPE_ICON),
        ICON_MOBILE_LOGIN("mobileLogin", TYPE_ICON),
        ICON_ACCOUNT_LOGIN("accountLogin", TYPE_ICON),

        CHECKBOX("checkbox", TYPE_CHECKBOX),

        PROGRESS_BAR("progressBar", TYPE_PROGRESS_BAR);

        /**
         * Key looked up in the "common" object, not the enum constant's own name; the four input
         * constants share one key.
         */
        public final String name;
        public final int type;

        Style(String name, int type) {
            this.name = name;
            this.type = type;
        }
    }

    /**
     * Depends only on whether initData found a "common" object; the context argument is not read.
     */
    public static boolean available(Context context) {
        return mCommonStyleData != null;
    }

    /**
     * Only the first call that parses the file without error fills the fields. When parsing
     * throws, mSkinData stays null and a later call tries again. A file that parses but has no
     * "common" object still sets mSkinData, so later calls never retry and available stays false.
     */
    public static void initData(Context context) {
        try {
            if (mSkinData == null) {
                mSkinData = new JSONObject(LCMFileUtils.readFile(context, "lcx_skin.json"));
                // optJSONObject yields null when "common" is missing or is not an object, which
                // turns skinning off.
                mCommonStyleData = mSkinData.optJSONObject("common");
            }

            // Runs on every call, including calls that skipped loading, and prints null after a
            // failed load.
            LCMLog.d("skin data: " + mSkinData);
        } catch (JSONException je) {
            LCMLog.e("Failed to parse the skin config file: " + je.getMessage());
        } catch (IOException ie) {
            LCMLog.e("Failed to find the skin config file: " + ie.getMessage());
        }
    }

    /**
     * Returns null either before a successful load or when the style has no entry, and every
     * handler treats that as nothing to do.
     */
    public static JSONObject getStyleData(Context context, String styleName) {
        if (mCommonStyleData != null) {
            return mCommonStyleData.optJSONObject(styleName);
        }

        return null;
    }

    /**
     * With the org.json opt methods a missing key gives an empty string, not null, so callers test
     * the result with TextUtils.isEmpty, which catches both.
     */
    public static String getProperty(JSONObject styleData, String key) {
        if (styleData != null) {
            return styleData.optString(key);
        }

        return null;
    }

    /**
     * Does nothing until initData has loaded "common"; a pair whose view type does not fit its
     * style is skipped silently by setStyle.
     */
    public static void apply(Context context, List<Styleable> views) {
        if (!available(context)) {
            return;
        }

        for (Styleable item : views) {
            setStyle(context, item.view, item.style);
        }
    }

    /**
     * Array form of the list overload, with the same early return and per-entry dispatch.
     */
    public static void apply(Context context, Styleable[] views) {
        if (!available(context)) {
            return;
        }

        for (Styleable item : views) {
            setStyle(context, item.view, item.style);
        }
    }

    /**
     * A null view or style is ignored. For title, content, button, icon, checkbox and progress bar
     * styles the view must be the matching widget class, otherwise nothing happens.
     */
    public static void setStyle(Context context, View view, Style style) {
        if (style == null || view == null) {
            return;
        }

        switch (style.type) {
            case TYPE_DIALOG:
                setDialogStyle(context, view, style.name);
                break;
            case TYPE_TITLE:
                if (view instanceof TextView) {
                    setTitleStyle(context, (TextView) view, style.name);
                }
                break;
            case TYPE_CONTENT:
                if (view instanceof TextView) {
                    setContentTextStyle(context, (TextView) view, style.name);
                }
                break;
            case TYPE_INPUT:
                // INPUT_BG is tested before any class check, so it sets only a background on any
                // view, even an EditText.
                if (Style.INPUT_BG.equals(style)) {
                    setInputBgStyle(context, view, style.name);
                } else if (view instanceof EditText) {
                    // INPUT_INNER on an EditText leaves the background alone; INPUT and INPUT_HINT
                    // on an EditText both get the full setInputStyle.
                    if (Style.INPUT_INNER.equals(style)) {
                        setInputInnerStyle(context, (EditText) view, style.name);
                    } else {
                        setInputStyle(context, (EditText) view, style.name);
                    }
                } else if (view instanceof TextView) {
                    // On a plain TextView the hint colour becomes the text colour, for labels
                    // meant to look like hint text.
                    if (Style.INPUT_HINT.equals(style)) {
                        setInputHintStyle(context, (TextView) view, style.name);
                    } else {
                        setInputTextStyle(context, (TextView) view, style.name);
                    }
                } else if (view instanceof ViewGroup) {
                    setInputLayoutStyle(context, (ViewGroup) view, style.name);
                }
                break;
            case TYPE_BUTTON:
                if (view instanceof TextView) {
                    setButtonStyle(context, (TextView) view, style.name);
                }
                break;
            case TYPE_ICON:
                if (view instanceof ImageView) {
                    setIconStyle(context, (ImageView) view, style.name);
                }
                break;
            case TYPE_CHECKBOX:
                if (view instanceof CheckBox) {
                    setCheckBoxStyle(context, (CheckBox) view, style.name);
                }
                break;
            case TYPE_PROGRESS_BAR:
                if (view instanceof ProgressBar) {
                    setProgressBarStyle(context, (ProgressBar) view, style.name);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets only text colour and font, so the view's background stays as it was.
     */
    public static void setInputTextStyle(Context context, TextView view, String styleName) {
        try {
            JSONObject styleObj = getStyleData(context, styleName);
            if (styleObj != null) {
                String textColor = getProperty(styleObj, Property.TEXT_COLOR);

                if (!TextUtils.isEmpty(textColor)) {
                    view.setTextColor(Color.parseColor(textColor));
                }

                String fontPath = getProperty(styleObj, Property.FONT_PATH);
                if (!TextUtils.isEmpty(fontPath)) {
                    view.setTypeface(getFontTypeface(context, fontPath));
                }
            }
        } catch (Exception e) {
            LCMLog.e("Failed to set input text style: " + e.getMessage());
        }
    }

    /**
     * Uses textHintColor as the main text colour because a plain TextView is shown like
     * placeholder text; the font comes from the same style object.
     */
    public static void setInputHintStyle(Context context, TextView view, String styleName) {
        try {
            JSONObject styleObj = getStyleData(context, styleName);
            if (styleObj != null) {
                String textHintColor = getProperty(styleObj, Property.TEXT_HINT_COLOR);

                if (!TextUtils.isEmpty(textHintColor)) {
                    view.setTextColor(Color.parseColor(textHintColor));
                }

                String fontPath = getProperty(styleObj, Property.FONT_PATH);
                if (!TextUtils.isEmpty(fontPath)) {
                    view.setTypeface(getFontTypeface(context, fontPath));
                }
            }
        } catch (Exception e) {
            LCMLog.e("Failed to set input hint style: " + e.getMessage());
        }
    }

    /**
     * Gives the container the same rounded, stroked background that setInputStyle gives an
     * EditText, all from the shared "input" data.
     */
    public static void setInputLayoutStyle(Context context, ViewGroup view, String styleName) {
        try {
            JSONObject styleObj = getStyleData(context, styleName);
            if (styleObj != null) {
                String bgColor = getProperty(styleObj, Property.BG_COLOR);
                String cornersRadius = getProperty(styleObj, Property.CORNERS_RADIUS);
                String strokeColor = getProperty(styleObj, Property.STROKE_COLOR);

                // getColorDrawable returns null only when a value fails to parse, for example a
                // non-integer radius, and then the old background stays.
                GradientDrawable bgDrawable = getColorDrawable(context, bgColor, strokeColor, cornersRadius);
                if (bgDrawable != null) {
                    view.setBackground(bgDrawable);
                }
            }
        } catch (Exception e) {
            LCMLog.e("Failed to set input layout style: " + e.getMessage());
        }
    }

    /**
     * Same as setInputStyle minus the background, for a field placed inside a container that
     * already draws the input frame.
     */
    public static void setInputInnerStyle(Context context, EditText editText, String styleName) {
        try {
            JSONObject styleObj = getStyleData(context, styleName);
            if (styleObj != null) {
                String textColor = getProperty(styleObj, Property.TEXT_COLOR);

                if (!TextUtils.isEmpty(textColor)) {
                    editText.setTextColor(Color.parseColor(textColor));
                }

                String textHintColor = getProperty(styleObj, Property.TEXT_HINT_COLOR);
                if (!TextUtils.isEmpty(textHintColor)) {
                    editText.setHintTextColor(Color.parseColor(textHintColor));
                }

                String cursorColor = getProperty(styleObj, Property.CURSOR_COLOR);
                if (!TextUtils.isEmpty(cursorColor)) {
                    Drawable drawable = getCursorDrawable(context, cursorColor);

                    // setTextCursorDrawable exists only from API 29, so on older devices the
                    // drawable is built and then dropped and the cursor keeps its default.
                    if (drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        editText.setTextCursorDrawable(drawable);
                    }
                }

                String fontPath = getProperty(styleObj, Property.FONT_PATH);
                if (!TextUtils.isEmpty(fontPath)) {
                    editText.setTypeface(getFontTypeface(context, fontPath));
                }
            }
        } catch (Exception e) {
            LCMLog.e("Failed to set input inner style: " + e.getMessage());
        }
    }

    /**
     * Sets the background first and the text, hint, cursor and font after; a parse failure in a
     * later colour is caught after the earlier parts are already applied.
     */
    public static void setInputStyle(Context context, EditText editText, String styleName) {
        try {
            JSONObject styleObj = getStyleData(context, styleName);
            if (styleObj != null) {
                String bgColor = getProperty(styleObj, Property.BG_COLOR);
                String cornersRadius = getProperty(styleObj, Property.CORNERS_RADIUS);
                String strokeColor = getProperty(styleObj, Property.STROKE_COLOR);

                GradientDrawable bgDrawable = getColorDrawable(context, bgColor, strokeColor, cornersRadius);
                if (bgDrawable != null) {
                    editText.setBackground(bgDrawable);
                }

                String textColor = getProperty(styleObj, Property.TEXT_COLOR);

                if (!TextUtils.isEmpty(textColor)) {
                    editText.setTextColor(Color.parseColor(textColor));
                }

                String textHintColor = getProperty(styleObj, Property.TEXT_HINT_COLOR);
                if (!TextUtils.isEmpty(textHintColor)) {
                    editText.setHintTextColor(Color.parseColor(textHintColor));
                }

                String cursorColor = getProperty(styleObj, Property.CURSOR_COLOR);
                if (!TextUtils.isEmpty(cursorColor)) {
                    Drawable drawable = getCursorDrawable(context, cursorColor);

                    if (drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        editText.setTextCursorDrawable(drawable);
                    }
                }

                String fontPath = getProperty(styleObj, Property.FONT_PATH);
                if (!TextUtils.isEmpty(fontPath)) {
                    editText.setTypeface(getFontTypeface(context, fontPath));
                }
            }
        } catch (Exception e) {
            LCMLog.e("Failed to set input style: " + e.getMessage());
        }
    }

    /**
     * Here styleObj is not checked; getProperty turns null into null values, so without style data
     * a plain GradientDrawable with no colour still replaces the background.
     */
    public static void setInputBgStyle(Context context, View view, String styleName) {
        try {
            JSONObject styleObj = getStyleData(context, styleName);
            String bgColor = getProperty(styleObj, Property.BG_COLOR);
            String cornersRadius = getProperty(styleObj, Property.CORNERS_RADIUS);

            // The stroke is left out on purpose, so this background is only a filled, rounded
            // shape.
            GradientDrawable bgDrawable = getColorDrawable(context, bgColor, null, cornersRadius);
            if (bgDrawable != null) {
                view.setBackground(bgDrawable);
            }
        } catch (Exception e) {
            LCMLog.e("Failed to set input bg style: " + e.getMessage());
        }
    }

    /**
     * Reads only bgImg, a resource name handed to LCMResource; when it resolves to null the
     * background stays.
     */
    public static void setDialogStyle(Context context, View view, String styleName) {
        try {
            JSONObject styleObj = getStyleData(context, styleName);
            if (styleObj != null) {
                String bgImg = getProperty(styleObj, Property.BG_IMG);
                if (!TextUtils.isEmpty(bgImg)) {
                    Drawable bgDrawable = LCMResource.getInstance(context).getDrawable(bgImg);
                    if (bgDrawable != null) {
                        view.setBackground(bgDrawable);
                    }
                }
            }
        } catch (Exception e) {
            LCMLog.e("Failed to set dialog style: " + e.getMessage());
        }
    }

    /**
     * Private because only setStyle reaches it for the title styles; it sets text colour and font
     * like the content handler.
     */
    private static void setTitleStyle(Context context, TextView textView, String styleName) {
        try {
            JSONObject styleObj = getStyleData(context, styleName);
            if (styleObj != null) {
                String textColor = getProperty(styleObj, Property.TEXT_COLOR);
                if (!TextUtils.isEmpty(textColor)) {
                    textView.setTextColor(Color.parseColor(textColor));
                }

                String fontPath = getProperty(styleObj, Property.FONT_PATH);
                if (!TextUtils.isEmpty(fontPath)) {
                    textView.setTypeface(getFontTypeface(context, fontPath));
                }
            }
        } catch (Exception e) {
            LCMLog.e("Failed to set title style: " + e.getMessage());
        }
    }

    /**
     * A failed Color.parseColor throws before the font step, so a bad colour also skips the font.
     */
    public static void setContentTextStyle(Context context, TextView textView, String styleName) {
        try {
            JSONObject styleObj = getStyleData(context, styleName);
            if (styleObj != null) {
                String textColor = getProperty(styleObj, Property.TEXT_COLOR);
                if (!TextUtils.isEmpty(textColor)) {
                    textView.setTextColor(Color.parseColor(textColor));
                }

                String fontPath = getProperty(styleObj, Property.FONT_PATH);
                if (!TextUtils.isEmpty(fontPath)) {
                    textView.setTypeface(getFontTypeface(context, fontPath));
                }
            }
        } catch (Exception e) {
            LCMLog.e("Failed to set content text style: " + e.getMessage());
        }
    }

    /**
     * The background changes when pressed: both state drawables share the stroke and corner radius
     * and differ only in fill colour.
     */
    public static void setButtonStyle(Context context, TextView button, String styleName) {
        try {
            JSONObject styleObj = getStyleData(context, styleName);
            if (styleObj != null) {
                String bgColorNormal = getProperty(styleObj, Property.BG_COLOR_NORMAL);
                String bgColorPressed = getProperty(styleObj, Property.BG_COLOR_PRESSED);
                String cornersRadius = getProperty(styleObj, Property.CORNERS_RADIUS);
                String strokeColor = getProperty(styleObj, Property.STROKE_COLOR);

                StateListDrawable bgDrawable = getStateListDrawable(context, bgColorNormal,
                        bgColorPressed, strokeColor, cornersRadius);
                if (bgDrawable != null) {
                    button.setBackground(bgDrawable);
                }

                String textColor = getProperty(styleObj, Property.TEXT_COLOR);
                if (!TextUtils.isEmpty(textColor)) {
                    button.setTextColor(Color.parseColor(textColor));
                }

                String fontPath = getProperty(styleObj, Property.FONT_PATH);
                if (!TextUtils.isEmpty(fontPath)) {
                    button.setTypeface(getFontTypeface(context, fontPath));
                }
            }
        } catch (Exception e) {
            LCMLog.e("Failed to set button style: " + e.getMessage());
        }
    }

    /**
     * Sets the image content, not the background, from the resource name in "icon".
     */
    public static void setIconStyle(Context context, ImageView iv, String styleName) {
        try {
            JSONObject styleObj = getStyleData(context, styleName);
            if (styleObj != null) {
                String icName = getProperty(styleObj, Property.ICON);
                if (!TextUtils.isEmpty(icName)) {
                    Drawable drawable = LCMResource.getInstance(context).getDrawable(icName);
                    if (drawable != null) {
                        iv.setImageDrawable(drawable);
                    }
                }
            }
        } catch (Exception e) {
            LCMLog.e("Failed to set icon style: " + e.getMessage());
        }
    }

    /**
     * Both icon names must be present and both must resolve, otherwise the checkbox is left as it
     * was.
     */
    public static void setCheckBoxStyle(Context context, CheckBox view, String styleName) {
        try {
            JSONObject styleObj = getStyleData(context, styleName);
            if (styleObj != null) {
                String iconNormal = getProperty(styleObj, Property.ICON_NORMAL);
                String iconChecked = getProperty(styleObj, Property.ICON_CHECKED);

                if (TextUtils.isEmpty(iconNormal) || TextUtils.isEmpty(iconChecked)) {
                    return;
                }

                Drawable drawableNormal = LCMResource.getInstance(context).getDrawable(iconNormal);
                Drawable drawableChecked = LCMResource.getInstance(context).getDrawable(iconChecked);

                if (drawableNormal == null || drawableChecked == null) {
                    return;
                }

                StateListDrawable stateListDrawable = new StateListDrawable();
                // The attribute id is looked up by name in the "android" package; a result of 0
                // means no checked entry is added and the normal icon always shows.
                int checkedStateRes = getSystemResId(context, "attr", "state_checked");
                if (checkedStateRes != 0) {
                    // The checked entry must come before the catch-all, because StateListDrawable
                    // uses the first entry whose states match and an empty state set matches every
                    // state.
                    stateListDrawable.addState(new int[]{checkedStateRes}, drawableChecked);
                }

                stateListDrawable.addState(new int[0], drawableNormal);

                // Installed as the view's button drawable, in place of the default check indicator.
                view.setButtonDrawable(stateListDrawable);
            }
        } catch (Exception e) {
            LCMLog.e("Failed to set checkbox style: " + e.getMessage());
        }
    }

    /**
     * Requires the current progress drawable to be a LayerDrawable with the track at index 0 and
     * the bar at index 1. A different drawable class or too few layers throws inside the try block
     * and is only logged.
     */
    public static void setProgressBarStyle(Context context, ProgressBar view, String styleName) {
        try {
            JSONObject styleObj = getStyleData(context, styleName);
            if (styleObj != null) {
                Drawable drawable = view.getProgressDrawable();
                if (drawable != null) {
                    LayerDrawable progressDrawable = (LayerDrawable) drawable;

                    String barBgColor = getProperty(styleObj, Property.BAR_BG_COLOR);
                    String barColor = getProperty(styleObj, Property.BAR_COLOR);

                    if (!TextUtils.isEmpty(barBgColor)) {
                        Drawable drawableBg = progressDrawable.getDrawable(0);
                        if (drawableBg != null) {
                            // Tints through a colour filter on the existing layer rather than
                            // replacing it, so that layer's shape and bounds are kept.
                            drawableBg.setColorFilter(Color.parseColor(barBgColor), PorterDuff.Mode.SRC_IN);
                        }
                    }

                    if (!TextUtils.isEmpty(barColor)) {
                        Drawable drawableProgress = progressDrawable.getDrawable(1);
                        if (drawableProgress != null) {
                            drawableProgress.setColorFilter(Color.parseColor(barColor), PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LCMLog.e("Failed to set progress bar style: " + e.getMessage());
        }
    }

    /**
     * Loads from the assets "fonts" folder, so a fontPath of "a.ttf" opens "fonts/a.ttf". It
     * returns null on any failure, and callers then pass that null to setTypeface.
     */
    public static Typeface getFontTypeface(Context context, String fontFile) {
        if (!TextUtils.isEmpty(fontFile)) {
            try {
                return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFile);
            } catch (Exception e) {
                LCMLog.e("Failed to get font typeface: " + e.getMessage());
            }
        }

        return null;
    }

    /**
     * Builds a two-state background: the pressed colour when the view is pressed, the normal
     * colour otherwise. If both shapes fail, an empty StateListDrawable is still returned and set.
     */
    private static StateListDrawable getStateListDrawable(Context context, String colorNormal,
                                                          String colorPressed, String strokeColor,
                                                          String cornerRadius) {
        try {
            StateListDrawable drawable = new StateListDrawable();

            GradientDrawable pressedDrawable = getColorDrawable(context, colorPressed,
                    strokeColor, cornerRadius);
            // A pressed shape is skipped both when it fails to build and when the pressed
            // attribute id cannot be found.
            if (pressedDrawable != null) {
                int pressedStateRes = getSystemResId(context, "attr", "state_pressed");
                if (pressedStateRes != 0) {
                    drawable.addState(new int[]{pressedStateRes}, pressedDrawable);
                }
            }

            GradientDrawable normalDrawable = getColorDrawable(context, colorNormal,
                    strokeColor, cornerRadius);
            if (normalDrawable != null) {
                // Added last as the catch-all; an earlier catch-all would hide the pressed entry.
                drawable.addState(new int[0], normalDrawable);
            }

            return drawable;
        } catch (Exception e) {
            LCMLog.e("Failed to get state list drawable: " + e.getMessage());
        }

        return null;
    }

    /**
     * Each part is set only when its string is non-empty, so with all three empty the result is a
     * plain GradientDrawable. Any parse error returns null instead of a half-built shape.
     */
    private static GradientDrawable getColorDrawable(Context context, String color,
                                                     String strokeColor, String cornerRadius) {
        try {
            GradientDrawable drawable = new GradientDrawable();
            if (!TextUtils.isEmpty(cornerRadius)) {
                // The radius must be a whole number: "8" gives dip2px of 8, while "8.5" throws
                // NumberFormatException and so makes the result null.
                drawable.setCornerRadius(DeviceUtils.dip2px(context, Integer.parseInt(cornerRadius)));
            }

            if (!TextUtils.isEmpty(color)) {
                drawable.setColor(Color.parseColor(color));
            }

            if (!TextUtils.isEmpty(strokeColor)) {
                // The stroke width is always dip2px of 1; only its colour comes from the style.
                drawable.setStroke(DeviceUtils.dip2px(context, 1.0F), Color.parseColor(strokeColor));
            }

            return drawable;
        } catch (Exception e) {
            LCMLog.e("Failed to get color drawable: " + e.getMessage());
        }

        return null;
    }

    /**
     * A ShapeDrawable with no shape set fills its bounds, so the cursor is a bar of the given
     * colour whose width is dip2px of 1. An unparseable colour gives null.
     */
    private static ShapeDrawable getCursorDrawable(Context context, String cursorColor) {
        try {
            ShapeDrawable drawable = new ShapeDrawable();
            drawable.getPaint().setColor(Color.parseColor(cursorColor));
            drawable.setIntrinsicWidth(DeviceUtils.dip2px(context, 1.0F));
            return drawable;
        } catch (Exception e) {
            LCMLog.e("Failed to get cursor drawable: " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns 0 when the resources are null or getIdentifier finds no such name, and both callers
     * check for 0 before adding a state.
     */
    private static int getSystemResId(Context context, String type, String resName) {
        Resources resources = context.getResources();
        if (resources != null) {
            return resources.getIdentifier(resName, type, "android");
        }

        return 0;
    }
}
