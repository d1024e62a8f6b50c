/*
 * Robolectric tests that drive the course-order screens against the in-process server behind
 * AppHost, and check what the screens sent by reading the server's Store directly under its lock.
 * Tests that need orders already in place create them with the app's own request classes and take
 * them to the state they need, waiting on each request with an Answer. Tests of the screens go
 * where a user would: a screen started for a result is opened with forResult and answered with
 * giveBack, in that order. Each test logs in first, because order and lastOrder work from the
 * phone that login returns.
 */
package base.cn.com.taojibao.ui.activity;

import static base.cn.com.taojibao.AppHost.screen;
import static base.cn.com.taojibao.AppHost.text;
import static base.cn.com.taojibao.AppHost.waitFor;
import static base.cn.com.taojibao.AppHost.waitForToast;
import static base.cn.com.taojibao.ui.activity.CollectTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CommentRequest;
import base.cn.com.taojibao.http.request.CouponRequest;
import base.cn.com.taojibao.http.request.OrderRequest;
import com.ixdavan.tjb.R;
import server.Store;

/** J29 order a course, J30-J35 my orders, D5 and D6; the price, pay-way and state-button rules. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /** The answer of one of the app's own requests. */
    static class Answer implements ApiCallBack {
        /**
         * Stays null until a success arrives, so get can tell "no answer yet" from an answer.
         */
        JSONObject data;
        String fail;

        @Override
        public void onSuccess(JSONObject data, String message) {
            // A success with no body is stored as an empty object, so get's wait still ends and
            // callers get something they can read.
            this.data = data == null ? new JSONObject() : data;
        }

        @Override
        public void onFail(int code, String message, JSONObject data) {
            // The server's message is kept so that get can fail the test with it.
            fail = message;
        }

        /**
         * Waits until either callback has run, then fails with the server's message as the
         * assertion text if the request failed. A used Answer returns at once on the next wait, so
         * callers make a new Answer for each request.
         */
        JSONObject get() throws Exception {
            assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return data != null || fail != null;
                }
            }));
            assertNull(fail, fail);
            return data;
        }
    }

    /** Claims a coupon by its code, as the coupon screen does. */
    static void claim(String code) throws Exception {
        Answer answer = new Answer();
        // Goes through the same request the coupon screen uses, so the coupon is tied to the
        // logged-in user on the server.
        CouponRequest.getCoupon(RuntimeEnvironment.getApplication(), code, answer);
        answer.get();
    }

    /**
     * An order of one course placed with the app's own requests and taken through the given number
     * of steps: 1 paid (the payment notice reaching the server), 2 confirmed done, 3 commented.
     */
    static String order(String phone, int course, int steps) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Answer answer = new Answer();
        OrderRequest.submitService(app, course, "", 1, "小明", 1, phone, answer);
        // The new order's id comes from the success data, and every later step uses it.
        String id = answer.get().getString("order_id");
        if (steps > 0) {
            // Payment is marked on the server as if its payment notice had come in. No client
            // payment flow runs, so step 1 never depends on a pay app being present.
            AppHost.paidNotice(id);
        }
        // The steps add up: steps = 2 pays the order and confirms it but does not comment, and
        // steps = 3 runs all three requests.
        if (steps > 1) {
            answer = new Answer();
            OrderRequest.attendOrder(app, id, answer);
            answer.get();
        }
        if (steps > 2) {
            answer = new Answer();
            CommentRequest.postComment(app, id, 5, "很好", answer);
            answer.get();
        }
        return id;
    }

    /** The order screen, reached from the course page's join button. */
    static OrderSubmitCourseActivity orderScreen(int course, String title) throws Exception {
        CourseDetailActivity2_0 detail = open(CourseDetailActivity2_0.class, "extras_id", course);
        // The page has to show the course title before the join button is pressed, so the click
        // acts on a loaded course.
        waitFor(screen(detail), title);
        detail.findViewById(R.id.jion).performClick();
        OrderSubmitCourseActivity submit = AppHost.openStarted(OrderSubmitCourseActivity.class);
        waitFor(screen(submit), "提交订单");
        return submit;
    }

    /** Opens the screen an activity started for a result. */
    static <T extends Activity> T forResult(Activity from, Class<T> cls) {
        // Only peeks, so the intent stays queued and giveBack can still take it.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void giveBack(Activity from, Activity child) {
        // The child must already have called finish, which is when its result code and data are
        // set.
        assertTrue(child.isFinishing());
        // Takes the queued for-result intent and delivers the child's result to the starter's
        // onActivityResult.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * The newest order of the user with this phone, or null if that user has none. payWayChecks
     * relies on the null to show that no order was made. The last match in the map's iteration
     * order is taken as the newest.
     */
    static Store.Order lastOrder(String phone) throws Exception {
        Store store = AppHost.server().store();
        // The server runs on its own threads, so the store is read under the same lock it is
        // changed under.
        synchronized (store) {
            Store.Order last = null;
            for (Store.Order o : store.orders.values()) {
                if (o.userId == store.userByPhone(phone).id) {
                    last = o;
                }
            }
            return last;
        }
    }

    @Test
    public void orderACourseWithBuyerQuantityCouponAndAlipay() throws Exception {
        String phone = AppHost.login();
        claim("CH10");
        OrderSubmitCourseActivity submit = orderScreen(3, "民谣吉他入门");
        // The coupon count is already known at quantity 1, before any change.
        waitFor(screen(submit), "您有 1 张优惠券可用");

        submit.findViewById(R.id.studentInfoEdit).performClick();
        OrderStudentInfoEditActivity buyer = forResult(submit, OrderStudentInfoEditActivity.class);
        assertEquals(phone, text(buyer, R.id.studentPhone));
        AppHost.type(buyer, R.id.studentName, " ");
        buyer.findViewById(R.id.rightButton).performClick();
        assertEquals("请输入购买人姓名", ShadowToast.getTextOfLatestToast());
        AppHost.type(buyer, R.id.studentName, "小明");
        buyer.findViewById(R.id.rightButton).performClick();
        giveBack(submit, buyer);
        // The screen joins the name and the phone with two spaces.
        assertEquals("小明  " + phone, text(submit, R.id.studentInfo));

        // Raising the quantity makes the screen fetch the coupons again, so the count is awaited
        // before the coupon screen is opened.
        submit.findViewById(R.id.plus).performClick();
        waitFor(screen(submit), "您有 1 张优惠券可用");
        assertEquals("2", text(submit, R.id.orderNumber));
        submit.findViewById(R.id.couponEdit).performClick();
        OrderCouponSelectActivity coupons = forResult(submit, OrderCouponSelectActivity.class);
        waitFor(screen(coupons), "陈浩吉他券");
        coupons.findViewById(R.id.submit).performClick();
        // Pressing submit without picking a coupon is refused and the coupon screen stays open.
        assertEquals("请选择优惠券", ShadowToast.getTextOfLatestToast());
        ((ListView) coupons.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        coupons.findViewById(R.id.submit).performClick();
        giveBack(submit, coupons);
        waitFor(screen(submit), "￥-10，陈浩吉他券");
        // At ￥80 a course (price 8000 in cents), two cost ￥160, and the ￥10 coupon leaves ￥150.
        // The server stores this as finalPrice 15000.
        assertEquals("共 ￥150", text(submit, R.id.payMoney));
        // Quotes and a line break check that the note reaches the server unchanged.
        AppHost.type(submit, R.id.content, "周末\"上午\"\n带琴");

        submit.findViewById(R.id.aliyPayArea).performClick();
        submit.findViewById(R.id.submit).performClick();
        // The Alipay call fails under the test runner. The order has already been created, so the
        // detail screen still opens, showing the unpaid state.
        waitForToast("支付失败");
        OrderDetailActivity detail = AppHost.openStarted(OrderDetailActivity.class);
        Store.Order order = lastOrder(phone);
        assertEquals(order.id, detail.id);
        assertEquals("created 2 15000 小明 周末\"上午\"\n带琴", order.state + " " + order.num + " " + order.finalPrice + " " + order.studentName + " " + order.serviceContent);
        waitFor(screen(detail), "待支付");
    }

    /** The page of a pager a user sees, after its scroll has run. */
    static View page(ViewPager pager) {
        // Runs pending frames so the pager's scroll has ended before its position is read.
        AppHost.frames(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge matches the pager's scroll offset is the one on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Each row of the order list on the shown tab: title, state and its button if shown. */
    static List<String> rows(Activity activity, int tab, final int count) throws Exception {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        final ListView list = (ListView) page((ViewPager) activity.findViewById(R.id.viewPager)).findViewById(R.id.listView);
        // Waits for the adapter to hold the expected number of orders, since the list fills from a
        // request.
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == count;
            }
        }));
        List<String> rows = new ArrayList<>();
        // Goes over the views laid out, not the whole adapter, so a row counts only once it has
        // been drawn.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView button = (TextView) row.findViewById(R.id.submit);
            rows.add(((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.status)).getText()
                    + (button.isShown() ? " " + button.getText() : ""));
        }
        return rows;
    }

    static OrderDetailActivity detail(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", id);
        return loaded(Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get());
    }

    static OrderDetailActivity loaded(final OrderDetailActivity detail) throws Exception {
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The bean is set once the order has been fetched, so its presence marks the
                // screen as loaded.
                return detail.mCourseDetailBean != null;
            }
        }));
        return detail;
    }

    @Test
    public void myOrdersInFourTabsByState() throws Exception {
        String phone = AppHost.login();
        // Steps 0 to 3 give one order in each state: unpaid, arranged, waiting for a comment, and
        // finished.
        order(phone, 3, 0);
        order(phone, 5, 1);
        order(phone, 7, 2);
        order(phone, 9, 3);
        OrderListActivity2 list = AppHost.fromMe(AppHost.startApp(), R.id.myOrder, OrderListActivity2.class);
        assertEquals("我的订单", text(list, R.id.title));
        // The first tab lists all four orders.
        rows(list, 0, 4);
        assertEquals("[毛笔书法基础班 达人已安排 确认完成, 民谣吉他入门 待支付 付款]", rows(list, 1, 2).toString());
        assertEquals("[小学奥数思维训练 已结束 评论]", rows(list, 2, 1).toString());
        assertEquals("[初中英语口语班 订单已完成, 小学奥数思维训练 已结束 评论]", rows(list, 3, 2).toString());
        ((ListView) page((ViewPager) list.findViewById(R.id.viewPager)).findViewById(R.id.listView)).getChildAt(1)
                .findViewById(R.id.submit).performClick();
        assertEquals(OrderCommentActivity.class.getName(),
                AppHost.nextStarted().getComponent().getClassName());
        // The queue holds the detail screen right after the comment screen.
        assertEquals(OrderDetailActivity.class.getName(),
                AppHost.nextStarted().getComponent().getClassName());
    }

    static String bottom(OrderDetailActivity detail) {
        // Hidden bottom bar gives "". Otherwise the result is "取消订单 " when cancel shows, followed
        // by the submit text if submit shows. For example, an unpaid order gives "取消订单 付款".
        return detail.findViewById(R.id.bottomArea).isShown() ? (detail.findViewById(R.id.cancel).isShown() ? "取消订单 " : "")
                + (detail.findViewById(R.id.submit).isShown() ? text(detail, R.id.submit) : "") : "";
    }

    @Test
    public void orderDetailShowsItsStatesItsDetailsAndTheButtonsOfItsState() throws Exception {
        String phone = AppHost.login();
        String unpaid = order(phone, 3, 0);
        String arranged = order(phone, 5, 1);
        String waiting = order(phone, 7, 2);
        String finished = order(phone, 9, 3);
        OrderListActivity2 list = AppHost.fromMe(AppHost.startApp(), R.id.myOrder, OrderListActivity2.class);
        // The second tab lists the arranged order first and the unpaid one second.
        rows(list, 1, 2);
        ((ListView) page((ViewPager) list.findViewById(R.id.viewPager)).findViewById(R.id.listView)).getChildAt(0).performClick();
        OrderDetailActivity detail = loaded(AppHost.openStarted(OrderDetailActivity.class));
        assertEquals(arranged, detail.id);
        assertEquals("孙墨", text(detail, R.id.title));
        ViewPager pages = (ViewPager) detail.findViewById(R.id.viewPager);
        // The state timeline shows every state up to the one reached.
        assertTrue(AppHost.shownTexts(page(pages)).containsAll(Arrays.asList("待支付", "已支付", "达人已确认订单", "达人已安排")));
        assertEquals("确认完成", bottom(detail));
        // This switches the pager to the order's details, which the next page() call reads.
        detail.findViewById(R.id.orderDetail).performClick();
        assertTrue(AppHost.shownTexts(page(pages)).containsAll(Arrays.asList("毛笔书法基础班", "￥60", "订单数量: 1", "小明", phone)));
        // Confirming leads straight to the comment screen, and the detail's button turns to "评论".
        detail.findViewById(R.id.submit).performClick();
        waitForToast("已确认");
        waitFor(screen(AppHost.openStarted(OrderCommentActivity.class)), "毛笔书法基础班");
        waitFor(screen(detail), "评论");

        detail = detail(unpaid);
        assertEquals("取消订单 付款", bottom(detail));
        detail.findViewById(R.id.cancel).performClick();
        // Cancel only opens a dialog whose title gives the 60-minute automatic closing.
        assertEquals("订单 60 分钟内不付款会自动关闭", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        detail.findViewById(R.id.submit).performClick();
        Intent pay = AppHost.nextStarted();
        assertEquals(PayDialogActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the price in cents: 8000 is ￥80 for one course 3.
        assertEquals(8000, pay.getIntExtra("price", 0));
        detail = detail(waiting);
        assertEquals("评论", bottom(detail));
        detail.findViewById(R.id.submit).performClick();
        assertEquals(OrderCommentActivity.class.getName(),
                AppHost.nextStarted().getComponent().getClassName());
        // A finished and commented order shows no bottom bar.
        assertEquals("", bottom(detail(finished)));
    }

    @Test
    public void payAnUnpaidOrderFromTheList() throws Exception {
        String phone = AppHost.login();
        String id = order(phone, 3, 0);
        OrderListActivity2 list = AppHost.fromMe(AppHost.startApp(), R.id.myOrder, OrderListActivity2.class);
        rows(list, 0, 1);
        // With one row, the first submit view found in the screen is that row's pay button.
        list.findViewById(R.id.submit).performClick();
        PayDialogActivity pay = AppHost.openStarted(PayDialogActivity.class);
        assertEquals(id, pay.getIntent().getStringExtra("id"));
        assertEquals(8000, pay.getIntent().getIntExtra("price", 0));
        pay.findViewById(R.id.aliyPayArea).performClick();
        waitForToast("支付失败");
        // After a failed payment the pay screen closes and the order stays "created".
        assertTrue(pay.isFinishing());
        assertEquals("created", lastOrder(phone).state);
    }

    @Test
    public void payWayChecks() throws Exception {
        String phone = AppHost.login();
        OrderSubmitCourseActivity submit = orderScreen(3, "民谣吉他入门");
        submit.findViewById(R.id.submit).performClick();
        // With no pay way picked, submit only shows a toast.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        submit.findViewById(R.id.walletArea).performClick();
        submit.findViewById(R.id.submit).performClick();
        assertEquals("钱包余额不足", ShadowToast.getTextOfLatestToast());
        // A refused wallet payment creates no order.
        assertNull(lastOrder(phone));
        submit.findViewById(R.id.wechatPayArea).performClick();
        AppHost.type(submit, R.id.content, "请带\"教材\"");
        submit.findViewById(R.id.submit).performClick();
        // WeChat being absent is reported only after the order exists, so the detail screen opens
        // and the submit screen finishes.
        waitForToast("您没有安装微信");
        assertEquals(lastOrder(phone).id, loaded(AppHost.openStarted(OrderDetailActivity.class)).id);
        assertEquals("请带\"教材\"", lastOrder(phone).serviceContent);
        assertTrue(submit.isFinishing());

        // The pay screen is started directly with the extras the list passes to it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayDialogActivity.class)
                .putExtra("id", lastOrder(phone).id).putExtra("price", 8000);
        PayDialogActivity pay = Robolectric.buildActivity(PayDialogActivity.class, intent).setup().get();
        pay.findViewById(R.id.walletArea).performClick();
        assertEquals("钱包余额不足", ShadowToast.getTextOfLatestToast());
        // A wallet refusal keeps the pay screen open, while the WeChat failure below closes it.
        assertFalse(pay.isFinishing());
        pay.findViewById(R.id.wechatPayArea).performClick();
        waitForToast("您没有安装微信");
        assertTrue(pay.isFinishing());
        assertEquals("created", lastOrder(phone).state);
    }

    static void quantity(OrderSubmitCourseActivity submit, String typed) {
        EditText number = (EditText) submit.findViewById(R.id.orderNumber);
        // Focus is taken before typing and dropped after it, as a user's edit would be.
        number.requestFocus();
        number.setText(typed);
        number.clearFocus();
    }

    @Test
    public void priceFollowsQuantityAndCoupon() throws Exception {
        AppHost.login();
        claim("QH30");
        OrderSubmitCourseActivity submit = orderScreen(7, "小学奥数思维训练");
        // At quantity 1 (￥100) the claimed coupon is not usable yet. It becomes usable at quantity
        // 2.
        waitFor(screen(submit), "无可用优惠券");
        assertEquals("共 ￥100", text(submit, R.id.payMoney));
        submit.findViewById(R.id.plus).performClick();
        waitFor(screen(submit), "您有 1 张优惠券可用");
        submit.findViewById(R.id.couponEdit).performClick();
        OrderCouponSelectActivity coupons = forResult(submit, OrderCouponSelectActivity.class);
        ((ListView) coupons.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        coupons.findViewById(R.id.submit).performClick();
        giveBack(submit, coupons);
        waitFor(screen(submit), "￥-30，启航提分券");
        // Two at ￥100 less the ￥30 coupon gives ￥170.
        assertEquals("共 ￥170", text(submit, R.id.payMoney));
        assertEquals("已优惠 ￥70", text(submit, R.id.couponAllMoney));
        submit.findViewById(R.id.minus).performClick();
        // Dropping back to 1 makes the coupon unusable again, and the price returns to ￥100.
        waitFor(screen(submit), "无可用优惠券");
        assertEquals("共 ￥100", text(submit, R.id.payMoney));
        quantity(submit, "0");
        // 0 becomes the minimum of 1.
        assertEquals("1", text(submit, R.id.orderNumber));
        quantity(submit, "12000");
        // Anything above 9999 is held at 9999, and the price follows: 9999 × ￥100 = ￥999900.
        assertEquals("9999", text(submit, R.id.orderNumber));
        assertEquals("共 ￥999900", text(submit, R.id.payMoney));
        quantity(submit, "123456789012");
        // A 12-digit entry, too large for an int, also ends at 9999.
        assertEquals("9999", text(submit, R.id.orderNumber));
    }

    @Test
    public void unreachedOrderScreensShowTheirData() throws Exception {
        String phone = AppHost.login();
        order(phone, 3, 0);
        order(phone, 9, 3);
        // Built directly, since no screen in these flows starts this list.
        final OrderListActivity flat = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        waitFor(screen(flat), "初中英语口语班");
        assertTrue(AppHost.shownTexts(screen(flat)).containsAll(Arrays.asList("我的订单", "订单已完成")));
        // Both orders are in the one list: the unpaid one and the finished one.
        assertEquals(2, ((ListView) flat.findViewById(R.id.listView)).getCount());

        OrderSubmitServiceActivity service = open(OrderSubmitServiceActivity.class, "id", 10);
        waitFor(screen(service), "英语上门家教");
        assertTrue(AppHost.shownTexts(screen(service)).containsAll(Arrays.asList("购买服务", "英语上门家教：作业辅导与口语", "￥200/小时", "共 ￥200")));
        // taught at the school only: the to-home way is hidden and the school's price is taken
        service = open(OrderSubmitServiceActivity.class, "id", 2);
        waitFor(screen(service), "钢琴一对一进阶课");
        assertTrue(AppHost.shownTexts(screen(service)).containsAll(Arrays.asList("购买课时", "￥300/小时", "共 ￥300")));
    }

    @Test
    public void orderDetailSaysAFailedConfirmOrRefetchAndKeepsItsPagesMadeAgain() throws Exception {
        final String phone = AppHost.login();
        // Both orders are paid, so each detail offers "确认完成".
        String first = order(phone, 5, 1), second = order(phone, 3, 1);
        OrderDetailActivity detail = detail(first);
        // the pages' views are made again, as when they come back from the back stack
        for (Fragment page : new ArrayList<>(detail.getSupportFragmentManager().getFragments())) {
            AppHost.rebuildView(page);
        }
        // confirmed elsewhere meanwhile: this confirm is refused
        Answer answer = new Answer();
        OrderRequest.attendOrder(RuntimeEnvironment.getApplication(), first, answer);
        answer.get();
        // The screen still offers confirm, but the server refuses it since the order has already
        // moved on.
        detail.findViewById(R.id.submit).performClick();
        waitForToast("当前订单状态不能确认完成");
        // The waiting dialog is hidden again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the confirm is made, then the login ends on the server before the order is fetched again
        detail = detail(second);
        detail.findViewById(R.id.submit).performClick();
        // The login is ended as soon as the server has the order in "s_attended", so the confirm
        // succeeds and only the refetch fails.
        AppHost.endLoginOnServer(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return "s_attended".equals(lastOrder(phone).state);
            }
        });
        waitForToast("请先登录");
        // The dialog is also hidden when the refetch fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
