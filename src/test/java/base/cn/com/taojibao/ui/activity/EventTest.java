/*
 * Robolectric tests for a school's events and the sign-up dialog. school opens a school page by id
 * and waits for its name. signUp taps the event's sign-up button and returns the dialog. submit
 * fills in a name and phone, taps submit and returns the toast shown at that moment, which holds
 * only the results of local checks. The first test goes from the full event list to an event page
 * and checks the sign-up the server stored. The second test runs the dialog's checks and the
 * server's refusal of a phone number already signed up.
 */
package base.cn.com.taojibao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import base.cn.com.taojibao.ui.dialog.ActivityAddDialog;
import com.ixdavan.tjb.R;

/** J45 a school's events, an event's page and the sign-up. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /** Opens the school's page and waits until it shows the school's name. */
    private static OrgDetailActivity school(int id, String name) throws Exception {
        AppHost.server();
        OrgDetailActivity page = Robolectric.buildActivity(OrgDetailActivity.class,
                new Intent().putExtra(OrgDetailActivity.EXTRAS_ID, id)).setup().get();
        AppHost.waitFor(AppHost.screen(page), name);
        return page;
    }

    /** Taps sign up on the event's page and returns the dialog. */
    private static ActivityAddDialog signUp(ActivityDetailActivity event) {
        event.findViewById(R.id.submit).performClick();
        // The cast fails if the latest dialog is not the sign-up dialog.
        return (ActivityAddDialog) ShadowDialog.getLatestDialog();
    }

    /** Fills the dialog and taps its submit; returns the toast shown at once. */
    private static String submit(Dialog dialog, String name, String phone) {
        ((EditText) dialog.findViewById(R.id.name)).setText(name);
        ((EditText) dialog.findViewById(R.id.phone)).setText(phone);
        dialog.findViewById(R.id.submit).performClick();
        // Read immediately, this toast reflects local validation only. A server reply shows up
        // later and is waited for with AppHost.waitForToast.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signUpForASchoolsEvent() throws Exception {
        // The school's "view all" opens ActivityListActivity.
        school(101, "星光艺术学校").findViewById(R.id.viewAllActivity).performClick();
        final ListView list = (ListView) AppHost.openStarted(ActivityListActivity.class).findViewById(R.id.listView);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until both of the school's events have loaded.
                return list.getCount() == 2;
            }
        }));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.activityName)).getText().toString());
        }
        assertEquals(Arrays.asList("少儿舞蹈汇报演出", "钢琴音乐会开放日"), names);
        // The second row is the concert open day.
        list.getAdapter().getView(1, null, list).findViewById(R.id.itemArea).performClick();
        ActivityDetailActivity event = AppHost.openStarted(ActivityDetailActivity.class);
        assertTrue(AppHost.shownTexts(AppHost.screen(event)).contains("钢琴音乐会开放日"));
        // The event's description goes into the WebView through loadDataWithBaseURL.
        assertTrue(shadowOf((WebView) event.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("免费试听"));
        ActivityAddDialog dialog = signUp(event);
        // One add tap; the stored people_num below is "2".
        dialog.findViewById(R.id.add).performClick();
        submit(dialog, "张三", "13800001111");
        AppHost.waitForToast("报名成功");
        assertFalse(dialog.isShowing());
        // The sign-up just made is the last entry in the store's applies list.
        JsonObject apply = AppHost.server().store().applies.get(AppHost.server().store().applies.size() - 1);
        assertEquals(Arrays.asList("1", "张三", "13800001111", "2"), Arrays.asList(apply.get("activity_id").getAsString(),
                apply.get("name").getAsString(), apply.get("phone").getAsString(), apply.get("people_num").getAsString()));
    }

    @Test
    public void signUpChecks() throws Exception {
        // The event row on the school page itself opens the dance event.
        school(101, "星光艺术学校").findViewById(R.id.itemArea).performClick();
        ActivityDetailActivity event = AppHost.openStarted(ActivityDetailActivity.class);
        assertTrue(AppHost.shownTexts(AppHost.screen(event)).contains("少儿舞蹈汇报演出"));
        ActivityAddDialog dialog = signUp(event);
        // Tapping reduce leaves the count at 1.
        dialog.findViewById(R.id.reduce).performClick();
        assertEquals("1", ((TextView) dialog.findViewById(R.id.number)).getText().toString());
        // A name of only a space is refused as empty.
        assertEquals("请输入姓名", submit(dialog, " ", "13800002222"));
        assertEquals("请输入手机号码", submit(dialog, "李四", ""));
        // A phone of "123" is refused as badly formed.
        assertEquals("手机号码格式不对", submit(dialog, "李四", "123"));
        // The local refusals keep the dialog open.
        assertTrue(dialog.isShowing());
        submit(dialog, "李四", "13800002222");
        AppHost.waitForToast("报名成功");
        // A new dialog with the same phone passes the local checks but is refused by the server as
        // a duplicate.
        submit(signUp(event), "李四", "13800002222");
        AppHost.waitForToast("该手机号已报名此活动");
    }
}
