/*
 * Tests the teacher detail screen against the in-process test server: its header, course list and
 * newest comment, the picker that turns the buy button into a confirm button, the login and
 * failure paths of buying, the guards before a teacher has loaded, and the paging of the comment
 * list. Screens are opened either by a click in another activity or through openTeacherDetail,
 * then picked up with AppHost.openStarted and held until loaded sees the page filled. Tests that
 * add courses or comments to the shared Store do it under the store's lock and remove them in
 * finally, so later tests see only the seed data.
 */
package base.cn.com.taojibao.ui.activity;

import static base.cn.com.taojibao.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import com.ixdavan.tjb.R;
import server.Store;

/** J20 teacher detail and the two-step buy, J21 all comments of a teacher with paging. */
@RunWith(RobolectricTestRunner.class)
public class TeacherDetailTest {

    /**
     * Starts the server and asks the app to open the teacher from a bare Activity, then turns the
     * started intent into a real activity and waits for its content.
     */
    private static TeacherDetailActivity2_0 openTeacher(int id) throws Exception {
        AppHost.server();
        TeacherDetailActivity2_0.openTeacherDetail(Robolectric.setupActivity(Activity.class), id);
        return loaded(AppHost.openStarted(TeacherDetailActivity2_0.class));
    }

    /** Waits for the teacher, the first course row's learn aim and the first comment. */
    private static TeacherDetailActivity2_0 loaded(final TeacherDetailActivity2_0 activity) throws Exception {
        // Polls while idling until mBean is set and both the first course aim and the first
        // comment name have text. A false result fails here with the message instead of letting
        // later asserts read empty views.
        assertTrue("teacher page loaded", AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.mBean != null && activity.findViewById(R.id.courseDescription) != null
                        && text(activity, R.id.courseDescription).length() > 0
                        && text(activity, R.id.commentName).length() > 0;
            }
        }));
        return activity;
    }

    @Test
    public void teacherFromTheCoursePageAndTheTwoStepBuy() throws Exception {
        AppHost.login();
        CourseDetailActivity2_0.open(Robolectric.setupActivity(Activity.class), 1);
        AppHost.openLoaded(CourseDetailActivity2_0.class, R.id.teacherName).findViewById(R.id.teacherArea).performClick();
        TeacherDetailActivity2_0 activity = loaded(AppHost.openStarted(TeacherDetailActivity2_0.class));
        assertEquals("王丽娜", text(activity, R.id.teacherName));
        assertEquals("钢琴演奏", text(activity, R.id.teacherInfo));
        assertEquals("北京市海淀区中关村", text(activity, R.id.location));
        assertEquals("耐心细致，擅长少儿钢琴启蒙。", text(activity, R.id.teacherDesc));
        assertEquals("认识五线谱，完成第一首曲子", text(activity, R.id.courseDescription));
        assertEquals("[少儿钢琴启蒙班, 钢琴一对一进阶课]",
                AppHost.rows((ListView) activity.findViewById(R.id.listView), R.id.courseTitle).toString());
        ListView courses = (ListView) activity.findViewById(R.id.listView);
        // getView(1) builds a row that getView(2) then reuses as its convertView, so this checks a
        // recycled row. Its text must change to position 2's aim, which arrives asynchronously,
        // hence the wait.
        final TextView aim = (TextView) courses.getAdapter().getView(2, courses.getAdapter().getView(1, null, courses), courses)
                .findViewById(R.id.courseDescription);
        assertTrue(aim.getText().toString(), AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return aim.getText().toString().equals("考级冲刺");
            }
        }));
        // The first comment for teacher 201 from OrgDetailTest's helper is the one the detail
        // screen must show.
        JsonObject newest = OrgDetailTest.comments("teacher_id", 201).get(0);
        assertEquals(newest.get("nick_name").getAsString(), text(activity, R.id.commentName));
        assertEquals(newest.get("content").getAsString(), text(activity, R.id.commentContent));

        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Position 2 of the same list opens the course with id 2, passed as extras_id.
        list.getAdapter().getView(2, null, list).findViewById(R.id.click_area).performClick();
        assertEquals(2, AppHost.nextStarted().getIntExtra("extras_id", 0));
        activity.findViewById(R.id.talk).performClick();
        assertEquals("201", AppHost.nextStarted().getStringExtra("userId"));

        Button buy = (Button) activity.findViewById(R.id.jion);
        // The first click only opens the picker and relabels the button. The second click, with no
        // row picked, must start nothing.
        buy.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ordListArea).getVisibility());
        assertEquals("确定", buy.getText().toString());
        buy.performClick();
        // Idling the main looper lets any delayed start from the empty confirm show up before the
        // null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("nothing picked, nothing bought", AppHost.nextStarted());
        ListView picker = (ListView) activity.findViewById(R.id.teacherOrdList);
        // Picks the second picker row. Confirming then goes to the server before it starts the
        // order screen, so the test waits for a started activity.
        picker.getChildAt(1).findViewById(R.id.clickArea).performClick();
        buy.performClick();
        AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        OrderSubmitCourseActivity order = AppHost.openStarted(OrderSubmitCourseActivity.class);
        assertTrue(AppHost.shownTexts(AppHost.screen(order)).contains("钢琴一对一进阶课"));
    }

    /**
     * Reduces the next started intent to its bare class name, or returns null when nothing was
     * started. For example, a short class name ".ui.activity.LoginActivity" becomes
     * "LoginActivity", because the regex drops everything up to the last dot.
     */
    private static String nextStarted() {
        android.content.Intent intent = AppHost.nextStarted();
        return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void pickerClosesFirstAndBuyingAsksForLoginOrReportsAFailure() throws Exception {
        // Copies course 2 into a new course 9200 with price 5750. The list and the picker must
        // both show it as ¥ 57.5, so the screen divides the stored price by 100.
        Store store = AppHost.server().store();
        synchronized (store) {
            JsonObject course = store.courses.get(2).deepCopy();
            course.addProperty("id", 9200);
            course.addProperty("price", 5750);
            store.courses.put(9200, course);
        }
        try {
            final TeacherDetailActivity2_0 activity = openTeacher(201);
            Button buy = (Button) activity.findViewById(R.id.jion);
            View picker = activity.findViewById(R.id.ordListArea);
            assertEquals("¥ 57.5", AppHost.rows((ListView) activity.findViewById(R.id.listView), R.id.coursePrice).get(2));
            buy.performClick();
            assertEquals("¥ 57.5", AppHost.rows((ListView) activity.findViewById(R.id.teacherOrdList), R.id.inner_price).get(2));
            // Back with the picker open must close the picker and restore the label without
            // finishing the activity. Tapping the transView backdrop must do the same.
            activity.onBackPressed();
            assertEquals(View.GONE, picker.getVisibility());
            assertEquals("购买TA的服务", buy.getText().toString());
            assertFalse(activity.isFinishing());
            buy.performClick();
            activity.findViewById(R.id.transView).performClick();
            assertEquals(View.GONE, picker.getVisibility());
            assertEquals("购买TA的服务", buy.getText().toString());

            // No login happened in this test, so the coupon icon still opens a screen with id 101,
            // while talk goes to login.
            activity.findViewById(R.id.coupon_icon).performClick();
            assertEquals(101, AppHost.nextStarted().getIntExtra("id", 0));
            activity.findViewById(R.id.talk).performClick();
            assertEquals("LoginActivity", nextStarted());

            buy.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView rows = (ListView) activity.findViewById(R.id.teacherOrdList);
            // Picking row 0 and confirming sends the logged-out user to login. The following null
            // check shows that exactly one screen was started.
            rows.getChildAt(0).findViewById(R.id.clickArea).performClick();
            buy.performClick();
            AppHost.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
                }
            });
            assertEquals("LoginActivity", nextStarted());
            assertNull(nextStarted());

            rows.getChildAt(2).findViewById(R.id.clickArea).performClick();
            // Removing course 9200 after it is picked makes the server lookup fail on confirm, and
            // the screen reports this as the network error toast.
            synchronized (store) {
                store.courses.remove(9200);
            }
            buy.performClick();
            AppHost.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.getLatestToast() != null;
                }
            });
            assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        } finally {
            // The course is removed again here because an assert can fail before the removal
            // inside the try.
            synchronized (store) {
                store.courses.remove(9200);
            }
        }
    }

    @Test
    public void tapsBeforeTheTeacherHasComeDoNothing() throws Exception {
        AppHost.login();
        // Id 9999 has no teacher on the server, so the page shows the not-found text. The taps
        // below must then start nothing and must not close the screen.
        TeacherDetailActivity2_0.openTeacherDetail(Robolectric.setupActivity(Activity.class), 9999);
        TeacherDetailActivity2_0 activity = AppHost.openStarted(TeacherDetailActivity2_0.class);
        AppHost.waitFor(AppHost.screen(activity), "老师不存在");
        activity.findViewById(R.id.headView).findViewById(R.id.collect).performClick();
        activity.findViewById(R.id.coupon_icon).performClick();
        activity.findViewById(R.id.allDetail).performClick();
        AppHost.idle();
        assertNull(nextStarted());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void allCommentsComeInPagesOfTwenty() throws Exception {
        Store store = AppHost.server().store();
        List<JsonObject> added = new ArrayList<>();
        JsonObject seeded = OrgDetailTest.comments("teacher_id", 202).get(0);
        // All 23 copies share the same time, ten days back at 00:30, so a row's time text can be
        // predicted as month-day followed by 00:30.
        Date tenDaysAgo = new Date(System.currentTimeMillis() - 10 * 86400000L);
        synchronized (store) {
            // The 23 copies plus the seeded comments exceed one page of 20, so the list has to
            // load a second page.
            for (int k = 0; k < 23; k++) {
                JsonObject comment = seeded.deepCopy();
                comment.addProperty("nick_name", "学员" + k);
                comment.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd 00:30:00").format(tenDaysAgo));
                store.comments.add(comment);
                added.add(comment);
            }
        }
        try {
            // This is read after the copies are added, so it counts them too and gives the full
            // length the list must reach.
            final List<JsonObject> all = OrgDetailTest.comments("teacher_id", 202);
            TeacherDetailActivity2_0 teacher = openTeacher(202);
            teacher.findViewById(R.id.allDetail).performClick();
            final CommentListActivity activity = AppHost.openStarted(CommentListActivity.class);
            final ListView list = (ListView) activity.findViewById(R.id.listView);
            assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Footer views are left out of the count, so 20 means exactly one page of
                    // comment rows.
                    return list.getAdapter().getCount() - list.getFooterViewsCount() == 20;
                }
            }));
            assertEquals(String.format("%.1f 分", teacher.mBean.score), text(activity, R.id.rate));
            assertEquals(all.size() + " 条评论", text(activity, R.id.num));
            // Selecting row 19, the last row of the first page, triggers the load of the next
            // page.
            list.setSelection(19);
            assertTrue("second page", AppHost.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter().getCount() - list.getFooterViewsCount() == all.size();
                }
            }));
            // The last-added copies come first, which shows the order in which the list presents
            // comments that share one time.
            assertEquals("[学员22, 学员21]", AppHost.rows(list, R.id.commentName).subList(0, 2).toString());
            assertEquals(new SimpleDateFormat("MM-dd").format(tenDaysAgo) + " 00:30", AppHost.rows(list, R.id.commentTime).get(0));
            // The last row must match the last comment on the server, so paging neither drops nor
            // repeats comments.
            assertEquals(all.get(all.size() - 1).get("nick_name").getAsString(), AppHost.rows(list, R.id.commentName).get(all.size() - 1));
        } finally {
            synchronized (store) {
                // removeAll with the same objects drops exactly the 23 copies and leaves the
                // seeded comments.
                store.comments.removeAll(added);
            }
        }
    }
}
