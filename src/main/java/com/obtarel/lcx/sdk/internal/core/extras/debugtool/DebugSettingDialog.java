/*
 * Presents a non-cancelable settings dialog for the debug tool: a checkbox for debug logging,
 * spinners for a store environment and an SDK environment, and buttons that open log viewers or
 * hide the tool. Listeners are attached first and the widgets are then set to the persisted
 * values, with the selection fields primed so the initial spinner callbacks do nothing. Choosing a
 * different environment stores it through DebugTool and then forces an exit prompt. The window
 * size is a fraction of the screen that depends on orientation. Configuration changes are
 * forwarded to the last log dialog opened.
 */
package com.obtarel.lcx.sdk.internal.core.extras.debugtool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.internal.repository.local.LocalDataStore;

/**
 * Show setting dialog
 */
public class DebugSettingDialog extends Dialog implements View.OnClickListener {

    private ImageView mCloseBtn;
    private CheckBox mEnableLogCb;
    private Spinner mDStoreEnvSpinner;
    private Button mHideDebugToolBtn;
    private Button mViewAdLogBtn;
    private Button mViewBaseLogBtn;
    private Button mUploadLogBtn;
    private Spinner mLCXEnvSpinner;

    private DebugLogDialog mDebugLogDialog;

    /**
     * Spinner positions index this array directly, so the item order defines which value each
     * position stores; position 0 means no override and is stored as null.
     */
    private final String[] dStoreEnvArray = new String[]{
            "unselected",
            "prod",
            "sandbox",
    };

    /**
     * Follows the same position-to-value rule as dStoreEnvArray, with two more environments.
     */
    private final String[] lcxEnvArray = new String[]{
            "unselected",
            "prod",
            "sandbox",
            "test",
            "staging",
    };

    /**
     * Holds the last position each spinner applied. A callback that reports the same position is
     * ignored, so setup and repeated callbacks neither store a value nor raise the exit alert.
     */
    private int mDStoreEnvSelection;
    private int mLCXEnvSelection;

    public DebugSettingDialog(Context context) {
        super(context, LCXResources.getInstance(context).getStyleId("LCXTransparentDialog"));
        initViews(context);
        setListeners();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Sized from the context's configuration at construction; later changes arrive through
        // onConfigurationChanged.
        setSize(context, context.getResources().getConfiguration());
    }

    private int getId(String key) {
        return LCXResources.getInstance(getContext()).getId(key);
    }

    private void initViews(Context context) {
        setContentView(LCXResources.getInstance(context).getLayout("lcx_debug_tool_setting"));
        mCloseBtn = findViewById(getId("lcx_debug_tool_close_image"));
        mEnableLogCb = findViewById(getId("lcx_debug_enable_log_cb"));
        mDStoreEnvSpinner = findViewById(getId("lcx_debug_tool_dstore_env"));
        mLCXEnvSpinner = findViewById(getId("lcx_debug_tool_lcx_env"));
        mViewAdLogBtn = findViewById(getId("lcx_debug_tool_view_ad_log_btn"));
        mViewBaseLogBtn = findViewById(getId("lcx_debug_tool_view_base_log_btn"));
        mUploadLogBtn = findViewById(getId("lcx_debug_tool_upload_log"));
        mHideDebugToolBtn = findViewById(getId("lcx_debug_tool_hide_btn"));

        // Items are added from the arrays in order, which keeps spinner positions aligned with the
        // array indexes the listeners use.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (String item : dStoreEnvArray) {
            adapter.add(item);
        }
        mDStoreEnvSpinner.setAdapter(adapter);

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (String item : lcxEnvArray) {
            adapter.add(item);
        }
        mLCXEnvSpinner.setAdapter(adapter);
    }

    private void setListeners() {
        mCloseBtn.setOnClickListener(this);
        mViewAdLogBtn.setOnClickListener(this);
        mViewBaseLogBtn.setOnClickListener(this);
        mUploadLogBtn.setOnClickListener(this);
        mHideDebugToolBtn.setOnClickListener(this);

        mEnableLogCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                DebugTool.setDebugLog(getContext(), isChecked, false);
            }
        });
        // The listener is already attached, so when the stored flag is true, checking the box
        // calls setDebugLog with enable true and clear false.
        mEnableLogCb.setChecked(CommonCapabilities.getInstance().isDebugLog());

        mDStoreEnvSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mDStoreEnvSelection != position) {
                    mDStoreEnvSelection = position;
                    if (position == 0) {
                        DebugTool.setDebugStoreEnv(null);
                    } else {
                        DebugTool.setDebugStoreEnv(dStoreEnvArray[position]);
                    }
                    alertExitApp();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Reset to 0 before the lookup, so a missing, empty or unrecognized stored value selects
        // "unselected"; the loop starts at 1 because 0 is that placeholder.
        mDStoreEnvSelection = 0;
        // Read from LocalDataStore because setDebugStoreEnv persists only there, while the SDK
        // environment below is read from CommonCapabilities.
        String debugStoreEnv = LocalDataStore.getInstance().getDebugStoreEnv();
        if (!TextUtils.isEmpty(debugStoreEnv)) {
            for (int i = 1; i < dStoreEnvArray.length; i++) {
                if (dStoreEnvArray[i].equals(debugStoreEnv)) {
                    mDStoreEnvSelection = i;
                    break;
                }
            }
        }
        // mDStoreEnvSelection already equals this position, so when the spinner reports it, the
        // listener's guard skips setDebugStoreEnv and the alert.
        mDStoreEnvSpinner.setSelection(mDStoreEnvSelection);

        mLCXEnvSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mLCXEnvSelection != position) {
                    mLCXEnvSelection = position;
                    if (position == 0) {
                        DebugTool.setDebugEnv(null);
                    } else {
                        DebugTool.setDebugEnv(lcxEnvArray[position]);
                    }
                    alertExitApp();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mLCXEnvSelection = 0;
        String debugEnv = CommonCapabilities.getInstance().getDebugEnv();
        if (!TextUtils.isEmpty(debugEnv)) {
            for (int i = 1; i < lcxEnvArray.length; i++) {
                if (lcxEnvArray[i].equals(debugEnv)) {
                    mLCXEnvSelection = i;
                    break;
                }
            }
        }
        mLCXEnvSpinner.setSelection(mLCXEnvSelection);
    }

    /**
     * The alert offers only OK and cannot be canceled by the back key or an outside touch; OK
     * calls AppUtil.exitApp with the owner activity.
     */
    private void alertExitApp() {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppUtil.exitApp(getOwnerActivity());
                    }
                })
                .setMessage(LCXResources.getInstance(getContext()).getString("lcx_debug_tool_env_changed_alert"))
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        setSize(activity, newConfig);
        if (mDebugLogDialog != null) {
            mDebugLogDialog.onConfigurationChanged(activity, newConfig);
        }
    }

    private void setSize(Context context, Configuration newConfig) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        // Example: a 1080x2400 portrait screen gives 864x1200, and a 2400x1080 landscape screen
        // gives 1440x864. Any non-portrait orientation uses the landscape fractions, and the int
        // casts truncate.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = (int) (screenWidth * 0.8);
            lp.height = (int) (screenHeight * 0.5);
        } else {
            lp.width = (int) (screenWidth * 0.6);
            lp.height = (int) (screenHeight * 0.8);
        }
        getWindow().setAttributes(lp);
    }

    private void showLogDialog(Context context, int logType) {
        // Each click builds a new dialog and replaces the reference, so only the most recent
        // dialog receives configuration changes.
        mDebugLogDialog = new DebugLogDialog(context, logType);
        mDebugLogDialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mCloseBtn.getId()) {
            dismiss();
        } else if (view.getId() == mViewAdLogBtn.getId()) {
            // view ad log
            showLogDialog(getContext(), DebugLogDialog.LOG_TYPE_AD);
        } else if (view.getId() == mViewBaseLogBtn.getId()) {
            // view base log
            showLogDialog(getContext(), DebugLogDialog.LOG_TYPE_BASE);
        } else if (view.getId() == mUploadLogBtn.getId()) {
            // upload log: no action
        } else if (view.getId() == mHideDebugToolBtn.getId()) {
            // hide debug tool
            dismiss();
            // The dialog is dismissed first. hideDebugMenuBar then turns debug mode off, which
            // also disables logging, deletes log files and resets both environments.
            DebugTool.hideDebugMenuBar(getContext());
        }
    }

}
