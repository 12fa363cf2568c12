/*
 * Drives GameCenterActivity through the calls Unity makes for login, servers, goods and purchase,
 * wallet, role reports and SDK pages, then checks the messages sent back to UnityPlayer and what
 * the StandInServer APIs recorded. Each test gets a fresh activity and a running server from
 * GameTestSupport, and most begin with login(), which clicks through the agreement, the
 * announcement and the mobile login. Answers arrive asynchronously, so await blocks on a Unity
 * message key and waitFor polls server records. Calls follow the game's order: the server list
 * comes before loginServer, and loginServer comes before goods and buying.
 */
package com.ixnevio.gamecenter;

import static com.obtarel.lcx.sdk.SdkTestSupport.latestDialog;
import static com.obtarel.lcx.sdk.SdkTestSupport.tap;
import static com.obtarel.lcx.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import com.obtarel.lcx.sdk.InGameUserInfo;
import com.obtarel.lcx.sdk.LCXSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameApi;
import standin.LogStoreApi;
import standin.StandInServer;

/** Login, servers, goods and purchase, wallet, role and events, SDK pages. */
@RunWith(RobolectricTestRunner.class)
public class GameLoginTest extends GameTestSupport {

    @Test
    public void loginExSignsInToTheGameThenLogsOut() {
        login();
        // The game server knows a user for the SDK's user id only if loginEx reached it.
        assertNotNull(GameApi.userOfLcxUser(LCXSDK.getLCXUser().getLcxUserId()));
        game.isLogin();
        assertEquals("true", await("auth_status"));
        game.loginout();
        await("auth_logout");
        game.isLogin();
        // This uses waitFor on sent, not await: await would return the earlier "true" at once,
        // since sent keeps the last value of a key.
        waitFor(() -> "false".equals(sent("auth_status")));
    }

    @Test
    public void initFailureOffersARetryThatWorks() {
        // With the server down, loginEx's init fails and a retry dialog appears.
        StandInServer.stop();
        try {
            game.loginEx("13", 0);
            waitFor(() -> latestDialog() != null);
        } finally {
            // Restarted in finally so that the retry, and later tests, reach it even if no dialog
            // appeared.
            StandInServer.start();
        }
        tap(latestDialog().getWindow().getDecorView(), "ixnevio_dialog_yes_button");
        finishLogin();
    }

    @Test
    public void serverListServerLoginPlatformAndNotice() throws Exception {
        login();
        game.getServerList();
        JSONArray servers = new JSONArray(await("get_server_list_success"));
        assertEquals("10001", servers.getJSONObject(0).getString("sid"));

        game.loginServer("10001");
        JSONObject session = new JSONObject(await("user_session"));
        assertEquals("10001", session.getString("sid"));
        // loginServer also reports the device to the game server under the chosen sid.
        waitFor(() -> GameApi.REPORTS.stream().anyMatch(r -> "deviceid".equals(r.get("kind")) && "10001".equals(r.get("sid"))));

        game.getPlatform();
        assertEquals("612", await("get_platform_success"));
        game.getPlatformUserId();
        // Both the platform user id and updateInfo echo the userid of the server session.
        assertEquals(session.getString("userid"), await("get_platform_userid_success"));
        game.updateInfo();
        assertEquals(session.getString("userid"), new JSONObject(await("user_info")).getString("userid"));

        GameApi.setMaintainNotice("Maintenance 02:00-04:00");
        game.getMaintainNotice();
        assertEquals("Maintenance 02:00-04:00", await("get_maintainnotice"));
        // Cleared so that no later test sees this notice.
        GameApi.setMaintainNotice("");
    }

    @Test
    public void buyOrdersFromTheGameServerThenPaysThroughTheSdk() throws Exception {
        login();
        game.getServerList();
        await("get_server_list_success");
        game.loginServer("10001");
        await("user_session");
        game.getGoodsList();
        assertEquals("lcx.coin.60", new JSONArray(await("pay_goods_list")).getJSONObject(0).getString("id"));

        // Counting first lets the wait below detect this order, whatever earlier tests left.
        int orders = GameApi.ORDERS.size();
        game.buy("lcx.coin.60");
        // The order message starts with the sid and the product id, separated by pipes.
        assertTrue(await("get_change_order").startsWith("10001|lcx.coin.60|"));
        waitFor(() -> GameApi.ORDERS.size() > orders);
        // Play Billing's stand-in answers unpaid (the user's cancel): the game shows its payment failure text.
        waitFor(() -> LanguageConfig.dena_lcx_pay_306.equals(ShadowToast.getTextOfLatestToast()));

        game.getGoodsList_pro();
        JSONObject pro = new JSONArray(await("pay_goods_list_pro")).getJSONObject(0);
        // The pro buy passes the id and active_item_sid of the first pro goods entry; the order is
        // then found by that sid, "101".
        game.buy_pro(pro.getString("id"), pro.getString("active_item_sid"));
        waitFor(() -> GameApi.ORDERS.values().stream().anyMatch(o -> "101".equals(o.get("active_item_sid"))));
    }

    @Test
    public void theTestScreenBuysTheTestProduct() {
        GameCenterActivity debug = debugScreen();
        View screen = debug.getWindow().getDecorView();
        // The debug screen's buttons repeat the game flow in order: login, server list, quick
        // server login, then payment after the goods list.
        tap(screen, "login");
        finishLogin();
        tap(screen, "server");
        await("get_server_list_success");
        tap(screen, "quickLogin");
        await("user_session");
        debug.getGoodsList();
        await("pay_goods_list");
        tap(screen, "payment");
        // quickLogin enters server 10001, as the order prefix shows.
        assertTrue(await("get_change_order").startsWith("10001|com.example.game.android.nt150_120|"));
        waitFor(() -> LanguageConfig.dena_lcx_pay_306.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Buying before the goods list alerts; a screen closed with its alert open leaves the next screen its own. */
    @Test
    public void anAlertShowsOnTheScreenThatAsks() {
        GameCenterActivity debug = debugScreen();
        debug.buy("lcx.coin.60");
        debug.finish();
        game.buy("lcx.coin.60");
        // The dialog's context wraps an activity, so its base context is compared with the game
        // screen.
        assertSame(game, ((ContextWrapper) latestDialog().getContext()).getBaseContext());
    }

    @Test
    public void walletRoleAndEventsReachTheServers() {
        login();
        game.checkWalletBalance();
        assertEquals("-1|-1|-1", await("get_wallet_balance_success"));

        game.getServerList();
        await("get_server_list_success");
        game.loginServer("10002");
        await("user_session");
        game.gameRoleInfo("r1", "Knight", "12", "10002", "Server 2", "3400");
        waitFor(() -> GameApi.REPORTS.stream().anyMatch(r -> "Knight".equals(r.get("rolename"))));
        game.payGameRoleInfo("100", "2", "");
        game.createRole("r1", "Knight", "10002", "Server 2", "1700000000");
        List<InGameUserInfo> infos = new ArrayList<>();
        // The role list is fetched again on each poll. The list is cleared before it is filled, so
        // only the latest answer counts, and a null list leaves it empty so polling goes on.
        waitFor(() -> {
            LCXSDK.getInGameUserInfo((error, list) -> {
                infos.clear();
                if (list != null) {
                    infos.addAll(list);
                }
            });
            return infos.stream().anyMatch(i -> "CreateRole".equals(i.getEventName()));
        });

        game.gameStepInfo("5");
        game.gameStepInfoFlag("6", "1");
        // A report carrying both step 6 and flag 1 shows that gameStepInfoFlag arrived.
        waitFor(() -> GameApi.REPORTS.stream().anyMatch(r -> "6".equals(r.get("step")) && "1".equals(r.get("flag"))));
        game.eventName("level_up", "r1", "Knight", "13", "10002", "Server 2", "3500");
        game.logEvent("tutorial_done", "{\"step\":\"6\"}");
        // eventName lands in the log store's lcx_game_event log.
        waitFor(() -> LogStoreApi.logs("lcx_game_event").stream().anyMatch(l -> "level_up".equals(l.get("event_name"))));
    }

    @Test
    public void sdkPagesOpen() {
        login();
        List<Intent> started = new ArrayList<>();
        game.enterSocial();
        game.loginouturl();
        game.openFBFans("https://www.facebook.com/example");
        waitFor(() -> {
            // Activities start asynchronously, so each poll drains every intent started since the
            // last poll, until all three are in.
            for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; ) {
                started.add(i);
            }
            return started.size() == 3;
        });
        // The customer service page (type 1) and the account cancellation page (type 2), then the fan page.
        assertTrue(started.stream().anyMatch(i -> i.getIntExtra("type", 0) == 1));
        assertTrue(started.stream().anyMatch(i -> i.getIntExtra("type", 0) == 2));
        assertTrue(started.stream().anyMatch(i -> "https://www.facebook.com/example".equals(i.getDataString())));
        game.ykShowAccAndCustomer();
        // The account dialog is recognized by its class's simple name.
        waitFor(() -> latestDialog() != null && latestDialog().getClass().getSimpleName().equals("AccountDialog"));
    }
}
