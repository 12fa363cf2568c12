/*
 * The store plug-in that StoreType names for DSTORE, GOOGLE, ONESTORE and SAMSUNG: serves the SDK's
 * store calls with the dstore login screens, account centre, bind, link and menu bar.
 */
package com.obtarel.lcx.store.dstore;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.obtarel.http.okhttp.IHttpCallBack;
import com.obtarel.http.okhttp.exception.HttpError;
import com.obtarel.lcx.sdk.FacebookUser;
import com.obtarel.lcx.sdk.MenuBarPosition;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.LCXCommonErrorCode;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.domain.interfaces.StoreInterface;
import com.obtarel.lcx.sdk.common.domain.model.ShareObject;
import com.obtarel.lcx.sdk.common.utils.HttpHelper;
import com.obtarel.store.common.callback.BindCallBack;
import com.obtarel.store.common.callback.OnGetFriends;
import com.obtarel.store.common.callback.OnLogoutListener;
import com.obtarel.store.common.interfaces.LinkProvider;
import com.obtarel.store.common.interfaces.LoginProvider;
import com.obtarel.store.common.utils.AuthApi;
import com.obtarel.store.common.utils.CsUtils;
import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.store.common.utils.StoreLog;
import com.obtarel.store.dstore.auth.DenaAuthProvider;
import com.obtarel.store.dstore.auth.LinkManager;
import com.obtarel.store.dstore.auth.LoginManager;
import com.obtarel.store.dstore.auth.facebook.FacebookLoginProvider;
import com.obtarel.store.dstore.auth.settings.AccountDialog;
import com.obtarel.store.dstore.auth.settings.SettingsTask;
import com.obtarel.store.dstore.auth.settings.bind.BindThirdPartyAccountDialog;
import com.obtarel.store.dstore.auth.utils.AuthUtils;
import com.obtarel.store.dstore.menubar.MenuBarController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Connects the dstore login, bind, link and menu-bar code to the SDK's StoreInterface by
 * delegating each call to static or singleton helpers (DenaAuthProvider, LoginManager,
 * LinkManager, MenuBarController, SettingsTask) and turning their listener results into
 * LCXCommonError callbacks. init must run before the menu bar or customer-service screens are
 * used, because it hands the agreement and customer-service interfaces to MenuBarController and
 * CsUtils and initialises LoginManager with the activity. The Activity lifecycle methods then
 * forward events to LoginManager. The store token is held by DenaAuthProvider: getStoreToken reads
 * it, and both logout paths clear it before reporting. Facebook sharing and friends work only when
 * LoginManager's "facebook" provider is a FacebookLoginProvider.
 */
public class DenaStoreProvider implements StoreInterface {

    @Override
    public void init(Activity activity, AgreementInterface agreementInterface,
                     CustomerServiceInterface customerServiceInterface) {
        // MenuBarController and CsUtils keep these interfaces statically, so a second init
        // replaces the ones given earlier for the whole process.
        MenuBarController.init(agreementInterface, customerServiceInterface);
        CsUtils.init(customerServiceInterface);
        // LoginManager is initialised again in onCreate with the activity of that moment, so its
        // providers follow the current Activity.
        LoginManager.getInstance().init(activity);
    }

    @Override
    public void signIn(Activity activity, String signInType, FunctionalCallback2<LCXCommonError, String> callback) {
        // signInType is only logged. Every sign-in type goes through the same DenaAuthProvider
        // login, and its callback gets the store's answer string.
        StoreLog.d("signIn: " + signInType);
        DenaAuthProvider.login(activity, callback);
    }

    @Override
    public void signOut(Activity activity, final FunctionalCallback<LCXCommonError> callback) {
        // The logout targets whichever login method DenaAuthProvider recorded in
        // mCurrentLoginMethod.
        AuthUtils.logout(DenaAuthProvider.mCurrentLoginMethod, activity, new OnLogoutListener() {
            @Override
            public void onLogout(String msg) {
                // The token is cleared before the outcome is checked, so even a failed logout
                // drops the store token.
                DenaAuthProvider.clearStoreToken();
                if (callback != null) {
                    // Only the exact message "logout error" becomes a SYSTEM_ERROR. Any other
                    // message, including null, is reported as success, and a null callback just
                    // skips the report.
                    callback.onComplete("logout error".equals(msg) ? new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, msg) : null);
                }
            }
        });
    }

    /**
     * A logout from the account centre ends the store session and tells the SDK.
     */
    @Override
    public void setSignOutListener(final FunctionalCallback<String> listener) {
        // DenaAuthProvider holds this in a static field, so only the last listener set is called,
        // and an account-centre logout clears the token before the SDK hears of it.
        DenaAuthProvider.mLogoutListener = new OnLogoutListener() {
            @Override
            public void onLogout(String msg) {
                DenaAuthProvider.clearStoreToken();
                if (listener != null) listener.onComplete(msg);
            }
        };
    }

    @Override
    public String getStoreToken() {
        return DenaAuthProvider.getStoreToken();
    }

    /**
     * Only a link type the device supports (LinkManager's provider) can be linked.
     */
    @Override
    public void linkAccount(final Activity activity, String linkType, final FunctionalCallback<LCXCommonError> callback) {
        final LinkManager linkManager = LinkManager.getInstance(activity);
        // An unlinkable type fails at once with a message such as "GOOGLE is not linkable.",
        // without asking LinkManager for a token.
        if (!linkManager.linkable()) {
            callback.onComplete(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, linkType + " is not linkable."));
            return;
        }
        // One callback serves both paths below, so the caller sees the same "code: message"
        // SYSTEM_ERROR format whether linking or fetching the token fails.
        final LinkProvider.LinkCallback linkCallback = new LinkProvider.LinkCallback() {
            @Override
            public void onSuccess() {
                callback.onComplete(null);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                callback.onComplete(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, errorCode + ": " + errorMessage));
            }
        };
        // With a token already held, linking starts directly; otherwise the token is fetched first
        // and link runs on the same LinkManager only after that succeeds.
        if (linkManager.hasLinkingToken()) {
            linkManager.link(activity, linkCallback);
            return;
        }
        linkManager.getLinkingToken(new LinkProvider.GetLinkingTokenCallback() {
            @Override
            public void onSuccess(String token) {
                linkManager.link(activity, linkCallback);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                linkCallback.onFailure(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void showMenuBar(Activity activity, MenuBarPosition menuBarPosition) {
        MenuBarController.get().show(activity, menuBarPosition);
    }

    @Override
    public void hideMenuBar(Activity activity) {
        MenuBarController.get().hide(activity, false);
    }

    @Override
    public void showUserCenter(Activity activity) {
        new AccountDialog(activity).show();
    }

    @Override
    public void scanCode(Activity activity) {
        AuthUtils.scanCode(activity);
    }

    @Override
    public void getAccountBindInfo(final FunctionalCallback2<LCXCommonError, String> callback) {
        // The response body is passed to the caller as the raw string, without parsing.
        HttpHelper.obtain().get(AuthApi.getBindInfoApi(), null, new IHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                callback.onComplete(null, response);
            }

            @Override
            public void onFailure(HttpError e) {
                // An HttpError that carries a network response means the server answered with an
                // error, so it maps to SERVER_ERROR; no response at all maps to NETWORK_ERROR.
                callback.onComplete(new LCXCommonError(e.hasNetworkResponse() ? LCXCommonErrorCode.SERVER_ERROR
                        : LCXCommonErrorCode.NETWORK_ERROR, e.getMessage()), null);
            }
        });
    }

    /**
     * A third-party account binds as the account centre's bind screen binds it; mobile, email and
     * password through the store's bind dialogs.
     */
    @Override
    public void bindAccount(Activity activity, String socialType, final FunctionalCallback<LCXCommonError> callback) {
        // The match against BindThirdPartyAccountDialog.TYPES is case-sensitive; any other
        // socialType, including a differently cased one, goes to LoginManager.bind.
        if (Arrays.asList(BindThirdPartyAccountDialog.TYPES).contains(socialType)) {
            SettingsTask.getInstance(activity).bindThirdParty(activity, socialType, new SettingsTask.OnBindThirdAccount() {
                @Override
                public void onSuccess(int requestCode, int resultCode, Intent data) {
                    callback.onComplete(null);
                }

                @Override
                public void onError(DStoreError error) {
                    // String.valueOf turns a null DStoreError into the text "null" rather than
                    // throwing.
                    callback.onComplete(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, String.valueOf(error)));
                }
            });
            return;
        }
        // The login method, extra data and server answer of a successful bind are not passed on;
        // the caller only learns that it succeeded.
        LoginManager.getInstance().bind(activity, socialType, new BindCallBack() {
            @Override
            public void onSuccess(String loginMethod, Map<String, Object> extra, String res) {
                callback.onComplete(null);
            }

            @Override
            public void onError(DStoreError error) {
                callback.onComplete(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, String.valueOf(error)));
            }
        });
    }

    /**
     * The store has no quit screen of its own, so the SDK asks.
     */
    @Override
    public void quit(Activity activity, FunctionalCallback<Boolean> callback) {
        // The answer is always false, whatever the activity.
        callback.onComplete(false);
    }

    /**
     * The store shares through its Facebook login provider, when that is present.
     */
    @Override
    public void getShareTypes(FunctionalCallback<List<String>> callback) {
        List<String> types = new ArrayList<String>();
        // instanceof is false for a missing provider, so the callback gets an empty list, never
        // null.
        if (LoginManager.getInstance().getLoginProvider("facebook") instanceof FacebookLoginProvider) {
            types.add("FACEBOOK");
        }
        callback.onComplete(types);
    }

    @Override
    public void share(Activity activity, ShareObject shareObject, FunctionalCallback2<LCXCommonError, String> callback) {
        LoginProvider provider = LoginManager.getInstance().getLoginProvider("facebook");
        // Both conditions must hold: shareType matches ignoring case, and the Facebook provider is
        // present. Otherwise the callback gets an error and a null result.
        if ("FACEBOOK".equalsIgnoreCase(shareObject.shareType) && provider instanceof FacebookLoginProvider) {
            ((FacebookLoginProvider) provider).share(activity, shareObject.shareUrl, callback);
            return;
        }
        callback.onComplete(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, "Share is not supported by the store."), null);
    }

    @Override
    public void getFriendsList(Activity activity, boolean loadNext, final OnGetFriendsCallback callback) {
        LoginManager.getInstance().getFriendsList(loadNext, new OnGetFriends() {
            @Override
            public void onGetFriends(LCXCommonError error, List<FacebookUser> friends) {
                // The current Facebook user is looked up when the friends arrive and is null
                // without a Facebook provider. error and friends are passed on as received, even
                // when error is set.
                LoginProvider provider = LoginManager.getInstance().getLoginProvider("facebook");
                callback.onComplete(error, provider instanceof FacebookLoginProvider
                        ? ((FacebookLoginProvider) provider).getCurrentUser() : null, friends);
            }
        });
    }

    @Override
    public void showAchievements(Activity activity, int requestCode) {
        // Achievements and app review go to the LinkManager of this activity, with the request
        // code passed unchanged.
        LinkManager.getInstance(activity).showAchievements(activity, requestCode);
    }

    @Override
    public void unlockAchievement(Activity activity, String achievementId) {
        LinkManager.getInstance(activity).unlockAchievement(activity, achievementId);
    }

    @Override
    public void achievementIncrement(Activity activity, String achievementId, int numSteps) {
        LinkManager.getInstance(activity).achievementIncrement(activity, achievementId, numSteps);
    }

    @Override
    public void requestAppReview(Activity activity) {
        LinkManager.getInstance(activity).requestAppReview(activity);
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    public void onCreate(Activity activity) {
        // This repeats the init call so that a recreated Activity replaces the one LoginManager
        // held.
        LoginManager.getInstance().init(activity);
    }

    @Override
    public void onStart(Activity activity) {
        LoginManager.getInstance().onStart();
    }

    @Override
    public void onRestart(Activity activity) {
        LoginManager.getInstance().onRestart();
    }

    @Override
    public void onResume(Activity activity) {
        LoginManager.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        LoginManager.getInstance().onPause();
    }

    /**
     * Unlike its neighbours, stop is not forwarded to LoginManager.
     */
    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        LoginManager.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data reach LoginManager unchanged; the activity itself is
        // not passed.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
