/*
 * Holds the login, server and player state filled in by the game's scripts and the subclass. It
 * turns each request into an HTTP call whose reply must carry status "1" and is passed back to the
 * scene object as a message; on failure it sends an empty value or a failure key instead. The
 * server list URL is the root from which the other game endpoints are derived by swapping its last
 * path segment. Hot updates run in two steps for each kind: checkUpdate stores the pending
 * entries, and downloadUpdate consumes them on a worker thread.
 */
package com.ixnevio.gamecenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ixnevio.gamecenter.DB.DatabaseManager;
import com.ixnevio.gamecenter.net.CallBack;
import com.ixnevio.gamecenter.net.HttpConnect;
import com.ixnevio.gamecenter.net.Message;
import com.ixnevio.gamecenter.utl.DialogManager;
import com.ixnevio.gamecenter.utl.FileOperationUtil;
import com.ixnevio.gamecenter.utl.ProgressDialogUtl;
import com.ixnevio.gamecenter.utl.UpdateAppUtl;
import com.ixnevio.gamecenter.utl.ZipUtl;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the game activity: hosts the Unity player, sends the game's scripts their messages and
 * talks to the game servers (server list and login, device id, role and step reports, goods lists,
 * maintenance notice, hot update). BaseMainActivity adds the SDK side.
 */
public abstract class Basic extends UnityPlayerActivity {
    /** The scene object of the game's scripts; the message key names its method, the value is the argument. */
    public static final String UNITY_OBJECT = "GameCenter";
    /** Manifest meta-data that shows the test screen instead of the game. */
    private static final String DEBUG_MODE = "ixnevio_debug_mode";

    Context ctx;
    /**
     * Set from ANDROID_ID in onCreate, or left empty when the system returns none.
     */
    String deviceId = "";
    /** The device-id report URL of the game centre. */
    String deviceIdUrl;
    String mPlatformUserId = "";
    String mServerListUrl;
    String mUserinfoUrl;
    String mCurrentServerId = "";
    String mCurrentServerUrl;
    /**
     * The platform id sent as pid; unlike the other parameters, it is appended to requests without
     * URL encoding.
     */
    String mCurrPlatform = "612";
    String gameId = "";
    /**
     * domainUrl, gameId and createOrderUrl are filled only by a server list reply with status 1
     * and stay unset until then.
     */
    String domainUrl;
    String createOrderUrl;
    /**
     * Replaced by each successful goods list reply for the matching key; a failed reply leaves the
     * previous list in place.
     */
    JSONArray mProductList;
    JSONArray mProductList_pro;
    String gameRoleLevel;
    String gameRoleId;
    String gameRoleName;
    String gameZoneId;
    String gameZoneName;
    String gameExtra;
    String gameMoney;
    String gameVip;
    String gameExtraPay;
    /** The voice server's upload URL of the test screen's record button (manifest meta-data VOICE_UPLOAD). */
    String voiceUploadUrl;

    private boolean debugMode;
    private String stepUrl;
    private String maintainNoticeUrl;
    private DatabaseManager databaseManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The files (or zips) the last check found to download, and the folder they go to. */
    private JSONArray updateList;
    /**
     * Remember the type that was checked, so the download writes into the same folder the check
     * looked in.
     */
    private String updateType;
    private JSONArray updateListZip;
    private String updateTypeZip;

    /**
     * The game-centre URLs that are needed before the game login (step and device-id reports, the
     * maintenance notice) sit beside the LOGIN_THREE login URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = androidId == null ? "" : androidId;
        Bundle metaData = null;
        try {
            metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // When the meta-data bundle is missing, debug mode stays off and every derived URL below
        // is null.
        debugMode = metaData != null && metaData.getBoolean(DEBUG_MODE, false);
        String loginThreeUrl = metaData == null ? null : metaData.getString("LOGIN_THREE");
        voiceUploadUrl = metaData == null ? null : metaData.getString("VOICE_UPLOAD");
        stepUrl = replacePathSegment(loginThreeUrl, "login", "step");
        deviceIdUrl = replacePathSegment(loginThreeUrl, "login", "deviceid");
        maintainNoticeUrl = replacePathSegment(loginThreeUrl, "login", "maintainnotice");
    }

    /** Opens the hot-update database. */
    void initIxnevio() {
        // checkUpdate and downloadUpdate read and write this database, so this must run before
        // either of them.
        databaseManager = DatabaseManager.getInstance(getApplicationContext());
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /** Calls the method named key of the game's scene object with value (from any thread). */
    public void sendMessageToUnityPlayer(String key, String value) {
        // A null value becomes an empty string, so the script method always receives a string.
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, key, value == null ? "" : value);
    }

    protected abstract void checkLoginStatus();

    protected abstract void accountLogin(String id);

    protected abstract void quickLogin(String id);

    protected abstract void loginChange();

    protected abstract void buyCommodityById(String productId);

    protected abstract void showSocial();

    /** The element of array whose key equals value, or null. */
    JSONObject getJSONObjectByJSONArray(String key, String value, JSONArray array) {
        // Returns the first match. optString yields "" for a missing key, so a value of "" also
        // matches elements that lack the key, and a null value matches nothing.
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    /** The URL with its path segment from replaced by to, e.g. ".../serverlist" to ".../dynamic". */
    String replacePathSegment(String url, String from, String to) {
        if (url == null) {
            return null;
        }
        // The last occurrence is used; if there is none, the URL comes back unchanged.
        int index = url.lastIndexOf("/" + from);
        if (index < 0) {
            return url;
        }
        return url.substring(0, index + 1) + to + url.substring(index + 1 + from.length());
    }

    private static String encode(String value) {
        try {
            // Both null and an encoding failure give "", so parameters never carry the word null.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The reply as JSON when its status is "1", else null. */
    private static JSONObject okReply(String body) {
        try {
            JSONObject reply = new JSONObject(body);
            // optString also turns a numeric 1 into "1", so either form passes; unparseable text
            // or any other status gives null.
            return "1".equals(reply.optString("status")) ? reply : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Used for reports whose reply the game never needs; the reply is only printed.
     */
    private static CallBack printReply(final String what) {
        return new CallBack() {
            @Override
            public void callBack(String body) {
                System.out.println(what + ": " + body);
            }
        };
    }

    void stepInfo(String step) {
        stepInfo(step, "");
    }

    /** Reports a step of the game (e.g. the new-player guide) to the game centre. */
    void stepInfo(String step, String flag) {
        String param = "userid=" + encode(mPlatformUserId) + "&deviceid=" + encode(deviceId) + "&pid=" + mCurrPlatform
                + "&sid=" + encode(mCurrentServerId) + "&step=" + encode(step) + "&flag=" + encode(flag);
        new HttpConnect().sendPost(stepUrl, param, printReply("stepInfo " + step));
    }

    void sendIxnevioDeviceId(String url, String deviceId, String pid, String type, String serverId) {
        String param = "userid=" + encode(mPlatformUserId) + "&deviceid=" + encode(deviceId) + "&pid=" + encode(pid)
                + "&type=" + encode(type) + "&sid=" + encode(serverId);
        new HttpConnect().sendPost(url, param, printReply("sendIxnevioDeviceId"));
    }

    void sendRoleinfo(String userId, String serverId, String roleName, String level, String extra) {
        String param = "userid=" + encode(userId) + "&sid=" + encode(serverId) + "&rolename=" + encode(roleName)
                + "&level=" + encode(level) + "&extra=" + encode(extra);
        // The role URL is the server list URL with its serverlist segment swapped, for example
        // ".../serverlist" to ".../roleinfo".
        new HttpConnect().sendPost(replacePathSegment(mServerListUrl, "serverlist", "roleinfo"), param,
                printReply("sendRoleinfo"));
    }

    /** Logs into the game server; its session goes to the game as user_session. */
    void loginGameServer(String url) {
        new HttpConnect().post(url, new CallBack() {
            @Override
            public void callBack(String body) {
                System.out.println("loginGameServer: " + body);
                JSONObject reply = okReply(body);
                // A reply whose data field is not a JSON object also counts as failure, and the
                // scripts get LOGIN_FAILED with an empty value.
                if (reply == null || reply.optJSONObject("data") == null) {
                    sendMessageToUnityPlayer(Message.LOGIN_FAILED, "");
                    return;
                }
                sendMessageToUnityPlayer(Message.USER_SESSION_ID, reply.optJSONObject("data").toString());
            }
        });
    }

    /** Loads the server list; its reply also names the game server (domain, game id). */
    void serverList() {
        if (mServerListUrl == null) {
            sendMessageToUnityPlayer(Message.GET_SERVER_LIST_FAILED, "");
            return;
        }
        // The dialog opened here is dismissed in the callback on every outcome, success or
        // failure.
        DialogManager.showProgress(this, LanguageConfig.serverlistLoading, true, false);
        String url = mServerListUrl + "?platformuserid=" + encode(mPlatformUserId) + "&pid=" + mCurrPlatform
                + "&language=" + encode(LanguageConfig.CURRENT_VALUE);
        new HttpConnect().post(url, new CallBack() {
            @Override
            public void callBack(String body) {
                DialogManager.dismiss();
                JSONObject reply = okReply(body);
                if (reply == null || reply.optJSONArray("list") == null) {
                    sendMessageToUnityPlayer(Message.GET_SERVER_LIST_FAILED, LanguageConfig.netError);
                    return;
                }
                // These fields and createOrderUrl are set only on a successful reply, so order
                // creation depends on the server list having loaded.
                domainUrl = reply.optString("domain");
                gameId = reply.optString("gid");
                createOrderUrl = replacePathSegment(mServerListUrl, "serverlist", "createorder");
                sendMessageToUnityPlayer(Message.GET_SERVER_LIST_SUCCESS, reply.optJSONArray("list").toString());
            }
        });
    }

    /** The player's data on the current server, as user_info. */
    void updateInfoBasic() {
        String url = mUserinfoUrl + "?userid=" + encode(mPlatformUserId) + "&sid=" + encode(mCurrentServerId);
        new HttpConnect().post(url, new CallBack() {
            @Override
            public void callBack(String body) {
                JSONObject reply = okReply(body);
                // optString gives the data field as text, which is JSON text when the field is an
                // object or array.
                sendMessageToUnityPlayer(Message.USER_INFO, reply == null ? "" : reply.optString("data"));
            }
        });
    }

    void platform() {
        sendMessageToUnityPlayer(Message.GET_PLATFORM_SUCCESS, mCurrPlatform);
    }

    void platformUserId() {
        sendMessageToUnityPlayer(Message.GET_PLATFORM_USERID_SUCCESS, mPlatformUserId);
    }

    void getShopPropsList() {
        goodsList("goodslist", Message.PAY_GOODS_LIST);
    }

    void getShopPropsList_pro() {
        goodsList("goodslist_pro", Message.PAY_GOODS_LIST_PRO);
    }

    /** The server's goods (id, name, amount, rate) for buy / buy_pro; an empty value when it failed. */
    private void goodsList(String name, final String key) {
        // name selects the endpoint by replacing serverlist, so the two goods lists differ only in
        // this segment and in the message key.
        String url = replacePathSegment(mServerListUrl, "serverlist", name) + "?userid=" + encode(mPlatformUserId)
                + "&sid=" + encode(mCurrentServerId) + "&pid=" + mCurrPlatform;
        new HttpConnect().post(url, new CallBack() {
            @Override
            public void callBack(String body) {
                JSONObject reply = okReply(body);
                JSONArray list = reply == null ? null : reply.optJSONArray("data");
                if (list == null) {
                    sendMessageToUnityPlayer(key, "");
                    return;
                }
                // The message key decides which of the two stored product lists is replaced.
                if (Message.PAY_GOODS_LIST.equals(key)) {
                    mProductList = list;
                } else {
                    mProductList_pro = list;
                }
                sendMessageToUnityPlayer(key, list.toString());
            }
        });
    }

    void maintainNotice() {
        String url = maintainNoticeUrl + "?pid=" + mCurrPlatform + "&language=" + encode(LanguageConfig.CURRENT_VALUE);
        new HttpConnect().post(url, new CallBack() {
            @Override
            public void callBack(String body) {
                JSONObject reply = okReply(body);
                sendMessageToUnityPlayer(Message.GET_MAINTAINNOTICE, reply == null ? "" : reply.optString("notice"));
            }
        });
    }

    void copyToClipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
    }

    void dynamicUpdate(String type) {
        checkUpdate(type, false);
    }

    void dynamicUpdateZip(String type) {
        checkUpdate(type, true);
    }

    void updateFiles() {
        downloadUpdate(false);
    }

    void updateFilesZip() {
        downloadUpdate(true);
    }

    /**
     * Asks the game centre for the update list of type (file, hash, size, url each) and keeps the
     * entries whose hash differs from the one recorded when it was last installed (or whose file is
     * gone). Sends their total size; 0 means up to date.
     */
    private void checkUpdate(final String type, final boolean zip) {
        final String failed = zip ? Message.GET_DYNAMIC_UPDATE_FAILED_ZIP : Message.GET_DYNAMIC_UPDATE_FAILED;
        if (mServerListUrl == null) {
            sendMessageToUnityPlayer(failed, LanguageConfig.resFailed);
            return;
        }
        ProgressDialogUtl.showProgress(this, LanguageConfig.checkList, true);
        // The check asks dynamiczip for packages and dynamic for single files, both derived from
        // the server list URL.
        String url = replacePathSegment(mServerListUrl, "serverlist", zip ? "dynamiczip" : "dynamic")
                + "?type=" + encode(type) + "&pid=" + mCurrPlatform;
        new HttpConnect().post(url, new CallBack() {
            @Override
            public void callBack(String body) {
                dismissProgress();
                JSONObject reply = okReply(body);
                JSONArray files = reply == null ? null : reply.optJSONArray("files");
                if (files == null) {
                    sendMessageToUnityPlayer(failed, LanguageConfig.resFailed);
                    return;
                }
                JSONArray pending = new JSONArray();
                long total = 0;
                for (int i = 0; i < files.length(); i++) {
                    JSONObject item = files.optJSONObject(i);
                    String file = item.optString("file");
                    String hash = zip ? databaseManager.selectHash2(file) : databaseManager.selectHash(file);
                    // Zip entries skip the existence check because downloadUpdate deletes each
                    // package once it is unpacked, so only the recorded hash shows whether it was
                    // installed.
                    boolean present = zip || new File(updateDir(type), file).exists();
                    // The server's hash is compared as text with the recorded one, so any
                    // difference, or a missing file, marks the entry pending.
                    if (!item.optString("hash").equals(hash) || !present) {
                        pending.put(item);
                        // For example, two pending entries of sizes 100 and 300 send "400", and an
                        // empty files array sends "0".
                        total += item.optLong("size");
                    }
                }
                // Kept for downloadUpdate, replacing any earlier check of the same kind; files and
                // zips keep separate lists.
                if (zip) {
                    updateListZip = pending;
                    updateTypeZip = type;
                } else {
                    updateList = pending;
                    updateType = type;
                }
                sendMessageToUnityPlayer(zip ? Message.GET_DYNAMIC_UPDATE_TOTAL_SIZE_ZIP
                        : Message.GET_DYNAMIC_UPDATE_TOTAL_SIZE, String.valueOf(total));
            }
        });
    }

    private String updateDir(String type) {
        // For example, type "res" gives the files folder followed by "/res/"; the trailing
        // separator lets a file name be appended directly.
        return getFilesDir().getAbsolutePath() + File.separator + type + File.separator;
    }

    private void dismissProgress() {
        // HTTP callbacks and the download thread both call this, so the dismissal is posted to the
        // main looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtl.dismiss();
            }
        });
    }

    /**
     * Downloads what the last check found, checks each file's MD5, unpacks the zips, records the
     * hashes and reports the percentage done; the "n/total" dialog follows the files.
     */
    private void downloadUpdate(final boolean zip) {
        final JSONArray list = zip ? updateListZip : updateList;
        final String type = zip ? updateTypeZip : updateType;
        final String per = zip ? Message.GET_DYNAMIC_UPDATE_PER_ZIP : Message.GET_DYNAMIC_UPDATE_PER;
        final String success = zip ? Message.GET_DYNAMIC_UPDATE_SUCCESS_ZIP : Message.GET_DYNAMIC_UPDATE_SUCCESS;
        final String failed = zip ? Message.GET_DYNAMIC_UPDATE_FAILED_ZIP : Message.GET_DYNAMIC_UPDATE_FAILED;
        // Calling download before any check finds no list and reports failure without starting a
        // thread.
        if (list == null) {
            sendMessageToUnityPlayer(failed, LanguageConfig.resnotComplete);
            return;
        }
        // The dialog's maximum is the number of entries, which the per-file count posted below
        // steps through.
        ProgressDialogUtl.showProgress(this, zip ? LanguageConfig.upZip : LanguageConfig.dyUpdate, list.length(), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long total = 0;
                for (int i = 0; i < list.length(); i++) {
                    total += list.optJSONObject(i).optLong("size");
                }
                long done = 0;
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    String file = item.optString("file");
                    String hash = item.optString("hash");
                    String path = updateDir(type) + file;
                    // A failed download, or an MD5 that differs from the listed hash, deletes the
                    // file and stops the whole run. The list is kept, so a retry downloads every
                    // entry again, including those already installed.
                    if (!UpdateAppUtl.downfile(Basic.this, item.optString("url"), path)
                            || !hash.equals(FileOperationUtil.getFileMD5(path))) {
                        new File(path).delete();
                        dismissProgress();
                        sendMessageToUnityPlayer(failed, LanguageConfig.resFailed);
                        return;
                    }
                    if (zip) {
                        // The package is deleted whether or not unpacking worked, and a failed
                        // unpack stops the run.
                        boolean unpacked = ZipUtl.unZip(path, updateDir(type));
                        new File(path).delete();
                        if (!unpacked) {
                            dismissProgress();
                            sendMessageToUnityPlayer(failed, LanguageConfig.upZipFailed);
                            return;
                        }
                    }
                    ContentValues values = new ContentValues();
                    values.put("file", file);
                    values.put("hash", hash);
                    if (zip) {
                        // Deleting before inserting keeps one row per file, so the next check
                        // reads this hash.
                        databaseManager.delete2(file);
                        databaseManager.insert2(values);
                    } else {
                        databaseManager.delete(file);
                        databaseManager.insert(values);
                    }
                    done += item.optLong("size");
                    final int count = i + 1;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogUtl.setMessage(count);
                        }
                    });
                    // With sizes 100 and 300, this sends 25 and then 100; a total of 0 sends 100
                    // straight away.
                    sendMessageToUnityPlayer(per, String.valueOf(total == 0 ? 100 : done * 100 / total));
                }
                // Cleared only after full success, so a later download without a new check runs no
                // files and reports success at once.
                if (zip) {
                    updateListZip = new JSONArray();
                } else {
                    updateList = new JSONArray();
                }
                dismissProgress();
                sendMessageToUnityPlayer(success, "");
            }
        }).start();
    }
}
