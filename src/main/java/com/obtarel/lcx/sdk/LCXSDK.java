package com.obtarel.lcx.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.obtarel.lcx.sdk.common.CommonCapabilities;
import com.obtarel.lcx.sdk.common.LCXCommonError;
import com.obtarel.lcx.sdk.common.LCXLog;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback;
import com.obtarel.lcx.sdk.common.domain.callback.FunctionalCallback2;
import com.obtarel.lcx.sdk.common.domain.model.ShareObject;
import com.obtarel.lcx.sdk.common.permission.MediaPermissionType;
import com.obtarel.lcx.sdk.common.permission.PermissionUtils;
import com.obtarel.lcx.sdk.common.utils.AppUtil;
import com.obtarel.lcx.sdk.common.utils.JsonUtil;
import com.obtarel.lcx.sdk.common.widgets.LCXPermissionInfoBaseDialog;
import com.obtarel.lcx.sdk.common.widgets.PermissionInfoDefaultDialog;
import com.obtarel.lcx.sdk.internal.common.utils.LCXErrorFactory;
import com.obtarel.lcx.sdk.internal.core.DataContainer;
import com.obtarel.lcx.sdk.internal.core.SDKCallbackHandler;
import com.obtarel.lcx.sdk.internal.core.SDKInternal;
import com.obtarel.lcx.sdk.internal.core.ServiceContainer;
import com.obtarel.lcx.sdk.internal.core.extras.agreement.AgreementProvider;
import com.obtarel.lcx.sdk.internal.core.extras.announcement.AnnouncementDialog;
import com.obtarel.lcx.sdk.internal.core.extras.customerservice.CustomerServiceProvider;
import com.obtarel.lcx.sdk.internal.core.extras.datacollection.DataCollectionInformProvider;
import com.obtarel.lcx.sdk.internal.core.extras.debugtool.DebugTool;
import com.obtarel.lcx.sdk.internal.core.extras.event.UserEventProvider;
import com.obtarel.lcx.sdk.internal.core.extras.government.cn.GovernmentProvider;
import com.obtarel.lcx.sdk.internal.core.extras.government.cn.RatingReminder;
import com.obtarel.lcx.sdk.internal.core.extras.quit.QuitGameProvider;
import com.obtarel.lcx.sdk.internal.core.extras.risk.RiskControlProvider;
import com.obtarel.lcx.sdk.internal.core.extras.update.UpdaterDialog;
import com.obtarel.lcx.sdk.internal.repository.local.LocalDataStore;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * LCX SDK class is the main class of LCX SDK libs.
 */
public class LCXSDK {

    //// SDK internal

    private static SDKInternal sdkInternal;

    /**
     * Initialize LCX sdk. The results of the initialization are reported through the event handler.
     * @param activity The initializing activity.
     * @param eventHandler The eventHandler listening the initialization events, such as sign in events, update events.
     * @see EventHandler
     */
    public static void init(final Activity activity, final EventHandler eventHandler) {
        LCXLog.i("Start init SDK.");
        // Both guards return before the stored event handler is replaced. A rejected call
        // therefore leaves the earlier caller's handler and SDKInternal in place, and the caller
        // gets no callback, only a log line.
        if (DataContainer.getInstance().isInitializing()) {
            LCXLog.e("SDK initialization is in progress.");
            return;
        }
        if (DataContainer.getInstance().isSDKInitialized()) {
            LCXLog.e("SDK has already been initialized.");
            return;
        }
        // The flag is set before the event handler and SDKInternal are touched, so a second init
        // or initAndSignIn call made while this one runs is turned away by the guard above.
        // onDestroy clears this flag and the initialized flag, which lets init run again.
        DataContainer.getInstance().setInitializing(true);

        // The handler is registered before SDKInternal starts, so init results can reach it. It
        // replaces any handler stored by an earlier successful call.
        SDKCallbackHandler.getInstance().setEventHandler(eventHandler);

        // onDestroy resets the flags but does not clear this field. After a destroy, the null
        // checks in checkUpdate, lifecycleSignIn and the announcement checks still pass with the
        // previous instance until init assigns a new one.
        sdkInternal = new SDKInternal(activity);
        // init and initAndSignIn differ only in this argument: true here, false in initAndSignIn.
        sdkInternal.init(true);
    }

    /**
     * Initialize SDK and sign in automatically.
     * @see #init(Activity, EventHandler)
     */
    public static void initAndSignIn(final Activity activity, final EventHandler eventHandler) {
        LCXLog.i("Start init and sign-in.");
        if (DataContainer.getInstance().isInitializing()) {
            LCXLog.e("SDK initialization is in progress.");
            return;
        }
        if (DataContainer.getInstance().isSDKInitialized()) {
            LCXLog.e("SDK has already been initialized.");
            return;
        }
        DataContainer.getInstance().setInitializing(true);

        SDKCallbackHandler.getInstance().setEventHandler(eventHandler);

        sdkInternal = new SDKInternal(activity);
        // Same sequence as init. Only the argument to SDKInternal.init differs: false here, true
        // in init.
        sdkInternal.init(false);
    }

    static boolean checkPreSignInAnnouncement() {
        LCXLog.i("Checking pre sign-in announcement.");
        // Throws instead of returning false, so a call made before init fails at once. The same
        // check guards checkUpdate, lifecycleSignIn and checkPostSignInAnnouncement.
        if (sdkInternal == null) {
            String errorMessage = "LCX SDK has not been initialized!";
            LCXLog.e(errorMessage);
            throw new IllegalStateException(errorMessage);
        }
        return sdkInternal.checkPreSignInAnnouncement();
    }

    static boolean checkUpdate() {
        LCXLog.i("Checking for updates.");
        // Throws IllegalStateException when init has never assigned sdkInternal. It does not throw
        // after onDestroy, because the field is kept.
        if (sdkInternal == null) {
            String errorMessage = "LCX SDK has not been initialized!";
            LCXLog.e(errorMessage);
            throw new IllegalStateException(errorMessage);
        }
        return sdkInternal.checkUpdate();
    }

    /**
     * Sign in LCX platform in lifecycle situation.
     * @see LCXSDK#initAndSignIn(Activity, EventHandler)
     * @see LCXSDK#signIn(Activity, SignInStoreType)
     */
    static void lifecycleSignIn() {
        LCXLog.i("Start lifecycle sign-in.");
        // Same guard as checkPreSignInAnnouncement, and it is package-private like that method.
        if (sdkInternal == null) {
            String errorMessage = "LCX SDK has not been initialized!";
            LCXLog.e(errorMessage);
            throw new IllegalStateException(errorMessage);
        }
        sdkInternal.lifecycleSignIn();
    }

    //// Authentication

    /**
     * LCX SDK event callback. If error occurred (error is not null),
     * then you should handle the error somehow in game.
     */
    public interface EventHandler {
        /**
         * Initialization complete callback.
         * @param error Will be null if initialization was success, otherwise it indicates which error occurred.
         * @param initializer Provide some basic information. Will be null if the initialization failed.
         */
        void onInitComplete(LCXError error, LCXInitializer initializer);

        /**
         * Sign in complete callback.
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param user LCX user info. Will be null if error occurred otherwise success.
         * @see SignInStoreType
         */
        void onSignInComplete(LCXError error, LCXUser user);

        /**
         * Sign out complete callback.
         */
        void onSignOutComplete(String error);

        /**
         * Auto restore purchases complete callback.
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param result Indicates the detail of restore purchases result.
         */
        void onAutoRestorePurchases(LCXError error, PurchaseResult result);

        /**
         * Announcement callback.
         */
        void onAnnouncement(LCXAnnouncement announcement);

        void onUpdate(LCXUpdater updater);

        /**
         * Activation callback.
         */
        void onActivation(LCXActivation activation);

        /**
         * Remote message callback.
         */
        void onRemoteMessage(String accessToken, String userInfoJson);
    }

    /**
     * LCX authentication get sign in available store types callback.
     */
    public interface GetSignInStoreTypesCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param types Will be null if error occurred otherwise success.
         */
        void onComplete(LCXError error, List<SignInStoreType> types);
    }

    /**
     * LCX authentication get identity token callback. The callback listens the action whether
     * the fetching token operation complete successfully or not.
     */
    public interface GetIdTokenCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param idToken The LCX user id token.
         */
        void onComplete(LCXError error, String idToken);
    }

    /**
     * LCX authentication link account callback. The callback listens the action whether
     * the link account operation complete successfully or not.
     * @see #linkAccount(Activity, SignInStoreType, LinkAccountCallback)
     */
    public interface LinkAccountCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         */
        void onComplete(LCXError error);
    }

    public interface HasAnyLinkAccountCallback {
        /**
         * @param hasLink Whether the user has linked any account or not.
         */
        void onComplete(LCXError error, boolean hasLink);
    }

    /**
     * LCX authentication register account transfer credential presented.<br>
     * Please refer to {@link #registerAccountTransferCredential(String, String, RegisterAccountTransferCredentialCallback)}
     * and {@link #getAccountTransferCredentialSuggestion(CredentialSuggestionCallback)}
     */
    public interface RegisterAccountTransferCredentialCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param suggestion Will be null if error occurred otherwise success.
         * @param expiresSec Registered credential expires after sec.
         */
        void onComplete(LCXError error, LCXAccountTransfer suggestion, long expiresSec);
    }

    /**
     * LCX authentication partial user information presented.<br>
     * Please refer to {@link #getAccountTransferCredentialSuggestion(CredentialSuggestionCallback)}
     * and {@link #signInViaAccountTransfer(Activity, String, String)}.
     */
    public interface CredentialSuggestionCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param suggestion Will be null if error occurred otherwise success.
         */
        void onComplete(LCXError error, LCXAccountTransfer suggestion);
    }

    /**
     * LCX authentication delete user callback. The callback listens the action whether
     * the delete user operation complete successfully or not.
     * @see #deleteUser(Activity, DeleteUserResultCallback)
     */
    public interface DeleteUserResultCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         */
        void onComplete(LCXError error);
    }

    /**
     * LCX authentication put in-game user info callback. The callback
     * listens the action whether the operation completes successfully or not.
     * @see #putInGameUserInfo(Activity, InGameUserInfo, PutInGameUserInfoResultCallback)
     */
    public interface PutInGameUserInfoResultCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         */
        void onComplete(LCXError error);
    }

    /**
     * LCX authentication get in-game user info callback. The callback
     * listens the action whether the operation completes successfully or not.
     * @see #getInGameUserInfo(GetInGameUserInfoResultCallback)
     */
    public interface GetInGameUserInfoResultCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param inGameUserInfos The LCX user related in-game information.
         */
        void onComplete(LCXError error, List<InGameUserInfo> inGameUserInfos);
    }

    /**
     * @see SignInStoreType
     */
    public static void getSignInStoreTypes(final GetSignInStoreTypesCallback signInStoreTypeCallback) {
        LCXLog.i("Get available sign in store types.");
        ServiceContainer.getInstance().getAuthService()
                .getSignInStoreTypes(signInStoreTypeCallback);
    }

    /**
     * @param signInStoreType Please refer to {@link SignInStoreType} and {@link #getSignInStoreTypes(GetSignInStoreTypesCallback)}
     * @see #getSignInStoreTypes(GetSignInStoreTypesCallback)
     * @see SignInStoreType#getDetail()
     */
    public static void signIn(final Activity activity, final SignInStoreType signInStoreType) {
        LCXLog.i("Start signing in.");
        // signInStoreType must not be null, because getDetail is called on it here. linkAccount,
        // by contrast, passes the type itself to the auth service.
        ServiceContainer.getInstance().getAuthService()
                .signIn(activity, signInStoreType.getDetail());
    }

    /**
     * Returns whatever DataContainer currently holds. After onDestroy this is null.
     */
    public static LCXUser getLCXUser() {
        LCXLog.i("Get LCX user.");
        return DataContainer.getInstance().getLCXUser();
    }

    public static void getIdToken(final GetIdTokenCallback idTokenCallback) {
        LCXLog.i("Fetching user id token.");
        ServiceContainer.getInstance().getAuthService().getIdToken(idTokenCallback);
    }

    /**
     * @see LCXSDK.EventHandler#onSignOutComplete(String)
     */
    public static void signOut(final Activity activity) {
        LCXLog.i("Signing out.");
        ServiceContainer.getInstance().getAuthService().signOut(activity);
    }

    /**
     * The store type goes to the auth service as is, unlike signIn, which passes its detail.
     */
    public static void linkAccount(Activity activity, SignInStoreType signInStoreType, final LinkAccountCallback linkAccountCallback) {
        LCXLog.i("Start linking account.");
        ServiceContainer.getInstance().getAuthService()
                .linkAccount(activity, signInStoreType, linkAccountCallback);
    }

    public static void hasAnyLink(final HasAnyLinkAccountCallback hasAnyLinkAccountCallback) {
        LCXLog.i("Checking user link state.");
        ServiceContainer.getInstance().getAuthService().hasAnyLink(hasAnyLinkAccountCallback);
    }

    /**
     * Register the account transfer credential of the current user.
     * @param id The transfer ID.
     * @param password The transfer password.
     * @param callback The callback listens the action whether
     * the operation completes successfully or not.
     * @see #getAccountTransferCredentialSuggestion(CredentialSuggestionCallback)
     * @see #signInViaAccountTransfer(Activity, String, String)
     */
    public static void registerAccountTransferCredential(
            final String id,
            final String password,
            final RegisterAccountTransferCredentialCallback callback
    ) {
        LCXLog.i("Registering account transfer credential.");
        ServiceContainer.getInstance().getAuthService()
                .registerAccountTransferCredential(id, password, callback);
    }

    /**
     * Fetch the account transfer credential suggestion.
     * @param callback The callback listens the result of account information.
     * @see #registerAccountTransferCredential(String, String, RegisterAccountTransferCredentialCallback)
     * @see #signInViaAccountTransfer(Activity, String, String)
     */
    public static void getAccountTransferCredentialSuggestion(
            final CredentialSuggestionCallback callback
    ) {
        LCXLog.i("Fetching account transfer credential.");
        ServiceContainer.getInstance().getAuthService().getCredentialSuggestion(callback);
    }

    /**
     * Sign in with an account transfer credential.
     * @param id The transfer ID.
     * @param password The transfer password.
     * @see #getAccountTransferCredentialSuggestion(CredentialSuggestionCallback)
     * @see #registerAccountTransferCredential(String, String, RegisterAccountTransferCredentialCallback)
     */
    public static void signInViaAccountTransfer(
            final Activity activity,
            final String id,
            final String password
    ) {
        LCXLog.i("Signing in via account transfer.");
        ServiceContainer.getInstance().getAuthService()
                .signInViaAccountTransfer(activity, id, password);
    }

    /**
     * Get the country code of this sdk.
     * @param useLatest if useLatest，The latest country code will be returned;
     *                 if not，Returns the last saved country code
     * @return The country code in lower case
     */
    public static String getCountryCode(boolean useLatest){

        // true reads the in-memory value held by DataContainer, and false reads the value saved in
        // LocalDataStore. setCountryCode writes both, always in lower case.
        if(useLatest){
            return DataContainer.getInstance().getCountryCode();
        }
        else{
            return LocalDataStore.getInstance().getCountryCode();
        }
    }

    /**
     * Set the country code. It is stored in lower case; empty values are ignored.
     * @param countryCode The country code
     */
    public static void setCountryCode(String countryCode){
        // Null and "" are both skipped, since TextUtils.isEmpty covers null, and the earlier
        // values stay in place. Otherwise the code is written to memory and to storage in lower
        // case, so "US" is kept as "us".
        if(!TextUtils.isEmpty(countryCode)){
            DataContainer.getInstance().setCountryCode(countryCode.toLowerCase());
            LocalDataStore.getInstance().saveCountryCode(countryCode.toLowerCase());
        }
    }

    /**
     * @param inGameUserInfo Please ensure in-game user's information is complete and effective.
     */
    public static void putInGameUserInfo(Activity activity, InGameUserInfo inGameUserInfo, PutInGameUserInfoResultCallback callback) {
        LCXLog.i("Putting in-game user info.");
        ServiceContainer.getInstance().getAuthService()
                .putInGameUserInfo(activity, inGameUserInfo, callback);
    }

    public static void getInGameUserInfo(GetInGameUserInfoResultCallback callback) {
        LCXLog.i("Fetching in-game user info.");
        ServiceContainer.getInstance().getAuthService()
                .getInGameUserInfo(callback);
    }

    public static void deleteUser(final Activity activity, final DeleteUserResultCallback deleteUserCallback) {
        LCXLog.i("Deleting user.");
        ServiceContainer.getInstance().getAuthService().deleteUser(activity, deleteUserCallback);
    }

    /**
     * LCX authentication account transfer callback.
     */
    public interface AccountTransferCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param lcxUser Will be null if error occurred otherwise success.
         */
        void onComplete(LCXError error, LCXUser lcxUser);
    }

    /**
     * Listener for the number of customer service messages.
     */
    public interface CustomerServiceListener {
        /**
         * @param ticketsNum message number.
         */
        void onUpdate(int ticketsNum);
    }

    /**
     * API for the game to set the customer service message number listener.
     * @param listener Listen to new message events
     */
    public static void setCustomerServiceListener(final Context context, final CustomerServiceListener listener) {
        LCXLog.i("Set customer service listener.");
        CustomerServiceProvider.getInstance().setListener(context, new CustomerServiceProvider.Listener() {
            @Override
            public void onUpdate(int ticketsNum) {
                // The wrapper is always registered, so a null listener is accepted. Updates are
                // then dropped instead of failing.
                if (null != listener) {
                    listener.onUpdate(ticketsNum);
                }
            }
        });
    }

    /**
     * API for the game to show customer service page
     */
    public static void showCustomerService(Activity activity) {
        LCXLog.i("Show customer service page.");
        CustomerServiceProvider.getInstance().showCustomerService(activity);
    }

    /**
     * API for the game to show account cancellation page
     */
    public static void showAccountCancellation(Activity activity) {
        LCXLog.i("Show the account cancellation page.");
        CustomerServiceProvider.getInstance().showAccountCancellation(activity);
    }

    /**
     * Check the announcement shown after sign-in.
     */
    public static void checkPostSignInAnnouncement() {
        LCXLog.i("Checking post sign-in announcement.");
        // This is the only public entry point that throws when init has not run. The other public
        // calls forward without checking.
        if (sdkInternal == null) {
            String errorMessage = "LCX SDK has not been initialized!";
            LCXLog.e(errorMessage);
            throw new IllegalStateException(errorMessage);
        }
        sdkInternal.checkPostSignInAnnouncement();
    }

    /**
     * Show the relevant agreement or list to the player.
     * @param activity The activity object that calls this method.
     * @param agreementType The type of agreement or list to show. Null is ignored.
     */
    public static void showAgreement(final Activity activity, final AgreementType agreementType) {
        // A null type is silently ignored. The int overload passes its value through unchecked.
        if (agreementType != null) {
            AgreementProvider.getInstance().showAgreement(activity, agreementType.getType());
        }
    }

    /**
     * Shows the relevant agreement or list to the user.
     * @param activity The activity object that calls this method.
     * @param agreementType The agreement type value.
     * @see #showAgreement(Activity, AgreementType)
     */
    public static void showAgreement(final Activity activity, final int agreementType) {
        AgreementProvider.getInstance().showAgreement(activity, agreementType);
    }

    /**
     * Show menu bar on screen
     *
     * @param activity The game activity object that are displayed
     * @param menuBarPosition Enumeration class,specify the display location of the floating window
     */
    public static void showMenuBar(final Activity activity, MenuBarPosition menuBarPosition){
        LCXLog.i("Show menu bar.");
        // The position goes to the plugin store unchanged, including null.
        PluginDataStore.getInstance().showMenuBar(activity, menuBarPosition);
    }

    /**
     * Hide menu bar on screen
     *
     * @param activity The game activity object
     */
    public static void hideMenuBar(final Activity activity){
        LCXLog.i("Hide menu bar.");
        PluginDataStore.getInstance().hideMenuBar(activity);
    }

    /**
     * Check whether notifications are enabled for the app.
     *
     * @param activity The current activity object of the game
     *
     * @return true if opened, false if closed
     */
    public static boolean askPermissionToUseRemoteNotification(final Activity activity){
        LCXLog.i("Request permission to use remote notification.");
        // This only returns AppUtil.isNotificationEnable for the activity. No permission request
        // is made from this method, whatever its name suggests.
        return AppUtil.isNotificationEnable(activity);
    }

    /**
     * LCX interface set game server notification URL filter list
     *
     * @param filters url filter list
     */
    public static void setGameServerNotificationUrlFilters(String[] filters) {
        LCXLog.i("Set game server notification url filters.");
        // The filter array is stored in DataContainer as given.
        DataContainer.getInstance()
                .setGameServerNotificationUrlFilters(filters);
    }

    /**
     * @see #getProductList(Activity, GetProductListCallback)
     */
    public interface GetProductListCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param productList Will be null if error occurred otherwise success.
         */
        void onComplete(LCXError error, List<Product> productList);
    }

    /**
     * Fetch the list of products that can be purchased.
     */
    public static void getProductList(final Activity activity, final GetProductListCallback getProductListCallback) {
        LCXLog.i("Fetching product list.");
        ServiceContainer.getInstance().getPaymentService()
                .getProductList(activity, getProductListCallback);
    }

    /**
     * @see #purchase(Activity, Product, String, String, PurchaseResultCallback)
     */
    public interface PurchaseResultCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         */
        void onComplete(LCXError error);
    }

    /**
     * @param product Please refer to {@link Product} and {@link #getProductList(Activity, GetProductListCallback)}
     * @see #getProductList(Activity, GetProductListCallback)
     */
    public static void purchase(final Activity activity, final Product product,
                                final String purchasePayload, final String zoneId,
                                final PurchaseResultCallback purchaseResultCallback) {
        LCXLog.i("Start purchasing.");
        // The zone is not passed to the payment call. It is kept in shared DataContainer state, so
        // a later purchase, subscribe, retry, recover or balance call with another zoneId
        // overwrites it.
        DataContainer.getInstance().setZoneId(zoneId);
        ServiceContainer.getInstance().getPaymentService()
                .purchase(activity, product, purchasePayload, new FunctionalCallback<LCXError>() {
                    @Override
                    public void onComplete(LCXError lcxError) {
                        // The in-progress flag is cleared on every outcome of this purchase,
                        // success or error, before the game is told (not when the purchase was
                        // refused because another is in progress). A null callback is accepted,
                        // and then only the flag is reset.
                        if (!isRefusedInProgress(lcxError)) {
                            DataContainer.getInstance().setPurchaseInProgress(false);
                        }
                        if (purchaseResultCallback != null) {
                            purchaseResultCallback.onComplete(lcxError);
                        }
                    }
                });
    }


    private static boolean isRefusedInProgress(LCXError lcxError) {
        return lcxError != null && lcxError.getErrorCode() == LCXErrorCode.PURCHASE_IN_PROGRESS.getErrorCode();
    }

    /**
     * LCX get incomplete purchases callback. Indicates the ungranted IAP order information.
     * @see #getIncompletePurchases(Activity, GetIncompletePurchasesCallback)
     */
    public interface GetIncompletePurchasesCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param incompleteTransactions Will be null if error occurred otherwise success.
         */
        void onComplete(LCXError error, List<PurchaseTransaction> incompleteTransactions);
    }

    public static void getIncompletePurchases(final Activity activity, final GetIncompletePurchasesCallback incompletePurchasesCallback) {
        LCXLog.i("Fetching incomplete purchases.");
        ServiceContainer.getInstance().getPaymentService().getIncompleteTransaction(
                activity,
                false,
                new FunctionalCallback2<LCXError, List<PurchaseTransaction>>() {
                    @Override
                    public void onComplete(LCXError lcxError, List<PurchaseTransaction> result) {
                        // A null callback is accepted, and the result is then dropped.
                        if (null != incompletePurchasesCallback) {
                            incompletePurchasesCallback.onComplete(lcxError, result);
                        }
                    }
                });
    }

    /**
     * Retry incomplete purchases callback.
     * @see #retryIncompletePurchases(Activity, String, RetryIncompletePurchasesCallback)
     */
    public interface RetryIncompletePurchasesCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param result Indicates the detail of restore purchases result.
         */
        void onComplete(LCXError error, PurchaseResult result);
    }

    /**
     * Retry incomplete purchases
     * @param retryIncompletePurchasesCallback This callback tells status of the restoration.
     */
    public static void retryIncompletePurchases(final Activity activity, final String zoneId, final RetryIncompletePurchasesCallback retryIncompletePurchasesCallback) {
        LCXLog.i("Retrying incomplete purchases.");
        // Overwrites the shared zone used by the payment service. The zone set by the last caller
        // is the one in effect.
        DataContainer.getInstance().setZoneId(zoneId);
        ServiceContainer.getInstance().getPaymentService()
                .retryIncompletePurchases(
                        activity,
                        retryIncompletePurchasesCallback);
    }

    /**
     * Wallet balance callback.
     * @see #getWalletBalance(GetWalletBalanceCallback)
     */
    public interface GetWalletBalanceCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param walletBalances The user wallet balances.
         */
        void onComplete(LCXError error, List<WalletBalance> walletBalances);
    }

    /**
     * Wallet balance inquiry
     */
    public static void getWalletBalance(final GetWalletBalanceCallback walletBalanceCallback) {
        LCXLog.i("Fetching wallet balance.");
        ServiceContainer.getInstance().getPaymentService()
                .getWalletBalance(
                        walletBalanceCallback
                );
    }

    /**
     * LCX get user balance callback.
     * @see #getUserBalance(long, String, GetUserBalanceCallback)
     */
    public interface GetUserBalanceCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param userBalances Will be null if error occurred otherwise success.
         */
        void onComplete(LCXError error, List<UserBalance> userBalances);
    }

    /**
     * Get the game user balance
     * @param timestamp Expiration timestamp related to the assets.
     */
    public static void getUserBalance(final long timestamp, final String zoneId, final GetUserBalanceCallback userBalanceCallback) {
        LCXLog.i("Fetching user balance.");
        // The zone is stored first, and then the balance call runs with only the timestamp and
        // callback.
        DataContainer.getInstance().setZoneId(zoneId);
        ServiceContainer.getInstance().getPaymentService().getUserBalance(
                timestamp,
                userBalanceCallback
        );
    }

    /**
     * Get the game user balance with a timestamp of -1.
     * @see #getUserBalance(long, String, GetUserBalanceCallback)
     */
    public static void getUserBalance(final String zoneId, final GetUserBalanceCallback userBalanceCallback) {
        // Delegates with a timestamp of -1L, so the zone is stored through the main overload and
        // the behaviour stays in one place.
        getUserBalance(-1L, zoneId, userBalanceCallback);
    }

    /**
     * LCX purchase summary callback.
     * @see #getPurchaseSummary(long, long, GetPurchaseSummaryCallback)
     * @see PurchaseSummary
     */
    public interface GetPurchaseSummaryCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param purchaseSummaries Purchase order summary for a period of time.
         */
        void onComplete(LCXError error, List<PurchaseSummary> purchaseSummaries);
    }

    /**
     * Purchase summary for a period of time
     * @see PurchaseSummary
     */
    public static void getPurchaseSummary(final long tStart, final long tEnd, final GetPurchaseSummaryCallback summaryCallback) {
        LCXLog.i("Fetching purchase summary.");
        ServiceContainer.getInstance().getPaymentService().getPurchaseSummary(
                tStart,
                tEnd,
                summaryCallback
        );
    }

    /**
     * @see #getSubscriptionProductList(Activity, GetSubscriptionProductListCallback)
     */
    public interface GetSubscriptionProductListCallback {
        void onComplete(LCXError error, List<Product> subscriptions);
    }

    /**
     * Get subscription product options
     * @param subscriptionProductsCallback The callback gives the subscription products.
     */
    public static void getSubscriptionProductList(final Activity activity, final GetSubscriptionProductListCallback subscriptionProductsCallback) {
        LCXLog.i("Fetching subscription product list.");
        ServiceContainer.getInstance().getPaymentService().getSubscriptionProductList(
                activity,
                subscriptionProductsCallback
        );
    }

    /**
     * @see #subscribe(Activity, Product, String, SubscribeResultCallback)
     */
    public interface SubscribeResultCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         */
        void onComplete(LCXError error);
    }

    /**
     * Purchase subscription product
     *
     * @param subscriptionProduct Please refer to {@link Product} and
     * {@link #getSubscriptionProductList(Activity, GetSubscriptionProductListCallback)}
     * @see #getSubscriptionProductList(Activity, GetSubscriptionProductListCallback)
     */
    public static void subscribe(final Activity activity, final Product subscriptionProduct, final String zoneId, final SubscribeResultCallback subscribeResultCallback) {
        LCXLog.i("Start subscribing.");
        // Overwrites the shared zone, as purchase does.
        DataContainer.getInstance().setZoneId(zoneId);
        ServiceContainer.getInstance().getPaymentService().subscribe(
                activity,
                subscriptionProduct,
                new FunctionalCallback<LCXError>() {
                    @Override
                    public void onComplete(LCXError lcxError) {
                        // As in purchase, the flag is cleared whatever the outcome, and a null
                        // callback only skips the notification.
                        if (!isRefusedInProgress(lcxError)) {
                            DataContainer.getInstance().setPurchaseInProgress(false);
                        }
                        if (subscribeResultCallback != null) {
                            subscribeResultCallback.onComplete(lcxError);
                        }
                    }
                });
    }

    /**
     * LCX subscription record callback. Indicates the user subscription purchase records.
     * @see #getSubscriptionRecords(GetSubscriptionRecordCallback)
     * @see SubscriptionRecord
     */
    public interface GetSubscriptionRecordCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param subscriptionRecords Indicate the purchase subscription records.
         */
        void onComplete(LCXError error, List<SubscriptionRecord> subscriptionRecords);
    }

    /**
     * Get subscription purchase records.
     * @see SubscriptionRecord
     */
    public static void getSubscriptionRecords(final GetSubscriptionRecordCallback subscriptionRecordCallback) {
        LCXLog.i("Fetching subscription records.");
        ServiceContainer.getInstance().getPaymentService().getSubscriptionRecords(
                subscriptionRecordCallback
        );
    }

    /**
     * LCX get incomplete subscriptions callback. Indicates the ungranted subscription information.
     * @see #getIncompleteSubscriptions(Activity, GetIncompleteSubscriptionsCallback)
     */
    public interface GetIncompleteSubscriptionsCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param incompleteTransactions Will be null if error occurred otherwise success.
         */
        void onComplete(LCXError error, List<PurchaseTransaction> incompleteTransactions);
    }

    /**
     * Show subscription purchase transaction which is not granted
     * @param incompleteSubscriptionsCallback Return the incomplete subscription information. Please refer to {@link PurchaseTransaction}
     */
    public static void getIncompleteSubscriptions(final Activity activity, final GetIncompleteSubscriptionsCallback incompleteSubscriptionsCallback) {
        LCXLog.i("Fetching incomplete subscriptions.");
        // Same service method as getIncompletePurchases, but with true instead of false.
        ServiceContainer.getInstance().getPaymentService().getIncompleteTransaction(
                activity,
                true,
                new FunctionalCallback2<LCXError, List<PurchaseTransaction>>() {
                    @Override
                    public void onComplete(LCXError lcxError, List<PurchaseTransaction> result) {
                        // A null callback is accepted, as in getIncompletePurchases.
                        if (null != incompleteSubscriptionsCallback) {
                            incompleteSubscriptionsCallback.onComplete(lcxError, result);
                        }
                    }
                });
    }

    /**
     * LCX retry incomplete subscriptions callback.
     * @see #retryIncompleteSubscriptions(Activity, String, RetryIncompleteSubscriptionsResultCallback)
     */
    public interface RetryIncompleteSubscriptionsResultCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param result Indicates the detail of granted result.
         */
        void onComplete(LCXError error, PurchaseResult result);
    }

    /**
     * Retry purchase incomplete subscription
     * @param restoreSubscriptionsCallback Indicates current subscription status
     * @see #getSubscriptionRecords(GetSubscriptionRecordCallback)
     * */

    public static void retryIncompleteSubscriptions(
            final Activity activity,
            final String zoneId,
            final RetryIncompleteSubscriptionsResultCallback restoreSubscriptionsCallback
    ) {
        LCXLog.i("Retrying incomplete subscriptions.");
        // Overwrites the shared zone before the retry, as the other payment entry points do.
        DataContainer.getInstance().setZoneId(zoneId);
        ServiceContainer.getInstance().getPaymentService()
                .retryIncompleteSubscriptions(
                        activity,
                        restoreSubscriptionsCallback);
    }

    /**
     * @see #recoverSubscriptions(Activity, String, RecoverSubscriptionsResultCallback)
     */
    public interface RecoverSubscriptionsResultCallback {
        /**
         * @param error Indicates whether the operation succeeded.
         * @param products The recovered subscription products.
         */
        void onComplete(LCXError error, List<SubscriptionStoreProduct> products);
    }

    /**
     * Recover subscription purchase
     */
    public static void recoverSubscriptions(final Activity activity, final String zoneId, final RecoverSubscriptionsResultCallback recoverSubscriptionsResultCallback) {
        LCXLog.i("Recovering subscriptions.");
        // Overwrites the shared zone before recovery, as the other payment entry points do.
        DataContainer.getInstance().setZoneId(zoneId);
        ServiceContainer.getInstance().getPaymentService().recoverSubscriptions(
                activity,
                recoverSubscriptionsResultCallback
        );
    }

    /**
     * Get the version info of the LCX SDK.
     * @return Current SDK version.
     */
    public static String getSDKVersion() {
        LCXLog.i("Get SDK version.");
        // The version comes from Capabilities, while the aff code below comes from
        // CommonCapabilities.
        return Capabilities.getInstance().getSdkVersion();
    }

    /**
     * @return The aff code in the current game.
     */
    public static String getAffCode() {
        LCXLog.i("Get aff code.");
        return CommonCapabilities.getInstance().getAffCode();
    }

    public interface GetShareTypeCallback {
        void onComplete(List<String> shareTypes);
    }

    public static void getShareTypes (final GetShareTypeCallback callback) {
        LCXLog.i("Get available share types.");
        // The share types come from the plugin store.
        PluginDataStore.getInstance().getShareTypes(callback);
    }

    public interface ShareResultCallback {
        void onComplete(LCXError error, String message);
    }

    public static void share (Activity activity, ShareObject shareObject, ShareResultCallback callback) {
        LCXLog.i("Start sharing.");
        // The share object and callback go to the plugin store unchanged.
        PluginDataStore.getInstance().share(activity, shareObject, callback);
    }

    /**
     * Result of getting the analytics permission.
     */
    public interface GetAnalyticsPermissionResultCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         * @param allowed Whether the analytics permission is allowed.
         */
        void onComplete(LCXError error, boolean allowed);
    }

    /**
     * Get the analytics permission switch value.
     */
    public static void getAnalyticsPermission(GetAnalyticsPermissionResultCallback callback) {
        LCXLog.i("Fetching analytics permission.");
        // The analytics permission is read through UserEventProvider, not the auth or payment
        // services.
        UserEventProvider.getAnalyticsPermission(callback);
    }

    /**
     * Result of saving the analytics permission.
     */
    public interface PutAnalyticsPermissionResultCallback {
        /**
         * @param error Will be null if the operation was success, otherwise indicates which error occurred.
         */
        void onComplete(LCXError error);
    }

    /**
     * Set the data statistics record permission switch status
     * @param allowed Turn off or on the analytics permission, true to allow, false to disallow.
     */
    public static void putAnalyticsPermission(boolean allowed, PutAnalyticsPermissionResultCallback callback) {
        LCXLog.i("Putting analytics permission.");
        // The analytics permission is written through the same provider as getAnalyticsPermission.
        UserEventProvider.putAnalyticsPermission(allowed, callback);
    }

    /**
     * Report a game event.
     * @param eventName Event name.
     * @param payload The content of the event.
     */
    public static void reportEvent(String eventName, String payload) {
        LCXLog.i("Reporting event: eventName:" + eventName + " payload:" + payload);
        // Event name and payload are forwarded unchanged after being logged.
        PluginDataStore.getInstance().logGameEvent(eventName, payload);
    }

    /**
     * Show user center on screen. Requires the user to be signed in.
     *
     * @param activity The game activity object that are displayed
     */
    public static void showUserCenter(Activity activity) {
        LCXLog.i("Show user center of store.");
        // When no user is signed in, the call only logs. The game gets no callback or error and
        // must check the sign-in state itself.
        if (DataContainer.getInstance().isSignedIn()) {
            PluginDataStore.getInstance().showUserCenter(activity);
        } else {
            LCXLog.i("Failed to show user center, please sign in first.");
        }

    }

    /**
     * Scan QR code. Requires the user to be signed in.
     *
     * @param activity The game activity object that are displayed
     */
    public static void scanCode(Activity activity) {
        LCXLog.i("Show scanning QR-code");
        // As in showUserCenter, nothing happens except a log line when no user is signed in.
        if (DataContainer.getInstance().isSignedIn()) {
            PluginDataStore.getInstance().scanCode(activity);
        }else {
            LCXLog.i("Failed to show scanning code, please sign in first.");
        }
    }

    /**
     * @see #getAccountBindInfo(GetAccountBindInfoCallback)
     */
    public interface GetAccountBindInfoCallback {
        void onComplete(LCXError error, List<LCXAccountBindInfo> bindInfos);
    }

    /**
     * Getting information about account bindings
     *
     * @param callback Receives the account binding information; an empty list if none could be parsed.
     */
    public static void getAccountBindInfo(final GetAccountBindInfoCallback callback) {
        // Bind info comes from the plugin store as a JSON string and is parsed here into
        // LCXAccountBindInfo objects.
        PluginDataStore.getInstance().getAccountBindInfo(new FunctionalCallback2<LCXCommonError, String>() {
            @Override
            public void onComplete(LCXCommonError error, String bindInfos) {
                // On success the list is never null. A null parse result becomes an empty list, so
                // the game sees the same shape for no bindings and for data that could not be
                // parsed. On error the list is null. The callback is called without a null check,
                // so it must not be null.
                if (error == null) {
                    List<LCXAccountBindInfo> infos = JsonUtil.toList(bindInfos,
                            new TypeToken<ArrayList<LCXAccountBindInfo>>() {
                            });
                    if (infos == null) {
                        infos = new ArrayList<>();
                    }
                    callback.onComplete(null, infos);
                } else {
                    callback.onComplete(LCXErrorFactory.fromCommonError(error), null);
                }
            }
        });
    }

    public interface BindAccountCallback {
        void onComplete(LCXError error);
    }

    /**
     * Bind an account of the given type.
     * @param socialType The type of the account to be bound. Null is treated as an empty string.
     */
    public static void bindAccount(Activity activity, String socialType, final BindAccountCallback callback) {
        LCXLog.i("Binding account.");
        // Null becomes "" and other values lose leading and trailing whitespace. For example, "
        // abc " is sent as "abc", and a whitespace-only string becomes "".
        socialType = socialType == null ? "" : socialType.trim();
        // The plugin store reports a common error, which is converted here to an LCXError before
        // reaching the game.
        PluginDataStore.getInstance().bindAccount(activity, socialType, new FunctionalCallback<LCXCommonError>() {
            @Override
            public void onComplete(LCXCommonError lcxCommonError) {
                // Unlike most wrappers in this class, the callback is invoked without a null
                // check, so it must not be null.
                if (lcxCommonError == null) {
                    callback.onComplete(null);
                } else {
                    callback.onComplete(LCXErrorFactory.fromCommonError(lcxCommonError));
                }
            }
        });
    }

    /**
     * Notify SDK that the Activity has been started.
     * @param activity The Activity which calls this method.
     */
    public static void onStart(final Activity activity) {
        LCXLog.d("Activity is started.");
        // CustomerServiceProvider is notified here and in onStop, so both calls are needed to keep
        // it balanced.
        PluginDataStore.getInstance().onStart(activity);
        CustomerServiceProvider.getInstance().onStart(activity);
    }

    /**
     * Notify SDK that the Activity has been restarted.
     * @param activity The Activity which calls this method.
     */
    public static void onRestart(final Activity activity) {
        LCXLog.d("Activity is restarted.");
        // Only the plugin store receives restart events.
        PluginDataStore.getInstance().onRestart(activity);
    }

    /**
     * Notify SDK that the Activity has been resumed.
     * @param activity The Activity which calls this method.
     */
    public static void onResume(final Activity activity) {
        // Resume reaches the plugin store, AgreementProvider and GovernmentProvider. onPause
        // notifies the same three, so each pair should be forwarded together.
        LCXLog.d("Activity is resumed.");
        PluginDataStore.getInstance().onResume(activity);
        AgreementProvider.getInstance().onResume();
        GovernmentProvider.getInstance().onResume(activity);
    }

    /**
     * Notify SDK that the Activity has been paused.
     * @param activity The Activity which calls this method.
     */
    public static void onPause(final Activity activity) {
        LCXLog.d("Activity is paused.");
        PluginDataStore.getInstance().onPause(activity);
        AgreementProvider.getInstance().onPause();
        GovernmentProvider.getInstance().onPause();
    }

    /**
     * Notify SDK that the Activity has been stopped.
     * @param activity The Activity which calls this method.
     */
    public static void onStop(final Activity activity) {
        LCXLog.d("Activity is stopped.");
        // GovernmentProvider and CustomerServiceProvider are stopped here as well as in the plugin
        // store.
        PluginDataStore.getInstance().onStop(activity);
        GovernmentProvider.getInstance().onStop();
        CustomerServiceProvider.getInstance().onStop();
    }

    /**
     * Notify SDK that the Activity has received a new Intent.
     * @param activity The Activity which calls this method.
     * @param intent The new intent that was started for the activity.
     * @see Activity#onNewIntent(Intent)
     */
    public static void onNewIntent(final Activity activity, final Intent intent) {
        LCXLog.d("Activity has new intent.");
        // Only the plugin store receives new intents.
        PluginDataStore.getInstance().onNewIntent(activity, intent);
    }

    public interface OnQuitListener {
        /**
         * @param ok 退出确认的结果。
         */
        void onQuitComplete(boolean ok);
    }

    /**
     * Notify SDK that the Activity's onBackPressed() has been called.
     * @param activity The Activity which calls this method.
     * @param onQuitListener Receives the quit result.
     */
    public static void onBackPressed(final Activity activity, final OnQuitListener onQuitListener) {
        LCXLog.d("Activity back pressed.");
        // A null listener is accepted, and the quit result is then dropped. The overload without a
        // listener calls quit with no callback at all.
        QuitGameProvider.getInstance().quit(activity, new FunctionalCallback<Boolean>() {
            @Override
            public void onComplete(Boolean ok) {
                if (onQuitListener != null) {
                    onQuitListener.onQuitComplete(ok);
                }
            }
        });
    }

    public static void onBackPressed(final Activity activity) {
        LCXLog.d("Activity back pressed.");
        // Same quit flow as the overload with a listener, but the game receives no result.
        QuitGameProvider.getInstance().quit(activity);
    }

    /**
     * Notify SDK that the Activity has been destroyed.
     * @param activity The Activity which calls this method.
     * @see Activity#onDestroy()
     */
    public static void onDestroy(final Activity activity) {
        LCXLog.d("Activity is destroyed.");

        // Clearing the user and both flags lets a later init or initAndSignIn pass its guards and
        // build a new SDKInternal. getLCXUser returns null from here on until something sets a
        // user again.
        DataContainer.getInstance().setLCXUser(null);
        DataContainer.getInstance().setInitializing(false);
        DataContainer.getInstance().setSDKInitialized(false);

        // Providers and dialogs are torn down after the state reset. Every one listed here is
        // reached on every destroy, whether or not init ever ran.
        PluginDataStore.getInstance().onDestroy(activity);
        AgreementProvider.getInstance().onDestroy();
        GovernmentProvider.getInstance().onDestroy();
        RiskControlProvider.getInstance().onDestroy();
        CustomerServiceProvider.getInstance().onDestroy();
        // RatingReminder is switched off as well as torn down. Nothing in this class switches it
        // back on.
        RatingReminder.setCanShow(false);
        RatingReminder.onDestroy();
        AnnouncementDialog.onDestroy();
        UpdaterDialog.onDestroy();
        DebugTool.stopChecking();
    }

    /**
     * @see Activity#onActivityResult(int, int, Intent)
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the request and result codes are logged. The intent goes to the plugin store
        // unchanged.
        LCXLog.d("Activity resulted, requestCode: " + requestCode + ", resultCode: " + resultCode);
        PluginDataStore.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Notify SDK that the Activity has executed onRequestPermissionsResult with the application-permission-request result.
     * @param activity The Activity which calls this method.
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LCXLog.d("Requesting permissions resulted, requestCode: " + requestCode);
        // The result goes first to the plugin store and then to PermissionUtils. PermissionUtils
        // backs the register*Permission and requestPermission helpers below, so games using those
        // helpers should forward this call for them to receive results.
        PluginDataStore.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Notify SDK that the Activity has executed onConfigurationChanged.
     * @param activity The Activity which calls this method.
     * @param newConfig The new device configuration.
     * @see Activity#onConfigurationChanged(Configuration)
     */
    public static void onConfigurationChanged(final Activity activity, final Configuration newConfig) {
        // newConfig must not be null, because its orientation is read for the log before anything
        // is forwarded.
        LCXLog.d("Activity configuration changed, orientation: " + newConfig.orientation);
        PluginDataStore.getInstance().onConfigurationChanged(activity, newConfig);
        AgreementProvider.getInstance().onConfigurationChanged(newConfig);
        AnnouncementDialog.onConfigurationChanged(newConfig);
        UpdaterDialog.onConfigurationChanged(newConfig);
        RatingReminder.onConfigurationChanged(newConfig);
        // Every open SDK dialog receives the new configuration, as well as the plugin store and
        // AgreementProvider.
        DebugTool.onConfigurationChanged(activity, newConfig);
    }

    /**
     * Show game achievements on screen
     *
     * @param activity The game activity object that are displayed
     * @param requestCode The request code for this achievements query
     */
    public static void showAchievements(Activity activity, int requestCode) {
        LCXLog.i("Show achievements.");
        // The request code is forwarded unchanged so the result can be told apart in
        // onActivityResult.
        PluginDataStore.getInstance().showAchievements(activity, requestCode);
    }

    /**
     * Unlock the achievement with the given ID for the currently authenticated game user.
     *
     * @param activity The game activity object that are displayed
     * @param achievementsID The ID of the achievement that you want to unlock.
     */
    public static void unlockAchievement(Activity activity, String achievementsID) {
        LCXLog.i("Unlock achievement: " + achievementsID);
        // The achievement ID is logged and forwarded unchanged.
        PluginDataStore.getInstance().unlockAchievement(activity, achievementsID);
    }

    /**
     * Increase the number of steps a user has taken towards a stepped achievement.
     *
     * @param activity The current activity object from the game's application
     * @param achievementsID The ID of the achievement that you want to update.
     * @param numSteps The amount by which to increment this achievement
     */
    public static void achievementIncrement(Activity activity, String achievementsID, int numSteps){
        LCXLog.i("Increase achievement '" + achievementsID + "' by " + numSteps);
        // numSteps is forwarded unchanged. This method neither checks nor limits its value.
        PluginDataStore.getInstance().achievementIncrement(activity, achievementsID, numSteps);
    }

    /**
     * Request to show a rating flow for this app
     *
     * @param activity The current activity object from the game's application
     */
    public static void requestAppReview(Activity activity){
        LCXLog.i("Request In-app reviews");
        // The review request goes to the plugin store, which decides whether a review flow is
        // shown.
        PluginDataStore.getInstance().requestAppReview(activity);
    }

    /**
     * 请求通知权限
     * @param activity 当前的游戏activity
     * @param callback 申请权限的callback
     */
    public static void registerNotificationPermission(Activity activity, OnRequestPermissionCallback callback) {
        // A null callback is accepted. The denied permissions are passed through unchanged.
        PermissionUtils.registerNotificationPermission(activity, new PermissionUtils.OnRegisterPermissionListener() {
            @Override
            public void onRegisterPermissionsComplete( String... deniedPermissions) {
                if (callback != null) {
                    callback.onRegisterPermissionsComplete(deniedPermissions);
                }
            }
        });
    }

    /**
     * 申请读取本地媒体文件的涉及的权限
     * @param activity  当前的游戏activity
     * @param type      需要申请权限的媒体文件类型
     * @param callback      申请权限的callback
     */
    public static void registerReadStoragePermission(final Activity activity, MediaPermissionType type, final OnRequestPermissionCallback callback) {
        // Same wrapping as registerNotificationPermission: a null callback is accepted and the
        // denied list is passed through unchanged.
        PermissionUtils.registerReadMediaPermission(activity, type, new PermissionUtils.OnRegisterPermissionListener() {
            @Override
            public void onRegisterPermissionsComplete( String... deniedPermissions) {
                if (callback != null) {
                    callback.onRegisterPermissionsComplete(deniedPermissions);
                }
            }
        });
    }

    /**
     * 请求写入本地存储的权限
     * @param activity  当前的游戏activity
     * @param callback      申请权限的callback
     */
    public static void registerWriteStoragePermission(final Activity activity, final OnRequestPermissionCallback callback) {
        // A null callback is accepted, and the denied permissions reach it unchanged.
        PermissionUtils.registerWriteStoragePermission(activity, new PermissionUtils.OnRegisterPermissionListener() {
            @Override
            public void onRegisterPermissionsComplete( String... deniedPermissions) {
                if (callback != null) {
                    callback.onRegisterPermissionsComplete(deniedPermissions);
                }
            }
        });
    }

    /**
     * 直接传入所申请权限
     * @param activity  当前的游戏activity
     * @param requestPermissions  传入所需权限列表
     * @param callback      申请权限的callback
     */
    public static void requestPermission(final Activity activity, final String[] requestPermissions, final OnRequestPermissionCallback callback) {
        // The requested permissions are handed to PermissionUtils as given. A null callback is
        // accepted.
        PermissionUtils.registerPermissions(activity, requestPermissions, new PermissionUtils.OnRegisterPermissionListener() {
            @Override
            public void onRegisterPermissionsComplete( String... deniedPermissions) {
                if (callback != null) {
                    callback.onRegisterPermissionsComplete(deniedPermissions);
                }
            }
        });
    }

    /**
     * 权限申请的回调
     */
    public interface OnRequestPermissionCallback {
        /**
         * 权限申请用户选择完成
         * @param deniedPermissions 当存在被拒绝的权限时，返回被拒绝的权限
         */
        void onRegisterPermissionsComplete(String... deniedPermissions);
    }

    /**
     * 设置一个实现了LCXPermissionInfoBaseDialog的对话框，用于SDK请求权限时的说明。
     * @param dialog 权限说明对话框
     */
    public static void initPermissionDescriptionDialog(LCXPermissionInfoBaseDialog dialog) {
        // Both overloads set the single dialog held by PermissionUtils, and the last call wins.
        PermissionUtils.setPermissionInfoDialog(dialog);
    }

    /**
     * 使用默认的权限说明提示UI。
     *
     * @param activity 当前游戏或者activity对象。
     * @param title 弹窗标题
     * @param message 提示消息
     * @param okText 确定按钮文案
     * @param refuseText 拒绝显示文案
     */
    public static void initPermissionDescriptionDialog(final Activity activity, String title, String message, String okText, String refuseText) {
        // The default dialog is built right away from the given activity and texts, and then
        // replaces any dialog set earlier.
        PermissionInfoDefaultDialog permissionInfoDefaultDialog = PermissionInfoDefaultDialog.create(activity, title, message, okText, refuseText);
        PermissionUtils.setPermissionInfoDialog(permissionInfoDefaultDialog);
    }

    /**
     * 用户个人信息搜集清单
     */
    @Deprecated
    public static void showUserPersonalInfoCollectionList(Activity activity) {
        // Opens the personal-info collection list (signed-in users only).
        DataCollectionInformProvider.getInstance().showUserPersonalInfoCollectionList(activity);
    }

    /**
     * 第三方个人信息共享清单
     */
    @Deprecated
    public static void showThirdPartyInfoSharingList(Activity activity) {
        // Opens the third-party sharing list (signed-in users only).
        DataCollectionInformProvider.getInstance().showThirdPartyInfoSharingList(activity);
    }

    /**
     * Set agreement accepted state.
     */
    public static void setAgreementAccepted (boolean isAgreementAccepted) {
        // The value is kept in CommonCapabilities for this run and saved to LocalDataStore. Both
        // are always written together.
        CommonCapabilities.getInstance().setAgreementAccepted(isAgreementAccepted);
        LocalDataStore.getInstance().saveAgreementAccepted(isAgreementAccepted);
    }

    public interface OnGetFriendCallback {
        void onComplete(LCXError lcxError, FacebookUser currentUser, List<FacebookUser> result);
    }

    public static void getFriendsList (Activity activity, boolean shouldFetchSocialData, OnGetFriendCallback callback) {
        // Passed to the plugin store unchanged, including a null callback.
        PluginDataStore.getInstance().getFriendsList(activity, shouldFetchSocialData, callback);
    }
}
