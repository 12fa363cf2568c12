/*
 * Reads a JSON skin file once, keeps its "common" object in static fields, and restyles SDK views
 * from named sections of that object. Callers run initData first. Until it has found a "common"
 * object, available is false and both apply methods do nothing. apply walks pairs of a view and a
 * Style, and setStyle uses the Style's type code to choose one handler. That handler looks up the
 * section named by the Style, reads the keys listed in Property, and sets colours, fonts,
 * backgrounds, icons or layer tints on the view. Each handler catches and logs its own exceptions,
 * so a bad value in one section never stops other views from being styled.
 */
package com.obtarel.lcx.sdk.common.utils;

import android.content.Context;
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

import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.widgets.SpanTextView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LCXSkin {
    /**
     * The whole parsed skin file. Once it is non-null, initData never reads the file again.
     */
    private static JSONObject mSkinData;
    /**
     * The "common" object of the file, holding one object per style name. While it is null there
     * is no skin, and every apply call is a no-op.
     */
    private static JSONObject mCommonStyleData;

    /**
     * Type codes carried by each Style constant. setStyle switches on them to choose the handler
     * and the view class that handler needs.
     */
    private static final int TYPE_DIALOG = 1;
    private static final int TYPE_TITLE = 2;
    private static final int TYPE_CONTENT_C1 = 3;
    private static final int TYPE_CONTENT_C2 = 4;
    private static final int TYPE_INPUT = 5;
    private static final int TYPE_BUTTON = 6;
    private static final int TYPE_ICON = 7;
    private static final int TYPE_CHECKBOX = 8;
    private static final int TYPE_PROGRESS_BAR = 9;

    public static boolean available(Context context) {
        // Only set once the skin config has been read and contains a "common" section.
        return (mCommonStyleData != null);
    }

    public static void initData(Context context) {
        try {
            // Parsing runs only while mSkinData is null. After a failed read or parse both fields
            // stay null, so the next call tries again. If the file parses but has no "common"
            // object, mSkinData is kept and mCommonStyleData stays null, so later calls neither
            // retry nor make the skin available.
            if (mSkinData == null) {
                mSkinData = new JSONObject(FileUtil.readFile(context, "lcx_skin.json"));
                mCommonStyleData = mSkinData.optJSONObject("common");
            }
            // Logs the full file content on every call, including calls that skipped loading.
            LCXLog.d("skin data: " + mSkinData);
        } catch (JSONException e) {
            // Both failures are only logged and nothing is thrown, so callers learn of them only
            // through available.
            LCXLog.e("Failed to parse the skin config file: " + e.getMessage());
        } catch (IOException e) {
            LCXLog.e("Failed to find the skin config file: " + e.getMessage());
        }
    }

    /**
     * Get the style data with the specified name in the skin config file content.
     */
    public static JSONObject getStyleData(Context context, String styleName) {
        // Returns null both when no skin is loaded and when "common" has no entry for this name.
        // Every handler treats the two cases alike and leaves the view untouched.
        JSONObject commonStyle = null;
        if (mCommonStyleData != null) {
            commonStyle = mCommonStyleData.optJSONObject(styleName);
        }
        return commonStyle;
    }

    public static String getProperty(JSONObject data, String property) {
        // optString converts non-string values to text and gives an empty string for a missing
        // key, while null data gives null. Callers test the result with TextUtils.isEmpty, which
        // covers both cases. Example: "cornersRadius": 8 in the file reads back as "8".
        return data != null ? data.optString(property) : null;
    }

    public static void apply(Context context, List<Styleable> viewsNeedToBeStyled) {
        // Styles each pair in list order. When available is false nothing happens, so calling
        // before initData leaves every view as it was.
        if (available(context)) {
            for (Styleable item : viewsNeedToBeStyled) {
                setStyle(context, item.view, item.style);
            }
        }
    }

    public static void apply(Context context, Styleable... viewsNeedToBeStyled) {
        // Same behaviour as the list overload, for an array of pairs or pairs given one by one.
        if (available(context)) {
            for (Styleable item : viewsNeedToBeStyled) {
                setStyle(context, item.view, item.style);
            }
        }
    }

    public static void setStyle(Context context, View view, Style style) {
        // A pair with a null view or null style is skipped silently.
        if (style != null && view != null) {
            switch (style.type) {
                case TYPE_DIALOG:
                    setDialogStyle(context, view, style.name);
                    break;

                case TYPE_TITLE:
                    // Each case checks the view class before casting. A view of the wrong class is
                    // left unchanged instead of failing on the cast.
                    if (view instanceof TextView) {
                        setTitleStyle(context, (TextView)view, style.name);
                    }
                    break;

                case TYPE_CONTENT_C1:
                    if (view instanceof TextView) {
                        setContentTextC1Style(context, (TextView)view, style.name);
                    }
                    break;

                case TYPE_CONTENT_C2:
                    if (view instanceof TextView) {
                        setContentTextC2Style(context, (TextView)view, style.name);
                    }
                    break;

                // INPUT, INPUT_HINT and INPUT_INNER share the section name "input" and this type
                // code, so the constant itself, not its name, picks the handler. The EditText test
                // must come before the TextView test because an EditText is also a TextView;
                // swapping them would send every EditText to the text-only handlers. Example:
                // INPUT_HINT on a plain TextView reaches setInputHintStyle, while INPUT_HINT on an
                // EditText falls through to setInputStyle.
                case TYPE_INPUT:
                    // INPUT_BG sets only a filled, rounded background, on any view.
                    if (Style.INPUT_BG.equals(style)) {
                        setInputBgStyle(context, view, style.name);
                    } else if (view instanceof EditText) {
                        if (Style.INPUT_INNER.equals(style)) {
                            setInputInnerStyle(context, (EditText) view, style.name);
                        } else {
                            setInputStyle(context, (EditText) view, style.name);
                        }
                    } else if (view instanceof TextView) {
                        if (Style.INPUT_HINT.equals(style)) {
                            setInputHintStyle(context, (TextView) view, style.name);
                        } else {
                            setInputTextStyle(context, (TextView) view, style.name);
                        }
                    } else if (view instanceof ViewGroup) {
                        // A ViewGroup here is the container around an input, and it receives only
                        // the shaped background.
                        setInputLayoutStyle(context, (ViewGroup) view, style.name);
                    }
                    break;

                case TYPE_BUTTON:
                    if (view instanceof TextView) {
                        setButtonStyle(context, (TextView)view, style.name);
                    }
                    break;

                case TYPE_ICON:
                    if (view instanceof ImageView) {
                        setIconStyle(context, (ImageView)view, style.name);
                    }
                    break;

                case TYPE_CHECKBOX:
                    if (view instanceof CheckBox) {
                        setCheckBoxStyle(context, (CheckBox)view, style.name);
                    }
                    break;

                case TYPE_PROGRESS_BAR:
                    if (view instanceof ProgressBar) {
                        setProgressBarStyle(context, (ProgressBar)view, style.name);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public static void setInputTextStyle(Context context, TextView view, String styleName) {
        try {
            // Sets only text colour and font. A colour string that Color.parseColor rejects throws
            // into the catch, which also skips the font step that follows.
            JSONObject regularInputStyle = getStyleData(context, styleName);
            if (regularInputStyle != null) {
                String textColor = getProperty(regularInputStyle, Property.TEXT_COLOR);
                if (!TextUtils.isEmpty(textColor)) {
                    view.setTextColor(Color.parseColor(textColor));
                }
                String fontName = getProperty(regularInputStyle, Property.FONT_PATH);
                if (!TextUtils.isEmpty(fontName)) {
                    view.setTypeface(getFontTypeface(context, fontName));
                }
            }
        } catch (Exception e) {
            LCXLog.e("Failed to set input text style: " + e.getMessage());
        }
    }

    public static void setInputHintStyle(Context context, TextView view, String styleName) {
        try {
            JSONObject regularInputStyle = getStyleData(context, styleName);
            if (regularInputStyle != null) {
                // Applies the section's "textHintColor" as the normal text colour of this view,
                // which stands in for a hint.
                String hintTextColor = getProperty(regularInputStyle, Property.TEXT_HINT_COLOR);
                if (!TextUtils.isEmpty(hintTextColor)) {
                    view.setTextColor(Color.parseColor(hintTextColor));
                }
                String fontName = getProperty(regularInputStyle, Property.FONT_PATH);
                if (!TextUtils.isEmpty(fontName)) {
                    view.setTypeface(getFontTypeface(context, fontName));
                }
            }
        } catch (Exception e) {
            LCXLog.e("Failed to set input hint style: " + e.getMessage());
        }
    }

    public static void setInputLayoutStyle(Context context, ViewGroup view, String styleName) {
        try {
            JSONObject inputStyle = getStyleData(context, styleName);
            if (inputStyle != null) {
                // All three keys are optional. getColorDrawable returns a drawable even when all
                // three are empty, so an existing section always replaces the background, possibly
                // with an unfilled shape.
                String bgColor = getProperty(inputStyle, Property.BG_COLOR);
                String radius = getProperty(inputStyle, Property.CORNERS_RADIUS);
                String strokeColor = getProperty(inputStyle, Property.STROKE_COLOR);
                GradientDrawable itemGD = getColorDrawable(context, bgColor, strokeColor, radius);
                if (itemGD != null) {
                    view.setBackground(itemGD);
                }
            }
        } catch (Exception e) {
            LCXLog.e("Failed to set input layout style: " + e.getMessage());
        }
    }

    public static void setInputInnerStyle(Context context, EditText editText, String styleName) {
        try {
            // Like setInputStyle but leaves the background alone, for an EditText that sits inside
            // a container styled separately.
            JSONObject regularInputStyle = getStyleData(context, styleName);
            if (regularInputStyle != null) {
                String textColor = getProperty(regularInputStyle, Property.TEXT_COLOR);
                if (!TextUtils.isEmpty(textColor)) {
                    editText.setTextColor(Color.parseColor(textColor));
                }
                String hintTextColor = getProperty(regularInputStyle, Property.TEXT_HINT_COLOR);
                if (!TextUtils.isEmpty(hintTextColor)) {
                    editText.setHintTextColor(Color.parseColor(hintTextColor));
                }
                String cursorColor = getProperty(regularInputStyle, Property.CURSOR_COLOR);
                if (!TextUtils.isEmpty(cursorColor)) {
                    Drawable cursorDrawable = getCursorDrawable(context, cursorColor);
                    // setTextCursorDrawable exists only from API 29 (Q), so older devices keep
                    // their default cursor. The drawable is still built on those devices but never
                    // used.
                    if (cursorDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        editText.setTextCursorDrawable(cursorDrawable);
                    }
                }
                String fontName = getProperty(regularInputStyle, Property.FONT_PATH);
                if (!TextUtils.isEmpty(fontName)) {
                    editText.setTypeface(getFontTypeface(context, fontName));
                }
            }
        } catch (Exception e) {
            LCXLog.e("Failed to set input inner style: " + e.getMessage());
        }
    }

    public static void setInputStyle(Context context, EditText editText, String styleName) {
        try {
            // Applies, in order, the background, text colour, hint colour, cursor and font. Each
            // step reads its own key, but an exception in any step ends the method and skips the
            // steps after it.
            JSONObject regularInputStyle = getStyleData(context, styleName);
            if (regularInputStyle != null) {
                String inputBgColor = getProperty(regularInputStyle, Property.BG_COLOR);
                String radius = getProperty(regularInputStyle, Property.CORNERS_RADIUS);
                String strokeColor = getProperty(regularInputStyle, Property.STROKE_COLOR);
                // If cornersRadius is not an integer, getColorDrawable logs and returns null. The
                // background step is then skipped while the text colours below are still applied.
                GradientDrawable inputBgDrawable = getColorDrawable(context, inputBgColor, strokeColor, radius);
                if (inputBgDrawable != null) {
                    editText.setBackground(inputBgDrawable);
                }
                String textColor = getProperty(regularInputStyle, Property.TEXT_COLOR);
                if (!TextUtils.isEmpty(textColor)) {
                    editText.setTextColor(Color.parseColor(textColor));
                }
                String hintTextColor = getProperty(regularInputStyle, Property.TEXT_HINT_COLOR);
                if (!TextUtils.isEmpty(hintTextColor)) {
                    editText.setHintTextColor(Color.parseColor(hintTextColor));
                }
                String cursorColor = getProperty(regularInputStyle, Property.CURSOR_COLOR);
                if (!TextUtils.isEmpty(cursorColor)) {
                    Drawable cursorDrawable = getCursorDrawable(context, cursorColor);
                    if (cursorDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        editText.setTextCursorDrawable(cursorDrawable);
                    }
                }
                String fontName = getProperty(regularInputStyle, Property.FONT_PATH);
                if (!TextUtils.isEmpty(fontName)) {
                    editText.setTypeface(getFontTypeface(context, fontName));
                }
            }
        } catch (Exception e) {
            LCXLog.e("Failed to set input style: " + e.getMessage());
        }
    }

    public static void setInputBgStyle(Context context, View view, String styleName) {
        try {
            JSONObject styleObj = getStyleData(context, styleName);
            String bgColor = getProperty(styleObj, Property.BG_COLOR);
            String cornersRadius = getProperty(styleObj, Property.CORNERS_RADIUS);
            GradientDrawable bgDrawable = getColorDrawable(context, bgColor, null, cornersRadius);
            if (bgDrawable != null) {
                view.setBackground(bgDrawable);
            }
        } catch (Exception e) {
            LCXLog.e("Failed to set input bg style: " + e.getMessage());
        }
    }

    public static void setDialogStyle(Context context, View view, String styleName) {
        try {
            JSONObject dialogStyle = getStyleData(context, styleName);
            if (dialogStyle != null) {
                // bgImg is a drawable name resolved through LCXResources. When that lookup yields
                // null, the current background stays.
                String bgImgId = getProperty(dialogStyle, Property.BG_IMG);
                if (!TextUtils.isEmpty(bgImgId)) {
                    Drawable bgDrawable = LCXResources.getInstance(context).getDrawable(bgImgId);
                    if (bgDrawable != null) {
                        view.setBackground(bgDrawable);
                    }
                }
            }
        } catch (Exception e) {
            LCXLog.e("Failed to set dialog style: " + e.getMessage());
        }
    }

    private static void setTitleStyle(Context context, TextView view, String styleName) {
        try {
            // Title text and contentC1 text are styled the same way: text colour first, then font.
            JSONObject headTextStyle = getStyleData(context, styleName);
            if (headTextStyle != null) {
                String textColor = getProperty(headTextStyle, Property.TEXT_COLOR);
                if (!TextUtils.isEmpty(textColor)) {
                    view.setTextColor(Color.parseColor(textColor));
                }
                String fontName = getProperty(headTextStyle, Property.FONT_PATH);
                if (!TextUtils.isEmpty(fontName)) {
                    Typeface fontTypeface = getFontTypeface(context, fontName);
                    view.setTypeface(fontTypeface);
                }
            }
        } catch (Exception e) {
            LCXLog.e("Failed to set title style: " + e.getMessage());
        }
    }

    public static void setContentTextC1Style(Context context, TextView view, String styleName) {
        try {
            JSONObject contentTextStyle = getStyleData(context, styleName);
            if (contentTextStyle != null) {
                String textColor = getProperty(contentTextStyle, Property.TEXT_COLOR);
                if (!TextUtils.isEmpty(textColor)) {
                    view.setTextColor(Color.parseColor(textColor));
                }
                String fontName = getProperty(contentTextStyle, Property.FONT_PATH);
                if (!TextUtils.isEmpty(fontName)) {
                    view.setTypeface(getFontTypeface(context, fontName));
                }
            }
        } catch (Exception e) {
            LCXLog.e("Failed to set content text C1 style: " + e.getMessage());
        }
    }

    public static void setContentTextC2Style(Context context, TextView view, String styleName) {
        try {
            JSONObject relatedTextStyle = getStyleData(context, styleName);
            // No null check is needed on the section, because getProperty returns null for a
            // missing one. With no section both values are null, and the plain-TextView branch
            // changes nothing.
            String relatedTextColor = getProperty(relatedTextStyle, Property.TEXT_COLOR);
            String relatedTextFontName = getProperty(relatedTextStyle, Property.FONT_PATH);
            // A SpanTextView mixes plain and clickable spans, so both sections are read. Clickable
            // spans take the contentC2 colour and font, and all other spans take contentC1's.
            // Example: with contentC1 textColor "#333333" and contentC2 textColor "#0066FF", a
            // clickable span turns #0066FF and the rest #333333.
            if (view instanceof SpanTextView) {
                SpanTextView spanTextView = (SpanTextView) view;
                JSONObject normalTextStyle = getStyleData(context, Style.CONTENT_C1.name);
                String normalTextColor = getProperty(normalTextStyle, Property.TEXT_COLOR);
                String normalTextFontName = getProperty(normalTextStyle, Property.FONT_PATH);
                List<SpanTextView.SpanTextModel> spanTextModels = spanTextView.getSpanTextModels();
                for (SpanTextView.SpanTextModel model : spanTextModels) {
                    // Underlines are removed from every span, so clickable text is marked only by
                    // its colour and font.
                    model.setUnderlineText(false);
                    model.setColor(model.isClickable() ? relatedTextColor : normalTextColor);
                    // getFontTypeface returns null for an empty name, so spans whose section has
                    // no fontPath get a null typeface.
                    model.setTypeface(getFontTypeface(context, model.isClickable() ? relatedTextFontName : normalTextFontName));
                }
                // The span models hold data only; showSpannableText rebuilds the displayed text so
                // the new colours and fonts appear.
                spanTextView.showSpannableText();
            } else {
                if (!TextUtils.isEmpty(relatedTextColor)) {
                    view.setTextColor(Color.parseColor(relatedTextColor));
                }
                if (!TextUtils.isEmpty(relatedTextFontName)) {
                    view.setTypeface(getFontTypeface(context, relatedTextFontName));
                }
            }
        } catch (Exception e) {
            LCXLog.e("Failed to set content text C2 style: " + e.getMessage());
        }
    }

    public static void setButtonStyle(Context context, TextView button, String styleName) {
        try {
            JSONObject buttonStyle = getStyleData(context, styleName);
            if (buttonStyle != null) {
                String normalColor = getProperty(buttonStyle, Property.BG_COLOR_NORMAL);
                String pressedColor = getProperty(buttonStyle, Property.BG_COLOR_PRESSED);
                String cornersRadius = getProperty(buttonStyle, Property.CORNERS_RADIUS);
                String strokeColor = getProperty(buttonStyle, Property.STROKE_COLOR);
                // The pressed and normal backgrounds share one stroke colour and one corner
                // radius; only their fill colours differ.
                StateListDrawable stateListDrawable = getStateListDrawable(context, normalColor, pressedColor, strokeColor, cornersRadius);
                if (stateListDrawable != null) {
                    button.setBackground(stateListDrawable);
                }
                String textColor = getProperty(buttonStyle, Property.TEXT_COLOR);
                if (!TextUtils.isEmpty(textColor)) {
                    button.setTextColor(Color.parseColor(textColor));
                }
                String fontName = getProperty(buttonStyle, Property.FONT_PATH);
                if (!TextUtils.isEmpty(fontName)) {
                    button.setTypeface(getFontTypeface(context, fontName));
                }
            }
        } catch (Exception e) {
            LCXLog.e("Failed to set button style: " + e.getMessage());
        }
    }

    public static void setIconStyle(Context context, ImageView iv, String styleName) {
        try {
            JSONObject iconStyle = getStyleData(context, styleName);
            if (iconStyle != null) {
                // The image is replaced only when the icon key names a drawable that LCXResources
                // can find.
                String icName = getProperty(iconStyle, Property.ICON);
                if (!TextUtils.isEmpty(icName)) {
                    Drawable drawable = LCXResources.getInstance(context).getDrawable(icName);
                    if (drawable != null) {
                        iv.setImageDrawable(drawable);
                    }
                }
            }
        } catch (Exception e) {
            LCXLog.e("Failed to set icon style: " + e.getMessage());
        }
    }

    public static void setCheckBoxStyle(Context context, CheckBox view, String styleName) {
        try {
            JSONObject checkBoxStyle = getStyleData(context, styleName);
            if (checkBoxStyle != null) {
                String normalIcName = getProperty(checkBoxStyle, Property.ICON_NORMAL);
                String checkedIcName = getProperty(checkBoxStyle, Property.ICON_CHECKED);
                // Both icons are required. With only one of them set, the checkbox keeps its
                // current look.
                if (TextUtils.isEmpty(normalIcName) || TextUtils.isEmpty(checkedIcName)) {
                    return;
                }
                Drawable cbNormal = LCXResources.getInstance(context).getDrawable(normalIcName);
                Drawable cbChecked = LCXResources.getInstance(context).getDrawable(checkedIcName);
                if (cbNormal != null && cbChecked != null) {
                    StateListDrawable stateDrawable = new StateListDrawable();
                    // getSystemAttrId returns 0 when it cannot resolve the name. The checked state
                    // is then never registered, and the box shows the normal icon in every state.
                    int attrId = LCXResources.getInstance(context).getSystemAttrId("state_checked");
                    if (attrId != 0) {
                        int[] checked = new int[]{attrId};
                        stateDrawable.addState(checked, cbChecked);
                    }
                    // An empty state set matches every state, so it must be added last.
                    // StateListDrawable uses the first entry that matches, and adding this entry
                    // first would hide the checked icon.
                    stateDrawable.addState(new int[0], cbNormal);
                    // The icons are set as the view's button drawable, in place of the default
                    // check indicator.
                    view.setButtonDrawable(stateDrawable);
                }
            }
        } catch (Exception e) {
            LCXLog.e("Failed to set checkbox style: " + e.getMessage());
        }
    }

    public static void setProgressBarStyle(Context context, ProgressBar view, String styleName) {
        try {
            JSONObject progressBarStyle = getStyleData(context, styleName);
            if (progressBarStyle != null) {
                // The progress drawable is treated as a LayerDrawable whose layer 0 is the track
                // and layer 1 the progress. Any other drawable makes the cast throw; the catch
                // logs it and the bar stays as it was.
                Drawable drawable = view.getProgressDrawable();
                if (drawable != null) {
                    LayerDrawable progressBarDrawable = (LayerDrawable) drawable;

                    String bgColor = getProperty(progressBarStyle, Property.BAR_BG_COLOR);
                    String barColorProgress = getProperty(progressBarStyle, Property.BAR_COLOR);

                    if (!TextUtils.isEmpty(bgColor)) {
                        Drawable barBgDrawable = progressBarDrawable.getDrawable(0);
                        if (barBgDrawable != null) {
                            // SRC_OVER draws the filter colour over the layer. An opaque colour
                            // paints the layer fully in that colour, while a translucent colour
                            // blends with the layer's own colour.
                            barBgDrawable.setColorFilter(Color.parseColor(bgColor), PorterDuff.Mode.SRC_OVER);
                        }
                    }

                    if (!TextUtils.isEmpty(barColorProgress)) {
                        Drawable barProgressDrawable = progressBarDrawable.getDrawable(1);
                        if (barProgressDrawable != null) {
                            barProgressDrawable.setColorFilter(Color.parseColor(barColorProgress), PorterDuff.Mode.SRC_OVER);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LCXLog.e("Failed to set progress bar style: " + e.getMessage());
        }
    }

    public static Typeface getFontTypeface(Context context, String fontName) {
        // Loads the font from assets/fonts/ plus the given name; for example, fontPath "Bold.ttf"
        // opens "fonts/Bold.ttf". A new Typeface is created on every call, with no caching.
        if (!TextUtils.isEmpty(fontName)) {
            try {
                return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            } catch (Exception e) {
                LCXLog.e("Failed to get font typeface: " + e.getMessage());
            }
        }
        // Returns null for an empty name or a failed load, and callers pass that null straight to
        // setTypeface.
        return null;
    }

    private static StateListDrawable getStateListDrawable(Context context, String itemBgColorNormal,
                                                           String itemBgColorPressed, String strokeColor, String cornerStr) {
        try {
            // The result is non-null even when both colours fail to build; the drawable then
            // simply has no states. Null comes back only if something outside getColorDrawable
            // throws.
            StateListDrawable itemSLD = new StateListDrawable();
            GradientDrawable pressedDrawable =
                    getColorDrawable(context, itemBgColorPressed, strokeColor, cornerStr);
            // The pressed entry is added before the catch-all normal entry, for the same
            // first-match reason as in setCheckBoxStyle. If "state_pressed" cannot be resolved,
            // the button has no pressed look.
            if (pressedDrawable != null) {
                int attrId = LCXResources.getInstance(context).getSystemAttrId("state_pressed");
                if (attrId != 0) {
                    int[] pressed = new int[]{attrId};
                    itemSLD.addState(pressed, pressedDrawable);
                }
            }
            GradientDrawable normalDrawable = getColorDrawable(context, itemBgColorNormal, strokeColor, cornerStr);
            if (normalDrawable != null) {
                itemSLD.addState(new int[0], normalDrawable);
            }
            return itemSLD;
        } catch (Exception e) {
            LCXLog.e("Failed to get state list drawable: " + e.getMessage());
        }
        return null;
    }

    private static GradientDrawable getColorDrawable(Context context, String colorStr,
                                                      String strokeColorStr, String cornerStr) {
        try {
            // Every part of the shape is optional: an empty string leaves the corners square, the
            // fill unset or the border absent. A parse failure in any part returns null rather
            // than a partly built shape.
            GradientDrawable gd = new GradientDrawable();
            if (!TextUtils.isEmpty(cornerStr)) {
                // cornersRadius must be a whole number, which is passed through DeviceUtil.dip2px.
                // "8" becomes dip2px(context, 8), while "8.5" makes parseInt throw and the whole
                // drawable is dropped.
                gd.setCornerRadius(DeviceUtil.dip2px(context, Integer.parseInt(cornerStr)));
            }
            if (!TextUtils.isEmpty(colorStr)) {
                gd.setColor(Color.parseColor(colorStr));
            }
            if (!TextUtils.isEmpty(strokeColorStr)) {
                // The stroke width is always dip2px of 1; only the stroke colour comes from the
                // skin.
                gd.setStroke(DeviceUtil.dip2px(context, 1.0F), Color.parseColor(strokeColorStr));
            }
            return gd;
        } catch (Exception e) {
            LCXLog.e("Failed to get color drawable: " + e.getMessage());
        }
        return null;
    }

    private static ShapeDrawable getCursorDrawable(Context context, String colorStr) {
        try {
            // A narrow rectangle in the given colour, with its width taken from dip2px of 1. A
            // colour string that Color.parseColor rejects yields null, and callers then keep the
            // existing cursor.
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.getPaint().setColor(Color.parseColor(colorStr));
            shapeDrawable.setIntrinsicWidth(DeviceUtil.dip2px(context, 1.0F));
            return shapeDrawable;
        } catch (Exception e) {
            LCXLog.e("Failed to get cursor drawable: " + e.getMessage());
        }
        return null;
    }

    /**
     * Pairs a view with the Style to give it; this is the unit that apply iterates over. Either
     * field may be null, in which case setStyle skips the pair.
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
     * Each constant carries the key of its section under "common" and the type code setStyle
     * dispatches on. The name field holds that JSON key, not the enum's name(): INPUT_HINT.name is
     * "input". Several constants can share a key, as the three INPUT constants do, while the
     * DIALOG constants share a type but each has its own key.
     */
    public enum Style {
        DIALOG_A("dialogA", TYPE_DIALOG),
        DIALOG_B("dialogB", TYPE_DIALOG),
        DIALOG_C("dialogC", TYPE_DIALOG),
        DIALOG_D("dialogD", TYPE_DIALOG),
        TITLE_A("titleA", TYPE_TITLE),
        TITLE_B1("titleB1", TYPE_TITLE),
        TITLE_B2("titleB2", TYPE_TITLE),
        CONTENT_C1("contentC1", TYPE_CONTENT_C1),
        CONTENT_C2("contentC2", TYPE_CONTENT_C2),
        INPUT("input", TYPE_INPUT),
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
        ICON_ACCOUNT("account", TYPE_ICON),
        ICON_COPY("copy", TYPE_ICON),
        // A framed area inside a dialog; like the DIALOG styles it takes its background from bgImg.
        SUBAREA("subarea", TYPE_DIALOG),
        CHECKBOX("checkbox", TYPE_CHECKBOX),
        PROGRESS_BAR("progressBar", TYPE_PROGRESS_BAR);

        public final String name;
        public final int type;

        Style(String name, int type) {
            this.name = name;
            this.type = type;
        }
    }

    /**
     * Keys read inside a style section. Colour values go through Color.parseColor, so they take
     * forms such as "#RRGGBB" or "#AARRGGBB". fontPath values are file names under assets/fonts,
     * bgImg and icon values are names resolved by LCXResources, and cornersRadius is an integer.
     */
    public interface Property {
        String BG_COLOR = "bgColor";
        String BG_COLOR_NORMAL = "bgColorNormal";
        String BG_COLOR_PRESSED = "bgColorPressed";
        String CORNERS_RADIUS = "cornersRadius";
        String STROKE_COLOR = "strokeColor";
        String CURSOR_COLOR = "cursorColor";
        String TEXT_COLOR = "textColor";
        String TEXT_HINT_COLOR = "textHintColor";
        String FONT_PATH = "fontPath";
        String BG_IMG = "bgImg";
        String ICON = "icon";
        String ICON_NORMAL = "iconNormal";
        String ICON_CHECKED = "iconChecked";
        String BAR_BG_COLOR = "barBgColor";
        String BAR_COLOR = "barColor";
    }
}
