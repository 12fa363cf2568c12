/*
 * Builds a non-cancelable announcement dialog from SDK layout resources and reports completion to
 * a listener when either the button or the close icon is tapped. showDialog is the entry point: it
 * creates the dialog, sets the flags, then derives the button text from them. The last dialog
 * created is held in a static field so the static onConfigurationChanged and onDestroy hooks can
 * restyle, resize or dismiss it. A new showDialog overwrites that reference without dismissing the
 * earlier dialog. Size and dialog skin both depend on screen orientation.
 */
package com.obtarel.lcx.sdk.internal.core.extras.announcement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.DeviceUtil;
import com.obtarel.lcx.sdk.common.utils.LCXSkin;

public class AnnouncementDialog extends Dialog {

    /**
     * Holds only the most recently shown dialog; the static hooks act on it and onDestroy sets it
     * back to null.
     */
    private static AnnouncementDialog mDialog;

    private RelativeLayout mContentLayout;
    private TextView mTitleTv;
    private TextView mContentTv;
    private ImageView mCloseIv;
    private Button mButton;

    private AnnouncementDialog.OnAnnounceListener mOnAnnounceListener;

    /**
     * Both flags stay false until their setters run.
     */
    private boolean preSignIn;
    private boolean canSkip;

    public interface OnAnnounceListener {
        void onComplete(boolean canSkip);
    }

    public AnnouncementDialog(Context context) {
        super(context, LCXResources.getInstance(context).getStyleId("LCXThemeDialog"));
        // initView must run first, since initListener and applySkin use the views it looks up.
        initView();
        initListener();
        applySkin();
    }

    private void initView() {
        final LCXResources mResources = LCXResources.getInstance(getContext());
        setContentView(mResources.getLayoutId("lcx_announcement_dialog"));

        mContentLayout = (RelativeLayout) findViewById(mResources.getId("lcx_announcement_layout_content"));

        mTitleTv = (TextView) findViewById(mResources.getId("lcx_announcement_tv_title"));
        mContentTv = (TextView) findViewById(mResources.getId("lcx_announcement_tv_content"));
        mCloseIv = (ImageView) findViewById(mResources.getId("lcx_announcement_btn_close"));
        mButton = (Button) findViewById(mResources.getId("lcx_announcement_btn"));

        // Size is set here from the current orientation; later rotations arrive through
        // onConfigurationChanged.
        setDialogSize(getContext().getResources().getConfiguration());

        setCanceledOnTouchOutside(false);
        // Back presses and outside taps cannot close it, so the only exits are the button and the
        // close icon, each of which notifies the listener.
        setCancelable(false);
    }

    private void initListener() {
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback; the listener receives the canSkip flag, not which
                // view was tapped.
                dismiss();
                if (mOnAnnounceListener != null) {
                    mOnAnnounceListener.onComplete(canSkip);
                }
            }
        });

        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnAnnounceListener != null) {
                    mOnAnnounceListener.onComplete(canSkip);
                }
            }
        });
    }

    /**
     * Reads canSkip and preSignIn, so call it after both setters; e.g. canSkip=true always picks
     * the ok text, while canSkip=false with preSignIn=true picks exit and with preSignIn=false
     * picks back.
     */
    public void setButtonText() {
        if (canSkip) {
            mButton.setText(LCXResources.getInstance(getContext()).getString("lcx_announcement_button_text_ok"));
        } else {
            if (preSignIn) {
                mButton.setText(LCXResources.getInstance(getContext()).getString("lcx_announcement_button_text_exit"));
            } else {
                mButton.setText(LCXResources.getInstance(getContext()).getString("lcx_announcement_button_text_back"));
            }
        }
    }

    public void setOnAnnounceListener(AnnouncementDialog.OnAnnounceListener listener) {
        mOnAnnounceListener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes into the layout's own title view instead of the window title.
        mTitleTv.setText(title);
    }

    public void setMessage(CharSequence message) {
        mContentTv.setText(message);
    }

    public void setPreSignIn(boolean isPreSignIn) {
        preSignIn = isPreSignIn;
    }

    public void setCanSkip(boolean canSkip) {
        this.canSkip = canSkip;
        // The close icon is shown only when skippable; GONE also frees its layout space.
        mCloseIv.setVisibility(canSkip ? View.VISIBLE : View.GONE);
    }

    public static void showDialog(Activity activity, final String title, final String content,
                                  boolean isPreSignIn, boolean canSkip,
                                  AnnouncementDialog.OnAnnounceListener listener) {
        mDialog = new AnnouncementDialog(activity);
        mDialog.setPreSignIn(isPreSignIn);
        mDialog.setCanSkip(canSkip);
        // Called after both flag setters because the chosen text depends on them.
        mDialog.setButtonText();
        mDialog.setTitle(title);
        mDialog.setMessage(content);
        mDialog.setOnAnnounceListener(listener);
        mDialog.show();
    }

    private void applySkin() {
        LCXSkin.apply(getContext(),
                new LCXSkin.Styleable[]{
                        new LCXSkin.Styleable(mTitleTv, LCXSkin.Style.TITLE_A),
                        new LCXSkin.Styleable(mContentTv, LCXSkin.Style.CONTENT_C1),
                        new LCXSkin.Styleable(mButton, LCXSkin.Style.BUTTON_SHORT),
                        new LCXSkin.Styleable(mCloseIv, LCXSkin.Style.ICON_CLOSE)});

        applyDialogSkin(getContext().getResources().getConfiguration());
    }

    /**
     * set dialog sizes
     */
    private void setDialogSize(Configuration configuration) {
        final boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == configuration.orientation;
        // Landscape uses 440x280 dip and portrait 280x360 dip; dip2px converts these to pixels for
        // the content layout.
        final float widthDip = isLandscape ? 440.0F : 280.0F;
        final float heightDip = isLandscape ? 280.0F : 360.0F;
        final int width = DeviceUtil.dip2px(getContext(), widthDip);
        final int height = DeviceUtil.dip2px(getContext(), heightDip);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        mContentLayout.setLayoutParams(lp);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The content text gets 10 dip start and end margins in landscape and none in portrait.
        final int contentMargin = isLandscape ? DeviceUtil.dip2px(getContext(), 10.0F) : 0;
        layoutParams.setMarginStart(contentMargin);
        layoutParams.setMarginEnd(contentMargin);
        mContentTv.setLayoutParams(layoutParams);
    }

    private void applyDialogSkin(Configuration configuration) {
        final boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == configuration.orientation;
        // Landscape uses DIALOG_A and portrait DIALOG_D.
        final LCXSkin.Style dialogStyle = isLandscape ? LCXSkin.Style.DIALOG_A : LCXSkin.Style.DIALOG_D;
        LCXSkin.setDialogStyle(getContext(), mContentLayout, dialogStyle.name);
    }

    /**
     * modify dialog sizes on config updates
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        // Does nothing if no dialog has been shown, or after onDestroy.
        if (mDialog != null) {
            mDialog.applyDialogSkin(newConfig);
            mDialog.setDialogSize(newConfig);
        }
    }

    public static void onDestroy() {
        if (mDialog != null) {
            // Dismisses only if still showing, then drops the reference so later configuration
            // changes do nothing.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }

            mDialog = null;
        }
    }

}
