/*
 * Shows a progress dialog and an alert dialog, each held in a static field so that at most one of
 * each is kept at a time. showProgress builds the progress dialog only when none is held, and
 * dismiss, reached directly or through cancel, clears it. Three showDialog variants inflate a
 * layout into the shared alert: a web page with two buttons, a title and message with two buttons,
 * or a title and message with one button. Each reuses the alert when it was built for the same
 * context and sizes its window to half the screen with a 250-pixel minimum width. The color
 * setters and dialogDismiss act on whatever views the last variant stored.
 */
package com.ixnevio.gamecenter.utl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.ixnevio.gamecenter.ResourceUtils;

/**
 * Holds one progress dialog and one shared alert in static fields. The views of the alert are
 * kept too until dialogDismiss, so the color setters act on them.
 */
public class DialogManager {
	/**
	 * Null means no progress dialog is held; showProgress and dismiss are the only writers.
	 */
	private static IxnevioCommProgressDialog dialog;

	public static void showProgress(final Context context, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		// While one is held, the call does nothing at all, so a new message or cancelable flag is
		// ignored until dismiss runs.
		if (dialog == null) {
			dialog = IxnevioCommProgressDialog.createDialog(context,
					ResourceUtils.getAnimId(context, "ixnevio_progressdialog_anim"));
			// Concatenating with "" turns a null message into the text "null" instead of failing.
			dialog.setMessage(context, message + "");
			dialog.setCancelable(cancelable);
			if (cancelable) {
				// Routing a cancel back through dismiss clears the field; if it stayed set, every
				// later showProgress would skip building a dialog.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						DialogManager.dismiss();
					}
				});
			}
			dialog.show();
		}
	}

	public static void setProgressMessageColor(int color) {
		// Needs a held progress dialog; with the field null this call throws.
		dialog.setMessageColor(color);
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Shared by all three showDialog variants and released only by dialogDismiss.
	 */
	private static AlertDialog tDialog;
	private static WebView webView;

	public static void showDialog(Context context, String webviewurl, String yesbutton,
			View.OnClickListener positive, String cancelbutton, View.OnClickListener negative) {

		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(ResourceUtils.getLayoutId(context, "ixnevio_alerdialog_layout"), null);
		webView = ((WebView) v.findViewById(ResourceUtils.getId(context, "ixnevio_webview")));
		yesButtton = ((Button) v.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_yes_button")));
		cancleButton = ((Button) v.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_cancel_button")));
		yesButtton.setOnClickListener(positive);
		yesButtton.setText(yesbutton);
		cancleButton.setOnClickListener(negative);
		cancleButton.setText(cancelbutton);
		// Links tapped in the page load in this same WebView, because the client loads each URL
		// itself and returns true.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(webviewurl);
		webView.setWebViewClient (new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			});
		// The alert is reused across all showDialog variants until dialogDismiss clears it or another
		// screen asks, so its non-cancelable setup runs once per screen.
		if (tDialog == null || ((ContextWrapper) tDialog.getContext()).getBaseContext() != context) {
			tDialog  = new AlertDialog.Builder(context,ResourceUtils.getStyleId(context, "Ixnevio_CommProgressDialog")).create();
			tDialog.setCancelable(false);
			tDialog.setCanceledOnTouchOutside(false);
		}
		// show comes before setContentView because AlertDialog installs its own layout when first
		// shown, which would replace content set earlier.
		tDialog.show();
		tDialog.setContentView(v);
		Window dialogWindow = tDialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		int[] screenSize = ScreenUtil.getScreenSize(context);
		// Example: a 1080 by 1920 screen gives 540 by 960; a screen 400 wide gives 200, raised to
		// 250. Only the width has this floor.
		p.width = (int) (screenSize[0] * 0.5d);
		p.height = (int) (screenSize[1] * 0.5d);
		System.out.println("p.width:" + p.width);
		if (p.width < 250) {
			p.width = 250;
		}
		dialogWindow.getCurrentFocus();
		dialogWindow.setAttributes(p);
	}

	/**
	 * Reassigned by each showDialog call that inflates buttons, so they point at the most recent
	 * dialog's views.
	 */
	private static Button yesButtton;
	private static Button cancleButton;

	public static void showDialog(Context context, String strTitle, String strText, String yesbutton,
			View.OnClickListener positive, String cancelbutton, View.OnClickListener negative) {

		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(ResourceUtils.getLayoutId(context, "ixnevio_alerdialogview_layout"), null);
		title = (TextView) v
				.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_title_textview"));
		message = (TextView) v
				.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_message_textview"));
		yesButtton = ((Button) v.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_yes_button")));
		cancleButton = ((Button) v.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_cancel_button")));
		yesButtton.setOnClickListener(positive);
		yesButtton.setText(yesbutton);
		cancleButton.setOnClickListener(negative);
		cancleButton.setText(cancelbutton);

		title.setText(strTitle);
		message.setMovementMethod(ScrollingMovementMethod.getInstance());
		message.setText(strText);
		// The builder wraps the caller's context in a themed wrapper, so getBaseContext is
		// compared with the passed context to decide whether the alert can be reused.
		if (tDialog == null || ((ContextWrapper) tDialog.getContext()).getBaseContext() != context) {
			tDialog = new AlertDialog.Builder(context,
					ResourceUtils.getStyleId(context, "Ixnevio_CommProgressDialog")).create();
			tDialog.setCancelable(false);
			tDialog.setCanceledOnTouchOutside(false);
		}
		tDialog.show();
		tDialog.setContentView(v);

		Window dialogWindow = tDialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		int[] screenSize = ScreenUtil.getScreenSize(context);
		p.width = (int) (screenSize[0] * 0.5d);
		p.height = (int) (screenSize[1] * 0.5d);
		System.out.println("p.width:" + p.width);
		if (p.width < 250) {
			p.width = 250;
		}
		dialogWindow.getCurrentFocus();
		dialogWindow.setAttributes(p);
	}

	private static TextView title;
	private static TextView message;

	/**
	 * Sets content by layout id on the window and finds the views there; cancleButton is not
	 * reassigned, so a button left from an earlier two-button dialog is still colored by
	 * setDialogButtonTextColor unless dialogDismiss ran in between.
	 */
	public static void showDialog_yesButton(Context context, String strTitle, String strText, String yesbutton,
			View.OnClickListener positive) {

		if (tDialog == null || ((ContextWrapper) tDialog.getContext()).getBaseContext() != context) {
			tDialog = new AlertDialog.Builder(context,
					ResourceUtils.getStyleId(context, "Ixnevio_CommProgressDialog")).create();
			tDialog.setCancelable(false);
			tDialog.setCanceledOnTouchOutside(false);
		}
		tDialog.show();
		tDialog.getWindow()
				.setContentView(ResourceUtils.getLayoutId(context, "ixnevio_alerdialog_layout_yesbutton"));
		title = tDialog.getWindow().findViewById(ResourceUtils.getId(context, "ixnevio_dialog_title_textview"));
		title.setText(strTitle);
		message = tDialog.getWindow()
				.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_message_textview"));
		message.setMovementMethod(ScrollingMovementMethod.getInstance());
		message.setText(strText);
		yesButtton = tDialog.getWindow()
				.findViewById(ResourceUtils.getId(context, "ixnevio_dialog_yes_button"));
		yesButtton.setOnClickListener(positive);
		yesButtton.setText(yesbutton);

		Window dialogWindow = tDialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		int[] screenSize = ScreenUtil.getScreenSize(context);
		p.width = (int) (screenSize[0] * 0.5d);
		p.height = (int) (screenSize[1] * 0.5d);
		System.out.println("p.width:" + p.width);
		if (p.width < 250) {
			p.width = 250;
		}
		dialogWindow.getCurrentFocus();
		dialogWindow.setAttributes(p);

	}

	public static void dialogDismiss() {
		if (tDialog != null) {
			tDialog.dismiss();
			// The dialog and its views are let go; the WebView is destroyed.
			tDialog = null;
			if (webView != null) {
				webView.destroy();
				webView = null;
			}
			// With these cleared, the color setters become no-ops until the next showDialog.
			title = message = null;
			yesButtton = cancleButton = null;
		}
	}

	/**
	 * Each color setter skips a view that is not set and returns the current alert, which is null
	 * after dialogDismiss.
	 */
	public static AlertDialog setDialogTitleTextColor(int color) {
		if (title != null) {
			title.setTextColor(color);
		}
		return tDialog;
	}

	public static AlertDialog setDialogMessageTextColor(int color) {
		if (message != null) {
			message.setTextColor(color);
		}
		return tDialog;
	}

	public static AlertDialog setDialogButtonTextColor(int color) {
		if (yesButtton != null) {
			yesButtton.setTextColor(color);
		}
		if (cancleButton != null) {
			cancleButton.setTextColor(color);
		}
		return tDialog;
	}

	public static void setFullScreen(Context context) {
		// Needs an alert already shown; with tDialog null this throws. Example: a 1080-wide screen
		// gives 864, and a 300-wide one gives 240, raised to 250.
		Window dialogWindow = tDialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		int[] screenSize = ScreenUtil.getScreenSize(context);
		p.width = (int) (screenSize[0] * 0.8d);
		p.height = (int) (screenSize[1] * 0.8d);
		System.out.println("p.width:" + p.width);
		if (p.width < 250) {
			p.width = 250;
		}
		dialogWindow.getCurrentFocus();
		dialogWindow.setAttributes(p);
	}
}
