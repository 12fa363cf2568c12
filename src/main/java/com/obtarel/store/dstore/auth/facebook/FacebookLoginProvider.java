/*
 * The Facebook login provider (LoginManager type "facebook"): Facebook sign-in for the store login
 * and for binding, the player's Facebook friends, and the share of a link to Facebook.
 */
package com.obtarel.store.dstore.auth.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.obtarel.lcx.sdk.FacebookUser;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.LCXCommonErrorCode;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.store.common.callback.BindCallBack;
import com.obtarel.store.common.callback.CheckTokenCallBack;
import com.obtarel.store.common.callback.LoginCallBack;
import com.obtarel.store.common.callback.LogoutCallBack;
import com.obtarel.store.common.callback.OnGetFriends;
import com.obtarel.store.common.utils.DStoreError;
import com.obtarel.store.common.utils.StoreLog;
import com.obtarel.store.dstore.auth.BaseLoginProvider;
import com.obtarel.store.dstore.auth.utils.LoginTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook login, bind, friends and the session check all go through facebookLogin. It reuses a
 * live token or starts the SDK login. SDK login and share results come back only through
 * mCallbackManager, so the host activity must pass its results to onActivityResult.
 */
public class FacebookLoginProvider extends BaseLoginProvider {
    /**
     * Package name that isInstalledApp looks up to tell whether the Facebook app is on the device.
     */
    private static final String FACEBOOK_APP = "com.facebook.katana";

    /**
     * Created in onCreate and shared by the login and share callbacks. onCreate must run before
     * login, bind, friends, share or onActivityResult use it.
     */
    private CallbackManager mCallbackManager;
    /** The friends list has been answered whole (the Graph gives all friends in one page). */
    private boolean mFriendsLoaded;

    @Override
    protected String getLoginMethod() {
        // This string is also the loginMethod in the login credential and the type passed to the
        // bind callback.
        return "facebook";
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // The SDK is initialised at most once, and only when an activity is given. facebookLogin
        // repeats this check with its own activity.
        if (!FacebookSdk.isInitialized() && activity != null) {
            FacebookSdk.sdkInitialize(activity);
        }
        // Each onCreate makes a new manager, replacing the one that earlier callbacks were
        // registered on.
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * The current token when it is still valid, else a Facebook login.
     */
    private void facebookLogin(Activity activity, final FacebookCallback<AccessToken> callback) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        // A cached, unexpired token succeeds at once with no UI. Login, bind and friends can then
        // finish inside the caller's own call.
        if (current != null && !current.isExpired()) {
            callback.onSuccess(current);
            return;
        }
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity);
        }
        // The callback goes on the LoginManager singleton and is registered again on every login
        // that needs the UI. The LoginResult is reduced to its token so callers see the same type
        // as on the cached path.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                callback.onSuccess(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError(error);
            }
        });
        // user_friends is the permission the friends request in getFriendsList relies on. The
        // answer arrives later through onActivityResult and mCallbackManager.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    @Override
    public void login(final Activity activity, final LoginCallBack callBack) {
        facebookLogin(activity, new FacebookCallback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken token) {
                // The inner credential is stored as a JSON string, not a nested object: for
                // example
                // {"loginMethod":"facebook","credential":"{\"userId\":\"42\",\"accessToken\":\"t\"}"}.
                JSONObject credential = new JSONObject();
                try {
                    credential.put("loginMethod", getLoginMethod());
                    credential.put("credential", new JSONObject().put("userId", token.getUserId())
                            .put("accessToken", token.getToken()).toString());
                } catch (JSONException ignored) {
                }
                // LoginTask reports success, error or cancel straight to the caller's callBack.
                LoginTask.getInstance(activity).login(credential.toString(), callBack);
            }

            @Override
            public void onCancel() {
                // Login passes a cancel on as a cancel, while bind turns it into an error.
                callBack.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                // Every SDK error becomes code -1 with the SDK's message as text.
                callBack.onError(new DStoreError(-1, error.getMessage(), DStoreError.DErrorType.STORE_AUTH_ERROR));
            }
        });
    }

    /**
     * The extras are what the store's Facebook bind takes: the Facebook user id and access token.
     */
    @Override
    public void bind(Activity activity, final BindCallBack callBack) {
        facebookLogin(activity, new FacebookCallback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken token) {
                Map<String, Object> extra = new HashMap<>();
                extra.put("userId", token.getUserId());
                extra.put("accessToken", token.getToken());
                // The bind callback gets the method name and the user id and access token as
                // extras, and null for the third argument.
                callBack.onSuccess(getLoginMethod(), extra, null);
            }

            @Override
            public void onCancel() {
                // A cancelled bind reports a bind error with no message.
                callBack.onError(new DStoreError(DStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_ERROR));
            }

            @Override
            public void onError(FacebookException error) {
                callBack.onError(new DStoreError(-1, error.getMessage(), DStoreError.DErrorType.SETTINGS_BIND_FACEBOOK_ERROR));
            }
        });
    }

    @Override
    public void logout(LogoutCallBack callBack) {
        // The SDK clears its current token, so checkToken then reports false and the next
        // facebookLogin shows the login UI again.
        LoginManager.getInstance().logOut();
        // The flag is cleared so that the next friends call fetches the list again.
        mFriendsLoaded = false;
        // Success is reported without waiting on anything.
        callBack.onSuccess("logout success");
    }

    @Override
    public boolean isInstalledApp() {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which this
            // method turns into false.
            mActivity.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The player's friends who use the app; loadNext asks for the page after the last one answered,
     * which is empty once all friends came.
     */
    @Override
    public void getFriendsList(final boolean loadNext, final OnGetFriends callback) {
        // Once the whole list has come, loadNext gets an empty list and no error, which marks the
        // end. A call with loadNext false always fetches again.
        if (loadNext && mFriendsLoaded) {
            callback.onGetFriends(null, new ArrayList<FacebookUser>());
            return;
        }
        facebookLogin(mActivity, new FacebookCallback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken token) {
                GraphRequest.newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray objects, GraphResponse response) {
                        // A null array means the request failed, and the raw Graph response
                        // becomes the error text.
                        if (objects == null) {
                            callback.onGetFriends(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, response.getRawResponse()), null);
                            return;
                        }
                        List<FacebookUser> friends = new ArrayList<>();
                        for (int i = 0; i < objects.length(); i++) {
                            JSONObject o = objects.optJSONObject(i);
                            // optString gives "" for a missing id or name; the null fallback
                            // leaves the picture null when the field is absent.
                            friends.add(new FacebookUser(o.optString("id"), o.optString("name"), o.optString("picture", null)));
                        }
                        // The flag is set only on success, so a failed first fetch lets a later
                        // loadNext query the Graph again.
                        mFriendsLoaded = true;
                        callback.onGetFriends(null, friends);
                    }
                }).executeAsync();
            }

            @Override
            public void onCancel() {
                // A declined login reaches the friends caller as USER_CANCEL, not as SYSTEM_ERROR.
                callback.onGetFriends(new LCXCommonError(LCXCommonErrorCode.USER_CANCEL, "Facebook login canceled."), null);
            }

            @Override
            public void onError(FacebookException error) {
                callback.onGetFriends(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, error.getMessage()), null);
            }
        });
    }

    /**
     * The signed-in Facebook user, or null when nobody is signed in to Facebook.
     */
    public FacebookUser getCurrentUser() {
        Profile profile = Profile.getCurrentProfile();
        // The profile is read from the SDK's cache, with no request, and the picture is always
        // null here.
        return profile == null ? null : new FacebookUser(profile.getId(), profile.getName(), null);
    }

    /**
     * Shares a link to Facebook through its share dialog; the result is the post id.
     */
    public void share(Activity activity, String url, final FunctionalCallback2<LCXCommonError, String> callback) {
        ShareDialog dialog = new ShareDialog(activity);
        // The share dialog uses the same callback manager, so its result also arrives through
        // onActivityResult.
        dialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                callback.onComplete(null, result.getPostId());
            }

            @Override
            public void onCancel() {
                callback.onComplete(new LCXCommonError(LCXCommonErrorCode.USER_CANCEL, "Share canceled."), null);
            }

            @Override
            public void onError(FacebookException error) {
                StoreLog.e("facebook share failed: " + error.getMessage());
                callback.onComplete(new LCXCommonError(LCXCommonErrorCode.SYSTEM_ERROR, error.getMessage()), null);
            }
        });
        // A null url builds the link content with no content URL.
        dialog.show(new ShareLinkContent.Builder().setContentUrl(url == null ? null : Uri.parse(url)).build());
    }

    @Override
    public void checkToken(CheckTokenCallBack callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Only the locally cached token is checked; the server is not asked.
        callback.onChecked(token != null && !token.isExpired());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded, and the SDK picks out the request codes that belong
        // to it.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
