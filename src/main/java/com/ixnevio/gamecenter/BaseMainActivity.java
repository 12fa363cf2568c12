/*
 * Bridges a Unity game to an account-and-payment SDK and to the game's own web servers, reporting
 * every result back to Unity as string events through sendMessageToUnityPlayer. onCreate loads
 * language texts and runs init, and sign-in results arrive in eventHandler. On success,
 * eventHandler gets an ID token, posts it in loginThree to learn the platform user id and server
 * URLs, and loads the SDK product list. A purchase runs from a buy method through ykPayHandler,
 * tradeOrder on the server, payH and payProductList into the SDK purchase. Fields such as
 * mProductId, orderId, isSharing, isRecording and isUploading carry state between these
 * asynchronous steps, so each step relies on the one before having set them.
 */
package com.ixnevio.gamecenter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obtarel.lcx.sdk.InGameUserInfo;
import com.obtarel.lcx.sdk.LCXActivation;
import com.obtarel.lcx.sdk.LCXAnnouncement;
import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXErrorCode;
import com.obtarel.lcx.sdk.LCXInitializer;
import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.LCXUpdater;
import com.obtarel.lcx.sdk.LCXUser;
import com.obtarel.lcx.sdk.Product;
import com.obtarel.lcx.sdk.PurchaseResult;
import com.obtarel.lcx.sdk.SignInStoreType;
import com.obtarel.lcx.sdk.WalletBalance;
import com.obtarel.lcx.sdk.common.domain.model.ShareObject;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.ixnevio.audiomp3.AudioRecorderMain;
import com.ixnevio.audiomp3.HttpVedioUtil;
import com.ixnevio.gamecenter.net.CallBack;
import com.ixnevio.gamecenter.net.HttpConnect;
import com.ixnevio.gamecenter.utl.DialogManager;
import com.ixnevio.gamecenter.utl.FileOperationUtil;
import com.ixnevio.gamecenter.utl.PermissionUtl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMainActivity extends Basic {
    /**
     * Set in onCreate before init runs, so the anonymous callbacks, dialogs and SDK calls below
     * can use it as the activity; it holds the most recently created instance.
     */
    public static BaseMainActivity baseMainActivity;

    private static final String TAG = "BaseMainActivity";
    /**
     * Shared by the permission request in ykStartVedio and the check in
     * onRequestPermissionsResult; results with any other code never reach permissionCallBack.
     */
    public static final int RECORD_AUDIO_REQUEST_CODE = 10001;
    /**
     * Extra item id from buyCommodityById_pro; tradeOrder appends it as active_item_sid only when
     * it is not empty.
     */
    private String mExtra;
    /**
     * Order number from the server's trade reply, set by payH just before payProductList passes it
     * to the SDK purchase.
     */
    String orderId;
    /**
     * Product chosen by the last buy call; it is used both to build the trade URL and to find the
     * matching SDK Product afterwards.
     */
    private String mProductId;
    /**
     * The same handler is passed to initAndSignIn by accountLogin and by the retry button of the
     * init failure dialog, so a retry reports through these same callbacks.
     */
    LCXSDK.EventHandler eventHandler = new LCXSDK.EventHandler() {
        @Override
        public void onInitComplete(LCXError lcxError, LCXInitializer lcxInitializer) {
            if (lcxError == null) {
                // proceed lets the SDK continue its start-up, and isInit lets accountLogin call
                // signIn alone next time instead of repeating init.
                lcxInitializer.proceed();
                isInit = true;
                System.out.println("初始化成功");
            } else {
                System.out.println("初始化失败");
                isInit = false;
                int errorCode = lcxError.getErrorCode();
                final String errorMessage = lcxError.getErrorMessage();
                Log.d(TAG, "初始化失败： " + errorCode + "====" + errorMessage);

                String msg;
                // Messages containing "TOTP" get their own text, and every other failure gets the
                // generic init text, both followed by the numeric code, e.g. code 5 appends
                // "(Code:5)".
                if (errorMessage.contains("TOTP")) {
                    msg = LanguageConfig.dena_lcx_totp + "(Code:" + lcxError.getErrorCode() + ")";
                } else {
                    msg = LanguageConfig.init_failed + "(Code:" + lcxError.getErrorCode() + ")";
                }

                DialogManager.showDialog(baseMainActivity, LanguageConfig.toast, msg, LanguageConfig.repeat, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.dialogDismiss();
                        // Retry repeats the whole init-and-sign-in call, not init alone.
                        LCXSDK.initAndSignIn(baseMainActivity, eventHandler);
                    }
                }, LanguageConfig.exit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogManager.dialogDismiss();
                        // Exit only finishes this activity; unlike onBackPressed it does not call
                        // exitApp.
                        finish();
                    }
                });

            }
        }

        @Override
        public void onUpdate(LCXUpdater lcxUpdater) {
            // 显示默认弹窗
            lcxUpdater.showDefault();
        }

        @Override
        public void onAnnouncement(LCXAnnouncement lcxAnnouncement) {
            System.out.println("onAnnouncement()");
            lcxAnnouncement.showDefault(baseMainActivity);
        }

        @Override
        public void onActivation(LCXActivation lcxActivation) {
            lcxActivation.showDefaultDialog(baseMainActivity);
        }

        @Override
        public void onAutoRestorePurchases(LCXError lcxError, PurchaseResult purchaseResult) {
        }

        @Override
        public void onRemoteMessage(String key, String value) {
        }

        @Override
        public void onSignOutComplete(String lcxUserId) {
            System.out.println("onSignOutComplete-->" + lcxUserId);
            // Sent on every sign-out, including the one that loginChange starts.
            sendMessageToUnityPlayer("auth_logout", "");
        }

        // On success a fresh ID token leads into loginThree and getProductList. Every failure
        // path, token failure included, ends in login_failed, so Unity always gets an answer.
        @Override
        public void onSignInComplete(LCXError lcxError, LCXUser lcxUser) {
            System.out.println("lcxError-->" + lcxError);
            System.out.println("lcxUser-->" + lcxUser);
            if (lcxError == null) {
                System.out.println("getLcxUserId-->" + lcxUser.getLcxUserId());
                System.out.println("lcxSignInSessionId-->" + lcxUser.getSignInSessionId());
                lcxUserId = lcxUser.getLcxUserId();
                lcxSignInSessionId = LCXSDK.getLCXUser().getSignInSessionId();
                LCXSDK.getIdToken(new LCXSDK.GetIdTokenCallback() {
                    @Override
                    public void onComplete(LCXError lcxError, String userIdToken) {
                        if (lcxError == null) {
                            System.out.println("userIdToken received");
                            lcxToken = userIdToken;
                            // loginThree and getProductList start together, so the SDK product
                            // list loads whether or not the server login succeeds.
                            loginThree(lcxToken, lcxUserId);
                            getProductList();
                        } else {
                            System.out.println("getIdToken errorCode-->" + lcxError.getErrorCode());
                            System.out.println("getIdToken errorMessage-->" + lcxError.getErrorMessage());
                            sendMessageToUnityPlayer("login_failed","");
                        }
                    }
                });

            } else {
                /*错误码202,未实名认证,登陆则失败*/
                if (lcxError.getErrorCode() == LCXErrorCode.REAL_NAME_REQUIRED.getErrorCode()) {
                    System.out.println("需实名认证后，才能游戏");
                    // This toast text is fixed and does not come from LanguageConfig.
                    showToast("需实名认证后，才能游戏");
                    sendMessageToUnityPlayer("login_failed","");

                }else{
                    System.out.println("onSignInComplete errorCode-->" +lcxError.getErrorCode());
                    System.out.println("onSignInComplete errorMessage-->" + lcxError.getErrorMessage());
                    sendMessageToUnityPlayer("login_failed","");

                }
            }
        }

    };
    /**
     * True only after a successful init callback; accountLogin reads it to choose between signIn
     * and initAndSignIn.
     */
    boolean isInit = false;
    /**
     * Empty until sign-in; ykEventName sends it with every log entry, so entries before sign-in
     * carry an empty id.
     */
    String lcxUserId = "";
    String lcxToken = "";
    String lcxSignInSessionId = "";
    /**
     * Starts at 0 and is not reassigned in this class; checkBalance logs it and ykCreateRole sends
     * it as premiumGrade.
     */
    private int totalBalance = 0;
    private String productName = "";
    private String productAmount = "";
    private String productRate = "";
    /**
     * Pipe-joined order text built by the buy methods and sent to Unity as get_change_order.
     */
    private String productOrder = "";
    private String timeStamp = "";
    /**
     * Start time in milliseconds of the current recording; it forms the raw and mp3 file names and
     * is passed to stopRecording and used in the upload path.
     */
    private long time;

    /**
     * The static reference is set before init so code run during init can use it. Language texts
     * load before init, which may show them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseMainActivity = this;
        LanguageConfig.setLanguageText(this);
        init();
        initIxnevio();

    }

    /**
     * Stored in memory and persisted, and the Java-side texts switch to it. loginThree sends it as
     * the language parameter.
     */
    public void currentLanguage(String cType) {
        System.out.println("前端传来的语言类型cType：" + cType);
        LanguageConfig.CURRENT_VALUE = cType;
        LanguageConfig.write(getApplicationContext(), cType);
        LanguageConfig.setLanguageText(getApplicationContext());
    }

    public void phoneLanguage() {
        // Only reports the device language to Unity; CURRENT_VALUE stays unchanged until Unity
        // calls currentLanguage.
        sendMessageToUnityPlayer("default_language", LanguageConfig.getPhoneLanguage(getApplicationContext()));
    }

    /**
     * Forwards a game event to DMPLog together with the fixed "612" value, a fixed channel string,
     * the device id, the current time in whole seconds (e.g. 12345678 ms gives "12345") and
     * lcxUserId.
     */
    public void ykEventName(String eventName, String gameUserNo, String gameUserName, String gameLevel,
                            String gameServerNo, String gameServerName, String power) {
        System.out.println("ykEventName name:" + eventName + " roleId:" + gameUserNo + " roleName:" + gameUserName + " roleLevel:" +
                gameLevel + " zoneId:" + gameServerNo + " zoneName:" + gameServerName + " power: " + power);
        DMPLog.asyncUploadLog(eventName, gameUserNo,gameUserName, gameLevel, gameServerNo, gameServerName,
                power, "612", deviceId, "fanti_google_nostore", System.currentTimeMillis() / 1000 + "", lcxUserId);

    }

    /**
     * The JSON text is passed to the SDK as given, without being parsed here.
     */
    public void logEvent(String eventName, String joJson) {
        Log.d(TAG, "logEvent eventName:" + eventName + " payload:" + joJson);
        LCXSDK.reportEvent(eventName, joJson);
    }

    /**
     * Unity is told to start its permission step before the log client is set up. Catching Error
     * rather than Exception means an Error thrown by setupSLSClient is printed and onCreate still
     * goes on to initIxnevio.
     */
    private void init() {
        stepInfo("-1");
        sendMessageToUnityPlayer("getPermission", "1");
        try {
            DMPLog.setupSLSClient(ctx);
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the LOGIN_THREE URL from the manifest meta-data and posts the encoded ID token, the
     * SDK user id and CURRENT_VALUE. The reply supplies the platform user id, server list URL and
     * user info URL, which server login, purchases and sharing use later. Login fails when the
     * JSON is unreadable, a key is missing, or userid or serverlisturl is blank after trimming;
     * userinfourl may be empty.
     */
    private void loginThree(String idToken, String openId) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = baseMainActivity.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String loginThreeUrl = appInfo.metaData.getString("LOGIN_THREE");
        String param = "accessToken=" + URLEncoder.encode(idToken) + "&open_id=" + openId + "&language=" + LanguageConfig.CURRENT_VALUE;
        Log.e("msg", "登录的param=accessToken=***&open_id=" + openId + "&language=" + LanguageConfig.CURRENT_VALUE);
        Log.d(TAG, "loginThreeUrl: " + loginThreeUrl);
        // The progress dialog stays up until the reply callback dismisses it, success or not.
        DialogManager.showProgress(baseMainActivity, LanguageConfig.userLoading, true, false);
        new HttpConnect().sendPost(loginThreeUrl, param, new CallBack() {
            @Override
            public void callBack(String body) {
                DialogManager.dismiss();
                System.out.println("loginThree:" + body);
                try {
                    JSONObject reply = new JSONObject(body);
                    mPlatformUserId = reply.getString("userid");
                    mServerListUrl = reply.getString("serverlisturl");
                    mUserinfoUrl = reply.getString("userinfourl");
                    if ("".equals(mPlatformUserId.trim()) || "".equals(mServerListUrl.trim())) {
                        sendMessageToUnityPlayer("login_failed", "");
                        return;
                    }
                    // Unity hears login_success before the announcement check; runOnUiThread moves
                    // that SDK call to the main thread whatever thread delivers the HTTP reply.
                    sendMessageToUnityPlayer("login_success", "");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LCXSDK.checkPostSignInAnnouncement();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessageToUnityPlayer("login_failed", "");
                }

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This and the lifecycle overrides below call super first and then the matching LCXSDK
        // hook, so the SDK sees the same events as the activity.
        LCXSDK.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK is given every permission result before this class filters by request code.
        LCXSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // LCXSDK sees every permission result, but only RECORD_AUDIO_REQUEST_CODE is passed on to
        // PermissionUtl.
        if (RECORD_AUDIO_REQUEST_CODE == requestCode) {
            PermissionUtl.onRequestPermissionsResult(this, requestCode, permissions, grantResults, permissionCallBack);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        LCXSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LCXSDK.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LCXSDK.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("msg", "requestCode=" + requestCode + "resultCode=" + resultCode);
        // Only forwarded to the SDK; the settings page opened by detailSetting also returns here,
        // and nothing re-checks the record permission.
        LCXSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LCXSDK.onNewIntent(this, intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * PAY_PLATFORM is the only what value ykPayHandler acts on; PAY_TOAST is not handled there.
     */
    public static final int PAY_PLATFORM = 1;
    public static final int PAY_TOAST = 2;

    /**
     * Posts tradeOrder on the main thread using the mProductId and mExtra set by the buy methods.
     * Other what values are ignored.
     */
    Handler ykPayHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case PAY_PLATFORM:
                    // mPlatformUserId is passed as the role id, so the trade URL carries the same
                    // value in user_id, open_id and role_id.
                    tradeOrder(mProductId, mExtra, mPlatformUserId);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The SDK quit dialog replaces the default finish. Confirming ends the process, and declining
        // tells Unity to show its own exit prompt.
        LCXSDK.onBackPressed(this, new LCXSDK.OnQuitListener() {
            @Override
            public void onQuitComplete(boolean confirmed) {
                Log.d(TAG, "quit confirmed: "+confirmed);
                if (confirmed) {
                    AppUtil.exitApp(baseMainActivity);
                } else {
                    sendMessageToUnityPlayer("show_exit", "");
                }
            }
        });
    }

    @Override
    protected void checkLoginStatus() {
        // Sends the text "true" or "false" depending on whether the SDK currently has a signed-in
        // user.
        sendMessageToUnityPlayer("auth_status", String.valueOf(LCXSDK.getLCXUser() != null));
    }

    /**
     * With a user already signed in, it skips SDK sign-in and repeats the token, loginThree and
     * product list path of onSignInComplete. Otherwise it starts sign-in, and the result arrives
     * later in eventHandler.onSignInComplete. The id argument is not read.
     */
    @Override
    protected void accountLogin(String id) {
        System.out.println("accountLogin-->" + isInit);
        if (LCXSDK.getLCXUser() != null) {
            System.out.println("已登录");
            lcxUserId = LCXSDK.getLCXUser().getLcxUserId();
            lcxSignInSessionId = LCXSDK.getLCXUser().getSignInSessionId();
            LCXSDK.getIdToken(new LCXSDK.GetIdTokenCallback() {
                @Override
                public void onComplete(LCXError lcxError, String userIdToken) {
                    if (lcxError == null) {
                        System.out.println("userIdToken received");
                        lcxToken = userIdToken;
                        loginThree(lcxToken, lcxUserId);
                        getProductList();
                    } else {
                        System.out.println("getIdToken errorCode-->" + lcxError.getErrorCode());
                        System.out.println("getIdToken errorMessage-->" + lcxError.getErrorMessage());
                        sendMessageToUnityPlayer("login_failed", "");
                    }
                }
            });
        } else {
            System.out.println("未登录");
            if (isInit) {
                // After a successful init only signIn is needed, with the CN store type; before
                // it, initAndSignIn runs init first.
                LCXSDK.signIn(baseMainActivity, SignInStoreType.CN);
            } else {
                LCXSDK.initAndSignIn(baseMainActivity, eventHandler);
            }
        }
    }

    /**
     * Builds the game-server login path from platform, game id and chosen server, e.g. platform
     * "3", game "7", server "12" gives
     * "/index.php/lcx3/login/pid/3/gid/7/sid/12/o_system/android". The platform user id from
     * loginThree is then appended, so this must follow login_success. The same server id is then
     * used to report the device id and to retry unfinished purchases.
     */
    protected void accountLoginServer(String serverId) {

        mCurrentServerId = serverId;
        mCurrentServerUrl = "/index.php/lcx" + mCurrPlatform + "/login/pid/" + mCurrPlatform + "/gid/" + gameId + "/sid/" + mCurrentServerId + "/o_system/android";
        String loginURL = domainUrl + mCurrentServerUrl + "?platformuserid=" + mPlatformUserId;
        System.out.println(loginURL);

        loginGameServer(loginURL);
        sendIxnevioDeviceId(deviceIdUrl, deviceId, "612", "0", this.mCurrentServerId);
        retryIncompletePurchases(serverId);
    }

    @Override
    protected void quickLogin(String id) {
        accountLogin(id);
    }

    @Override
    protected void loginChange() {
        System.out.println("loginChange()");
        // The SDK then calls onSignOutComplete, which sends auth_logout to Unity.
        LCXSDK.signOut(baseMainActivity);
    }

    /**
     * 未完成订单校验
     * **/
    private void retryIncompletePurchases(String zoneId) {
        // The server id is the SDK zone id here, the same value purchase passes as zoneId; the
        // result is not reported to Unity.
        LCXSDK.retryIncompletePurchases(baseMainActivity, zoneId, new LCXSDK.RetryIncompletePurchasesCallback() {
            @Override
            public void onComplete(LCXError lcxError, PurchaseResult purchaseResult) {

            }
        });
    }


    public void checkBalance() {
        // 依次为台币|美金|港币，没有则为 -1
        Log.d(TAG, "checkBalance mCurrentServerId: " + mCurrentServerId);
        // Each currency's balance is free plus paid amount, compared as text; a currency that is
        // absent or whose sum prints as "0" is sent as "-1". Example: TWD free 100 plus paid 50,
        // no USD entry, and HKD summing to 0 give "150|-1|-1".
        LCXSDK.getWalletBalance(new LCXSDK.GetWalletBalanceCallback() {
            @Override
            public void onComplete(LCXError lcxError, List<WalletBalance> walletBalances) {
                if (lcxError != null) {
                    System.out.println("查询L币失败");
                    sendMessageToUnityPlayer("get_wallet_balance_failed", "");
                    return;
                }

                // 先初始化为0 ，
                if (walletBalances.size() > 0) {
                    String balanceTwd = "0";
                    String balanceUsd = "0";
                    String balanceHk = "0";
                    for (WalletBalance walletBalance : walletBalances) {
                        if ("TWD".equals(walletBalance.getCurrencyCode())) {
                            balanceTwd = walletBalance.getFreeAmount().add(walletBalance.getPaidAmount()).toString();
                        } else if ("USD".equals(walletBalance.getCurrencyCode())) {
                            balanceUsd = walletBalance.getFreeAmount().add(walletBalance.getPaidAmount()).toString();
                        } else if ("HKD".equals(walletBalance.getCurrencyCode())) {
                            balanceHk = walletBalance.getFreeAmount().add(walletBalance.getPaidAmount()).toString();
                        }
                    }

                    if ("0".equals(balanceTwd)) {
                        balanceTwd = "-1";
                    }
                    if ("0".equals(balanceUsd)) {
                        balanceUsd = "-1";
                    }
                    if ("0".equals(balanceHk)) {
                        balanceHk = "-1";
                    }

                    System.out.println("当前余额totalBalance = " + totalBalance);
                    sendMessageToUnityPlayer("get_wallet_balance_success", balanceTwd + "|" + balanceUsd + "|" + balanceHk);
                } else {
                    // An empty list still counts as success and sends all three currencies as -1.
                    sendMessageToUnityPlayer("get_wallet_balance_success", "-1|-1|-1");
                }
            }
        });
    }

    /**
     * what 1 carries the order number from tradeOrder and continues to the SDK purchase. Any other
     * value shows the generic payment failure text.
     */
    Handler payH = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            System.out.println("payH : " + msg.getData());
            if (msg.what == 1) {
                // orderId must be set before payProductList runs, because purchase passes it as
                // the payment format.
                orderId = (String) msg.obj;
                payProductList();

            } else {
                showToast(LanguageConfig.dena_lcx_pay_306);
            }
        }
    };

    /**
     * Looks up the product in mProductList, builds productOrder as server|product|user|612|millis,
     * e.g. "12|p1|u9|612|123456", and sends it to Unity. It then queues ykPayHandler to create the
     * trade order on the main thread. A lookup failure or missing key is only printed, so no order
     * starts and Unity gets no event.
     */
    @Override
    protected void buyCommodityById(String productId) {
        if (mProductList == null) {
            DialogManager.showDialog_yesButton(this, LanguageConfig.toast, LanguageConfig.noproductInfo, LanguageConfig.sure, v -> DialogManager.dialogDismiss());
            return;
        }
        System.out.println("mProductList = " + mProductList.toString());
        try {

            System.out.println("111");
            JSONObject productJSON = getJSONObjectByJSONArray("id", productId, mProductList);
            System.out.println("productJSON = " + productJSON.toString());

            productName = productJSON.getString("name");
            productAmount = productJSON.getString("amount");
            productRate = productJSON.getString("rate");
            timeStamp = System.currentTimeMillis() + "";

            productOrder = mCurrentServerId + "|" + productId + "|" + mPlatformUserId + "|612|" + timeStamp;

            System.out.println("name =" + productName);
            System.out.println("amount =" + productAmount);
            System.out.println("rate =" +productRate);
            System.out.println("order =" + productOrder);

            // mProductId and mExtra are read later by ykPayHandler and payProductList. mExtra is
            // cleared so an extra from a buyCommodityById_pro call is not sent again.
            mProductId = productId;
            mExtra = "";

            sendMessageToUnityPlayer("get_change_order", productOrder);
            ykPayHandler.obtainMessage(PAY_PLATFORM).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as buyCommodityById but reads mProductList_pro and puts extra before the
     * timestamp, e.g. "12|p1|u9|612|x5|123456". It keeps extra in mExtra so tradeOrder adds
     * active_item_sid.
     */
    protected  void buyCommodityById_pro(final String productId, String extra){
        if (mProductList_pro == null) {
            DialogManager.showDialog_yesButton(this, LanguageConfig.toast, LanguageConfig.noproductInfo, LanguageConfig.sure, v -> DialogManager.dialogDismiss());
            return;
        }
        System.out.println("mProductList = " + mProductList_pro.toString());
        try {

            System.out.println("111");
            JSONObject productJSON = getJSONObjectByJSONArray("id", productId, mProductList_pro);
            System.out.println("productJSON = " + productJSON.toString());

            productName = productJSON.getString("name");
            productAmount = productJSON.getString("amount");
            productRate = productJSON.getString("rate");
            timeStamp = System.currentTimeMillis() + "";

            // Unlike buyCommodityById, extra sits before the timestamp, so Unity receives six
            // pipe-separated parts instead of five.
            productOrder = mCurrentServerId + "|" + productId + "|" + mPlatformUserId + "|612|" + extra + "|" + timeStamp;

            System.out.println("name =" + productName);
            System.out.println("amount =" + productAmount);
            System.out.println("rate =" +productRate);
            System.out.println("order =" + productOrder);

            mProductId = productId;
            mExtra = extra;

            sendMessageToUnityPlayer("get_change_order", productOrder);
            ykPayHandler.obtainMessage(PAY_PLATFORM).sendToTarget();



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the product and server to createOrderUrl with values placed raw in the query. A reply
     * with status "1" carries the order number in data and goes to payH as what 1. Any other
     * status, unreadable JSON or a missing key sends what 0, which payH shows as the generic
     * payment failure.
     */
    private void tradeOrder(String productId, String active_sid, String roleId) {
        DialogManager.showProgress(baseMainActivity, LanguageConfig.generate_order, true, false);
        String tradeURL = createOrderUrl + "?user_id=" + mPlatformUserId +"&pid=612&sid=" + mCurrentServerId + "&product_id=" + productId + "&open_id=" + mPlatformUserId + "&role_id=" + roleId;
        // Orders from buyCommodityById never carry active_item_sid, since it clears mExtra first.
        if (TextUtils.isEmpty(active_sid) == false) {
            tradeURL += "&active_item_sid=" + active_sid;
        }
        System.out.println("url:" + tradeURL);
        new HttpConnect().post(tradeURL, new CallBack() {
            @SuppressWarnings("unused")
            public void callBack(String str) {
                DialogManager.dismiss();
                System.out.println("str:" + str);

                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (TextUtils.equals(jsonObject.getString("status"), "1") == true) {
                        String ordernumber = jsonObject.getString("data");
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = ordernumber;
                        payH.sendMessage(msg);
                        return;
                    }
                    payH.sendEmptyMessage(0);

                } catch (Exception e) {
                    e.printStackTrace();
                    payH.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Matches the SDK product whose id equals mProductId and buys it under the server order
     * number. If the SDK list is not loaded yet, this only starts a fetch and does not retry the
     * purchase. If no id matches, nothing happens.
     */
    private void payProductList() {
        System.out.println("payProductList");
        if (sdkProductList != null) {
            System.out.println("size-->" + sdkProductList.size());
            for (Product product : sdkProductList) {
                System.out.println("getProductId-->" + product.getProductId());
                System.out.println("getPriceCode-->" + product.getPriceCode());
                // Ids are compared exactly and the first match is bought; the loop returns so only
                // one purchase starts.
                if (product.getProductId().equals(mProductId)) {
                    purchase(product, orderId, mCurrentServerId);
                    return;
                }
            }

        } else {
            getProductList();
        }



    }

    private List<Product> sdkProductList = null;

    /**
     * Runs after each successful login and when payProductList finds no list. On error the earlier
     * list, if any, is kept and a toast shows the TOTP text or the no-product text plus the code,
     * e.g. " (lcx_7)".
     */
    private void getProductList() {
        System.out.println("getProductList-->");
        LCXSDK.getProductList(BaseMainActivity.this, new LCXSDK.GetProductListCallback() {
            @Override
            public void onComplete(LCXError error, List<Product> productList) {
                if (error != null) {
                    System.out.println("error-->" + error.getErrorMessage());
                    if (error.getErrorMessage().contains("TOTP")) {
                        showToast(LanguageConfig.dena_lcx_totp + " (lcx_" + error.getErrorCode() + ")");
                    } else {
                        showToast(LanguageConfig.noproductInfo + " (lcx_" + error.getErrorCode() + ")");
                    }
                } else {
                    sdkProductList = productList;
                }
            }
        });
    }

    /**
     * The server order number goes to the SDK as paymentFormat and the server id as zoneId. A TOTP
     * message is checked before the error codes, and codes map to pay texts 301 to 305, with 306
     * for any other code. Success only prints; no Unity event is sent from here.
     */
    private void purchase(Product product, String paymentFormat, String zoneId) {
        System.out.println("purchase-->");
        LCXSDK.purchase(baseMainActivity, product, paymentFormat, zoneId, lcxError -> {
            if (lcxError != null) {
                System.out.println("lcxError-->" + lcxError.getErrorMessage());
                if (lcxError.getErrorMessage().contains("TOTP")) {
                    showToast(LanguageConfig.dena_lcx_totp);
                } else if (lcxError.getErrorCode() == LCXErrorCode.PURCHASE_ERROR.getErrorCode()) {
                    showToast(LanguageConfig.dena_lcx_pay_301);
                } else if (lcxError.getErrorCode() == LCXErrorCode.PURCHASE_IN_PROGRESS.getErrorCode()) {
                    showToast(LanguageConfig.dena_lcx_pay_302);
                } else if (lcxError.getErrorCode() == LCXErrorCode.PURCHASE_PENDING.getErrorCode()) {
                    showToast(LanguageConfig.dena_lcx_pay_303);
                } else if (lcxError.getErrorCode() == LCXErrorCode.PURCHASE_CHANNEL_CLOSED.getErrorCode()) {
                    showToast(LanguageConfig.dena_lcx_pay_304);
                } else if (lcxError.getErrorCode() == LCXErrorCode.PURCHASE_REACHED_LIMIT.getErrorCode()) {
                    showToast(LanguageConfig.dena_lcx_pay_305);
                } else {
                    showToast(LanguageConfig.dena_lcx_pay_306);
                }
            }else{
                System.out.println("onComplete-->");
            }
        });

    }


    protected void exitPlatform() {
        finish();
        // finish runs before exitApp, so the activity is closing when the app exits.
        AppUtil.exitApp(baseMainActivity);
    }

    @Override
    protected void showSocial() {
        Log.d(TAG, "showSocial 客服");
        LCXSDK.showCustomerService(baseMainActivity);
    }

    /**
     * Parses gameRoleLevel from ykGameRoleInfo, gameVip from ykPayGameRoleInfo and createRoleTime
     * as numbers, so both setters must have run first with numeric text; otherwise the parse
     * throws and nothing is reported. The zone id sent is mCurrentServerId, while the zone name
     * comes from the argument.
     */
    protected void ykCreateRole(String gameRoleId, String gameRoleName, String gameZoneId, String gameZoneName, String createRoleTime) {
        System.out.println("创建角色....");
        int roleLevel = Integer.parseInt(gameRoleLevel);
        long roleCreationDate = Long.parseLong(createRoleTime);
        int premiumLevelId = Integer.parseInt(baseMainActivity.gameVip);
        int premiumGrade = totalBalance;
        InGameUserInfo.RoleInfo roleInfo = new InGameUserInfo.RoleInfo(
                gameRoleId,
                gameRoleName,
                roleLevel,
                roleCreationDate,
                mCurrentServerId,
                gameZoneName,
                "无",
                premiumLevelId,
                premiumGrade
        );
        String eventName = "CreateRole";
        putInGameUserInfo(eventName, roleInfo);
    }

    /**
     * 向 LCX 上报游戏内角色信息
     */
    private void putInGameUserInfo(String eventName, InGameUserInfo.RoleInfo roleInfo) {
        InGameUserInfo inGameUserInfo = new InGameUserInfo(eventName, roleInfo);
        // The callback only logs the event name, whether or not an error came back.
        LCXSDK.putInGameUserInfo(baseMainActivity, inGameUserInfo, new LCXSDK.PutInGameUserInfoResultCallback() {
            @Override
            public void onComplete(LCXError lcxError) {
                System.out.println("putInGameUserInfo eventName-->" + eventName);
            }
        });
    }

    protected void ykOpenFBFans(String url) {
        // If no app handles the URL, startActivity throws ActivityNotFoundException, which is not
        // caught here.
        startActivity(new Intent(
                Intent.ACTION_VIEW, Uri.parse(url)));
    }


    boolean isSharing = false;


    /**
     * isSharing blocks a second share while one is running. Every exit path clears it: missing
     * file, failed upload, bad JSON, or shareHandler. A failed upload status shows a toast, while
     * a JSON error sends share_fail.
     */
    public void mShare(String title, String message, int type, String picpath) {
        if (isSharing) {
            return;
        }
        isSharing = true;
        System.out.println("mUserinfoUrl = " + this.mUserinfoUrl);
        // Built from mUserinfoUrl, which loginThree sets, so sharing needs a completed login
        // first.
        String shareUrl = replacePathSegment(this.mUserinfoUrl, "SelectUserinfo", "sendImage");
        System.out.println(" share url= " + shareUrl);

        System.out.println(title);
        System.out.println(message);
        System.out.println(type);
        System.out.println(" picpath= " + picpath);

        shareTitle = title;
        shareMessage = message;

        File shareFile = new File(picpath);
        if (!shareFile.exists()) {
            System.out.println("shareFile  不存在");
            isSharing = false;
            return;
        }

        // The existence check above uses the path as given, before this leading slash is added;
        // e.g. "data/a.png" is checked as given but decoded as "/data/a.png".
        if (!picpath.startsWith("/")) {
            picpath = "/" + picpath;
        }
        System.out.println("最终picpath路径 = " + picpath);
        // Every share writes to the same file, so each share replaces the previous image.
        String sharepic = this.getFilesDir().getAbsolutePath() + "/zhidian/share.png";
        System.out.println("sharepic  要分享图片要保存的路径及名字 = " + sharepic);
        // Resized to 800x480 at quality 50 before upload; transImage deletes the target if the
        // source cannot be decoded, so the upload then fails.
        transImage(picpath, sharepic, 800, 480, 50);


        System.out.println(shareUrl);
        System.out.println(sharepic);


        FileOperationUtil.uploadFilePic(shareUrl, sharepic, new CallBack() {
            @SuppressWarnings("unused")
            public void callBack(String str) {
                System.out.println("返回数据 str  = " + str);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(str);

                    // The hosted picture URL in path goes to postLink through shareHandler, which
                    // also clears isSharing.
                    if ("success".equals(jsonObject.getString("status"))) {
                        sharePicUrl = jsonObject.getString("path");
                        System.out.println(sharePicUrl);
                        shareHandler.sendEmptyMessage(1);

                    } else {
                        isSharing = false;
                        baseMainActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(baseMainActivity, "图片上传失败", Toast.LENGTH_LONG).show();
                            }
                        });

                    }


                } catch (JSONException e) {
                    isSharing = false;
                    sendMessageToUnityPlayer("share_fail", "");
                }


            }
        });
    }

    String shareTitle, shareMessage, sharePicUrl;

    /**
     * Built without a looper argument, so it uses the looper of the thread that creates the
     * activity's fields, the main thread. Any message clears isSharing, and only what 1 continues
     * to postLink.
     */
    Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared before the SDK share finishes, so another mShare can start while postLink's
            // share is still running.
            isSharing = false;

            if (msg.what == 1) {
                System.out.println("进入handler......");
                postLink();
            }
        }

    };

    /**
     * Shares only the uploaded picture URL as link content with empty title and text; shareTitle
     * and shareMessage from mShare are not used here. The SDK result becomes share_success or
     * share_fail for Unity.
     */
    private void postLink() {
        System.out.println("Facebooksdk begin....");
        System.out.println(sharePicUrl);

        ShareObject shareObject = new ShareObject();
        shareObject.shareType = "FACEBOOK";
        shareObject.sceneType = 0;
        shareObject.contentType = 1;
        shareObject.shareUrl = sharePicUrl;
        shareObject.title = "";
        shareObject.text = "";

        LCXSDK.share(baseMainActivity, shareObject, new LCXSDK.ShareResultCallback() {
            @Override
            public void onComplete(LCXError lcxError, String result) {
                if (lcxError != null) {
                    Log.d(TAG, "postLink: Error occurred while sharing");
                    sendMessageToUnityPlayer("share_fail", "");
                    return;
                }
                System.out.println("...onSuccess.");
                sendMessageToUnityPlayer("share_success", "");
            }
        });

    }


    /**
     * Width and height are scaled separately, so the aspect ratio is not kept. For example,
     * 1600x1200 gives factors 0.5 and 0.4 and an 800x480 result. Any existing target file is
     * replaced, or removed when the source is no picture.
     */
    public void transImage(String fromFile, String toFile, int width, int height, int quality) {

        try {
            Bitmap bitmap = BitmapFactory.decodeFile(fromFile);
            if (bitmap == null) {
                // The upload then fails instead of sending an old picture.
                new File(toFile).delete();
                return;
            }
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // 缩放图片的尺寸
            float scaleWidth = (float) width / bitmapWidth;
            float scaleHeight = (float) height / bitmapHeight;
            Matrix matrix = new Matrix();

            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
            File file = new File(toFile);
            // The directory is created on first use, for example the zhidian folder mShare writes
            // into.
            if (!file.getParentFile().exists()) {
                System.out.println("......................make dirs");
                file.getParentFile().mkdirs();
            }
            // Deleting first and creating anew makes sure the output starts empty, not mixed with
            // an older, longer picture.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fOut = new FileOutputStream(file);
            if (resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOut))
            {
                fOut.flush();
                fOut.close();
            }

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (!resizedBitmap.isRecycled()) {
                resizedBitmap.recycle();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the role values for later calls, for example ykCreateRole reads gameRoleLevel, and
     * sends them at once with the platform user id and current server id. The zoneId argument is
     * stored, but the server id sent is mCurrentServerId.
     */
    public void ykGameRoleInfo(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, String extra) {

        gameRoleLevel = roleLevel;
        gameRoleId = roleId;
        gameRoleName = roleName;
        gameZoneId = zoneId;
        gameZoneName = zoneName;
        gameExtra = extra;
        sendRoleinfo(mPlatformUserId, mCurrentServerId, gameRoleName, gameRoleLevel, gameExtra);

        System.out.println("gameRoleLevel:" + gameRoleLevel + " gameRoleId:" + gameRoleId + " gameRoleName:" + gameRoleName + " gameZoneId:" + gameZoneId + " gameZoneName:" + gameZoneName + " gameExtra:" + gameExtra);

    }

    /**
     * gameVip is later parsed as an int by ykCreateRole, so it should be numeric text.
     */
    public void ykPayGameRoleInfo(String money, String vip, String extraPay) {
        gameMoney = money;
        gameVip = vip;
        gameExtraPay = extraPay;
        System.out.println("gameMoney:" + gameMoney + " gameVip:" + gameVip + " gameExtraPay:" + gameExtraPay);
    }


    public void showCustomAndAcc() {
        Log.d(TAG, "showCustomAndAcc");
        LCXSDK.showUserCenter(baseMainActivity);
    }

    /**
     * Posts to the UI thread so SDK and HTTP callbacks can call it from any thread; a null message
     * shows an empty toast.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg != null) {
                    Toast.makeText(baseMainActivity, msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(baseMainActivity, "", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Clip length in milliseconds from stopRecording, set to 0 when recording failed to start.
     */
    long recordTime = 0;
    private String vedioUrl = "";
    /**
     * Folder files/zhidian/<package>/zhidianvedio/ that both recording and playback set before
     * use.
     */
    String rootVedioPath = "";
    boolean isRecording = false;
    Handler handler = new Handler();
    /**
     * Posted with the maximum clip length so a recording stops by itself if Unity never calls
     * ykStopVedio.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 定时时间到后停止录音
            ykStopVedio();
        }
    };
    boolean recordSuccess = true;

    /**
     * Reached through permissionCallBack.accept after the record permission is granted, and
     * refuses to start while a clip is recording or uploading. Files are named from the platform
     * user id and start time, e.g. "u9" and 123456 give "u9123456.raw" and "u9123456.mp3". On a
     * failed start the stop timer is removed and Unity gets record_vedio_failed.
     */
    public void vedioPermission(String url, String typeString, String vediotimeString) {
        if (isUploading || isRecording) {
            System.out.println("updateing");
            return;
        }

        isRecording = true;
        System.out.println("ykStartVedio:" + url + "  " + typeString + "  " + vediotimeString);
        rootVedioPath = this.getFilesDir().getAbsolutePath() + File.separator + "zhidian" + File.separator + baseMainActivity.getPackageName() + File.separator + "zhidianvedio" + File.separator;
        vedioUrl = url;
        int type = Integer.valueOf(typeString);
        long maxtime = Long.valueOf(vediotimeString);
        // 指定定时时间到后要执行的方法
        time = System.currentTimeMillis();
        // vediotimeString is in seconds, e.g. "10" schedules ykStopVedio after 10000 ms.
        handler.postDelayed(runnable, maxtime * 1000);

        recordSuccess = AudioRecorderMain.startRecording(this, type, mPlatformUserId + time + ".raw", mPlatformUserId + time + ".mp3", rootVedioPath);
        if (!recordSuccess) {
            //录音失败
            handler.removeCallbacks(runnable);
            sendMessageToUnityPlayer("record_vedio_failed", "麦克风权限未开启！");
        }
    }

    private String serverURL;
    private String typeString;
    private String vediotimeString;
    private String[] recordAudioPermissions = {Manifest.permission.RECORD_AUDIO};
    /**
     * Opens this app's system settings page so the user can grant the permission by hand; the
     * result returns through onActivityResult.
     */
    public void detailSetting(int requestCode){
        //创建跳转到该应用信息页面的意图
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, requestCode);
    }

    /**
     * Arguments are kept in fields because the permission result arrives later through
     * permissionCallBack, which then calls vedioPermission with them.
     */
    public void ykStartVedio(String url, String typeString, String vediotimeString) {
        serverURL = url;
        this.typeString = typeString;
        this.vediotimeString = vediotimeString;
        PermissionUtl.requestAllPermissions(this, recordAudioPermissions, RECORD_AUDIO_REQUEST_CODE, LanguageConfig.permissionText, permissionCallBack);
    }
    /**
     * Used by both the first request and onRequestPermissionsResult; a rejection opens the
     * settings page instead of sending an event to Unity.
     */
    PermissionUtl.PermissionCallBack permissionCallBack = new PermissionUtl.PermissionCallBack() {
        @Override
        public void accept(int requestCode) {
            vedioPermission(serverURL, typeString, vediotimeString);
        }

        @Override
        public void reject(int step, int requestCode) {
            detailSetting(requestCode);
        }
    };


    boolean isUploading = false;

    /**
     * Called by Unity or by the timer; a second call does nothing because isRecording is already
     * false. A length of 0 reports the missing microphone text, under 1000 ms the too-short text,
     * and over 9500 ms is rounded to 10000, e.g. 9600 gives a reported time of 10 seconds. Integer
     * division otherwise drops the fraction, e.g. 4700 gives 4.
     */
    public void ykStopVedio() {
        if (isUploading) {
            return;
        }
        if (!isRecording) {
            return;
        }
        isRecording = false;
        System.out.println("ykStopVedio");

        handler.removeCallbacks(runnable);
        recordTime = AudioRecorderMain.stopRecording(this, time);
        if (recordSuccess == false) {
            recordTime = 0;
        }

        if (recordTime == 0) {
            sendMessageToUnityPlayer("record_vedio_failed", LanguageConfig.noMicPermission);
            return;
        }
        if (recordTime < 1000) {
            sendMessageToUnityPlayer("record_vedio_failed", LanguageConfig.voiceTimeTooShort);

            return;
        }
        if (recordTime > 9500) {
            recordTime = 10000;
        }

        // isUploading stays true until the upload callback runs. Until then, new recordings and stop
        // requests are ignored.
        isUploading = true;

        // The mp3 path is rebuilt from the same folder, user id and start time that startRecording
        // used.
        HttpVedioUtil.getInstance().uploadFile(vedioUrl, rootVedioPath + mPlatformUserId + time + ".mp3", new CallBack() {
            @SuppressWarnings("unused")
            public void callBack(String body) {
                System.out.println("callback:" + body);
                isUploading = false;
                // The reply's first and last characters are dropped and the rest is split on "~".
                // Part 0 must be "success" and part 1 is the clip URL; a shorter reply is a failure.
                String[] parts = (body.length() < 2 ? "" : body.substring(1, body.length() - 1)).split("~");
                // split always returns at least one element, so parts[0] exists even for an empty
                // reply; e.g. "[success~clip1]" gives parts "success" and "clip1".
                if ("success".equals(parts[0]) && parts.length > 1) {
                    try {
                        String url = parts[1];
                        JSONObject clip = new JSONObject();
                        clip.put("url", url);
                        clip.put("time", recordTime / 1000);

                        sendMessageToUnityPlayer("record_vedio_sucess", clip.toString());
                    } catch (JSONException e) {
                        sendMessageToUnityPlayer("record_vedio_failed", LanguageConfig.uploadVoiceFailed);

                    }
                } else {
                    sendMessageToUnityPlayer("record_vedio_failed", LanguageConfig.uploadVoiceFailed);

                }
            }
        });

    }

    /**
     * Both the download and the playback run on a new thread, keeping them off the main thread.
     * The file name keeps its leading slash, e.g. "a/b/c.mp3" gives "/c.mp3", which playRecording
     * joins with rootVedioPath.
     */
    public void ykPlayVedio(final String vedioUrl) {
        System.out.println("ykPlayVedio:" + vedioUrl);
        rootVedioPath = this.getFilesDir().getAbsolutePath() + File.separator + "zhidian" + File.separator + baseMainActivity.getPackageName() + File.separator + "zhidianvedio" + File.separator;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = AudioRecorderMain.playRecordingDownUrl(baseMainActivity, vedioUrl, rootVedioPath);
                if (!result) {
                    System.out.println("播放语音失败");
                    sendMessageToUnityPlayer("playvedio_failed", "");
                    return;
                }
                sendMessageToUnityPlayer("start_playvedio", "");
                String fileName = vedioUrl.substring(vedioUrl.lastIndexOf("/"));
                AudioRecorderMain.playRecording(baseMainActivity, fileName, rootVedioPath);

            }
        }).start();

    }

    //获取当前电量竖线分割
    BatteryReceiver batteryReceiver;

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering normally delivers the current
     * state right away. The callback unregisters after that first report and sends JSON such as
     * {"level":"80","scale":"100"} for "80|100".
     */
    public void getCurrBattery() {
        System.out.println("获取电量getCurrBattery............");
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver(new CallBack() {
            @Override
            public void callBack(String levelAndScale) {
                // 注销接收器
                unregisterReceiver(batteryReceiver);
                JSONObject battery = new JSONObject();
                try {
                    battery.put("level", levelAndScale.split("\\|")[0]);
                    battery.put("scale", levelAndScale.split("\\|")[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("获取电量getCurrBattery............" + battery.toString());
                sendMessageToUnityPlayer("current_battery", battery.toString());
            }

        });
        registerReceiver(batteryReceiver, intentFilter);
    }


    /**
     * Passes level and scale joined by "|" to the wrapped callback, using 0 and 100 when the
     * extras are absent; its own callBack method does nothing.
     */
    class BatteryReceiver extends BroadcastReceiver implements CallBack {
        CallBack callBack = null;

        public BatteryReceiver(CallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                callBack.callBack(level + "|" + scale);
            }
        }

        @Override
        public void callBack(String str) {

        }
    }

    public void ykloginouturl() {
        System.out.println("loginouturl");
        // Opens the SDK's account cancellation screen; any result is handled by the SDK, not here.
        LCXSDK.showAccountCancellation(baseMainActivity);
    }

    protected void ykEnterGame() {
    }


}
