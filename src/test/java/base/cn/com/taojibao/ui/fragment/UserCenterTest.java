/*
 * Tests the Me tab of MainActivity: the nickname and avatar after the user info refresh, where
 * each entry leads when logged in or out, logging out from settings, and the dialog offered when
 * the merchant app is missing. meTab builds MainActivity, opens the tab, waits until the name view
 * shows the expected text, and clears the queued starts. That way assertEntriesOpen reads only the
 * starts its own clicks cause.
 */
package base.cn.com.taojibao.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.ui.activity.CollectActivity;
import base.cn.com.taojibao.ui.activity.CouponListActivity;
import base.cn.com.taojibao.ui.activity.LoginActivity;
import base.cn.com.taojibao.ui.activity.MainActivity;
import base.cn.com.taojibao.ui.activity.MyScheduleActivity;
import base.cn.com.taojibao.ui.activity.OrderListActivity2;
import base.cn.com.taojibao.ui.activity.SettingActivity;
import base.cn.com.taojibao.ui.activity.UserBalanceActivity;
import base.cn.com.taojibao.ui.activity.UserInfoEditActivity;
import base.cn.com.taojibao.ui.activity.UserPointActivity;
import com.ixdavan.tjb.R;
import server.Store;

/** J9 Me tab (with J58 user info refresh), J8 log out, J55 merchant app, as the user reaches them from the tab. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * ENTRIES and SCREENS are parallel arrays: the view at index i must open the screen at index
     * i. Both avatar and user_head_area open the info edit screen.
     */
    private static final int[] ENTRIES = {R.id.mySetting, R.id.myPoint, R.id.myCollect, R.id.my_coupon, R.id.myOrder,
            R.id.myWallet, R.id.avatar, R.id.user_head_area, R.id.mySchedule};
    private static final Class<?>[] SCREENS = {SettingActivity.class, UserPointActivity.class, CollectActivity.class,
            CouponListActivity.class, OrderListActivity2.class, UserBalanceActivity.class, UserInfoEditActivity.class,
            UserInfoEditActivity.class, MyScheduleActivity.class};


    private static View meTab(final String name) throws Exception {
        AppHost.server();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.radio_button5)).performClick();
        // The one-element array lets the anonymous Callable pass the header view it found back
        // out.
        final View[] head = new View[1];
        final Activity activity = main;
        assertTrue(name, AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                head[0] = activity.findViewById(R.id.user_head_area);
                return head[0] != null && name.equals(((TextView) head[0].findViewById(R.id.name)).getText().toString());
            }
        }));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The header's parent is returned so that every entry, not only the header, can be found
        // under it.
        return (View) head[0].getParent();
    }

    /** Clicks each entry and returns the screen each one started. */
    private static void assertEntriesOpen(View tab, boolean loggedIn) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < ENTRIES.length; i++) {
            tab.findViewById(ENTRIES[i]).performClick();
            Intent started = app.getNextStartedActivity();
            // When logged out, every entry is expected to open login instead of its own screen.
            assertEquals((loggedIn ? SCREENS[i] : LoginActivity.class).getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void meTabShowsTheRefreshedNicknameAndOpensEachEntry() throws Exception {
        String phone = AppHost.login();
        Store store = AppHost.server().store();
        synchronized (store) {
            // These are changes on the server side, which the tab can show only after it refreshes
            // the user info from the server.
            store.userByPhone(phone).nickName = "小明";
            store.userByPhone(phone).head = "http://photos.example/head.png";
        }
        View tab = meTab("小明");
        final ImageView avatar = (ImageView) tab.findViewById(R.id.avatar);
        assertTrue("avatar loaded", AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A load from the network cross-fades in, inside a TransitionDrawable; one from the
                // memory cache is set as it is.
                Drawable shown = avatar.getDrawable();
                // Matches when the shown drawable, or the second layer of a cross-fade, is a
                // GlideDrawable.
                return (shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(1) : shown) instanceof GlideDrawable;
            }
        }));
        assertEntriesOpen(tab, true);
    }

    @Test
    public void logoutClearsTheAccountAndTheTabShowsLoggedOut() throws Exception {
        String phone = AppHost.login();
        View tab = meTab(phone);
        for (Fragment page : ((FragmentActivity) tab.getContext()).getSupportFragmentManager().getFragments()) {
            if (page instanceof MainUserCenterFragment) {
                AppHost.rebuildView(page);
            }
        }
        tab.findViewById(R.id.mySetting).performClick();
        SettingActivity settings = AppHost.openStarted(SettingActivity.class);
        settings.findViewById(R.id.logout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出当前账号？", dialog.getTitleView().getText().toString());
        // Confirming logs out: settings finishes, and the token and user become null while the
        // account becomes an empty string.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(settings.isFinishing());
        assertNull(AccountHelper.getToken());
        assertNull(AccountHelper.getUser());
        assertEquals("", AccountHelper.getAccount());
        // The tab view held from before logout updates its name without being reopened.
        assertEquals("未登录", ((TextView) tab.findViewById(R.id.name)).getText().toString());
        assertEntriesOpen(tab, false);
    }

    @Test
    public void merchantAppNotInstalledOffersTheStore() throws Exception {
        // Without a login the tab shows the logged-out name, and the merchant entry is tried while
        // the merchant app is not installed.
        View tab = meTab("未登录");
        tab.findViewById(R.id.myPresence).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先安装淘技宝商家版", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = AppHost.nextStarted();
        // Confirming the dialog opens a store page for the merchant package through ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://android.myapp.com/myapp/detail.htm?apkName=com.ixdavan.tjb.teacher", store.getDataString());
    }
}
