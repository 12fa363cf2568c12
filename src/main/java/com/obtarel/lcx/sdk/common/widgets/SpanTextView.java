/*
 * Renders a sequence of text pieces, each described by a SpanTextModel, as one TextView in which
 * every piece carries its own color, typeface, underline and tap handling. showSpannableText turns
 * each model into a SpannableString with a click span and a typeface span over its whole length,
 * then appends it to the current text. The click span reads the model at draw time for color and
 * underline. For clickable models it forwards taps to the listener held when the span was built,
 * so the listener and models must be set before showSpannableText is called.
 */
package com.obtarel.lcx.sdk.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpanTextView extends TextView {

    private OnTextClickListener mListener;
    private List<SpanTextModel> mSpanTextModels;
    private int mDefaultLinkTextColor;
    private int mDefaultTextColor;

    public SpanTextView(Context context) {
        super(context);
        initializeData();
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeData();
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeData();
    }

    private void initializeData() {
        // LinkMovementMethod routes touches to the ClickableSpan objects; without it, taps on the
        // pieces would do nothing.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Fallback colors are captured once at construction, so a later setTextColor or
        // setLinkTextColor does not change the color used for models without their own color.
        mDefaultTextColor = getTextColors().getDefaultColor();
        mDefaultLinkTextColor = getLinkTextColors().getDefaultColor();
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.mListener = listener;
    }

    public void setSpanTextModels(List<SpanTextModel> spanTextModels) {
        this.mSpanTextModels = spanTextModels;
    }

    public List<SpanTextModel> getSpanTextModels() {
        return mSpanTextModels;
    }

    /**
     * Appends to the existing text without clearing it, so calling this twice shows every piece
     * twice. Null models and models with empty content are skipped.
     */
    public void showSpannableText() {
        if (mSpanTextModels != null) {
            for (SpanTextModel item : mSpanTextModels) {
                SpannableString text = getSpannableString(item);
                if (text != null) {
                    append(text);
                }
            }
        }
    }

    private SpannableString getSpannableString(SpanTextModel item) {
        if(item == null || TextUtils.isEmpty(item.getContent())) {
            return null;
        }
        int spanStartPosition = 0;
        int spanEndPosition = item.getContent().length();
        SpannableString spanText = new SpannableString(item.getContent());
        // Every piece gets a click span, even non-clickable ones, because that span also draws its
        // color and underline; its onClick ignores non-clickable models.
        ClickableSpan clickableSpan = new CustomizedClickableSpan(item, mListener);
        TypefaceSpan typefaceSpan = new CustomizedTypefaceSpan(item.getTypeface());
        spanText.setSpan(clickableSpan, spanStartPosition, spanEndPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // SPAN_EXCLUSIVE_INCLUSIVE extends the typeface span over text later inserted at its end
        // boundary, but not over text inserted at its start.
        spanText.setSpan(
                typefaceSpan,
                spanStartPosition,
                spanEndPosition,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        return spanText;
    }

    /**
     * The family name given to the superclass is not used for measuring or drawing, since
     * updateMeasureState and updateDrawState set the stored Typeface directly on the paint.
     */
    private static class CustomizedTypefaceSpan extends TypefaceSpan {
        private final Typeface typeface;

        public CustomizedTypefaceSpan(Typeface typeface) {
            super("");
            this.typeface = typeface;
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) {
            textPaint.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setTypeface(typeface);
        }
    }

    /**
     * Non-static so that getDefaultTextColor can reach the fallback colors of the enclosing view.
     */
    private class CustomizedClickableSpan extends ClickableSpan implements View.OnClickListener {

        private final OnTextClickListener listener;
        private final SpanTextModel model;

        public CustomizedClickableSpan(SpanTextModel model, OnTextClickListener listener) {
            this.listener = listener;
            this.model = model;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            try {
                if (model != null) {
                    textPaint.setUnderlineText(model.isUnderlineText());
                    // Color.parseColor accepts forms such as "#FF0000"; a string it cannot parse
                    // throws IllegalArgumentException, which the catch below turns into the
                    // fallback color.
                    if(!TextUtils.isEmpty(model.getColor())) {
                        textPaint.setColor(Color.parseColor(model.getColor()));
                    } else {
                        textPaint.setColor(getDefaultTextColor(model));
                    }
                }
            } catch (Exception e) {
                textPaint.setColor(getDefaultTextColor(model));
                LCXLog.d("Failed to set text color: " + e.getMessage());
            }
        }

        private int getDefaultTextColor(SpanTextModel model) {
            if(model != null) {
                // Clickable pieces fall back to the link color, and all others to the plain text
                // color.
                return model.clickable ? mDefaultLinkTextColor : mDefaultTextColor;
            }
            return mDefaultTextColor;
        }

        @Override
        public void onClick(View widget) {
            if (model != null && model.clickable) {
                if (listener != null) {
                    listener.onClick(model);
                }
            }
        }
    }

    public interface OnTextClickListener {
        void onClick(SpanTextModel model);
    }

    /**
     * Plain holder for one piece. Its fields are read at draw and click time, so changing a model
     * after showSpannableText can change how that piece looks when it is next drawn.
     */
    public static class SpanTextModel {
        private String content;
        private String color;
        private Typeface typeface;
        private boolean clickable;
        private boolean underlineText;
        private Map<String, String> payload;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public Typeface getTypeface() {
            return typeface;
        }

        public void setTypeface(Typeface typeface) {
            this.typeface = typeface;
        }

        public boolean isClickable() {
            return clickable;
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }

        public boolean isUnderlineText() {
            return underlineText;
        }

        public void setUnderlineText(boolean underlineText) {
            this.underlineText = underlineText;
        }

        public void setPayload(Map<String, String> payload) {
            this.payload = payload;
        }

        public Map<String, String> getPayload() {
            return payload;
        }

        /**
         * Creates the map on first use; a repeated key replaces the earlier value.
         */
        public void addPayload(String key, String value) {
            if(this.payload == null) {
                this.payload = new HashMap<>();
            }
            this.payload.put(key, value);
        }
    }
}
