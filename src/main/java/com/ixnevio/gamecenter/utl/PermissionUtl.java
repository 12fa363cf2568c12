/*
 * Runs the runtime permission flow for an activity and reports through PermissionCallBack with
 * accept or reject. When the device or the app's targetSdkVersion is below Android 6.0, both
 * checkPermission and requestAllPermissions accept at once. checkPermission handles one
 * permission, while requestAllPermissions asks only for the ones not yet granted and may first
 * show an explanation dialog. The activity must forward its onRequestPermissionsResult and
 * onActivityResult here; those read static state left by earlier calls: the last message, the last
 * activity and the permissions denied in the latest result.
 */
package com.ixnevio.gamecenter.utl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ixnevio.gamecenter.LanguageConfig;

import java.util.ArrayList;

public class PermissionUtl {
    /**
     * reject gets FIRST_STEP when the user declines one of this class's dialogs, and SECOND_STEP
     * when a system result has denials and none of them would show a rationale.
     */
    public static final int FIRST_STEP = 1001;
    public static final int SECOND_STEP = 1002;
    private static String mMsg;
    private static String mPermission;
    /**
     * The activity from the last requestAllPermissions call; openSettings and exitDialog build
     * their dialogs on it, so one of those calls must come first.
     */
    private static Context mContext;
    /**
     * Rebuilt from each permission result and read again by onActivityResult.
     */
    private static ArrayList<String> reject = new ArrayList<>();

    public interface PermissionCallBack {
        void accept(int requestCode);

        void reject(int code, int requestCode);
    }

    public static void checkPermission(final Activity context, final String permission, final int requestCode, String message, final PermissionCallBack back) {
        // Below API 23, or when targeting below it, permissions are granted at install, so there
        // is nothing to ask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            back.accept(requestCode);
            return;
        }
        mMsg = message;
        mPermission = permission;
        if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            // When the system says to explain first, the user sees message; OK then requests,
            // while Cancel reports FIRST_STEP without asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                new AlertDialog.Builder(context).setMessage(message)
                        .setPositiveButton("确定", (dialog, which) ->
                                ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode))
                        .setNegativeButton("取消", (dialog, which) ->
                                back.reject(FIRST_STEP, requestCode)
                        )
                        .setCancelable(false)
                        .show();
            } else {
                // The answer arrives later in the activity's onRequestPermissionsResult, which
                // must pass it to this class's method of the same name.
                ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
            }
        } else {
            back.accept(requestCode);
        }
    }

    private static boolean singlePermissionGranted(int[] grantResults) {
        return grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean allPermissionGranted(int[] grantResults) {
        // An empty result array counts as not granted.
        if (grantResults.length < 1) return false;
        for (int status : grantResults) {
            if (status != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults, PermissionCallBack back) {
        // Cleared first so the list holds only this result's denials.
        PermissionUtl.reject.clear();
        if (allPermissionGranted(grantResults)) {
            back.accept(requestCode);
        } else {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtl.reject.add(permissions[i]);
                }
            }
            // Example: CAMERA and RECORD_AUDIO are denied and only CAMERA still shows a rationale,
            // so the list is not empty and both denied permissions, not just CAMERA, are requested
            // again.
            ArrayList<String> shouldRequest = shouldNotice(act, PermissionUtl.reject);
            if (shouldRequest.size() == 0) {
                back.reject(SECOND_STEP, requestCode);
            } else {
                // Reuses mMsg from the previous call, since this method has no message of its own.
                requestAllPermissions(act, PermissionUtl.reject.toArray(new String[PermissionUtl.reject.size()]), requestCode, mMsg, back);
            }
        }
    }

    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data, PermissionCallBack back) {
        // Asks again for whatever was denied in the last result, ignoring resultCode and data; if
        // that list is empty, requestAllPermissions finds nothing to request and accepts.
        requestAllPermissions(act, PermissionUtl.reject.toArray(new String[PermissionUtl.reject.size()]), requestCode, mMsg, back);
    }

    public static void requestAllPermissions(final Activity context, final String permissions[], final int requestCode, String message, final PermissionCallBack back) {
        mContext = context;
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            back.accept(requestCode);
            return;
        }

        mMsg = message;
        // Permissions already granted are dropped, so only missing ones reach the system.
        final ArrayList<String> request = shouldReqPermissions(context, permissions);
        if (request.size() == 0) {
            System.out.println("已经具备所有权限 无需手动申请");
            back.accept(requestCode);
            return;
        }
        //也需要提示用户
        ArrayList<String> notice = shouldNotice(context, request);
        // The dialog shows LanguageConfig.permissionDeny, not message, which is only printed; its
        // negative button leads to openSettings.
        if (notice.size() > 0) {
            System.out.println("提示的内容为：" + message);
            new AlertDialog.Builder(context).setMessage(LanguageConfig.permissionDeny)
                    .setPositiveButton(LanguageConfig.sure, (dialog, which) ->
                            ActivityCompat.requestPermissions(context, request.toArray(new String[request.size()]), requestCode))
                    .setNegativeButton(LanguageConfig.cancel, (dialog, which) ->
                            openSettings(requestCode, back)
                    )
                    .setCancelable(false).show();
        } else {
            ActivityCompat.requestPermissions(context, request.toArray(new String[request.size()]), requestCode);
        }
    }

    /**
     * Despite its name, this only shows a dialog: OK reports FIRST_STEP and the other button ends
     * the process.
     */
    private static void openSettings(final int requestCode, final PermissionCallBack back) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);
        normalDialog.setTitle(LanguageConfig.toast)
                .setMessage(LanguageConfig.permissionEndWithFailed)
                .setPositiveButton(LanguageConfig.sure, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        back.reject(FIRST_STEP, requestCode);
                    }
                })
                .setNegativeButton(LanguageConfig.exit, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        //退出程序
                        (new Handler(Looper.getMainLooper())).post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the main looper, so the exit runs after the click
                                // handler returns.
                                System.exit(0);
                            }
                        });
                    }
                })
                .setCancelable(false);
        normalDialog.create().show();
    }

    /**
     * Uses mContext from the last requestAllPermissions call, and confirming only shows a toast.
     */
    public static void exitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(LanguageConfig.toast);
        builder.setMessage(LanguageConfig.permissionEndWithFailed);
        builder.setPositiveButton(LanguageConfig.sure, (dialog, which) -> {
            Toast.makeText(mContext, LanguageConfig.noMicPermission, Toast.LENGTH_LONG).show();
        });
        builder.create().show();
    }

    /**
     * @return 返回需要申请的权限列表
     */
    private static ArrayList<String> shouldReqPermissions(Activity context, String permissions[]) {
        ArrayList<String> list = new ArrayList<>();
        // Returns an empty list on old platforms, which requestAllPermissions treats as all
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            return list;
        }
        for (String p : permissions) {
            if (ActivityCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * @return 返回shouldshow列表
     */
    private static ArrayList<String> shouldNotice(Activity act, ArrayList<String> requestList) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < requestList.size(); i++) {
            // Keeps, in request order, only the permissions for which the system would show an
            // explanation.
            if (ActivityCompat.shouldShowRequestPermissionRationale(act, requestList.get(i))) {
                list.add(requestList.get(i));
            }
        }
        return list;
    }
}
