/*
 * The update dialog: shows the update's description, downloads the new package with DownloadTask
 * (with its progress), checks it against the MD5 the server gave and offers to install it. When
 * the update can be skipped, the negative button closes it and the listener goes on.
 */
package com.obtarel.lcx.sdk.internal.core.extras.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.DeviceUtil;
import com.obtarel.lcx.sdk.common.utils.LCXSkin;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Keeps at most one update dialog through the static mDialog. The positive button has three
 * outcomes: it installs a checked file if one is ready, otherwise it opens a page when urlType is
 * URL_TYPE_WEB, otherwise it downloads.
 */
public class UpdaterDialog extends Dialog {

    /** urlType of a page to open (a store or web page) instead of a package to download. */
    public static final int URL_TYPE_WEB = 1;

    /**
     * Subfolder of the app's internal files directory that holds the downloaded package, stored
     * under the last path segment of its URL.
     */
    private static final String UPDATE_FOLDER = "lcx_update";
    /**
     * Sent by the waiting thread in startDownload once the DownloadTask thread has ended. Its
     * value differs from the progress codes the task itself posts to mHandler.
     */
    private static final int MSG_DOWNLOAD_FINISHED = 2000;

    /**
     * The dialog now shown, or null. showDialog replaces it; the skip button and onDestroy clear
     * it. It is static so that onConfigurationChanged and onDestroy can reach it without an
     * instance.
     */
    private static UpdaterDialog mDialog;

    /**
     * Only a skip is reported. Closing through onDestroy calls no listener method.
     */
    public interface OnUpdateListener {
        /** The user skipped the update. */
        void onSkip();
    }

    private final Activity mActivity;
    private RelativeLayout mContentLayout;
    private TextView mTitleTv;
    private TextView mContentTv;
    private ProgressBar mProgressBar;
    private TextView mProgressTv;
    private Button mPositiveBtn;
    private Button mNegativeBtn;

    /**
     * These five are set by showDialog right after construction and before show.
     */
    private String mDownloadUrl;
    private int mUrlType;
    private String mMd5;
    private String mDescription;
    private OnUpdateListener mListener;
    /**
     * Set after the first tap on a metered network has shown the warning. It stays set for the
     * dialog's life, so every later tap downloads.
     */
    private boolean mMeteredWarned;
    /**
     * Non-null only after onDownloadFinished has accepted the file; from then on the positive
     * button installs instead of downloading.
     */
    private File mDownloadedFile;
    /**
     * Non-null while a download runs. startDownload ignores taps while it is set, and
     * onDownloadFinished reads null as a download the user stopped.
     */
    private DownloadTask mDownloadTask;

    /**
     * Bound to the main looper, so both the DownloadTask thread and the waiting thread can post
     * here while every view update runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Both codes are handled as a progress update, with counts in arg1 and arg2.
                case 1001:
                case 1002:
                    // arg1/arg2: KB downloaded / total KB
                    if (msg.arg2 > 0) {
                        mProgressBar.setMax(msg.arg2);
                        mProgressBar.setProgress(msg.arg1);
                        mProgressTv.setText(msg.arg1 + " / " + msg.arg2 + " KB");
                    } else {
                        mProgressTv.setText(msg.arg1 + " KB");
                    }
                    break;
                // This code carries a text in obj, shown as is; String.valueOf turns a null obj
                // into "null".
                case 1003:
                    mProgressTv.setText(String.valueOf(msg.obj));
                    break;
                case MSG_DOWNLOAD_FINISHED:
                    onDownloadFinished((File) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    private UpdaterDialog(Activity activity) {
        // The theme is looked up by name through LCXResources, so the host's resources must
        // contain it.
        super(activity, LCXResources.getInstance(activity).getStyleId("LCXThemeDialog"));
        mActivity = activity;
        // initView must run first, because initListener and applySkin use the views it finds.
        initView();
        initListener();
        applySkin();
    }

    public static void showDialog(Activity activity, String downloadUrl, int urlType, String md5,
                                  String description, boolean canSkip, OnUpdateListener listener) {
        // Stops and closes any earlier dialog, including its running download, before the new one
        // is made.
        onDestroy();
        mDialog = new UpdaterDialog(activity);
        mDialog.mDownloadUrl = downloadUrl;
        mDialog.mUrlType = urlType;
        mDialog.mMd5 = md5;
        mDialog.mDescription = description;
        mDialog.mListener = listener;
        mDialog.mContentTv.setText(description);
        // Without the skip button the user can leave only through an install or a page, since
        // initView makes the dialog neither cancelable nor closable by an outside touch.
        mDialog.mNegativeBtn.setVisibility(canSkip ? View.VISIBLE : View.GONE);
        mDialog.show();
    }

    private void initView() {
        LCXResources resources = LCXResources.getInstance(getContext());
        setContentView(resources.getLayoutId("lcx_update_dialog"));
        mContentLayout = findViewById(resources.getId("lcx_update_layout_content"));
        mTitleTv = findViewById(resources.getId("lcx_update_tv_title"));
        mContentTv = findViewById(resources.getId("lcx_update_tv_content"));
        mProgressBar = findViewById(resources.getId("lcx_update_progress"));
        mProgressTv = findViewById(resources.getId("lcx_update_tv_progress"));
        mPositiveBtn = findViewById(resources.getId("lcx_update_btn_positive"));
        mNegativeBtn = findViewById(resources.getId("lcx_update_btn_negative"));

        mTitleTv.setText(resources.getString("lcx_update_dialog_title"));
        mPositiveBtn.setText(resources.getString("lcx_update_positive_button"));
        mNegativeBtn.setText(resources.getString("lcx_update_negative_button"));
        mProgressBar.setVisibility(View.GONE);
        mProgressTv.setVisibility(View.GONE);

        // The width is set once here from the current configuration, and again on each
        // onConfigurationChanged.
        setDialogSize(getContext().getResources().getConfiguration());
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initListener() {
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: a checked file installs even when urlType is URL_TYPE_WEB.
                // Only without such a file does urlType choose between opening the page and
                // downloading.
                if (mDownloadedFile != null) {
                    install(mDownloadedFile);
                } else if (mUrlType == URL_TYPE_WEB) {
                    openUrl();
                } else {
                    startDownload();
                }
            }
        });
        mNegativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is stopped before the dialog is dismissed, so no download keeps running
                // after a skip.
                stopDownload();
                dismiss();
                // The static reference is cleared only if it still points at this dialog, so a
                // newer dialog made by showDialog is left alone.
                if (mDialog == UpdaterDialog.this) {
                    mDialog = null;
                }
                if (mListener != null) {
                    mListener.onSkip();
                }
            }
        });
    }

    private void applySkin() {
        LCXSkin.apply(getContext(), new LCXSkin.Styleable[]{
                new LCXSkin.Styleable(mTitleTv, LCXSkin.Style.TITLE_A),
                new LCXSkin.Styleable(mContentTv, LCXSkin.Style.CONTENT_C1),
                new LCXSkin.Styleable(mPositiveBtn, LCXSkin.Style.BUTTON_SHORT),
                new LCXSkin.Styleable(mNegativeBtn, LCXSkin.Style.BUTTON_SECONDARY)});
    }

    private void openUrl() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl));
            // NEW_TASK lets the view intent start outside the game's task. A failure, such as no
            // app able to handle the URL, is only logged and the dialog stays open.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            LCXLog.e("Opening update url failed: " + e.getMessage());
        }
    }

    private boolean isMeteredNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the network counts as not metered, so the download starts
        // on the first tap.
        return cm != null && cm.isActiveNetworkMetered();
    }

    private void startDownload() {
        // A further tap while a download runs does nothing; the button is also disabled below.
        if (mDownloadTask != null) {
            return;
        }
        // On a metered network the first tap only warns; the second one downloads.
        if (!mMeteredWarned && isMeteredNetwork()) {
            mMeteredWarned = true;
            mContentTv.setText(LCXResources.getInstance(getContext()).getString("lcx_update_download_warning_using_metered_network"));
            return;
        }
        mContentTv.setText(mDescription);
        // For example, a URL ending in "/files/game-2.apk" is saved as "game-2.apk", and a URL
        // with no path segment falls back to update.apk.
        String fileName = Uri.parse(mDownloadUrl).getLastPathSegment();
        if (TextUtils.isEmpty(fileName)) {
            fileName = "update.apk";
        }
        final File target = new File(new File(getContext().getFilesDir(), UPDATE_FOLDER), fileName);
        // A file left from an earlier package of another URL would be resumed into; start afresh.
        if (target.exists() && !target.delete()) {
            LCXLog.w("Old update file could not be deleted: " + target);
        }
        // The button stays disabled until onDownloadFinished enables it again, so the next tap can
        // only come after the result.
        mPositiveBtn.setEnabled(false);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
        mProgressTv.setVisibility(View.VISIBLE);
        mProgressTv.setText("");
        final DownloadTask task = new DownloadTask(1, mDownloadUrl, target.getAbsolutePath(), mHandler);
        mDownloadTask = task;
        task.start();
        // The task only reports progress; its end is when its thread ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.join();
                } catch (InterruptedException e) {
                    return;
                }
                mHandler.sendMessage(Message.obtain(mHandler, MSG_DOWNLOAD_FINISHED, target));
            }
        }, "lcx-update-wait").start();
    }

    private void stopDownload() {
        if (mDownloadTask != null) {
            mDownloadTask.stopTask();
            mDownloadTask = null;
        }
    }

    private void onDownloadFinished(File file) {
        // A null task means stopDownload ran after this download began, so this result is dropped.
        if (mDownloadTask == null) {
            // stopped by the user
            return;
        }
        mDownloadTask = null;
        mPositiveBtn.setEnabled(true);
        // A missing, empty or MD5-mismatched file is deleted and the button is left enabled, so
        // the next tap downloads again.
        if (!file.exists() || file.length() == 0 || !checkMd5(file)) {
            LCXLog.e("Update file check failed: " + file);
            mProgressTv.setText(LCXResources.getInstance(getContext()).getString("lcx_update_install_error_file_check_failed"));
            file.delete();
            return;
        }
        LCXLog.i("Update downloaded: " + file);
        // Set only after the check passes, so the next positive tap installs this file.
        mDownloadedFile = file;
        mProgressBar.setMax(100);
        mProgressBar.setProgress(100);
        mPositiveBtn.setText(LCXResources.getInstance(getContext()).getString("lcx_update_install_button"));
    }

    private boolean checkMd5(File file) {
        // With no MD5 from the server, the file is accepted without a digest check.
        if (TextUtils.isEmpty(mMd5)) {
            return true;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until end of stream, so the whole file is hashed without being
            // held in memory at once.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each digest byte becomes two lower-case hex digits. A negative byte such as -1
                // formats as "ff", not "-1", so the 16 bytes of an MD5 give 32 characters.
                sb.append(String.format("%02x", b));
            }
            // The comparison ignores case, so an upper-case MD5 from the server also matches. Any
            // read or digest failure rejects the file.
            return sb.toString().equalsIgnoreCase(mMd5);
        } catch (Exception e) {
            LCXLog.e("MD5 of update file failed: " + e.getMessage());
            return false;
        }
    }

    private void install(File file) {
        try {
            // The authority is the app's package name plus ".lcx.update.fileprovider".
            // FileProvider throws unless the host manifest declares a provider with that authority
            // whose paths cover this file.
            Uri uri = FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + ".lcx.update.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the package installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            LCXLog.e("Installing update failed: " + e.getMessage());
            // A failed install keeps the file and the install button, so the user can tap again.
            mProgressTv.setText(LCXResources.getInstance(getContext()).getString("lcx_update_install_error_file_check_failed"));
        }
    }

    private void setDialogSize(Configuration configuration) {
        final boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == configuration.orientation;
        // Landscape gives 440 dp and portrait 280 dp, converted to pixels by DeviceUtil.dip2px;
        // the height follows the content.
        final int width = DeviceUtil.dip2px(getContext(), isLandscape ? 440.0F : 280.0F);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentLayout.setLayoutParams(lp);
    }

    /**
     * Does nothing when no dialog is shown.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        if (mDialog != null) {
            mDialog.setDialogSize(newConfig);
        }
    }

    /**
     * Also called by showDialog. It stops the download and dismisses the dialog without calling
     * onSkip.
     */
    public static void onDestroy() {
        if (mDialog != null) {
            mDialog.stopDownload();
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }
}
