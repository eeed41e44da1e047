/*
 * Covers orders, amount parsing, init config and error upload, role reports and init failures
 * against the fake back end. Each test starts from init or deliberately skips it. It then checks
 * what the callbacks deliver, what the back end recorded in roleReports and bugReports, and what
 * the error_log store holds.
 */
package com.valrovan.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.valrovan.official.auth.AccountManager;
import com.valrovan.official.auth.InitManager;
import com.valrovan.official.auth.OrderManager;
import com.valrovan.official.auth.ReportManager;
import com.valrovan.official.common.GlobalState;
import com.valrovan.official.common.message.ErrorMessages;
import com.valrovan.official.dto.APOrderResponse;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.InitializeResponse;
import com.valrovan.official.dto.OrderListResponse;
import com.valrovan.official.dto.UPPayOrderResponse;
import com.valrovan.official.dto.WebOrderResponse;
import com.valrovan.official.exception.SdkException;
import com.valrovan.official.util.LocalStore;
import com.valrovan.official.vo.GameRoleBean;
import com.valrovan.official.vo.PayChannel;

import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;

public class OrderAndReportJobsTest extends SdkTestBase {

    @Test
    public void ordersAreCreatedListedAndLeftUnpaid() throws Exception {
        init();
        succeed(r -> AccountManager.getInstance(context).registerByAccount(context, "buyer01", "secret1", r));
        login("buyer01", "secret1");
        OrderManager orders = OrderManager.getInstance();
        // parseAmount returns the cents as the pair's string, so 19.99 becomes 1999.
        long cents = Long.parseLong(orders.parseAmount("19.99").second);

        PayChannel channels = succeed(r -> orders.getPayChannels(context, cents, r));
        assertEquals(cents, channels.amount);
        // The channel answer echoes the requested amount and lists the web channel first.
        assertEquals("web", channels.channels.get(0).type);

        // The three kinds of order share role, server and amount but take distinct game order ids
        // g-1, g-2 and g-3, so they can be told apart in the list.
        WebOrderResponse web = succeed(r -> orders.createWebOrder(context, "r1", "s1", cents, "c1", "hero", "gems", "g-1", "a1", "", r));
        assertTrue(web.data.pay_url.startsWith(backEnd.url()));
        UPPayOrderResponse unionPay = succeed(r -> orders.createUnionPayOrder(context, "r1", "s1", cents, "c1", "hero", "gems", "g-2", "a1", "", r));
        assertFalse(unionPay.data.tn.isEmpty());
        APOrderResponse ap = succeed(r -> orders.createApOrder(context, "r1", "s1", cents, "c1", "hero", "gems", "g-3", "a1", "", r));
        assertEquals("g-3", ap.data.game_order);

        OrderListResponse response = succeed(r -> orders.getOrderList(context, 1, r));
        OrderListResponse.Data list = response.data;
        // The list is newest first: g-3 heads it, and the first order, worth 1999 cents, sits last
        // with status 0, still unpaid.
        assertEquals(3, list.total);
        assertEquals("g-3", list.list.get(0).game_order);
        assertEquals(1999, list.list.get(2).amount);
        assertEquals(0, list.list.get(2).status);
    }

    @Test
    public void parseAmountGivesExactCents() {
        OrderManager orders = OrderManager.getInstance();
        assertEquals("1999", orders.parseAmount("19.99").second);
        // Decimal handling is exact: 0.29 gives 29 rather than a double's truncated 28, and 12.5
        // gains a trailing zero to become 1250.
        assertEquals("29", orders.parseAmount("0.29").second);
        assertEquals("1250", orders.parseAmount("12.5").second);
        // Less than one cent is refused with invalidAmount; null and text that is not a number
        // give amountParseError instead.
        Pair<Boolean, String> tooSmall = orders.parseAmount("0.004");
        assertFalse(tooSmall.first);
        assertEquals(ErrorMessages.invalidAmount, tooSmall.second);
        assertEquals(ErrorMessages.amountParseError, orders.parseAmount(null).second);
        assertEquals(ErrorMessages.amountParseError, orders.parseAmount("ten").second);
    }

    @Test
    public void initParsesConfigAndUploadsCachedErrors() throws Exception {
        LocalStore errors = new LocalStore(context, "error_log");
        // Seeds one cached error under its timestamp key, in the JSON shape the error_log store
        // holds, before init runs.
        errors.put("1700000000000", "{\"errorInfo\":\"crash\",\"time\":\"1700000000000\",\"networkType\":\"1\"}");
        backEnd.config.put("is_user", 1);
        backEnd.config.put("user_url", "http://user.page");
        init();

        assertTrue(GlobalState.isSdkEnabled());
        assertTrue(GlobalState.config.is_user);
        assertEquals("http://user.page", GlobalState.config.user_url);
        // pos 4 and anti-addiction on come from the fake back end's default config, not from this
        // test.
        assertEquals(4, GlobalState.config.pos);
        assertTrue(GlobalState.config.isAntiAddiction);
        // The upload is asynchronous, and the store empties only once the cached error has been
        // sent as error_info.
        idleUntil(() -> errors.getAll().isEmpty());
        assertEquals("crash", backEnd.bugReports.get(0).get("error_info"));
        assertTrue(errors.getAll().isEmpty());
    }

    @Test
    public void errorsAreQueuedPerConfigFlags() throws Exception {
        init();
        LocalStore errors = new LocalStore(context, "error_log");
        ReportManager reports = ReportManager.getInstance();
        // With is_log off by default, a non-forced error is dropped; a true last argument saves it
        // anyway.
        reports.saveErrorLog(context, "quiet", "1", "1", false);
        assertTrue(errors.getAll().isEmpty());
        reports.saveErrorLog(context, "asked", "2", "1", true);
        assertEquals(1, errors.getAll().size());

        // Building an SdkException queues an error only when is_all_log is on.
        new SdkException(-1, "not queued", new IOException());
        assertEquals(1, errors.getAll().size());
        GlobalState.config.is_all_log = true;
        new SdkException(-1, "queued", new IOException());
        assertEquals(2, errors.getAll().size());
        new SdkException(-1, "payment failed", "T-1", new IOException());
        // The payment-failure form, with its extra T-1 argument, must not write the access token
        // into the store.
        assertFalse(errors.getAll().toString().contains(GlobalState.config.access_token));
    }

    @Test
    public void collectRoleReportsTheRole() throws Exception {
        init();
        GameRoleBean role = new GameRoleBean();
        role.setRoleid("r-7");
        role.setRolename("knight");
        role.setLevel("30");
        // Role fields reach the back end under their own names.
        Result<BaseResponse> result = call(r -> ReportManager.getInstance().collectRole(context, role, r));
        assertNull(result.error);
        assertEquals("knight", backEnd.roleReports.get(0).get("rolename"));
        assertEquals("30", backEnd.roleReports.get(0).get("level"));
    }

    @Test
    public void callsBeforeInitFailWithoutSending() throws Exception {
        // Before init, every manager fails at once with -104, and nothing reaches the back end.
        assertEquals(-104, call(r -> AccountManager.getInstance(context).guestLogin(context, r)).error.getErrorCode());
        assertEquals(-104, call(r -> OrderManager.getInstance().getOrderList(context, 1, r)).error.getErrorCode());
        assertEquals(-104, call(r -> ReportManager.getInstance().collectRole(context, new GameRoleBean(), r)).error.getErrorCode());
        assertTrue(backEnd.roleReports.isEmpty());
    }

    @Test
    public void failedInitReachesOnErrorAndKeepsTheSdkOff() throws Exception {
        Result<InitializeResponse> wrongKey = call(r -> InitManager.getInstance().init(context, "other-key", false, backEnd.url(), r));
        // The back end refuses a wrong app key with 1001, and initState is then 1.
        assertEquals(1001, wrongKey.error.getErrorCode());
        assertEquals(1, GlobalState.initState);

        int closedPort;
        // Binding port 0 takes a free port from the system, and closing it at once leaves nothing
        // listening there. The connection is therefore refused, init fails with -101, and the SDK
        // stays off.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Result<InitializeResponse> down = call(r -> InitManager.getInstance().init(context, APP_KEY, false, "http://127.0.0.1:" + closedPort, r));
        assertEquals(-101, down.error.getErrorCode());
        assertFalse(GlobalState.isSdkEnabled());
    }
}
