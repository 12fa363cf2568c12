/*
 * Shows a full-screen, non-cancelable dialog that reads the SDK log file once, when the dialog is
 * built, and puts it in a text view. The constructor inflates the views, sizes the window to the
 * screen and then loads the content, so the text reflects the file as it stood at construction. An
 * ad-type dialog keeps only lines tagged "[AD]:" and strips the tag. Any other type shows every
 * line, with error lines in red and warning lines in blue. The close image is the only clickable
 * view, and it dismisses the dialog.
 */
package com.obtarel.lcx.sdk.internal.core.extras.debugtool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Show log dialog
 */
public class DebugLogDialog extends Dialog implements View.OnClickListener {

    /**
     * Only LOG_TYPE_AD is ever tested, so any other value, not just LOG_TYPE_BASE, gets the base
     * title and the unfiltered content.
     */
    public final static int LOG_TYPE_AD = 1;
    public final static int LOG_TYPE_BASE = 2;

    private final int logType;

    private TextView mTitleTv;
    private TextView mLogContentTv;
    private ImageView mCloseBtn;

    /**
     * initViews must run before setContent, because setContent writes into mLogContentTv, which
     * stays null until the layout is inflated.
     */
    public DebugLogDialog(Context context, int logType) {
        super(context, LCXResources.getInstance(context).getStyleId("LCXTransparentDialog"));
        this.logType = logType;
        initViews(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setSize(context);
        setContent(context);
    }

    private void initViews(Context context) {
        setContentView(LCXResources.getInstance(context).getLayout("lcx_debug_tool_log_dialog"));
        mTitleTv = findViewById(LCXResources.getInstance(context).getId("lcx_debug_tool_log_title"));
        mLogContentTv = findViewById(LCXResources.getInstance(context).getId("lcx_debug_tool_log_content"));
        mCloseBtn = findViewById(LCXResources.getInstance(context).getId("lcx_debug_tool_close_image"));
        mCloseBtn.setOnClickListener(this);
        String adTitleText = LCXResources.getInstance(context).getString("lcx_debug_tool_ad_log_text");
        String baseTitleText = LCXResources.getInstance(context).getString("lcx_debug_tool_base_log_text");
        mTitleTv.setText(logType == LOG_TYPE_AD ? adTitleText : baseTitleText);
    }

    /**
     * Replaces the title that initViews chose; the null check guards against mTitleTv not yet
     * being assigned.
     */
    public void setTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    private void setSize(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The current window attributes are copied first, so only width and height change and the
        // dialog's other window settings are kept.
        lp.copyFrom(getWindow().getAttributes());
        lp.width = screenWidth;
        lp.height = screenHeight;
        getWindow().setAttributes(lp);
    }

    /**
     * newConfig is not read; the size comes only from the activity's current display metrics.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        setSize(activity);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mCloseBtn.getId()) {
            dismiss();
        }
    }

    /**
     * The whole line is colored when a priority marker appears anywhere in it. " E/" is tested
     * first, so a line with both markers turns red, and a line with neither comes back as the
     * plain String.
     */
    private CharSequence getStyledLine(String line) {
        // error lines in red, warning lines in blue
        if (line.contains(" E/")) {
            SpannableString spannable = new SpannableString(line);
            spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, line.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannable;
        } else if (line.contains(" W/")) {
            SpannableString spannable = new SpannableString(line);
            spannable.setSpan(new ForegroundColorSpan(Color.BLUE), 0, line.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannable;
        }
        return line;
    }

    private void setContent(Context context) {
        // With no log file the method returns early, and the content view keeps whatever text the
        // layout gives it.
        File logFile = LCXLog.getLogFile(context);
        if (logFile == null) {
            return;
        }
        FileInputStream inputStream = null;
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;
        try {
            // The flush happens before the file is opened, so the read includes whatever the flush
            // writes out.
            LCXLog.flushToFile();
            inputStream = new FileInputStream(logFile);
            streamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(streamReader);
            SpannableStringBuilder content = new SpannableStringBuilder();
            String line;
            if (LOG_TYPE_AD == logType) {
                while ((line = bufferedReader.readLine()) != null) {
                    // For example, "x [AD]: loaded" becomes "x  loaded"; the bracket is escaped
                    // because replaceFirst takes a regex. Untagged lines are dropped, and kept
                    // lines are separated by a blank line.
                    if (line.contains("[AD]:")) {
                        content.append(line.replaceFirst("\\[AD]:", "")).append("\n\n");
                    }
                }
            } else {
                while ((line = bufferedReader.readLine()) != null) {
                    // When getStyledLine returns a SpannableString, the builder keeps its color
                    // span, so the color reaches the text view.
                    content.append(getStyledLine(line)).append("\n");
                }
            }
            mLogContentTv.setText(content);
        } catch (IOException e) {
            LCXLog.e("Failed to read log from file: " + e.getMessage());
        } finally {
            // Each stream is closed in its own try, so one failing close does not skip the others.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LCXLog.e(e.getMessage());
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    LCXLog.e(e.getMessage());
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LCXLog.e(e.getMessage());
                }
            }
        }
    }
}
