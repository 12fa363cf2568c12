/*
 * Builds the agreement-confirmation row of the login screen. The row holds a toggleable checkbox
 * and a text whose words become two tappable links, one to the privacy agreement and one to the
 * user agreement. The constructor makes the row visible and wires it immediately, and the checkbox
 * always starts unchecked. Callers query agreementsChecked() before proceeding. Link taps go to
 * the agreement interface registered with MenuBarController.
 */
package com.sydelix.lcm.store.dena.auth.login;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.store.dstore.menubar.MenuBarController;

public class AgreementController {
    private static final String SP_LOGIN_CHECK_AGREEMENTS_FILE = "LCM_LOGIN_CHECK_AGREEMENTS_PREFS";
    private static final String SP_AGREEMENTS_CHECKED = "AGREEMENTS_CHECKED";
    private final Context mContext;
    private final LCXResources mRes;
    private LinearLayout agreementView;

    private View mCheckboxLayout;
    private ImageView mCheckbox;

    /**
     * Only changes through setAgreementsConfirmed, and is reset to false every time setView runs.
     */
    private boolean mChecked;

    public AgreementController(Context context, LinearLayout agreementView) {
        this.agreementView = agreementView;
        mContext = context;
        mRes = LCXResources.getInstance(context);
        agreementView.setVisibility(View.VISIBLE);
        setView();
    }

    public static boolean canShow(Context context) {
        // True only for the "cn" region, and only when there is something to show: an agreement
        // interface that reports itself available.
        return CommonCapabilities.getInstance().isRegionCN() && (MenuBarController.getAgreementInterface() != null && MenuBarController.getAgreementInterface().agreementAvailable());
    }

    /**
     * Flips the checked state and redraws the checkbox. The layout is made unclickable for the
     * duration, so a repeated tap cannot interleave with the toggle. The context argument is not
     * used.
     */
    private void setAgreementsConfirmed(Context context) {
        mCheckboxLayout.setClickable(false);
        if (!mChecked) {
            mChecked = true;
        } else {
            mChecked = false;
        }
        setAgreementsChecked();
        mCheckboxLayout.setClickable(true);
    }

    public boolean agreementsChecked() {
        return mChecked;
    }

    /**
     * Draws the checkbox image from mChecked. It is skipped when the image view was not found in
     * the layout.
     */
    private void setAgreementsChecked() {
        if (mCheckbox != null) {
            mCheckbox.setImageResource(mChecked ? mRes.getDrawableForId("dena_store_login_confirm_checkbox_checked") : mRes.getDrawableForId("dena_store_login_confirm_checkbox_unchecked"));
        }
    }

    /**
     * Must run before any click can reach setAgreementsConfirmed, because it assigns
     * mCheckboxLayout and mCheckbox.
     */
    private void setView() {
        mCheckboxLayout = agreementView.findViewById(mRes.getId("confirm_agreements_checkbox_layout"));
        mCheckbox = (ImageView) agreementView.findViewById(mRes.getId("confirm_agreements_checkbox"));
        mChecked = false;
        setAgreementsChecked();
        mCheckboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    setAgreementsConfirmed(mContext);
                }
            }
        });
        TextView confirmText = (TextView) agreementView.findViewById(mRes.getId("confirm_agreements_text"));
        String text = confirmText.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Starts from plain text so that only the two agreement spans set below are active.
        builder.clearSpans();
        URLSpan privacyAgreementSpan = new AgreementUrlSpan(mContext, "showAGRT=1", "com.obtarel.lcm.privacy_agreement");
        // The link ranges come from space positions. For "Accept Privacy and Terms", the first
        // space (6) and the second (14) give the privacy span " Privacy", and the third space (18)
        // up to the length (24) gives the user span " Terms". The text therefore needs at least
        // three spaces for these ranges to be valid.
        int start = text.indexOf(" ");
        int end = text.indexOf(" ", start + 1);
        builder.setSpan(privacyAgreementSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        URLSpan userAgreementSpan = new AgreementUrlSpan(mContext, "showAGRT=2", "com.obtarel.lcm.user_agreement");
        start = text.indexOf(" ", end + 1);
        end = text.length();
        builder.setSpan(userAgreementSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        confirmText.setText(builder);
        // Without LinkMovementMethod the URL spans would render but not receive taps. The
        // transparent highlight removes the tap flash.
        confirmText.setMovementMethod(LinkMovementMethod.getInstance());
        confirmText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * A link span that carries an action string. The action tells onClick which agreement to open
     * through the registered interface.
     */
    private static class AgreementUrlSpan extends URLSpan {
        private final Context mContext;
        private final String mAction;

        /**
         * Constructs a {@code URLSpan} from a url string.
         *
         * @param url the url string
         */
        public AgreementUrlSpan(Context context, String url, String action) {
            super(url);
            mContext = context;
            mAction = action;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overrides the default link look with a fixed color and no underline.
            ds.setColor(Color.parseColor("#34C0BF"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // When an agreement interface is registered, only an available one acts: index 0 for
            // the privacy action and 1 for the user action. A registered but unavailable interface
            // makes the tap do nothing, as does a tap with no interface registered.
            if (MenuBarController.getAgreementInterface() != null) {
                if (MenuBarController.getAgreementInterface().agreementAvailable()) {
                    if ("com.obtarel.lcm.privacy_agreement".equals(mAction)) {
                        MenuBarController.getAgreementInterface().showAgreement(mContext, 0);
                    } else if ("com.obtarel.lcm.user_agreement".equals(mAction)) {
                        MenuBarController.getAgreementInterface().showAgreement(mContext, 1);
                    }
                }
            }
        }
    }
}
