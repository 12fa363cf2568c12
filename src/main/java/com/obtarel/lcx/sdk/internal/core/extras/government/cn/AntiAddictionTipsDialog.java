/*
 * Shows a full-screen anti-addiction notice whose title, body and button text come from a JSON
 * message. The constructor inflates the layout, wires the two buttons and applies skin styles;
 * callers then pass content and a cancelable flag through updateMessage before showing it. When
 * not cancelable, the close icon is hidden, the back key does not dismiss, and the main button
 * signs the user out after dismissing; when cancelable, both buttons only dismiss. On show it also
 * displays a RatingReminder on the dialog's window when one may be shown.
 */
package com.obtarel.lcx.sdk.internal.core.extras.government.cn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.LCXSkin;

import org.json.JSONObject;

public class AntiAddictionTipsDialog extends Dialog {

  /**
   * Must be an Activity whenever the dialog is non-cancelable, since the main button casts it for
   * signOut.
   */
  private final Context mContext;
  private RelativeLayout mContentView;
  private TextView mTitleTv;
  private TextView mContentTv;
  private Button mButton;
  private ImageView mCloseBtn;
  /**
   * Defaults to false, so if the dialog is shown before updateMessage the main button signs the
   * user out.
   */
  private boolean mCancelable;

  public AntiAddictionTipsDialog(Context context) {
    super(context, LCXResources.getInstance(context).getStyleId("LCXThemeDialog"));
    this.mContext = context;

    initView();
    initListener();
    applySkin();
  }

  private void initView() {
    LCXResources resources = LCXResources.getInstance(getContext());
    setContentView(resources.getLayoutId("lcx_anti_addiction_dialog"));

    mContentView =
        findViewById(resources.getId("lcx_anti_addiction_layout_content"));
    mTitleTv = findViewById(resources.getId("lcx_anti_addiction_tv_title"));
    mContentTv = findViewById(resources.getId("lcx_anti_addiction_tv_content"));
    mButton = findViewById(resources.getId("lcx_anti_addiction_btn"));
    mCloseBtn = findViewById(resources.getId("lcx_anti_addiction_btn_back"));

    // Starts fully non-cancelable; updateMessage can relax the back-key behaviour, but outside
    // touches stay disabled.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    setWindowFullscreen();

    OnShowListener onShowListener = new OnShowListener() {
      @Override public void onShow(DialogInterface dialog) {
        // Any existing reminder is closed before a new one is shown on this dialog's decor view.
        if (RatingReminder.canShow()) {
          Window window = ((Dialog) dialog).getWindow();
          if (window != null) {
            RatingReminder.close();
            RatingReminder.show(window.getDecorView());
          }
        }
      }
    };
    setOnShowListener(onShowListener);
  }

  private void setWindowFullscreen() {
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams wlp = window.getAttributes();
      // MATCH_PARENT on both axes makes the dialog fill the screen instead of wrapping its
      // content.
      wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
      wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(wlp);
    }
  }

  private void initListener() {
    mCloseBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });
    mButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
        if (!mCancelable) {
          LCXSDK.signOut((Activity) mContext);
        }
      }
    });
  }

  private void applySkin() {
    LCXSkin.apply(getContext(),
        new LCXSkin.Styleable(mContentView ,LCXSkin.Style.DIALOG_B),
        new LCXSkin.Styleable(mTitleTv, LCXSkin.Style.TITLE_A),
        new LCXSkin.Styleable(mContentTv, LCXSkin.Style.CONTENT_C1),
        new LCXSkin.Styleable(mButton, LCXSkin.Style.BUTTON_LONG),
        new LCXSkin.Styleable(mCloseBtn, LCXSkin.Style.ICON_CLOSE));
  }

  /**
   * Missing keys become empty text through optString. The cancelable flag controls back-key
   * dismissal, close-icon visibility and whether the main button signs out.
   */
  public void updateMessage(JSONObject message, boolean cancelable) {
    mCancelable = cancelable;
    setCancelable(mCancelable);
    setCloseViewVisible(mCancelable);

    mTitleTv.setText(message.optString("title"));
    mContentTv.setText(message.optString("content"));
    mButton.setText(message.optString("btnText"));
  }

  private void setCloseViewVisible(boolean visible) {
    mCloseBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
  }
}
