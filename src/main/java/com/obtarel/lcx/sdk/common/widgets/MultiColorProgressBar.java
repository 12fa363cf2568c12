/*
 * A thin horizontal progress bar drawn in several colour bands (0 to 100); the web dialogs use it
 * as a coloured strip above and below the page.
 */
package com.obtarel.lcx.sdk.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MultiColorProgressBar extends View {
    private static final int MAX = 100;
    private static final int[] COLORS = {
            Color.parseColor("#E53935"), Color.parseColor("#FDD835"),
            Color.parseColor("#43A047"), Color.parseColor("#1E88E5")
    };

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public MultiColorProgressBar(Context context) {
        super(context);
    }

    public MultiColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiColorProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float filled = getWidth() * mProgress / (float) MAX;
        float band = getWidth() / (float) COLORS.length;
        // Each band keeps its colour; only the part up to the progress is drawn.
        for (int i = 0; i < COLORS.length && i * band < filled; i++) {
            mPaint.setColor(COLORS[i]);
            canvas.drawRect(i * band, 0, Math.min((i + 1) * band, filled), getHeight(), mPaint);
        }
    }
}
