/*
 * A modal confirmation dialog asks whether to quit the game and reports the choice through a
 * Boolean callback. The constructor inflates the layout, finds the content area, text and two
 * buttons, wires the buttons, then applies the SDK skin styles to those same views. The dialog
 * cannot be cancelled by back or outside touch, so one of the two buttons is the only way it
 * closes.
 */
package com.obtarel.lcx.sdk.internal.core.extras.quit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;
import com.obtarel.lcx.sdk.common.utils.LCXSkin;

/**
 * Provide game quit dialog.
 */
public class QuitGameDialog extends Dialog {
    private RelativeLayout mContentLayout;
    private TextView mContentTv;
	private Button mBackBtn;
	private Button mQuitBtn;

    /**
     * May be null; both button handlers check it before reporting.
     */
    private final FunctionalCallback<Boolean> callback;

    /**
     * The theme and every view id are resolved by name through LCXResources. initView must run
     * first, because initListener and applySkin dereference the views it finds.
     */
    public QuitGameDialog(Context context, FunctionalCallback<Boolean> callback) {
        super(context, LCXResources.getInstance(context).getStyleId("LCXThemeDialog"));

        this.callback = callback;

        initView();
        initListener();
        applySkin();
    }

    private void initView() {
        LCXResources mResources = LCXResources.getInstance(getContext());
		setContentView(mResources.getLayoutId("lcx_quit_game_dialog"));
		mContentLayout = findViewById(mResources.getId("lcx_quit_game_content_layout"));
        mContentTv = findViewById(mResources.getId("lcx_quit_game_tv_content"));
		mBackBtn = findViewById(mResources.getId("lcx_quit_game_btn_back"));
		mQuitBtn = findViewById(mResources.getId("lcx_quit_game_btn_quit"));

        // With both flags off, every dismissal goes through a button, so the callback is always
        // reached on close when it is set.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initListener() {
        // Back dismisses first and then reports false; quit does the same but reports true.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				QuitGameDialog.this.dismiss();
                if (callback != null) callback.onComplete(false);
            }
        });

        mQuitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				QuitGameDialog.this.dismiss();
                if (callback != null) callback.onComplete(true);
            }
        });
    }

    private void applySkin() {
        LCXSkin.apply(getContext(),
                new LCXSkin.Styleable(mContentLayout, LCXSkin.Style.DIALOG_C),
                new LCXSkin.Styleable(mContentTv, LCXSkin.Style.TITLE_A),
                new LCXSkin.Styleable(mBackBtn, LCXSkin.Style.BUTTON_SECONDARY),
                new LCXSkin.Styleable(mQuitBtn, LCXSkin.Style.BUTTON_SHORT));
    }
}
