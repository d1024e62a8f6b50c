/*
 * Tests the messages tab of MainActivity, with notifications held on the test server and copied
 * into a local database named message-db. Each test logs in, usually places an order so the server
 * creates a notice, builds MainActivity, and uses page to switch to the tab and one of its two
 * lists and wait for a text; row then finds the list child that shows a given text. orderOpened
 * and startedUserInfo drain Robolectric's queues of started activities and services, so each call
 * sees only what happened since the previous one.
 */
package base.cn.com.taojibao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import base.cn.com.taojibao.AppHost;
import base.cn.com.taojibao.greendao.DaoMaster;
import base.cn.com.taojibao.service.UserInfoIntentService;
import base.cn.com.taojibao.ui.activity.MainActivity;
import base.cn.com.taojibao.ui.activity.OrderDetailActivity;
import com.ixdavan.tjb.R;
import server.Store;

/** J48 notifications in the messages tab, with D15 (its two lists) and the lazy tabs of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Finds the tab's fragment among those the activity's fragment manager holds, and returns null
     * if it has not been added.
     */
    private static MainMessageFragment messageTab(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainMessageFragment) {
                return (MainMessageFragment) fragment;
            }
        }
        return null;
    }

    /** Shows page 0 (通知) or 1 (消息) of the messages tab once it holds the text; returns its list. */
    private static ListView page(MainActivity activity, int page, String text) throws Exception {
        ((RadioButton) activity.findViewById(R.id.radio_button4)).performClick();
        View tab = messageTab(activity).getView();
        ((TabLayout) tab.findViewById(R.id.tabLayout)).getTabAt(page).select();
        // Running frames lets the selected page lay out before its fragment's view is read.
        AppHost.frames(AppHost.screen(activity));
        ViewPager pager = (ViewPager) tab.findViewById(R.id.viewPager);
        ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.listView);
        AppHost.waitFor(list, text);
        return list;
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.shownTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static long storedMessages() {
        // Opens the database under the same name the app uses and counts the rows of its message
        // table.
        return new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "message-db", null)
                .getWritableDatabase()).newSession().getMessageDao().count();
    }

    @Test
    public void orderNoticeIsStoredShownOpensItsOrderAndIsDeleted() throws Exception {
        String phone = AppHost.login();
        String orderId = AppHost.order(phone, 1, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView notices = page(activity, 0, "订单已创建");
        Store store = AppHost.server().store();
        synchronized (store) {
            // Showing the notice list has already marked the server's notice as read (is_read 1),
            // before any click.
            assertEquals(1, store.userByPhone(phone).notifications.get(0).get("is_read").getAsInt());
        }

        row(notices, "订单已创建").performClick();
        // Clicking the order notice opens order detail with the order's id. orderOpened skips any
        // other screens started in between.
        assertEquals(orderId, orderOpened().getStringExtra("id"));
        // The order notice must also appear on page 1.
        page(activity, 1, "订单已创建");

        page(activity, 0, "订单已创建");
        row(notices, "订单已创建").findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(row(notices, "订单已创建"));
        // Delete removes the row both from the list and from the local database, leaving 0 stored
        // messages.
        assertEquals(0, storedMessages());
    }

    @Test
    public void systemNoticeOnlyUnderNotificationsAndReadNoticesComeOnce() throws Exception {
        String phone = AppHost.login();
        Store store = AppHost.server().store();
        synchronized (store) {
            JsonObject notice = new JsonObject();
            notice.addProperty("id", 1);
            notice.addProperty("user_id", store.userByPhone(phone).id);
            notice.addProperty("title", "系统维护通知");
            notice.addProperty("content", "今晚22点停机维护");
            // Type "0" with an empty assoc_id is a system notice: it has no order to open and must
            // appear on page 0 only.
            notice.addProperty("type", "0");
            notice.addProperty("assoc_id", "");
            notice.addProperty("create_time", "2020-01-01 08:00:00");
            notice.addProperty("is_read", 0);
            store.userByPhone(phone).notifications.add(notice);
        }
        AppHost.order(phone, 1, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView notices = page(activity, 0, "系统维护通知");
        assertTrue(AppHost.shownTexts(notices).contains("订单已创建"));
        row(notices, "系统维护通知").performClick();
        assertNull(orderOpened());
        ListView messages = page(activity, 1, "订单已创建");
        assertFalse(AppHost.shownTexts(messages).contains("系统维护通知"));
        // no second 消息 bar under the tab's own title
        assertFalse(AppHost.shownTexts((View) messages.getParent()).contains("消息"));

        // The Me tab refreshes the user info, and the messages with it: nothing read comes twice.
        ((RadioButton) activity.findViewById(R.id.radio_button5)).performClick();
        AppHost.runServices();
        // The two rows are the system notice and the order notice. The user-info refresh started
        // by the Me tab must not store either of them a second time.
        assertEquals(2, storedMessages());
    }

    @Test
    public void tabsAreBuiltWhenFirstShownAndRefreshedOnReturn() throws Exception {
        AppHost.login();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.runServices();
        ViewPager lists = (ViewPager) messageTab(activity).getView().findViewById(R.id.viewPager);
        // The pager has no adapter until the tab is first shown, so the lists are built lazily.
        assertNull(lists.getAdapter());
        ((RadioButton) activity.findViewById(R.id.radio_button4)).performClick();
        Object adapter = lists.getAdapter();
        assertEquals(2, lists.getAdapter().getCount());
        ((RadioButton) activity.findViewById(R.id.radio_button1)).performClick();
        ((RadioButton) activity.findViewById(R.id.radio_button4)).performClick();
        // The adapter is the same after leaving and returning, so the lists are not rebuilt.
        assertSame(adapter, lists.getAdapter());

        ((RadioButton) activity.findViewById(R.id.radio_button5)).performClick();
        // Each time the Me tab is shown it starts UserInfoIntentService, while showing the first
        // tab starts none.
        assertTrue(startedUserInfo());
        ((RadioButton) activity.findViewById(R.id.radio_button1)).performClick();
        assertFalse(startedUserInfo());
        ((RadioButton) activity.findViewById(R.id.radio_button5)).performClick();
        assertTrue(startedUserInfo());
    }

    /** The order detail the app started since the last look, passing over the other screens (the guide). */
    private static Intent orderOpened() {
        Intent opened;
        // Consumes intents until it finds an order detail or the queue runs out, so anything
        // skipped is gone for later checks.
        while ((opened = AppHost.nextStarted()) != null) {
            if (OrderDetailActivity.class.getName().equals(opened.getComponent().getClassName())) {
                return opened;
            }
        }
        return null;
    }

    private static boolean startedUserInfo() {
        // Drains every queued service start and ORs in each match, so the queue is empty again for
        // the next check.
        boolean started = false;
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started |= UserInfoIntentService.class.getName().equals(service.getComponent().getClassName());
        }
        return started;
    }
}
