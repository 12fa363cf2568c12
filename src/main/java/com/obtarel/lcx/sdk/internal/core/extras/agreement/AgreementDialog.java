/*
 * Shows a native agreement dialog: a title, a text block that ends with one tappable link per
 * agreement, and agree/disagree buttons. The constructor runs initView, initData, initListener and
 * applySkin in that order, because the later steps use the views and resources that initView
 * stores in fields. Tapping a link opens LCXWebBrowserActivity for that agreement's URL. Either
 * button dismisses the dialog, passes the choice to the registered Listener and logs it. The
 * content size and dialog style follow the screen orientation and are applied again on each
 * configuration change.
 */
package com.obtarel.lcx.sdk.internal.core.extras.agreement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.domain.model.LogEvent;
import com.obtarel.lcx.sdk.common.utils.DeviceUtil;
import com.obtarel.lcx.sdk.common.utils.LCXSkin;
import com.obtarel.lcx.sdk.common.widgets.SpanTextView;
import com.obtarel.lcx.sdk.internal.common.ui.browser.LCXWebBrowserActivity;
import com.obtarel.lcx.sdk.internal.repository.entities.init.AgreementModuleEntity;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;

import java.util.ArrayList;
import java.util.List;

public class AgreementDialog extends Dialog implements AgreementInterface {
    private Listener mListener;
    private LCXResources mResources;
    private RelativeLayout mContentLayout;
    private TextView mTitleTv;
    private SpanTextView mContentTv;
    private Button mAgreementBtn;
    private Button mDisagreeBtn;
    private Space mLeftSpace;
    private Space mRightSpace;

    /**
     * The dialog theme is looked up by name through LCXResources before any view exists, because
     * the super constructor needs it.
     */
    public AgreementDialog(Context context, AgreementModuleEntity agreementModuleEntity) {
        super(context, LCXResources.getInstance(context).getStyleId("LCXThemeDialog"));
        initView();
        initData(agreementModuleEntity);
        initListener();
        applySkin();
    }

    /**
     * mResources must be set here first: initData, getSpanModels and every later findViewById call
     * use it.
     */
    private void initView() {
        mResources = LCXResources.getInstance(getContext());
        setContentView(mResources.getLayoutId("lcx_agreement_dialog"));
        mContentLayout = findViewById(mResources.getId("lcx_agreement_layout_content"));

        mTitleTv = findViewById(mResources.getId("lcx_agreement_tv_title"));
        mContentTv = findViewById(mResources.getId("lcx_agreement_tv_content"));

        mAgreementBtn = findViewById(mResources.getId("lcx_agreement_btn_agree"));
        mDisagreeBtn = findViewById(mResources.getId("lcx_agreement_btn_disagree"));

        mLeftSpace = findViewById(mResources.getId("lcx_agreement_left_space"));
        mRightSpace = findViewById(mResources.getId("lcx_agreement_right_space"));

        // Sizing runs before applySkin, so the skin is applied to views that already have their
        // orientation-specific layout params.
        setDialogSize(getContext().getResources().getConfiguration());

        // Neither an outside tap nor the back key closes the dialog, so it can only be dismissed
        // from code or by the two buttons, and each button reports a choice.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * With a null entity, the title and content keep whatever the layout gives them and no links
     * are added.
     */
    private void initData(AgreementModuleEntity agreementModuleEntity) {
        if (agreementModuleEntity != null) {
            mContentTv.setSpanTextModels(getSpanModels(agreementModuleEntity));
            mTitleTv.setText(agreementModuleEntity.getTitle());
        }
    }

    private void initListener() {
        mContentTv.setOnTextClickListener(new SpanTextView.OnTextClickListener() {
            @Override
            public void onClick(SpanTextView.SpanTextModel model) {
                // Only models with a payload open the browser; that means the agreement links
                // built in getSpanModels, not the two plain text models.
                if (model != null && model.getPayload() != null) {
                    Intent intent = new Intent(getContext(), LCXWebBrowserActivity.class);
                    // The payload value under "url" may be null if the agreement had no URL.
                    intent.putExtra("url", model.getPayload().get("url"));
                    intent.putExtra("orientation", getContext().getResources().getConfiguration().orientation);
                    getContext().startActivity(intent);
                }
            }
        });

        mDisagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs. With no listener set, the
                // button only closes the dialog and nothing is reported or logged.
                dismiss();
                if (mListener != null) {
                    mListener.onChecked(false);
                    logAgreementRejected();
                }
            }
        });

        mAgreementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onChecked(true);
                    logAgreementAccepted();
                }
            }
        });
    }

    /**
     * Builds the span list in display order: the entity content, then the shared check prompt,
     * then one clickable model per agreement with its URL in the payload. With two agreements the
     * list has four models and only the last two are clickable. getAgreement() must not return
     * null, or the loop throws.
     */
    private List<SpanTextView.SpanTextModel> getSpanModels(AgreementModuleEntity agreementModuleEntity) {
        List<SpanTextView.SpanTextModel> spanTextModels = new ArrayList<>();
        SpanTextView.SpanTextModel contentModel = new SpanTextView.SpanTextModel();
        contentModel.setContent(agreementModuleEntity.getContent());
        spanTextModels.add(contentModel);

        contentModel = new SpanTextView.SpanTextModel();
        contentModel.setContent(mResources.getString("lcx_agreement_text_check"));
        spanTextModels.add(contentModel);

        List<AgreementModuleEntity.Agreement> agreements = agreementModuleEntity.getAgreement();
        for (AgreementModuleEntity.Agreement agreement : agreements) {
            SpanTextView.SpanTextModel model = new SpanTextView.SpanTextModel();
            model.addPayload("url", agreement.getUrl());
            model.setContent(agreement.getTitle());
            model.setClickable(true);
            spanTextModels.add(model);
        }

        return spanTextModels;
    }

    /**
     * When a skin is available, each view gets its named style and the container gets the
     * orientation's dialog style. Otherwise showSpannableText is called explicitly to render the
     * span models.
     */
    private void applySkin() {
        if (LCXSkin.available(getContext())) {
            LCXSkin.apply(getContext(), new LCXSkin.Styleable[]{
                    new LCXSkin.Styleable(mContentLayout, LCXSkin.Style.TITLE_A),
                    new LCXSkin.Styleable(mTitleTv, LCXSkin.Style.TITLE_B1),
                    new LCXSkin.Styleable(mContentTv, LCXSkin.Style.CONTENT_C2),
                    new LCXSkin.Styleable(mDisagreeBtn, LCXSkin.Style.BUTTON_SECONDARY),
                    new LCXSkin.Styleable(mAgreementBtn, LCXSkin.Style.BUTTON_SHORT),
            });
            applyDialogSkin(getContext().getResources().getConfiguration());
        } else {
            mContentTv.showSpannableText();
        }
    }

    /**
     * Landscape uses a 440×280 dp content area, 20 dp start/end margins on the title and content,
     * and shows both spacers. Portrait uses 280×360 dp, no margins, and hides the spacers with
     * GONE so they take no room.
     */
    public void setDialogSize(Configuration configuration) {
        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == configuration.orientation;
        int width = DeviceUtil.dip2px(getContext(), isLandscape ? 440 : 280);
        int height = DeviceUtil.dip2px(getContext(), isLandscape ? 280 : 360);
        // These are new FrameLayout params, so any gravity or margins set on the content layout in
        // XML are replaced.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        mContentLayout.setLayoutParams(layoutParams);

        // A new RelativeLayout.LayoutParams has no positioning rules, so any rules the title had
        // in XML are dropped along with its old params.
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.setMarginStart(isLandscape ? DeviceUtil.dip2px(getContext(), 20) : 0);
        titleLayoutParams.setMarginEnd(isLandscape ? DeviceUtil.dip2px(getContext(), 20) : 0);
        mTitleTv.setLayoutParams(titleLayoutParams);

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.setMarginStart(isLandscape ? DeviceUtil.dip2px(getContext(), 20) : 0);
        contentLayoutParams.setMarginEnd(isLandscape ? DeviceUtil.dip2px(getContext(), 20) : 0);
        mContentTv.setLayoutParams(contentLayoutParams);

        mLeftSpace.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        mRightSpace.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
    }

    /**
     * Landscape maps to DIALOG_A and portrait to DIALOG_D. The style is passed by its name.
     */
    private void applyDialogSkin(Configuration configuration) {
        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == configuration.orientation;
        LCXSkin.setDialogStyle(getContext(), mContentLayout, isLandscape ? LCXSkin.Style.DIALOG_A.name : LCXSkin.Style.DIALOG_D.name);
    }

    /**
     * Size and dialog style are both applied again here, because they were computed from the
     * orientation at construction.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setDialogSize(newConfig);
        applyDialogSkin(newConfig);
    }

    /**
     * The provider forwards activity lifecycle calls to these hooks, but this dialog does nothing
     * with them.
     */
    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Replaces any earlier listener. It must be set before a button press for the choice to be
     * reported and logged.
     */
    @Override
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Each display writes two records, a restricted event and a game event with no extra payload.
     */
    private void logAgreementDisplay() {
        PluginDataStore.getInstance().logRestrictedEvent(LogEvent.AGREEMENT_INIT);
        PluginDataStore.getInstance().logGameEvent(LogEvent.GAME_EVENT_AGREEMENT_DISPLAY.getAction(), null);
    }

    private void logAgreementAccepted() {
        PluginDataStore.getInstance().logRestrictedEvent(LogEvent.AGREEMENT_AGREE);
        PluginDataStore.getInstance().logGameEvent(LogEvent.GAME_EVENT_AGREEMENT_ACCEPTED.getAction(), null);
    }

    private void logAgreementRejected() {
        PluginDataStore.getInstance().logRestrictedEvent(LogEvent.AGREEMENT_DISAGREE);
        PluginDataStore.getInstance().logGameEvent(LogEvent.GAME_EVENT_AGREEMENT_REJECTED.getAction(), null);
    }

    /**
     * Logging happens after super.show(), and every call to show() logs another display.
     */
    @Override
    public void show() {
        super.show();
        logAgreementDisplay();
    }
}
