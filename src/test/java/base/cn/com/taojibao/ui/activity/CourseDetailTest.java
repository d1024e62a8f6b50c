/*
 * Robolectric tests for CourseDetailActivity2_0, the course screen opened through its static open
 * method. openCourse waits until the course and exactly the expected number of related-course rows
 * have arrived. The tests then check the shown texts, the buy, chat and share actions, the cap of
 * five rows before "see all", the redirect to login when logged out, and that taps do nothing when
 * the course never loads. One test adds courses to the shared server Store while holding its lock
 * and removes them in a finally block, so later tests see the store unchanged.
 */
package base.cn.com.taojibao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import com.ixdavan.tjb.R;
import server.Store;

/** J19 course detail: its data, the teacher's other courses and their "see all" limit, buy, chat and share. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    /**
     * rows is the exact related-row count to wait for: 1 for course 1, 5 when six related courses
     * are capped, and 0 for course 3.
     */
    private static CourseDetailActivity2_0 openCourse(int id, final int rows) throws Exception {
        AppHost.server();
        CourseDetailActivity2_0.open(Robolectric.setupActivity(Activity.class), id);
        final CourseDetailActivity2_0 activity = AppHost.openStarted(CourseDetailActivity2_0.class);
        assertTrue("course and related courses arrived", AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions must hold. A non-empty price shows the course has arrived, and
                // the row count shows the related list has arrived, since the two may load
                // separately.
                return ((TextView) activity.findViewById(R.id.price)).length() > 0 && related(activity).size() == rows;
            }
        }));
        return activity;
    }

    /** The titles of the related-course rows the list holds. */
    private static List<String> related(CourseDetailActivity2_0 activity) {
        return AppHost.rows((ListView) activity.findViewById(R.id.listView), R.id.title);
    }

    @Test
    public void showsTheCourseAndItsActionsReachTheirScreens() throws Exception {
        AppHost.login();
        CourseDetailActivity2_0 activity = openCourse(1, 1);
        List<String> texts = AppHost.shownTexts(AppHost.screen(activity));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("少儿钢琴启蒙班", "￥120/次",
                "服务时间: 周六、周日", "服务时间段: 09:00-10:30", "服务方式: 到店", "原价 150   淘技宝优惠价 120",
                "北京市海淀区中关村大街1号", "5-10岁儿童", "王丽娜")));
        assertEquals("[钢琴一对一进阶课]", related(activity).toString());
        // With only one related course, the "see all" footer stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.foot_simple).getVisibility());

        // The buy tap opens the order screen, which shows the course title.
        activity.findViewById(R.id.jion).performClick();
        OrderSubmitCourseActivity order = AppHost.openStarted(OrderSubmitCourseActivity.class);
        assertTrue(AppHost.shownTexts(AppHost.screen(order)).contains("少儿钢琴启蒙班"));

        activity.findViewById(R.id.talk).performClick();
        Intent chat = AppHost.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the teacher's id as a string; the teacher shown is teacher 201.
        assertEquals("201", chat.getStringExtra("userId"));

        activity.findViewById(R.id.headView).findViewById(R.id.share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // Counting the recorded shares first means only the one share added by this tap is
        // checked, whatever earlier tests recorded.
        int before = UMSocialService.getShared().size();
        share.findViewById(R.id.wechat).performClick();
        List<UMSocialService.Shared> shared = UMSocialService.getShared();
        assertEquals(before + 1, shared.size());
        assertEquals("少儿钢琴启蒙班", shared.get(before).title);
        assertEquals("认识五线谱，完成第一首曲子", shared.get(before).content);
        // Choosing a platform also closes the share dialog.
        assertFalse(share.isShowing());
    }

    @Test
    public void moreThanFiveOtherCoursesShowFiveUntilSeeAll() throws Exception {
        Store store = AppHost.server().store();
        List<Integer> added = new ArrayList<>();
        // The store is changed only while holding its lock, and the finally block below uses the
        // same lock.
        synchronized (store) {
            for (int k = 0; k < 5; k++) {
                // deepCopy keeps course 2's other fields, so each copy also counts as a related
                // course of course 1. That gives 1 + 5 = 6 related rows, with ids 9100 to 9104 and
                // titles 加课0 to 加课4.
                JsonObject course = store.courses.get(2).deepCopy();
                course.addProperty("id", 9100 + k);
                course.addProperty("title", "加课" + k);
                store.courses.put(9100 + k, course);
                added.add(9100 + k);
            }
        }
        try {
            // Only 5 of the 6 rows are shown before the footer is tapped.
            CourseDetailActivity2_0 activity = openCourse(1, 5);
            View footer = activity.findViewById(R.id.foot_simple);
            assertEquals(View.VISIBLE, footer.getVisibility());
            // The last added course is the one left out of the first five.
            assertFalse(related(activity).contains("加课4"));
            footer.performClick();
            // After the footer tap all 6 rows are shown and the footer hides itself.
            assertEquals(6, related(activity).size());
            assertTrue(related(activity).contains("加课4"));
            assertEquals(View.GONE, footer.getVisibility());
            ListView list = (ListView) activity.findViewById(R.id.listView);
            // The row at adapter position 6 is the one whose tap opens course 9104.
            list.getAdapter().getView(6, null, list).findViewById(R.id.itemArea).performClick();
            assertEquals(9104, AppHost.nextStarted().getIntExtra("extras_id", 0));
        } finally {
            synchronized (store) {
                for (Integer id : added) {
                    store.courses.remove(id);
                }
            }
        }
    }

    @Test
    public void loggedOutBuyAndChatAskToLogIn() throws Exception {
        // Course 3 has no related courses, and no one is logged in.
        CourseDetailActivity2_0 activity = openCourse(3, 0);
        activity.findViewById(R.id.jion).performClick();
        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.talk).performClick();
        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // The chat tap also shows the login prompt.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Nothing besides the two login screens was started.
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void tapsBeforeTheCourseHasComeDoNothing() throws Exception {
        AppHost.login();
        // Course 9999 is not in the store, so the screen shows the not-found text and never gets
        // course data.
        CourseDetailActivity2_0.open(Robolectric.setupActivity(Activity.class), 9999);
        CourseDetailActivity2_0 activity = AppHost.openStarted(CourseDetailActivity2_0.class);
        AppHost.waitFor(AppHost.screen(activity), "课程不存在");
        assertEquals(View.GONE, activity.findViewById(R.id.foot_simple).getVisibility());
        activity.findViewById(R.id.jion).performClick();
        activity.findViewById(R.id.talk).performClick();
        activity.findViewById(R.id.headView).findViewById(R.id.collect).performClick();
        activity.findViewById(R.id.teacherArea).performClick();
        // Lets pending work run so that any delayed screen start would be visible before the
        // check.
        AppHost.idle();
        assertNull(AppHost.nextStarted());
        assertFalse(activity.isFinishing());
    }
}
