/*
 * Robolectric tests for the wallet, recharge, withdrawal, trade history, points and points mall,
 * all running against the server's Store. startAtMe logs in a new user, keeps that user's record
 * in the field, and must run first because startApp and paidRecharge read it. startApp waits for
 * the daily sign-in to reach the server, clears the screen starts queued during startup and opens
 * the Me tab. paidRecharge writes straight into the store what a paid recharge would add: money in
 * fen and a deposit trade. Local refusals are read from the latest toast at once; server answers
 * are waited for.
 */
package base.cn.com.taojibao.ui.activity;

import static base.cn.com.taojibao.AppHost.rows;
import static base.cn.com.taojibao.AppHost.screen;
import static base.cn.com.taojibao.AppHost.scrollToEnd;
import static base.cn.com.taojibao.AppHost.type;
import static base.cn.com.taojibao.AppHost.waitFor;
import static base.cn.com.taojibao.AppHost.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import base.cn.com.taojibao.duiba.CreditActivity;
import com.ixdavan.tjb.R;
import server.Store;

/** J36 wallet, J37 recharge, J38 withdraw, J39 trade history, J40 points with J42 sign-in, J41 points mall. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * The logged-in user's server record; null until startAtMe sets it.
     */
    private Store.User user;

    /** Logs a new user in, starts the app and opens the Me tab. */
    private MainActivity startAtMe() throws Exception {
        // AppHost.login returns the phone number, which is used to find the user in the store.
        user = AppHost.server().store().userByPhone(AppHost.login());
        return startApp();
    }

    /** Starts the app, waits for its home data and the daily sign-in (J42) it sends, opens the Me tab. */
    private MainActivity startApp() throws Exception {
        MainActivity main = AppHost.startApp();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // lastSignDay stays empty until the app's sign-in request reaches the server.
                return !user.lastSignDay.isEmpty();
            }
        }));
        // Clears the screens started during startup, so later openStarted and nextStarted calls
        // see only what the test starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.radio_button5).performClick();
        // Runs the main looper so the tab switch completes before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** What the payment notice of a paid recharge does on the server. */
    private void paidRecharge(int fen) throws Exception {
        // Changes the user and the trade list only while holding the store's lock.
        synchronized (AppHost.server().store()) {
            // Amounts are in fen: 12345 is shown as "¥ 123.45".
            user.money += fen;
            JsonObject trade = new JsonObject();
            trade.addProperty("type", "deposit");
            trade.addProperty("title", "钱包充值");
            trade.addProperty("money", fen);
            // The number of trades is added to the base, so each of these order ids is distinct.
            trade.addProperty("order_id", String.valueOf(20240101000000L + user.trades.size()));
            trade.addProperty("create_time", "2024-01-01 08:00:00");
            user.trades.add(trade);
        }
    }

    /** Types the amount (and password) and taps submit; returns the toast shown at once. */
    private static String submit(Activity activity, String money, String password) {
        type(activity, R.id.moneyInput, money);
        type(activity, R.id.password, password);
        activity.findViewById(R.id.submit).performClick();
        // Reads the toast at once, so only local checks are seen here.
        return ShadowToast.getTextOfLatestToast();
    }

    private <T extends Activity> T open(MainActivity main, int entry, Class<T> cls) throws Exception {
        main.findViewById(entry).performClick();
        return AppHost.openStarted(cls);
    }

    @Test
    public void walletShowsTheServersBalance() throws Exception {
        MainActivity main = startAtMe();
        paidRecharge(12345);
        waitFor(screen(open(main, R.id.myWallet, UserBalanceActivity.class)), "我的钱包", "¥ 123.45");
    }

    @Test
    public void rechargeStopsAtThePaymentAndTheBalanceStays() throws Exception {
        UserBalanceActivity wallet = open(startAtMe(), R.id.myWallet, UserBalanceActivity.class);
        wallet.findViewById(R.id.recharge_area).performClick();
        RechargeActivity recharge = AppHost.openStarted(RechargeActivity.class);
        // Empty, zero and oversized amounts are each refused locally, in that order of checks.
        type(recharge, R.id.inputMoney, "");
        recharge.findViewById(R.id.submit).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.inputMoney, "0");
        recharge.findViewById(R.id.submit).performClick();
        assertEquals("充值金额必须要大于 0 元", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.inputMoney, "12345678901");
        recharge.findViewById(R.id.submit).performClick();
        assertEquals("充值金额过大", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.inputMoney, "50");
        recharge.findViewById(R.id.submit).performClick();
        // 50 passes the local checks. The server stores an order of 5000 fen (50 × 100) in state
        // created, and the payment step fails.
        waitForToast("付款失败");
        JsonObject order = null;
        // Keeps the last order of this user that the loop sees.
        for (JsonObject o : AppHost.server().store().recharges.values()) {
            if (o.get("user_id").getAsInt() == user.id) {
                order = o;
            }
        }
        assertEquals(5000, order.get("money").getAsInt());
        assertEquals("created", order.get("state").getAsString());
        assertFalse(recharge.isFinishing());
        // A failed payment leaves the balance at 0.
        waitFor(screen(wallet), "¥ 0");
        // the login ends on the server once the next recharge order is made: the pay step is refused
        final int made = AppHost.server().store().recharges.size();
        type(recharge, R.id.inputMoney, "60");
        recharge.findViewById(R.id.submit).performClick();
        AppHost.endLoginOnServer(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return AppHost.server().store().recharges.size() > made;
            }
        });
        waitForToast("请先登录");
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void withdrawGoesToTheRecords() throws Exception {
        MainActivity main = startAtMe();
        // 10000 fen is 100 yuan, the balance the withdrawal screen shows.
        paidRecharge(10000);
        UserBalanceActivity wallet = open(main, R.id.myWallet, UserBalanceActivity.class);
        waitFor(screen(wallet), "¥ 100");
        wallet.findViewById(R.id.extra_money_area).performClick();
        MoneyDrawActivity draw = AppHost.openStarted(MoneyDrawActivity.class);
        waitFor(screen(draw), "当前余额：100");
        draw.findViewById(R.id.bank).performClick();
        type(draw, R.id.bankSn, "6222020000000001");
        type(draw, R.id.bankAddress, "icbc");
        type(draw, R.id.bankName, "张三");
        // Withdraws 60 to the bank card with the correct login password.
        submit(draw, "60", "123456");
        waitForToast("提现申请已提交");
        MoneyDrawListActivity records = AppHost.openStarted(MoneyDrawListActivity.class);
        waitFor(screen(records), "金额：￥60", "已申请", "银行卡号：6222020000000001\n开户行：icbc\n开户姓名：张三");
        // 100 − 60 leaves 40 in the wallet.
        waitFor(screen(wallet), "¥ 40");
        // the next withdraw starts with the account used last
        wallet.findViewById(R.id.extra_money_area).performClick();
        // The new withdrawal screen is filled in with the card, bank and name used last time.
        waitFor(screen(AppHost.openStarted(MoneyDrawActivity.class)), "6222020000000001", "icbc", "张三");
        // the login ended on the server: the records opened again say so instead of loading on
        AppHost.endLoginOnServer(null);
        // A newly built records screen shows the login prompt instead of records.
        waitFor(screen(Robolectric.buildActivity(MoneyDrawListActivity.class).setup().get()), "请先登录");
    }

    @Test
    public void withdrawChecks() throws Exception {
        MainActivity main = startAtMe();
        paidRecharge(10000);
        open(main, R.id.myWallet, UserBalanceActivity.class).findViewById(R.id.extra_money_area).performClick();
        MoneyDrawActivity draw = AppHost.openStarted(MoneyDrawActivity.class);
        waitFor(screen(draw), "当前余额：100");
        // Each local check in turn: no amount, no password, 49 below the 50 minimum, 101 above the
        // 100 balance, and an oversized number also treated as above the balance.
        assertEquals("请输入提现金额", submit(draw, "", "123456"));
        assertEquals("请输入登录密码", submit(draw, "60", ""));
        assertEquals("提现金额不能小于50 元", submit(draw, "49", "123456"));
        assertEquals("提现金额不能大于余额", submit(draw, "101", "123456"));
        assertEquals("提现金额不能大于余额", submit(draw, "12345678901", "123456"));
        // With the amount and password valid, an empty account is refused next.
        assertEquals("请输入支付宝账号", submit(draw, "60", "123456"));
        type(draw, R.id.accountInput, "pay@example.cn");
        submit(draw, "60", "654321");
        // A wrong password is refused by the server.
        waitForToast("登录密码错误");
        // The refused request left the balance and the withdrawal list as they were.
        assertEquals(10000, user.money);
        assertTrue(user.withdraws.isEmpty());
        // Switching to WeChat asks for a WeChat account, so the field is cleared to show that
        // refusal.
        draw.findViewById(R.id.weChat).performClick();
        type(draw, R.id.accountInput, "");
        assertEquals("请输入微信账号", submit(draw, "60", "123456"));
        type(draw, R.id.accountInput, "wx_zhang");
        submit(draw, "60", "123456");
        waitForToast("提现申请已提交");
        waitFor(screen(AppHost.openStarted(MoneyDrawListActivity.class)), "到账账号：wx_zhang\n到账平台：微信");
    }

    @Test
    public void tradeHistoryPages() throws Exception {
        MainActivity main = startAtMe();
        // Forty recharges of i × 100 fen, i.e. 1 to 40 yuan, which appear in the score column as
        // "1" to "40".
        for (int i = 1; i <= 40; i++) {
            paidRecharge(i * 100);
        }
        open(main, R.id.myWallet, UserBalanceActivity.class).findViewById(R.id.detail_area).performClick();
        final ListView list = (ListView) AppHost.openStarted(BalanceListActivity.class).findViewById(R.id.listView);
        // The newest trade, "40", comes first.
        waitFor(list, "40");
        // the second page is added to the first page's list
        scrollToEnd(list);
        // Pages hold 20 rows: the first page shows 40 down to 21 and the second shows 20 down to
        // 1, which is what the indices 19 and 20 checked below show.
        assertTrue(rows(list, R.id.score).toString(), AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list, R.id.score).size() == 40;
            }
        }));
        // the third page is empty ("[]") and ends the list
        scrollToEnd(list);
        waitFor(list, "没有更多了");
        List<String> money = rows(list, R.id.score);
        assertEquals(Arrays.asList("40", "21", "20", "1"), Arrays.asList(money.get(0), money.get(19), money.get(20), money.get(39)));
    }

    @Test
    public void pointsShowTheDailySignInOnce() throws Exception {
        MainActivity main = startAtMe();
        // The daily sign-in gave 10 points and one "每日登录" row.
        waitFor(screen(open(main, R.id.myPoint, UserPointActivity.class)), "积分\n10", "每日登录", "+10");
        // the app started again the same day signs in again
        UserPointActivity points = open(startApp(), R.id.myPoint, UserPointActivity.class);
        waitFor(screen(points), "积分\n10", "每日登录");
        // Starting again adds neither a second row nor more points: exactly one row and a
        // giftScore of 10.
        assertEquals(Arrays.asList("每日登录"), rows((ListView) points.findViewById(R.id.listView), R.id.title));
        assertEquals(10, user.giftScore);
    }

    @Test
    public void pointsMallOpensTheServersUrl() throws Exception {
        UserPointActivity points = open(startAtMe(), R.id.myPoint, UserPointActivity.class);
        // The mall's URL comes from the server, so the test waits until a screen start has been
        // queued.
        points.findViewById(R.id.buttonArea).performClick();
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        }));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The URL carries the user's id.
        assertEquals("http://www.service.example:3000/mall?uid=" + user.id, intent.getStringExtra("url"));
        CreditActivity mall = AppHost.openStarted(CreditActivity.class);
        // The mall screen loads that same URL into its WebView.
        assertEquals(intent.getStringExtra("url"), shadowOf((android.webkit.WebView) mall.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
