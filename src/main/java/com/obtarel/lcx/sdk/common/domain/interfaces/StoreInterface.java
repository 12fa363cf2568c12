/*
 * The store plug-in (the class StoreType names): its sign-in and sign-out for the auth service, the
 * store-side screens and calls of LCXSDK, and the SDK pieces it is handed at init (agreements,
 * customer service).
 */
package com.obtarel.lcx.sdk.common.domain.interfaces;

import android.app.Activity;
import android.content.Context;

import com.obtarel.lcx.sdk.FacebookUser;
import com.obtarel.lcx.sdk.MenuBarPosition;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.domain.model.ShareObject;

import java.util.List;

public interface StoreInterface extends BaseInterface {
    void init(Activity activity, AgreementInterface agreementInterface,
              CustomerServiceInterface customerServiceInterface);

    /**
     * Signs in to the store (its login screens, or its saved session). The result is the store
     * token that the auth service sends with the LCX sign-in.
     */
    void signIn(Activity activity, String signInType, FunctionalCallback2<LCXCommonError, String> callback);

    void signOut(Activity activity, FunctionalCallback<LCXCommonError> callback);

    /**
     * Told when the user signs out from the store's own screens (account centre).
     */
    void setSignOutListener(FunctionalCallback<String> listener);

    /**
     * The store access token of the signed-in user, null when signed out.
     */
    String getStoreToken();

    void linkAccount(Activity activity, String linkType, FunctionalCallback<LCXCommonError> callback);

    void showMenuBar(Activity activity, MenuBarPosition menuBarPosition);

    void hideMenuBar(Activity activity);

    void showUserCenter(Activity activity);

    void scanCode(Activity activity);

    /**
     * The result is the bind list as JSON (LCXAccountBindInfo items).
     */
    void getAccountBindInfo(FunctionalCallback2<LCXCommonError, String> callback);

    void bindAccount(Activity activity, String socialType, FunctionalCallback<LCXCommonError> callback);

    /**
     * Completes with true when the store has quit the game itself, false to let the SDK ask.
     */
    void quit(Activity activity, FunctionalCallback<Boolean> callback);

    void getShareTypes(FunctionalCallback<List<String>> callback);

    void share(Activity activity, ShareObject shareObject, FunctionalCallback2<LCXCommonError, String> callback);

    void getFriendsList(Activity activity, boolean loadNext, OnGetFriendsCallback callback);

    void showAchievements(Activity activity, int requestCode);

    void unlockAchievement(Activity activity, String achievementId);

    void achievementIncrement(Activity activity, String achievementId, int numSteps);

    void requestAppReview(Activity activity);

    interface OnGetFriendsCallback {
        void onComplete(LCXCommonError error, FacebookUser currentUser, List<FacebookUser> friends);
    }

    /**
     * The SDK's agreements, as the store's screens show them (0 privacy, 1 user).
     */
    interface AgreementInterface {
        boolean agreementAvailable();

        void showAgreement(Context context, int agreementType);
    }

    /**
     * The SDK's customer service, as the store's screens open it.
     */
    interface CustomerServiceInterface {
        String getCustomerServiceUrl();

        boolean customerServiceAvailable();

        void showCustomerService(Context context);

        void showAccountCancellation(Context context);
    }
}
