/*
 * The auth service: signs the player in to LCX with a token from the store plug-in (a guest needs
 * none), keeps the session in DataContainer and LocalDataStore, and serves the account calls
 * (ID token, link, transfer, in-game user info, delete) through the LCX server.
 */
package com.obtarel.lcx.sdk.internal.core.service;

import android.app.Activity;

import com.obtarel.lcx.sdk.InGameUserInfo;
import com.obtarel.lcx.sdk.LCXAccountTransfer;
import com.obtarel.lcx.sdk.LCXActivation;
import com.obtarel.lcx.sdk.LCXError;
import com.obtarel.lcx.sdk.LCXErrorCode;
import com.obtarel.lcx.sdk.LCXSDK;
import com.obtarel.lcx.sdk.LCXUser;
import com.obtarel.lcx.sdk.SignInStoreType;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.internal.common.utils.LCXErrorFactory;
import com.obtarel.lcx.sdk.internal.core.DataContainer;
import com.obtarel.lcx.sdk.internal.core.LCXErrorImpl;
import com.obtarel.lcx.sdk.internal.core.SDKCallbackHandler;
import com.obtarel.lcx.sdk.internal.repository.entities.auth.IdTokenEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.auth.LinkStateEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.auth.SignInEntity;
import com.obtarel.lcx.sdk.internal.repository.entities.auth.TransferCredentialEntity;
import com.obtarel.lcx.sdk.internal.repository.local.LocalDataStore;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;
import com.obtarel.lcx.sdk.internal.repository.web.WebDataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state of its own. The session lives in DataContainer, and the store token in
 * LocalDataStore. Results go either to the caller's callback or to SDKCallbackHandler.
 */
public class AuthService {

    /**
     * The listener is registered each time an AuthService is constructed, and it acts only while
     * DataContainer reports a signed-in user.
     */
    public AuthService() {
        // A sign-out from the store's own screens ends the LCX session as well.
        PluginDataStore.getInstance().setStoreSignOutListener(new FunctionalCallback<String>() {
            @Override
            public void onComplete(String message) {
                // signOut clears the session before telling the store. A store sign-out started by
                // signOut itself therefore finds nobody signed in and does not end the session a
                // second time.
                if (DataContainer.getInstance().isSignedIn()) {
                    LCXLog.i("Signed out from the store: " + message);
                    // With a null next, endSession itself reports onSignOutComplete(null) to the
                    // game.
                    endSession(null);
                }
            }
        });
    }

    /**
     * Package-level so that PaymentService answers calls made before sign-in with the same error.
     */
    static LCXError signInRequired() {
        return new LCXErrorImpl(LCXErrorCode.SIGN_IN_REQUIRED, "Please sign in first.");
    }

    public void getSignInStoreTypes(final LCXSDK.GetSignInStoreTypesCallback callback) {
        WebDataStore.getInstance().getSignInStoreTypes(new FunctionalCallback2<LCXError, List<String>>() {
            @Override
            public void onComplete(LCXError error, List<String> details) {
                // With no callback, the server's answer is dropped.
                if (callback == null) return;
                if (error != null) {
                    callback.onComplete(error, null);
                    return;
                }
                // A new list, because lifecycleSignIn removes GUEST from it. Unknown types are skipped.
                List<SignInStoreType> types = new ArrayList<>();
                for (String detail : details) {
                    // find returns null for a detail it does not know, and such entries are left
                    // out rather than failing the whole list.
                    SignInStoreType type = SignInStoreType.find(detail);
                    if (type != null) types.add(type);
                }
                callback.onComplete(null, types);
            }
        });
    }

    /**
     * Reports through EventHandler.onSignInComplete. A call made while a sign-in runs is dropped.
     */
    public void signIn(final Activity activity, final String storeTypeDetail) {
        // Each path of a started sign-in ends in completeSignIn or askActivation, and both clear
        // this flag.
        if (DataContainer.getInstance().isSignInProgress()) {
            LCXLog.w("Sign-in is in progress.");
            return;
        }
        // Set before the store sign-in starts, so a second call made while the store's screen is
        // open is dropped as well.
        DataContainer.getInstance().setSignInProgress(true);
        getStoreToken(activity, storeTypeDetail, new FunctionalCallback2<LCXError, String>() {
            @Override
            public void onComplete(LCXError error, String storeToken) {
                if (error != null) {
                    completeSignIn(error, null, storeTypeDetail);
                    return;
                }
                // The server receives the store token (empty for a guest), the current session
                // token from DataContainer and the plug-in's anti-fraud data for the activity.
                WebDataStore.getInstance().signIn(storeTypeDetail, storeToken,
                        DataContainer.getInstance().getSignInSessionToken(),
                        PluginDataStore.getInstance().getAntiFraudData(activity),
                        new FunctionalCallback2<LCXError, SignInEntity>() {
                            @Override
                            public void onComplete(LCXError webError, SignInEntity entity) {
                                // The entity is read only when there is no web error; a web error
                                // goes straight to completeSignIn with a null entity.
                                if (webError == null && entity.isActivationRequired()) {
                                    askActivation(activity, storeTypeDetail);
                                } else {
                                    completeSignIn(webError, entity, storeTypeDetail);
                                }
                            }
                        });
            }
        });
    }

    /**
     * The server lets this user in only after an accepted activation code: the game shows the
     * activation dialog, and an accepted code signs in again, going back ends the sign-in.
     */
    private void askActivation(final Activity activity, final String storeTypeDetail) {
        // Cleared before the game shows the activation dialog. Otherwise the signIn call for an
        // accepted code would find a sign-in in progress and be dropped.
        DataContainer.getInstance().setSignInProgress(false);
        SDKCallbackHandler.getInstance().onActivation(new LCXActivation(new FunctionalCallback<LCXError>() {
            @Override
            public void onComplete(LCXError error) {
                if (error == null) {
                    // Runs the whole sign-in again, including the store token step.
                    signIn(activity, storeTypeDetail);
                } else {
                    // A refused or abandoned activation ends the sign-in with that error and no
                    // user.
                    SDKCallbackHandler.getInstance().onSignInComplete(error, null);
                }
            }
        }));
    }

    /**
     * A guest signs in as this device and needs no store token; every other type asks the store
     * plug-in, which runs its own sign-in.
     */
    private void getStoreToken(Activity activity, String storeTypeDetail, final FunctionalCallback2<LCXError, String> callback) {
        // Compared with the GUEST detail ignoring case. A guest is answered at once with an empty
        // token and no error, without calling the plug-in.
        if (SignInStoreType.GUEST.getDetail().equalsIgnoreCase(storeTypeDetail)) {
            callback.onComplete(null, "");
            return;
        }
        PluginDataStore.getInstance().signIn(activity, storeTypeDetail, new FunctionalCallback2<LCXCommonError, String>() {
            @Override
            public void onComplete(LCXCommonError error, String storeToken) {
                if (error == null) {
                    // The store's sign-in answer; its credential.openId names the store user in the logs.
                    LocalDataStore.getInstance().saveStoreIdToken(storeToken);
                }
                // The plug-in's error is turned into an LCXError. The token is passed on even
                // then, though signIn does not use it after an error.
                callback.onComplete(error != null ? LCXErrorFactory.fromCommonError(error) : null, storeToken);
            }
        });
    }

    private void completeSignIn(LCXError error, SignInEntity entity, String storeTypeDetail) {
        DataContainer data = DataContainer.getInstance();
        // Cleared first, on success and on failure alike.
        data.setSignInProgress(false);
        if (error != null) {
            LCXLog.e("Sign-in failed: " + error);
            SDKCallbackHandler.getInstance().onSignInComplete(error, null);
            return;
        }
        // The server's store type takes precedence. When the server gives none, the type the
        // caller asked for is saved instead, e.g. the GUEST detail for an account transfer.
        String storeType = entity.getStoreType() != null ? entity.getStoreType() : storeTypeDetail;
        // The access token is held in DataContainer, while the session token, user id and store
        // type go through saveAuthInfo.
        data.setAccessToken(entity.getAccessToken());
        data.saveAuthInfo(entity.getSessionToken(), entity.getLcxUserId(), storeType);
        LCXUser user = new LCXUser(entity.getLcxUserId(), entity.getSessionId());
        data.setLCXUser(user);
        LCXLog.i("Signed in: " + user);
        SDKCallbackHandler.getInstance().onSignInComplete(null, user);
    }

    /**
     * Ends the session on the server and in the store plug-in, then forgets it locally; the game
     * hears onSignOutComplete with the store's error message, or null.
     */
    public void signOut(final Activity activity) {
        // Read before endSession runs clearUserCache, so the choice below uses the store type of
        // the session being ended. A null or guest type skips the store sign-out.
        final String storeType = DataContainer.getInstance().getStoreTypeDetail();
        endSession(new Runnable() {
            @Override
            public void run() {
                if (storeType == null || SignInStoreType.GUEST.getDetail().equalsIgnoreCase(storeType)) {
                    SDKCallbackHandler.getInstance().onSignOutComplete(null);
                    return;
                }
                PluginDataStore.getInstance().signOut(activity, new FunctionalCallback<LCXCommonError>() {
                    @Override
                    public void onComplete(LCXCommonError storeError) {
                        // Only the store's message is reported; a failed server sign-out is only
                        // logged by endSession.
                        SDKCallbackHandler.getInstance().onSignOutComplete(storeError != null ? storeError.getErrorMessage() : null);
                    }
                });
            }
        });
    }

    /**
     * Signs out on the server and clears the local session (before the store is told, so its
     * sign-out listener finds nobody signed in); then runs next, or reports onSignOutComplete.
     */
    private void endSession(final Runnable next) {
        WebDataStore.getInstance().signOut(new FunctionalCallback2<LCXError, String>() {
            @Override
            public void onComplete(LCXError error, String ignored) {
                // A server failure does not stop the local sign-out; the cache is cleared either
                // way.
                if (error != null) LCXLog.w("Server sign-out failed: " + error);
                DataContainer.getInstance().clearUserCache();
                if (next != null) {
                    next.run();
                } else {
                    SDKCallbackHandler.getInstance().onSignOutComplete(null);
                }
            }
        });
    }

    public void getIdToken(final LCXSDK.GetIdTokenCallback callback) {
        // Checked locally, so no request is made without a session.
        if (!DataContainer.getInstance().isSignedIn()) {
            if (callback != null) callback.onComplete(signInRequired(), null);
            return;
        }
        WebDataStore.getInstance().getIdToken(new FunctionalCallback2<LCXError, IdTokenEntity>() {
            @Override
            public void onComplete(LCXError error, IdTokenEntity entity) {
                // The entity is read only on success; on error the token passed on is null.
                if (callback != null) callback.onComplete(error, error == null ? entity.getIdToken() : null);
            }
        });
    }

    /**
     * The store plug-in links its account to the other type; the link is then registered for the
     * LCX user.
     */
    public void linkAccount(Activity activity, final SignInStoreType type, final LCXSDK.LinkAccountCallback callback) {
        // Checked before the store plug-in opens any link screen.
        if (!DataContainer.getInstance().isSignedIn()) {
            if (callback != null) callback.onComplete(signInRequired());
            return;
        }
        PluginDataStore.getInstance().linkAccount(activity, type.getDetail(), new FunctionalCallback<LCXCommonError>() {
            @Override
            public void onComplete(LCXCommonError storeError) {
                if (storeError != null) {
                    if (callback != null) callback.onComplete(LCXErrorFactory.fromCommonError(storeError));
                    return;
                }
                // The plug-in's store token is read after its link has reported success, and is
                // sent to the server with the type's detail.
                WebDataStore.getInstance().linkAccount(type.getDetail(), PluginDataStore.getInstance().getStoreToken(),
                        new FunctionalCallback2<LCXError, String>() {
                            @Override
                            public void onComplete(LCXError webError, String ignored) {
                                // Only the server's result is reported, so a null error means both
                                // the store link and the server registration succeeded.
                                if (callback != null) callback.onComplete(webError);
                            }
                        });
            }
        });
    }

    public void hasAnyLink(final LCXSDK.HasAnyLinkAccountCallback callback) {
        WebDataStore.getInstance().getLinkState(new FunctionalCallback2<LCXError, LinkStateEntity>() {
            @Override
            public void onComplete(LCXError error, LinkStateEntity entity) {
                if (callback == null) return;
                // Any error gives hasLink false, so callers must check the error before reading
                // false as "no link". A null or empty links list also gives false.
                boolean hasLink = error == null && entity.getLinks() != null && !entity.getLinks().isEmpty();
                callback.onComplete(error, hasLink);
            }
        });
    }

    public void registerAccountTransferCredential(String id, String password, final LCXSDK.RegisterAccountTransferCredentialCallback callback) {
        WebDataStore.getInstance().registerTransferCredential(id, password, new FunctionalCallback2<LCXError, TransferCredentialEntity>() {
            @Override
            public void onComplete(LCXError error, TransferCredentialEntity entity) {
                if (callback == null) return;
                if (error != null) {
                    // On error the suggestion is null and the expiry is 0.
                    callback.onComplete(error, null, 0);
                } else {
                    callback.onComplete(null, entity.getSuggestion(), entity.getExpiresSec());
                }
            }
        });
    }

    public void getCredentialSuggestion(final LCXSDK.CredentialSuggestionCallback callback) {
        WebDataStore.getInstance().getTransferSuggestion(new FunctionalCallback2<LCXError, LCXAccountTransfer>() {
            @Override
            public void onComplete(LCXError error, LCXAccountTransfer suggestion) {
                if (callback != null) callback.onComplete(error, suggestion);
            }
        });
    }

    /**
     * Reports through EventHandler.onSignInComplete, as signIn does.
     */
    public void signInViaAccountTransfer(Activity activity, String id, String password) {
        // The server call replaces the store step, so there is no store token here; completeSignIn
        // saves the session exactly as for signIn.
        WebDataStore.getInstance().signInViaTransfer(id, password, new FunctionalCallback2<LCXError, SignInEntity>() {
            @Override
            public void onComplete(LCXError error, SignInEntity entity) {
                // The GUEST detail is only the fallback store type, used when the server's entity
                // names none.
                completeSignIn(error, entity, SignInStoreType.GUEST.getDetail());
            }
        });
    }

    /**
     * The activity is not used; the info goes to the server as given.
     */
    public void putInGameUserInfo(Activity activity, InGameUserInfo info, final LCXSDK.PutInGameUserInfoResultCallback callback) {
        WebDataStore.getInstance().putInGameUserInfo(info, new FunctionalCallback2<LCXError, String>() {
            @Override
            public void onComplete(LCXError error, String ignored) {
                if (callback != null) callback.onComplete(error);
            }
        });
    }

    public void getInGameUserInfo(final LCXSDK.GetInGameUserInfoResultCallback callback) {
        WebDataStore.getInstance().getInGameUserInfo(new FunctionalCallback2<LCXError, List<InGameUserInfo>>() {
            @Override
            public void onComplete(LCXError error, List<InGameUserInfo> infos) {
                if (callback != null) callback.onComplete(error, infos);
            }
        });
    }

    /**
     * Deletes the user on the server; the local session is forgotten only when that succeeds.
     */
    public void deleteUser(Activity activity, final LCXSDK.DeleteUserResultCallback callback) {
        WebDataStore.getInstance().deleteUser(new FunctionalCallback2<LCXError, String>() {
            @Override
            public void onComplete(LCXError error, String ignored) {
                // On failure the session is kept, so the user stays signed in and can try again.
                if (error == null) DataContainer.getInstance().clearUserCache();
                if (callback != null) callback.onComplete(error);
            }
        });
    }
}
