/*
 * Shows a dialog that cannot be cancelled and asks for a year and a month, then hands them on as
 * one string. The title and content come from MinorityHelper's input text. The back button
 * dismisses and calls the back listener. The submit button keeps the dialog open with an error
 * toast until both fields pass getYear and getMonth; then it dismisses and calls the submit
 * listener. MinorityConfirmDialog creates one of these for its left button and sets both listeners
 * before show().
 */
package com.obtarel.lcx.sdk.internal.core.extras.government.jp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.LCXSkin;
import com.obtarel.lcx.sdk.internal.repository.entities.init.MinorityTextEntity;

import java.util.Calendar;

public class MinorityInputDialog extends Dialog implements View.OnClickListener {

    private final LCXResources R;

    private OnSubmitClickListener onSubmitClickListener;
    private OnBackClickListener onBackClickListener;

    private TextView title;
    private TextView content;
    private TextView inputHint;
    private TextView yearHint;
    private TextView monthHint;
    /**
     * The raw entry fields are read and validated only when submit is pressed, never while the
     * user types.
     */
    private EditText yearText;
    private EditText monthText;
    private ImageView btnBack;
    private TextView btnSubmit;

    public MinorityInputDialog(Context context) {
        this(context, LCXResources.getInstance(context).getStyleId("LCXTransparentDialog"));
    }

    public MinorityInputDialog(Context context, int themeResId) {
        super(context, themeResId);
        R = LCXResources.getInstance(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);
        // Back key and outside touches are ignored, so the dialog closes only through the back or
        // submit buttons.
        setCancelable(false);

        initView();
        applySkin();
    }


    private void initView() {
        setContentView(R.getLayoutId("lcx_jp_minority_input_dialog"));

        title = findViewById(R.getId("title"));
        content = findViewById(R.getId("content"));
        inputHint = findViewById(R.getId("input_hint"));
        yearHint = findViewById(R.getId("year_hint"));
        monthHint = findViewById(R.getId("month_hint"));
        yearText = findViewById(R.getId("year_text"));
        monthText = findViewById(R.getId("month_text"));

        btnBack = findViewById(R.getId("back_button"));
        btnBack.setOnClickListener(this);
        btnSubmit = findViewById(R.getId("submit_button"));
        btnSubmit.setOnClickListener(this);

        // When MinorityHelper returns null, the title and content keep the text from the layout.
        MinorityTextEntity entity = MinorityHelper.getMinorityInputEntity();
        if (entity != null) {
            title.setText(entity.getTitle());
            content.setText(entity.getContent());
        }
    }

    private void applySkin() {
        LCXSkin.apply(getContext(),
                new LCXSkin.Styleable(title, LCXSkin.Style.TITLE_A),
                new LCXSkin.Styleable(content, LCXSkin.Style.CONTENT_C1),
                new LCXSkin.Styleable(inputHint, LCXSkin.Style.INPUT_HINT),
                new LCXSkin.Styleable(yearHint, LCXSkin.Style.INPUT_HINT),
                new LCXSkin.Styleable(monthHint, LCXSkin.Style.INPUT_HINT),
                new LCXSkin.Styleable(yearText, LCXSkin.Style.INPUT),
                new LCXSkin.Styleable(monthText, LCXSkin.Style.INPUT),
                new LCXSkin.Styleable(btnBack, LCXSkin.Style.ICON_BACK),
                new LCXSkin.Styleable(btnSubmit, LCXSkin.Style.BUTTON_SHORT)
        );
    }

    // region OnBackClickListener
    public interface OnBackClickListener {
        void onBack(DialogInterface dialog);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.onBackClickListener = listener;
    }
    // endregion

    // region OnSubmitClickListener
    public interface OnSubmitClickListener {
        void onSubmit(DialogInterface dialog, String submitText);
    }

    public void setOnSubmitClickListener(OnSubmitClickListener listener) {
        this.onSubmitClickListener = listener;
    }
    // endregion

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == btnBack.getId()) {
            dismiss();
            if (onBackClickListener != null) {
                onBackClickListener.onBack(this);
            }
        } else if (id == btnSubmit.getId()) {
            // With no submit listener the submit button does nothing: no validation, no toast and
            // no dismiss.
            if (onSubmitClickListener != null) {
                String year = getYear(yearText.getText());
                // Year is checked before month, so a bad year shows the toast even when the month
                // is also bad; the dialog stays open for correction.
                if (year==null) {
                    Toast.makeText(getContext(), R.getString("lcx_jp_minority_input_error_text"), Toast.LENGTH_SHORT).show();
                    return;
                }
                String month = getMonth(monthText.getText());
                if (month==null) {
                    Toast.makeText(getContext(), R.getString("lcx_jp_minority_input_error_text"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismissal happens only after both values pass, so a failed check leaves the
                // user's input in place.
                dismiss();
                // submitted as "yyyy-MM"
                onSubmitClickListener.onSubmit(this, year+"-"+month);
            }
        }
    }

    // four-digit year after 1900 and not in the future, otherwise null
    private String getYear(CharSequence text) {
        if (text==null) return null;
        // Length is checked before parsing, so "05" fails here. "0999" has length 4 but parses to
        // 999 and fails the range check below.
        if (text.length() != 4) return null;
        try {
            int year = Integer.parseInt(text.toString());
            Calendar calendar = Calendar.getInstance();
            // The upper bound is the current year from the device clock, so the accepted range
            // moves with the date setting.
            int currentYear = calendar.get(Calendar.YEAR);
            // Both bounds exclude the edge on the low side only: "1900" is rejected, while the
            // current year itself is accepted.
            if (year<=1900 || year > currentYear) {
                return null;
            }
            // Built from the parsed int. Any accepted value is over 1900, so it has four digits
            // and matches the input text.
            return ""+year;
        } catch (Exception ignore) {
            return null;
        }
    }

    // month 1-12, zero-padded to two digits, otherwise null
    private String getMonth(CharSequence text) {
        if (text == null) return null;
        int length = text.length();
        // Only one or two characters are allowed, so "3" and "03" both give 3, while "003" is
        // rejected before parsing.
        if (length != 1 && length != 2) return null;
        try {
            int month = Integer.parseInt(text.toString());
            if (month <= 0 || month >= 13) {
                return null;
            }
            String result;
            // Pads single digits so that month 3 becomes "03" and fills the two-digit MM part of
            // the submitted value.
            if (month < 10) {
                result = "0" + month;
            } else {
                result = "" + month;
            }
            return result;
        } catch (Exception ignore) {
            return null;
        }
    }


}
