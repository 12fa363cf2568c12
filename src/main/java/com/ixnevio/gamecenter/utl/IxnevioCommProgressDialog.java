/*
 * Shows a centered loading dialog whose image plays a frame animation, with optional message text.
 * createDialog builds the dialog from a style and a layout looked up by name through
 * ResourceUtils, and stores it in a static field. setMessage, setMessageColor and the focus
 * handler all act on that stored dialog, so createDialog must run first, and setMessage must run
 * before setMessageColor because only setMessage finds the text view. The Back key is swallowed,
 * so the dialog closes only when code dismisses it.
 */
package com.ixnevio.gamecenter.utl;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevio.gamecenter.ResourceUtils;

public class IxnevioCommProgressDialog extends Dialog
{
	private Context context = null;
	/**
	 * Holds the dialog last built by createDialog; every later view lookup in this class goes
	 * through it rather than through this.
	 */
	private  static IxnevioCommProgressDialog commProgressDialog;
	private int anim = 0;
	private TextView tvMsg = null;

	public IxnevioCommProgressDialog(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public IxnevioCommProgressDialog(Context context, int theme,int anim)
	{
		super(context, theme);
		this.context = context;
		this.anim = anim;
	}

	public static IxnevioCommProgressDialog createDialog(Context context,int anim)
	{
		commProgressDialog = new IxnevioCommProgressDialog(context, ResourceUtils.getStyleId(context,"Ixnevio_CommProgressDialog"),anim);
		commProgressDialog.setContentView(ResourceUtils.getLayoutId(context,"ixnevio_progress_dialog"));
		commProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return commProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if(commProgressDialog == null)
		{
			return;
		}
		ImageView imageView = (ImageView) commProgressDialog.findViewById(ResourceUtils.getId(context,"ixnevio_iv_loading"));
		// A zero anim keeps the background set by the layout; that background must itself be an
		// AnimationDrawable or the cast below fails.
		if(anim != 0)
		{
			imageView.setBackgroundResource(anim);
		}
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}

	public IxnevioCommProgressDialog setMessage(Context context, String strMessage)
	{
		tvMsg = (TextView) commProgressDialog.findViewById(ResourceUtils.getId(context,"ixnevio_tv_loading_msg"));

		if (tvMsg != null)
		{
			tvMsg.setText(strMessage);
		}

		return commProgressDialog;
	}
	
	public IxnevioCommProgressDialog setMessageColor(int color)
	{
		if (tvMsg != null)
		{
			tvMsg.setTextColor(color);
		}

		return commProgressDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

}
