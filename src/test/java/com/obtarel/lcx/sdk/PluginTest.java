/*
 * Tests the ad, log and anti-fraud plug-ins that init creates from the module config. Game events
 * are checked in AppEventsLogger.LOGGED; SDK, request and game logs are checked in the stores of
 * LogStoreApi, whose names come from AliyunLogConfig; the anti-fraud box is compared with what
 * LcxAuthPayApi recorded for the signed-in user. The two search helpers return the first match or
 * null, so waitFor can poll them until an asynchronously uploaded entry shows up.
 */
package com.obtarel.lcx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.facebook.appevents.AppEventsLogger;
import com.obtarel.lcx.log.aliyun.AliyunLogConfig;
import com.obtarel.lcx.log.aliyun.AliyunLogProvider;
import com.obtarel.lcx.sdk.common.domain.interfaces.LogInterface;
import com.obtarel.lcx.sdk.internal.repository.plugin.PluginDataStore;
import com.obtarel.store.dstore.auth.DenaAuthProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LcxAuthPayApi;
import standin.LogStoreApi;
import standin.StoreApi;

/** The ad, log and anti-fraud plug-ins the module config names, as init creates them. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest extends SdkTestSupport {

    /**
     * Returns the earliest logged event with that name, so a repeated event name always yields its
     * first occurrence.
     */
    private static AppEventsLogger.Event fbEvent(String name) {
        for (AppEventsLogger.Event e : AppEventsLogger.LOGGED) {
            if (e.name.equals(name)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Scans the named store in order and returns the first log map the predicate accepts, or null.
     */
    private static Map<String, String> log(String store, Predicate<Map<String, String>> which) {
        for (Map<String, String> log : LogStoreApi.logs(store)) {
            if (which.test(log)) {
                return log;
            }
        }
        return null;
    }

    @Test
    public void gameEventsReachFacebookWithTheirParameters() {
        initAndSignIn();
        AppEventsLogger.Event activation = fbEvent(AppEventsLogger.EVENT_NAME_ACTIVATED_APP);
        assertNotNull(activation);
        // The manifest names no Facebook app id, so the module config's ad block gives it.
        assertTrue(activation.applicationId, activation.applicationId.startsWith("fb-lcx-"));

        LCXSDK.reportEvent("level_up", "{\"level\":5,\"stage\":\"forest\"}");
        LCXSDK.reportEvent("purchase", "{\"sku\":\"lcx.coin.60\",\"revenue\":0.99,\"currency\":\"USD\",\"orderId\":\"o-1\"}");
        AppEventsLogger.Event levelUp = fbEvent("level_up");
        // JSON parameters are passed on as strings: the number 5 arrives as "5".
        assertEquals("5", levelUp.parameters.getString("level"));
        assertEquals("forest", levelUp.parameters.getString("stage"));
        // A "purchase" report is logged under the standard purchased event: revenue becomes
        // valueToSum, currency the standard currency parameter, and orderId "fb_order_id".
        AppEventsLogger.Event purchase = fbEvent(AppEventsLogger.EVENT_NAME_PURCHASED);
        assertEquals(0.99, purchase.valueToSum, 1e-9);
        assertEquals("USD", purchase.parameters.getString(AppEventsLogger.EVENT_PARAM_CURRENCY));
        assertEquals("o-1", purchase.parameters.getString("fb_order_id"));
    }

    @Test
    public void sdkEventsReachTheLogStoreRestrictedBeforeTheAgreement() {
        // Created before sign-in only to read the names of the SDK, request and game stores.
        AliyunLogConfig config = new AliyunLogConfig(activity);
        signInAsGuest();
        String userId = ((LCXUser) events.get("signIn")[2]).getLcxUserId();
        Product product = new Product("lcx.coin.60", "60 Diamonds", new BigDecimal("0.99"), "USD", new BigDecimal("1"),
                "$0.99", null, "", "", "", null, "", 0);
        Object[] result = new Object[1];
        LCXSDK.purchase(activity, product, "payload", "z1", error -> result[0] = error);
        // Uploads arrive independently, so the wait needs all three: the purchase callback, the
        // request log of the payment transaction call for this user, and the init success log.
        waitFor(() -> result[0] != null && log(config.getRequestStore(),
                l -> "/v1/payment/transactions".equals(l.get("requestUri")) && userId.equals(l.get("lid"))) != null
                && log(config.getStore(), l -> "LCX_init_success".equals(l.get("action"))) != null);

        String store = config.getStore();
        // APP_INIT (LCXApplication) and LCX_init come before the agreement: no device data.
        assertFalse(log(store, l -> "LCX_app_init".equals(l.get("action"))).containsKey("device"));
        assertFalse(log(store, l -> "LCX_init".equals(l.get("action"))).containsKey("device"));
        // Only actions logged after the agreement carry a "device" field.
        assertTrue(log(store, l -> "LCX_init_success".equals(l.get("action"))).containsKey("device"));
        Map<String, String> display = log(config.getGameStore(), l -> "agreement_display".equals(l.get("event_name")));
        assertEquals("client", display.get("__topic__"));
        // The agreement display event goes to the game store under the "client" topic, without
        // device info.
        assertFalse(display.containsKey("device_info"));

        assertNotNull(log(config.getRequestStore(), l -> "/v1/auth/sign-in".equals(l.get("requestUri"))));
    }

    @Test
    public void releaseDestroysEveryLogClient() throws Exception {
        // The four private client fields are read by reflection before release, because the test
        // needs those same objects after the provider lets go of them.
        AliyunLogProvider provider = new AliyunLogProvider();
        provider.init(activity.getApplicationContext());
        LogProducerClient[] clients = new LogProducerClient[4];
        String[] names = {"logClient", "purchaseClient", "requestClient", "gameLogClient"};
        for (int i = 0; i < names.length; i++) {
            Field field = AliyunLogProvider.class.getDeclaredField(names[i]);
            field.setAccessible(true);
            clients[i] = (LogProducerClient) field.get(provider);
        }
        provider.release();
        for (int i = 0; i < names.length; i++) {
            // Each released client must refuse a new log with LOG_PRODUCER_INVALID; the field name
            // is the message, so a failure names the client.
            assertEquals(names[i], LogProducerResult.LOG_PRODUCER_INVALID, clients[i].addLog(new Log(), 0));
        }
    }

    @Test
    public void theBlackBoxGoesWithTheSignIn() throws Exception {
        initAndSignIn();
        // The box of this init, as the store and payment requests take it from the plug-in.
        String blackBox = PluginDataStore.getInstance().getAntiFraudData(activity);
        assertNotNull(blackBox);

        LCXSDK.signIn(activity, SignInStoreType.GUEST);
        waitFor(() -> events.has("signIn"));
        LCXUser user = (LCXUser) events.get("signIn")[2];
        // The server stored, for the new user, the same box the plug-in gave for this init.
        assertEquals(blackBox, LcxAuthPayApi.blackBoxOfUser(user.getLcxUserId()));
    }

    @Test
    public void gameLogsCarryTheDeviceOaidAndTheStoreUser() throws Exception {
        AliyunLogConfig config = new AliyunLogConfig(activity);
        // The log plug-in is process-wide: in an app it keeps the one application it started with.
        Field field = PluginDataStore.class.getDeclaredField("mLogProvider");
        field.setAccessible(true);
        ((LogInterface) field.get(PluginDataStore.getInstance())).init(activity.getApplicationContext());
        LCXSDK.initAndSignIn(activity, events);
        // init fetches the OAID config and downloads its certificate while the agreement is shown
        File certs = new File(activity.getFilesDir(), "lcx_oaid_cert");
        // Waits until the agreement dialog is up and exactly one certificate file has been
        // downloaded, then agrees.
        waitFor(() -> latestDialog() != null && certs.list() != null && certs.list().length == 1);
        tap(latestDialog().getWindow().getDecorView(), "lcx_agreement_btn_agree");
        waitFor(() -> events.has("init"));
        // Signs in through the CN store, whose mobile login gives the store account whose user id
        // is read next.
        LCXSDK.signIn(activity, SignInStoreType.CN);
        signInByMobile();
        String storeUser = StoreApi.findAccount(DenaAuthProvider.mCurrentAccount).userId;

        LCXSDK.reportEvent("stage_clear", "{\"stage\":6}");
        waitFor(() -> log(config.getGameStore(), l -> "stage_clear".equals(l.get("event_name"))) != null);
        Map<String, String> stageClear = log(config.getGameStore(), l -> "stage_clear".equals(l.get("event_name")));
        // The game log carries the store user's id, found through the account the auth provider
        // currently holds.
        assertEquals(storeUser, stageClear.get("dena_id"));
        String oaid = new JSONObject(stageClear.get("device_info")).getString("oaid");
        // The OAID in the device info is 36 characters of lower-case hex digits and hyphens.
        assertTrue(oaid, oaid.matches("[0-9a-f-]{36}"));
    }
}
