/*
 * Runs runtime permission requests one at a time. Each register call builds a PermissionRequest
 * holding its own queue of adjusted permissions, adds it to a global queue, and starts processing
 * if no chain is already running. Processing asks for one permission at a time: it may first show
 * an info dialog, then calls requestPermissions and waits until onRequestPermissionsResult resumes
 * it through the stored mCallback. When a request's queue is empty, its listener receives the
 * denied permissions, the request is removed and the next one starts. All of this state is static
 * and shared, so the host activity must pass its permission results to onRequestPermissionsResult,
 * or the chain stops.
 */
package com.obtarel.lcx.sdk.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.LCXResources;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.common.widgets.LCXPermissionInfoBaseDialog;
import com.obtarel.lcx.sdk.common.widgets.PermissionInfoDefaultDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PermissionUtils {
  /**
   * Every public entry point uses this code, and onRequestPermissionsResult ignores any other
   * code.
   */
  public static final int DEFAULT_REQUEST_CODE = 12030;

    public interface OnRegisterPermissionListener {
        /**
         * Receives an empty array when every permission was granted, skipped or treated as
         * granted.
         */
        void onRegisterPermissionsComplete(String... deniedPermissions);
    }

    /**
     * One instance drives each permission step; both methods move the owning request on to its
     * next permission.
     */
    private interface Callback{
        void onGranted();
        void onDenied(final String permission);
    }

    /**
     * Holds the state of one register call while it waits in, or is processed from, the global
     * queue.
     */
    private static class PermissionRequest {
        Activity activity;
        int requestCode;
        boolean enablePermissionInfo;
        boolean requestOnce;
        /**
         * Being a set, a permission denied twice in one request is reported to the listener only
         * once.
         */
        Set<String> deniedSet;
        OnRegisterPermissionListener listener;
        ConcurrentLinkedQueue<String> permissionsQueue;

        PermissionRequest(Activity activity, int requestCode, boolean enablePermissionInfo,
                          boolean requestOnce, OnRegisterPermissionListener listener) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.enablePermissionInfo = enablePermissionInfo;
            this.requestOnce = requestOnce;
            this.deniedSet = new HashSet<>();
            this.listener = listener;
            this.permissionsQueue = new ConcurrentLinkedQueue<>();
        }
    }

    /**
     * True while a chain is running; registerPermissions checks it so it does not start a second
     * chain next to the first.
     */
    private static volatile boolean mRequestConsuming;
    /**
     * The step waiting for a system permission answer. It is replaced on each requestPermissions
     * call and is not cleared after use.
     */
    private static Callback mCallback;
    private static final ConcurrentLinkedQueue<PermissionRequest> mRequestsQueue = new ConcurrentLinkedQueue<>();
    /**
     * Collects every permission denied in any request for the life of the process; the requestOnce
     * checks read it.
     */
    private static final Set<String> mDeniedPermissions = new HashSet<>();
    /**
     * The custom dialog, if one was set. It also supplies instruction texts, and it applies to all
     * later requests, not only the one that set it.
     */
    private static LCXPermissionInfoBaseDialog mPermissionInfoDialog;

    /**
     * Only Android 13(33)+ have POST_NOTIFICATIONS permission, so we can simple registered permission
     * @param activity Activity
     * @param listener OnRegisterPermissionListener
     */
    public static void registerNotificationPermission(Activity activity,
                                                      final OnRegisterPermissionListener listener) {
        // POST_NOTIFICATIONS is requested only on API 33+; on older versions the listener
        // completes at once with nothing denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] requestPermissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
            registerPermissions(activity, requestPermissions, listener);
        } else {
            if (listener != null) {
                listener.onRegisterPermissionsComplete();
            }
        }
    }

    /**
     * Read media permission
     * @param activity Activity
     * @param mediaPermissionType MediaPermissionType
     * @param listener OnRegisterPermissionListener
     */
    public static void registerReadMediaPermission(final Activity activity,
                                                   MediaPermissionType mediaPermissionType,
                                                   final OnRegisterPermissionListener listener) {
        // A null type gives a null array, which registerPermissions treats as empty, completing at
        // once.
        String[] mediaPermission = getMediaPermission(mediaPermissionType);
        registerPermissions(activity, mediaPermission, listener);
    }

    /**
     * Android Q no longer needs write permission, so we ignore if Android Q+
     * @param activity Activity
     * @param listener OnRegisterPermissionListener
     */
    public static void registerWriteStoragePermission(final Activity activity,
                                                      final OnRegisterPermissionListener listener) {
        // On API 29+ addRequest drops this permission, so the request has an empty queue and the
        // listener gets an empty denied list.
        registerPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, listener);
    }

    /**
     * Permission registered and showing customize Permission dialog
     * @param activity Activity
     * @param requestPermissions permission array need registered
     * @param listener OnRegisterPermissionListener
     */
    public static void registerPermissions(final Activity activity, final String[] requestPermissions,
                                           final OnRegisterPermissionListener listener) {
        // Whether the info dialog is shown comes from manifest meta-data; requestOnce is false, so
        // permissions denied before are asked again.
        registerPermissions(activity, DEFAULT_REQUEST_CODE, requestPermissions,
                permissionInfoEnabled(activity), false, listener);
    }

    public static void registerPermissions(final Activity activity, final String[] requestPermissions,
                                           final LCXPermissionInfoBaseDialog permissionDialog,
                                           final OnRegisterPermissionListener listener) {
        // Stored globally, so every later request also uses this dialog.
        mPermissionInfoDialog = permissionDialog;
        registerPermissions(activity, DEFAULT_REQUEST_CODE, requestPermissions,
                permissionInfoEnabled(activity), false, listener);
    }

  /**
   * Permission registered with custom permission dialog
   * @param activity Activity
   * @param requestPermissions permission array need registered
   * @param enablePermissionInfo Show customize Permission dialog
   * @param requestOnce request permission only once (not already denied)
   * @param listener OnRegisterPermissionListener
   */
  public static void registerPermissions(final Activity activity, final String[] requestPermissions,
                                         boolean enablePermissionInfo, boolean requestOnce,
                                         final OnRegisterPermissionListener listener) {
      registerPermissions(activity, DEFAULT_REQUEST_CODE, requestPermissions,
              enablePermissionInfo, requestOnce, listener);
  }

    public static void registerPermissions(final Activity activity, final String[] requestPermissions,
                                           boolean requestOnce, final OnRegisterPermissionListener listener) {
        // Always turns the info dialog on, whatever the meta-data says.
        registerPermissions(activity, DEFAULT_REQUEST_CODE, requestPermissions,
                true, requestOnce, listener);
    }

  private static void registerPermissions(Activity activity, int requestCode,
                                          String[] requestPermissions, boolean enablePermissionInfo,
                                          boolean requestOnce, final OnRegisterPermissionListener listener) {
    // Nothing to request: complete at once, without queueing, and without disturbing any running
    // chain.
    if (requestPermissions == null || requestPermissions.length == 0) {
        if (listener != null) {
            listener.onRegisterPermissionsComplete();
        }
        return;
    }
    addRequest(activity, requestCode, requestPermissions, enablePermissionInfo, requestOnce, listener);
    // If a chain is running, the new request only waits in the queue; the running chain reaches it
    // once the requests ahead of it finish.
    if (!mRequestConsuming) {
        consumeRequest();
    }
  }

    /**
     * Static synchronized, so requests built on different threads are each queued whole.
     */
    private synchronized static void addRequest(Activity activity, int requestCode,
                                                String[] requestPermissions, boolean enablePermissionInfo,
                                                boolean requestOnce, final OnRegisterPermissionListener listener) {
        PermissionRequest request = new PermissionRequest(activity, requestCode,
                enablePermissionInfo, requestOnce, listener);
        boolean overPie = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
        for (String permission : requestPermissions) {
            // Example: on API 30 the input [WRITE_EXTERNAL_STORAGE, CAMERA] queues only CAMERA.
            if (!(overPie && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && Manifest.permission.POST_NOTIFICATIONS.equals(permission)) {
                    // IGNORE
                    continue;
                }
                // Below API 33 every READ_MEDIA_* name becomes READ_EXTERNAL_STORAGE without
                // removing duplicates, so [READ_MEDIA_IMAGES, READ_MEDIA_VIDEO] on API 32 queues
                // READ_EXTERNAL_STORAGE twice, and each entry is handled separately.
                request.permissionsQueue.offer(getPermission(permission));
            }
        }
        mRequestsQueue.offer(request);
    }

    private static void consumeRequest() {
        // Set before the queue is checked and cleared only when the queue is found empty, so the
        // flag covers the whole chain.
        mRequestConsuming = true;
        // peek, not poll: the request stays at the head until all its permissions are handled, and
        // consumePermission removes it afterwards.
        PermissionRequest request = mRequestsQueue.peek();
        if (request != null) {
            consumePermission(request);
        } else {
            mRequestConsuming = false;
        }
    }

    private static void consumePermission(final PermissionRequest request) {
        // The permission stays at the head until its callback answers, and only then is it polled.
        String permission = request.permissionsQueue.peek();
        if (permission != null) {
            requestPermission(request.activity, permission, request.requestCode,
                    request.enablePermissionInfo, request.requestOnce, new Callback() {
                        @Override
                        public void onGranted() {
                            // When the answer is known at once (already granted, or denied by
                            // requestOnce), this recursion happens on the same stack, one call for
                            // each permission.
                            request.permissionsQueue.poll();
                            consumePermission(request);
                        }

                        @Override
                        public void onDenied(String permission) {
                            request.deniedSet.add(permission);
                            // Recorded globally so that later requestOnce requests skip this
                            // permission without asking.
                            mDeniedPermissions.add(permission);
                            request.permissionsQueue.poll();
                            consumePermission(request);
                        }
                    });
        } else {
            if (request.listener != null) {
                // The listener is called before the request is removed, and then the next queued
                // request starts.
                request.listener.onRegisterPermissionsComplete(getPermissionsArray(request.deniedSet));
            }
            mRequestsQueue.poll();
            consumeRequest();
        }
    }

    private static void requestPermission(Activity activity, String permission, int requestCode,
                                          boolean enablePermissionInfo, boolean requestOnce,
                                          Callback callback) {
        // The order matters: a permission denied before under requestOnce is denied without any
        // prompt, even if it has since been granted; next, granted permissions pass without a
        // prompt, and only then is the user asked.
        if (requestOnce && mDeniedPermissions.contains(permission)) {
            callback.onDenied(permission);
        } else if (permissionGranted(activity, permission)) {
            callback.onGranted();
        } else {
            CharSequence permissionInfo = getPermissionInfoText(activity, permission);
            // The dialog needs both the flag and a non-empty text; a permission with no default or
            // custom text goes straight to the system prompt.
            if (enablePermissionInfo && !TextUtils.isEmpty(permissionInfo)) {
                showPermissionInfoDialog(activity, permission, permissionInfo, requestCode, callback);
            } else if (isOverMarshmallow()) {
                mCallback = callback;
                // The answer arrives later, through onRequestPermissionsResult, which calls the
                // stored mCallback.
                activity.requestPermissions(new String[]{permission}, requestCode);
            } else {
                // Below API 23 runtime permissions do not exist, so the permission counts as
                // granted.
                callback.onGranted();
            }
        }
    }

    public static CharSequence getPermissionInfoText(Activity activity, String permission) {
        // Non-empty custom text takes priority over the SDK's built-in resource strings.
        if (mPermissionInfoDialog != null) {
            // User registered permissionInfoDialog first, so we use it
            CharSequence permissionDesc = mPermissionInfoDialog.getPermissionInstruction(permission);
            if (!TextUtils.isEmpty(permissionDesc)) {
              return permissionDesc;
            }
        }
        // Use SDK default
        String name = AppUtil.getAppName(activity);
        // The app name, followed by a space, is passed as the format argument; with no name an
        // empty string is passed instead.
        if (TextUtils.isEmpty(name)) {
            name = "";
        } else {
            name += " ";
        }
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return LCXResources.getInstance(activity).getString("lcx_permission_info_read_external_storage", name);
        } else if (Manifest.permission.READ_MEDIA_IMAGES.equals(permission)) {
            return LCXResources.getInstance(activity).getString("lcx_permission_info_read_media_image", name);
        } else if (Manifest.permission.READ_MEDIA_AUDIO.equals(permission)) {
            return LCXResources.getInstance(activity).getString("lcx_permission_info_read_media_audio", name);
        } else if (Manifest.permission.READ_MEDIA_VIDEO.equals(permission)) {
            return LCXResources.getInstance(activity).getString("lcx_permission_info_read_media_video", name);
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return LCXResources.getInstance(activity).getString("lcx_permission_info_write_external_storage", name);
        } else if (Manifest.permission.POST_NOTIFICATIONS.equals(permission)) {
            return LCXResources.getInstance(activity).getString("lcx_permission_info_post_notifications", name);
        }
        // Other permissions have no default text, so no info dialog is shown for them unless a
        // custom dialog supplies one.
        return "";
    }

    private static void showPermissionInfoDialog(final Activity activity, final String permission,
                                                 final CharSequence permissionInfo,
                                                 final int requestCode, final Callback callback) {
        // With no activity there is nothing to show the dialog on, so the step counts as denied.
        if (activity == null) {
            callback.onDenied(permission);
            return;
        }

        // Either the stored custom dialog, rebuilt for this activity if needed, or a new default
        // dialog.
        LCXPermissionInfoBaseDialog dialog = getPermissionInfoDialog(activity);
        // Not cancelable, so the user must press one of the two buttons, and each of them answers
        // the callback.
        dialog.setCancelable(false);
        dialog.setContentText(permissionInfo);
        dialog.setOnItemClickListener(new LCXPermissionInfoBaseDialog.OnItemClickListener() {
            @Override
            public void onCancelClicked(DialogInterface dialog) {
                dialog.dismiss();
                // Cancel counts as a denial, and the system prompt is not shown.
                callback.onDenied(permission);
            }

            @Override
            public void onOkClicked(DialogInterface dialog) {
                dialog.dismiss();
                if (isOverMarshmallow()) {
                    mCallback = callback;
                    activity.requestPermissions(new String[]{permission}, requestCode);
                } else {
                    callback.onGranted();
                }
            }
        });
        dialog.show();
    }

    private static boolean permissionGranted(Context context, String permission) {
        if (isOverMarshmallow()) {
            // Asks the system whether the permission is currently granted.
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Called when the activity has
     * detected the user's response to the permission request.
     */
    public static void onRequestPermissionsResult(int requestCode,
                                                  String[] permissions, int[] grantResults) {
        // Results with any other code are ignored, and the waiting step gets no answer.
        if (requestCode == DEFAULT_REQUEST_CODE) {
            List<String> deniedList = new ArrayList<>();
            // Only one permission is requested per call, so these arrays normally have a single
            // entry; if several are denied, only the first is reported.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permissions[i]);
                }
            }
            if (deniedList.size() > 0) { // 发生了denied
                LCXLog.d("Denied");
                // mCallback stays set, so a second result with the same code would call the last
                // step again.
                if (mCallback != null) {
                    mCallback.onDenied(deniedList.get(0));
                }
            } else {
                LCXLog.d("Granted");
                if (mCallback != null) {
                    mCallback.onGranted();
                }
            }
        }
    }

    /**
     * Does nothing.
     */
    public static void onActivityResult(Object o, int requestCode, int resultCode, Intent intent) {
    }

    public static void setPermissionInfoDialog(LCXPermissionInfoBaseDialog permissionInstructionDialog) {
        mPermissionInfoDialog = permissionInstructionDialog;
    }

    /**
     * A custom dialog is reused if it belongs to this activity and rebuilt otherwise; the default
     * dialog is created anew on each call.
     */
    public static LCXPermissionInfoBaseDialog getPermissionInfoDialog(final Activity activity) {
        if (mPermissionInfoDialog == null) {
            return PermissionInfoDefaultDialog.createDefault(activity);
        } else {
            // The rebuilt dialog is returned but not stored, so mPermissionInfoDialog keeps its
            // earlier owner.
            if (!activity.equals(mPermissionInfoDialog.getOwnerActivity())) {
                return mPermissionInfoDialog.recreate(activity);
            }
            return mPermissionInfoDialog;
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        return permissionGranted(context, permission);
    }

    private static boolean permissionInfoEnabled(Context context) {
        try {
            // If the key is missing the result is true; any exception, for example when the app
            // has no meta-data, also gives true.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getBoolean("enable_sdk_permission_info_dialog", true);
        } catch (Exception ignored) {
            return true;
        }
    }

    private static String[] getPermissionsArray(Set<String> deniedSet) {
        if (deniedSet.isEmpty()) {
            return new String[]{};
        }
        // The order comes from HashSet, so the denied permissions are in no particular order.
        return deniedSet.toArray(new String[]{});
    }

    private static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Examples: VIDEO on API 33 gives READ_MEDIA_VIDEO, any type on API 32 gives
     * READ_EXTERNAL_STORAGE, and null gives null.
     */
    private static String[] getMediaPermission(MediaPermissionType mediaPermissionType) {
        if (mediaPermissionType != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (mediaPermissionType == MediaPermissionType.IMAGES) {
                    return new String[] {Manifest.permission.READ_MEDIA_IMAGES};
                } else  if (mediaPermissionType == MediaPermissionType.AUDIO) {
                    return new String[] {Manifest.permission.READ_MEDIA_AUDIO};
                } else {
                    return new String[] {Manifest.permission.READ_MEDIA_VIDEO};
                }
            } else {
                return new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
            }
        }
        return null;
    }

    private static String getPermission(String permission) {
        // READ_MEDIA_* permissions exist only from API 33, so older versions fall back to the
        // single storage read permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (Manifest.permission.READ_MEDIA_IMAGES.equals(permission)
                    || Manifest.permission.READ_MEDIA_AUDIO.equals(permission)
                    || Manifest.permission.READ_MEDIA_VIDEO.equals(permission)) {
                return Manifest.permission.READ_EXTERNAL_STORAGE;
            }
        }
        return permission;
    }
}
