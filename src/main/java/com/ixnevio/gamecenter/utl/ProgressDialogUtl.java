/*
 * Keeps at most one non-cancelable system progress dialog in static fields, with a base message
 * and an optional done/total counter. A show call does nothing while a dialog exists, and the
 * setMessage calls update its text. dismiss both closes the dialog and resets the counter state,
 * so it must be called before a new dialog can appear.
 */
package com.ixnevio.gamecenter.utl;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

public class ProgressDialogUtl
{
	private static ProgressDialog dialog = null;
	private static String message = "";
	private static int totalNum = 0;
	private static int messageNum = 0;

	public static void showProgress(final Context context, final String msg,
			final int totalN, final boolean indeterminate)
	{
		if (dialog == null)
		{
			dialog = new ProgressDialog(context);
			totalNum = totalN;
			message = msg;
			dialog.setMessage(msg + messageNum + "/" + totalNum);
			dialog.setIndeterminate(indeterminate);
			dialog.setCancelable(false);

			android.view.WindowManager.LayoutParams lp = dialog.getWindow()
					.getAttributes();

			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int deviceHeight = windowManager.getDefaultDisplay().getHeight(); // 得到屏幕高度
			lp.x = 0;
			// Shifts the window by half the screen height in pixels, for example 960 on a
			// 1920-pixel-high display.
			lp.y = deviceHeight / 2;
			dialog.onWindowAttributesChanged(lp);
			dialog.show();
		}
	}

	/**
	 * Leaves totalNum at its current value, which is 0 after a dismiss, so setMessage(3) then
	 * shows the message followed by 3/0.
	 */
	public static void showProgress(final Context context, final String msg,
			final boolean indeterminate)
	{
		if (dialog == null)
		{
			dialog = new ProgressDialog(context);
			message = msg;
			dialog.setMessage(msg);
			dialog.setIndeterminate(indeterminate);
			dialog.setCancelable(false);

			android.view.WindowManager.LayoutParams lp = dialog.getWindow()
					.getAttributes();

			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			int deviceHeight = windowManager.getDefaultDisplay().getHeight(); // 得到屏幕高度
			lp.x = 0;
			lp.y = deviceHeight / 2;
			dialog.onWindowAttributesChanged(lp);
			dialog.show();
		}
	}

	public static void setMessage(int num)
	{
		messageNum = num;
		if (dialog != null)
		{
			dialog.setMessage(message + messageNum + "/" + totalNum);
		}
	}

	public static void setMessage(String per)
	{
		if (dialog != null)
		{
			// Appends to the base message instead of the counter, for example "Downloading " plus
			// "45%".
			dialog.setMessage(message + per);
		}
	}

	public static void dismiss()
	{
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		messageNum = 0;
		totalNum = 0;
		message = "";
	}
}
