/*
 * Robolectric tests open school 101's page on the server behind AppHost and check what each tab
 * shows and which screen each tap starts, by reading the started intents. tab selects a tab and
 * polls the page fragments until one of the wanted class shows an expected text. comments reads
 * the server's store under its lock, so expectations follow the stored data rather than fixed
 * counts. One test drives the activity lifecycle by hand, to tap the collect star before the page
 * has loaded and to rebuild the page as on rotation.
 */
package base.cn.com.taojibao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import base.cn.com.taojibao.ui.fragment.org.OrgDetailCommentFragment;
import base.cn.com.taojibao.ui.fragment.org.OrgDetailCourseFragment;
import base.cn.com.taojibao.ui.fragment.org.OrgDetailHomeFragment;
import com.ixdavan.tjb.R;
import server.Store;

/** J22 school page with its three tabs and its links, J23 all its teachers, J24 map, J25 dial. */
@RunWith(RobolectricTestRunner.class)
public class OrgDetailTest {

    private static OrgDetailActivity openOrg(int id) throws Exception {
        // The server is brought up before the page makes any request.
        AppHost.server();
        // The school page is started from a plain activity, through the same static open the app's
        // screens call.
        OrgDetailActivity.open(Robolectric.setupActivity(Activity.class), id);
        return AppHost.openLoaded(OrgDetailActivity.class, R.id.teacherName);
    }

    /** Selects a tab as a user would and returns its page once it shows the expected text. */
    static View tab(FragmentActivity activity, int index, final Class<? extends Fragment> page, final String expected)
            throws Exception {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(index).select();
        // The fragment list is taken once after the tab is selected and then polled until the page
        // has loaded.
        final List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        final View[] found = new View[1];
        assertTrue(expected, AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : fragments) {
                    // A fragment counts only if it is of the wanted class and its texts include
                    // the expected one, so a page still loading is not returned.
                    if (page.isInstance(f) && AppHost.texts(f.getView()).contains(expected)) {
                        found[0] = f.getView();
                    }
                }
                return found[0] != null;
            }
        }));
        return found[0];
    }

    /** The server's comments on a course, teacher or school (key course_id, teacher_id or org_id), newest first. */
    static List<JsonObject> comments(String key, int id) throws Exception {
        Store store = AppHost.server().store();
        List<JsonObject> found = new ArrayList<>();
        synchronized (store) {
            for (JsonObject comment : store.comments) {
                if (comment.get(key).getAsInt() == id) {
                    // Each match is inserted at the front, so the store's order is reversed and
                    // the newest comes first.
                    found.add(0, comment);
                }
            }
        }
        return found;
    }

    private static String name(Intent intent) {
        // The greedy match removes everything up to the last dot, so "a.b.LoginActivity" gives
        // "LoginActivity".
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void schoolPageShowsItsThreeTabs() throws Exception {
        OrgDetailActivity activity = openOrg(101);
        List<String> home = AppHost.texts(AppHost.screen(activity));
        assertTrue(home.toString(), home.containsAll(java.util.Arrays.asList("星光艺术学校", "专注少儿钢琴与舞蹈教育十年。",
                "服务\n3", "达人\n2", "位置　北京市海淀区中关村大街1号", "认证　营业执照认证　平台认证　资质认证　",
                "少儿舞蹈汇报演出", "2030-08-10 15:00", "海淀剧院", "王丽娜", "赵敏")));

        View page = tab(activity, 1, OrgDetailCourseFragment.class, "少儿中国舞");
        List<String> courses = AppHost.texts(page);
        assertTrue(courses.toString(), courses.containsAll(java.util.Arrays.asList("少儿钢琴启蒙班", "钢琴一对一进阶课", "120 元起")));
        ListView list = (ListView) page.findViewById(R.id.listView);
        // The row at position 2 is made straight from the adapter, so it does not have to be laid
        // out. Tapping it starts course 4.
        list.getAdapter().getView(2, null, list).findViewById(R.id.itemArea).performClick();
        assertEquals(4, AppHost.nextStarted().getIntExtra("extras_id", 0));

        List<JsonObject> all = comments("org_id", 101);
        String newest = all.get(0).get("nick_name").getAsString();
        // Waiting for the newest commenter's name ensures the comment tab has loaded.
        List<String> comments = AppHost.texts(tab(activity, 2, OrgDetailCommentFragment.class, newest));
        float score = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrgDetailHomeFragment) {
                // The score is read from the home tab's loaded bean, so the checks follow the
                // stored score.
                score = ((OrgDetailHomeFragment) f).mBean.score;
            }
        }
        // The score is shown with one decimal, for example 4.5 as "评分\n4.5".
        assertTrue(home.contains(String.format("评分\n%.1f", score)));
        assertEquals(java.util.Arrays.asList(String.format("%.1f 分", score), all.size() + " 条评论"), comments.subList(0, 2));
        // Index 3 is the first comment's name, after the score, the count and one other text.
        assertEquals(newest, comments.get(3));
    }

    @Test
    public void homeTabLinksOpenTheirScreens() throws Exception {
        OrgDetailActivity activity = openOrg(101);
        ((ViewGroup) activity.findViewById(R.id.teacherListArea)).getChildAt(1).performClick();
        Intent teacher = AppHost.nextStarted();
        assertEquals("TeacherDetailActivity2_0", name(teacher));
        // The second teacher in the home tab's list has id 203.
        assertEquals(203, teacher.getIntExtra("extras_id", 0));
        activity.findViewById(R.id.itemArea).performClick();
        assertTrue(AppHost.nextStarted().getStringExtra(ActivityDetailActivity.EXTRAS_DATA).contains("少儿舞蹈汇报演出"));
        activity.findViewById(R.id.viewAllActivity).performClick();
        assertEquals(101, AppHost.nextStarted().getIntExtra("id", 0));
        activity.findViewById(R.id.coupon).performClick();
        Intent coupon = AppHost.nextStarted();
        assertEquals("CouponGetActivity", name(coupon));
        assertEquals(101, coupon.getIntExtra("id", 0));
        activity.findViewById(R.id.viewAllPhotos).performClick();
        // The school's photos screen lists three photos.
        assertEquals(3, AppHost.openStarted(TeacherPhotosActivity.class).<android.support.v7.widget.RecyclerView>findViewById(R.id.recyclerView)
                .getAdapter().getItemCount());

        activity.findViewById(R.id.intro).performClick();
        OrgIntroActivity intro = AppHost.openStarted(OrgIntroActivity.class);
        assertEquals("[星光艺术学校, 专注少儿钢琴与舞蹈教育十年。]", AppHost.shownTexts(AppHost.screen(intro)).toString());
        intro.findViewById(R.id.intro_head).performClick();
        // Tapping the intro's head closes it.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void allTeachersOfTheSchool() throws Exception {
        OrgDetailActivity activity = openOrg(101);
        activity.findViewById(R.id.viewAllTeacher).performClick();
        final OrgTeacherListActivity list = AppHost.openStarted(OrgTeacherListActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.listView);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildCount() == 2;
            }
        }));
        assertEquals("[全部达人, 王丽娜, 耐心细致，擅长少儿钢琴启蒙。, 赵敏, 中国舞考级教练。]",
                AppHost.shownTexts(AppHost.screen(list)).toString());
        rows.getChildAt(1).performClick();
        assertEquals(203, AppHost.nextStarted().getIntExtra("extras_id", 0));
    }

    @Test
    public void bottomBarDialsSharesAndAsksToLogInToCollectAndTheMapNeedsNoMapApp() throws Exception {
        OrgDetailActivity activity = openOrg(101);
        activity.findViewById(R.id.message).performClick();
        Intent dial = AppHost.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01062000101", dial.getDataString());

        activity.findViewById(R.id.share).performClick();
        // The size is taken first so the share made by the QQ tap is the entry at that index.
        int before = UMSocialService.getShared().size();
        ShadowDialog.getLatestDialog().findViewById(R.id.qq).performClick();
        assertEquals("星光艺术学校", UMSocialService.getShared().get(before).title);

        activity.findViewById(R.id.collect).performClick();
        // Without a login, collecting leads to the login screen.
        assertEquals("LoginActivity", name(AppHost.nextStarted()));

        activity.findViewById(R.id.location).performClick();
        // With no map app installed, tapping the location starts nothing.
        assertNull("no map app, nothing opens", AppHost.nextStarted());
    }

    @Test
    public void collectBeforeTheSchoolLoadsAndATurnedPageStillDials() throws Exception {
        String phone = AppHost.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrgDetailActivity.class).putExtra(OrgDetailActivity.EXTRAS_ID, 101);
        // Not yet drawn, so the home tab has not asked for the school when the star is tapped.
        ActivityController<OrgDetailActivity> controller = Robolectric.buildActivity(OrgDetailActivity.class, intent).create().start().resume();
        controller.get().findViewById(R.id.collect).performClick();
        AppHost.waitForToast("已收藏");
        // The favourite is stored on the server even though the school itself had not been
        // fetched.
        assertEquals("[org:101]", AppHost.server().store().userByPhone(phone).favorites.toString());
        // visible() draws the page, and only then does the school load.
        AppHost.waitFor(AppHost.screen(controller.visible().get()), "星光艺术学校");

        // The phone is turned: the page is made anew with the tabs the system kept.
        OrgDetailActivity activity = controller.recreate().get();
        AppHost.waitFor(AppHost.screen(activity), "星光艺术学校");
        // Intents already queued are cleared, so the next one read is the dial from the rebuilt
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(R.id.message).performClick();
        assertEquals("tel:01062000101", AppHost.nextStarted().getDataString());
    }
}
