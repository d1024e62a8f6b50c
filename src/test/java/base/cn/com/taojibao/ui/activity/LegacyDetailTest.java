/*
 * Robolectric tests for the old course and teacher screens, each opened through its static open
 * method with an id. The expected comment texts and counts come from OrgDetailTest.comments, so
 * they follow the store's data rather than fixed numbers. The tests cover the course screen and
 * its full comment list, the teacher screen with its work history and its course and comment tabs,
 * and taps on screens whose data never arrived. One test stores teacher 201's data under id 9300
 * while holding the store's lock and removes it in finally.
 */
package base.cn.com.taojibao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import base.cn.com.taojibao.AppHost;
import base.cn.com.taojibao.ui.fragment.teacher.TeacherDetailCommentFragment;
import base.cn.com.taojibao.ui.fragment.teacher.TeacherDetailCourseFragment;
import base.cn.com.taojibao.ui.fragment.teacher.TeacherDetailHomeFragment;
import com.ixdavan.tjb.R;
import server.Store;

/**
 * The detail screens no button opens, each opened by its own open method: D1 the old course detail with
 * D3 its comments, D2 the old teacher detail with its three tabs and D4 the work history.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyDetailTest {

    @Test
    public void oldCourseDetailAndItsComments() throws Exception {
        AppHost.server();
        CourseDetailActivity.open(Robolectric.setupActivity(Activity.class), 1);
        // AppHost.openLoaded is given the course title view's id.
        CourseDetailActivity activity = AppHost.openLoaded(CourseDetailActivity.class, R.id.courseTitle);
        // The course's comments serve as expected values. With 3 comments, for example, the
        // heading reads "服务评价（3）", and the first comment's name and content must appear.
        List<JsonObject> all = OrgDetailTest.comments("course_id", 1);
        List<String> texts = AppHost.texts(AppHost.screen(activity));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("少儿钢琴启蒙班", "￥120/次", "￥150", "王丽娜",
                "星光艺术学校", "认识五线谱，完成第一首曲子", "周六、周日， 09:00-10:30 ", "服务评价（" + all.size() + "）",
                all.get(0).get("nick_name").getAsString(), all.get(0).get("content").getAsString())));
        // The "view all" tap opens the comment screen, which must show every comment's content.
        activity.findViewById(R.id.viewAllComments).performClick();
        ServiceCommentActivity comments = AppHost.openLoaded(ServiceCommentActivity.class, R.id.commentName);
        texts = AppHost.texts(AppHost.screen(comments));
        for (JsonObject comment : all) {
            assertTrue(texts.toString(), texts.contains(comment.get("content").getAsString()));
        }
    }

    @Test
    public void oldCourseDetailTapsBeforeItsDataDoNothing() throws Exception {
        AppHost.login();
        // Course 9999 does not exist, so the screen never receives data.
        CourseDetailActivity.open(Robolectric.setupActivity(Activity.class), 9999);
        CourseDetailActivity activity = AppHost.openStarted(CourseDetailActivity.class);
        AppHost.waitFor(AppHost.screen(activity), "课程不存在");
        // None of the three taps may start a screen or close this one.
        activity.findViewById(R.id.message).performClick();
        activity.findViewById(R.id.jion).performClick();
        activity.findViewById(R.id.teacherAvatar).performClick();
        assertNull(AppHost.nextStarted());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void oldTeacherDetailCollectsBeforeItsDataHasCome() throws Exception {
        AppHost.login();
        Store store = AppHost.server().store();
        // Teacher 9300 does not exist when the screen opens, so its data never arrives.
        TeacherDetailActivity.openTeacherDetail(Robolectric.setupActivity(Activity.class), 9300);
        TeacherDetailActivity activity = AppHost.openStarted(TeacherDetailActivity.class);
        AppHost.waitFor(AppHost.screen(activity), "老师不存在");
        synchronized (store) {
            // Only after the not-found text appears is teacher 201's data stored under 9300. The
            // collect tap therefore works with the id the screen was opened with, not with loaded
            // data.
            store.teachers.put(9300, store.teachers.get(201));
        }
        try {
            activity.findViewById(R.id.collect).performClick();
            AppHost.waitForToast("已收藏");
        } finally {
            synchronized (store) {
                // The finally block takes 9300 back out even if the toast never came.
                store.teachers.remove(9300);
            }
        }
    }

    @Test
    public void oldTeacherDetailWithItsTabsAndWorkHistory() throws Exception {
        AppHost.server();
        TeacherDetailActivity.openTeacherDetail(Robolectric.setupActivity(Activity.class), 201);
        TeacherDetailActivity activity = AppHost.openLoaded(TeacherDetailActivity.class, R.id.teacherName);
        List<String> texts = AppHost.texts(AppHost.screen(activity));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("王丽娜", "耐心细致，擅长少儿钢琴启蒙。", "服务\n2",
                "经验　8 年", "位置　北京市海淀区中关村", "认证　身份证认证　平台认证　资质认证　", "星光艺术学校",
                "2012-09-01 — 至今\n星光艺术学校钢琴教师")));
        // The work-history "view all" opens a screen listing the history entries.
        activity.findViewById(R.id.viewAllWorkLife).performClick();
        TeacherWorkLifeActivity life = AppHost.openStarted(TeacherWorkLifeActivity.class);
        assertEquals("[过往经历, 2012-09-01 — 至今, 星光艺术学校钢琴教师]",
                AppHost.texts(AppHost.screen(life)).toString());

        // Tab 1 is the course fragment. It is waited on until its first course shows, and it must
        // also list the other course.
        assertTrue(AppHost.texts(OrgDetailTest.tab(activity, 1, TeacherDetailCourseFragment.class, "少儿钢琴启蒙班"))
                .contains("钢琴一对一进阶课"));
        List<JsonObject> all = OrgDetailTest.comments("teacher_id", 201);
        // The newest comment's name is the text the comment tab is waited on.
        String newest = all.get(0).get("nick_name").getAsString();
        // The score is read from the home fragment's bean and stays 0 if no such fragment is
        // found.
        float score = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TeacherDetailHomeFragment) {
                score = ((TeacherDetailHomeFragment) f).mBean.score;
            }
        }
        // Formatted to one decimal place, so a score of 4.5 must appear as "评分\n4.5".
        assertTrue(texts.contains(String.format("评分\n%.1f", score)));
        // The comment tab's first two texts are the score in the same format and the comment
        // count, e.g. "12 条评论".
        assertEquals(Arrays.asList(String.format("%.1f 分", score), all.size() + " 条评论"), AppHost.texts(
                OrgDetailTest.tab(activity, 2, TeacherDetailCommentFragment.class, newest)).subList(0, 2));
    }
}
