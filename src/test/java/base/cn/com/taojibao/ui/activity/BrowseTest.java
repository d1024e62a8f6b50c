/*
 * Drives the app's browse screens under Robolectric against the local test server. Each test
 * starts the app or opens a screen from an intent, waits for lists to fill from the server's
 * Store, and checks row texts, sort order, paging and the intent a click starts. The row helpers
 * build each adapter position afresh and read one text view, so rows without that view, such as
 * headers and footers, are skipped. Tests that add courses, teachers or impressions to the shared
 * Store, change the client proxy or set location system properties undo this in a finally block,
 * so the state is restored even when an assertion fails.
 */
package base.cn.com.taojibao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import base.cn.com.taojibao.http.ApiClient;
import base.cn.com.taojibao.ui.fragment.MainImpressionFragment;
import com.ixdavan.tjb.R;
import server.Store;

/**
 * J11 home banner, J12 topic courses, J13-J15 category lists with their sorting and paging, J16
 * teachers near me, J17 impressions, and the screens nothing starts (D8-D10).
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private MainActivity start() throws Exception {
        MainActivity activity = AppHost.startApp();
        // Clearing the queue of started activities leaves in it only what the test's own clicks
        // start, not the screens opened during launch.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return activity;
    }

    /** The texts of one view id in every row of a list, as the list shows them when scrolled. */
    private static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // getView with a null convertView builds every position anew, so rows scrolled out of view
        // are read too. The adapter of a list with headers includes the header and footer
        // positions, which are skipped when they lack the view, so an index into the result need
        // not be an adapter position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** The text of one view id in the list's first row that has it. */
    private static String first(ListView list, int textId) {
        // Returns null while no row has the view, for example when the list is still empty;
        // waitForFirst then treats the list as not yet matching.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    /** Waits until the list's first row shows the text. */
    private static void waitForFirst(final ListView list, final int textId, final String text) throws Exception {
        // The string equals null as false, so an empty list keeps the wait going until idleUntil
        // gives up.
        assertTrue(text + " not first in " + rows(list, textId), AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(first(list, textId));
            }
        }));
    }

    /**
     * Scrolls to the list's last row as a user would (a frame later it is laid out there) and
     * waits for the next page; then scrolls to the end again, where the footer tells there is no
     * more, and checks that no page came twice.
     */
    private static void scrollToEnd(final ListView list, final int textId, final int count) throws Exception {
        AppHost.scrollToEnd(list);
        // Waits until at least count rows have arrived. The second scroll then gives the list the
        // chance to ask for one page too many.
        assertTrue(rows(list, textId).toString(), AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list, textId).size() >= count;
            }
        }));
        AppHost.scrollToEnd(list);
        // The pause and a main-looper idle let any late response to that second scroll land before
        // the exact count is checked, so a page added twice would push the row count above count.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, rows(list, textId).size());
        // The footer must read 没有更多了 ("no more"), which marks the end of paging.
        assertTrue(AppHost.shownTexts(list).contains("没有更多了"));
    }

    private static void clickRow(ListView list, int position) {
        // The row is built fresh from the adapter, so the click reaches the listener the adapter
        // sets on itemArea, even for a row that is off screen.
        list.getAdapter().getView(position, null, list).findViewById(R.id.itemArea).performClick();
    }

    /** The page of a pager a user sees. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            Rect rect = new Rect();
            // A ViewPager also keeps neighbouring pages as children. The page shown is the child
            // whose visible rectangle is wider than half the pager, for example more than 540 of
            // 1080 pixels.
            if (pager.getChildAt(i).getGlobalVisibleRect(rect) && rect.width() > pager.getWidth() / 2) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void bannerLinksOpenTheirScreens() throws Exception {
        MainActivity home = start();
        // The banner's first child is its pager. The server's banner list gives four pages, in the
        // same order as the screens and texts below.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        List<Class<? extends Activity>> screens = Arrays.asList(OrgDetailActivity.class, TeacherDetailActivity2_0.class,
                CourseDetailActivity2_0.class, WebActivity.class);
        String[] shown = {"星光艺术学校", "陈浩", "小学奥数思维训练", "如何为孩子选兴趣班"};
        for (int i = 0; i < 4; i++) {
            // Jumping without a smooth scroll and then idling the main looper lays the page out
            // before shownPage measures it.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            shownPage(pager).findViewById(R.id.photo).performClick();
            // Each banner page must start its own type of screen, and that screen must then show
            // the expected name or title.
            AppHost.waitFor(AppHost.screen(AppHost.openStarted(screens.get(i))), shown[i]);
        }
    }

    @Test
    public void topicRowOpensItsCourses() throws Exception {
        MainActivity home = start();
        ListView topics = (ListView) home.findViewById(R.id.listView);
        // rows skips the list's header rows, so the index is shifted by the header count to get
        // the adapter position of that topic.
        int row = rows(topics, R.id.title).indexOf("书画修身");
        topics.getAdapter().getView(row + topics.getHeaderViewsCount(), null, topics).findViewById(R.id.photo).performClick();
        TopicCourseListActivity topic = AppHost.openStarted(TopicCourseListActivity.class);
        ListView courses = (ListView) topic.findViewById(R.id.listView);
        waitForFirst(courses, R.id.title, "毛笔书法基础班");
        assertEquals(Arrays.asList("毛笔书法基础班", "少儿创意美术"), rows(courses, R.id.title));
        assertTrue(AppHost.shownTexts(AppHost.screen(topic)).contains("书画修身"));
        // Position 2 is an adapter position, so it counts any header rows that come before the
        // courses.
        clickRow(courses, 2);
        // The started detail screen receives the course id under extras_id.
        assertEquals(6, AppHost.nextStarted().getIntExtra("extras_id", 0));
    }

    /**
     * 美术 (cid 25) gets 20 more courses for this test: k=1 by 王丽娜, the rest by 赵敏; price
     * 6000-100k, k*8%21+50 students, one 5-star comment on k=1. So each sort puts another course
     * first, and the teachers of the category are 孙墨, 王丽娜 and 赵敏.
     */
    private static void addArtCourses(Store store) {
        synchronized (store) {
            for (int k = 1; k <= 20; k++) {
                // Each course is a copy of course 6, the category's own course, with a new id,
                // title, teacher, org, price and student count. Ids 9001-9020 are freed again by
                // removeArtCourses.
                JsonObject course = store.courses.get(6).deepCopy();
                course.addProperty("id", 9000 + k);
                course.addProperty("title", "素描第" + k + "课");
                course.addProperty("teacher_id", k == 1 ? 201 : 203);
                course.addProperty("org_id", 101);
                // The price falls with k: k=1 gives 5900 and k=20 gives 4000, so the
                // cheapest-first order puts lesson 20 at the top.
                course.addProperty("price", 6000 - 100 * k);
                // 8 and 21 share no factor, so k*8%21 is different for every k from 1 to 20. For
                // k=13 it is 104%21=20, the largest value, giving 70 students, so the hot sort
                // puts lesson 13 first.
                course.addProperty("student_num", k * 8 % 21 + 50);
                store.courses.put(9000 + k, course);
            }
            // The copied comment is pointed at course 9001 with a score of 5, which gives the k=1
            // course and its teacher the top rating.
            JsonObject comment = store.comments.get(0).deepCopy();
            comment.addProperty("course_id", 9001);
            comment.addProperty("score", 5);
            store.comments.add(comment);
        }
    }

    private static void removeArtCourses(Store store) {
        synchronized (store) {
            for (int k = 1; k <= 20; k++) {
                store.courses.remove(9000 + k);
            }
            // This removes the last comment, the one addArtCourses appended, so it relies on no
            // other comment having been added since.
            store.comments.remove(store.comments.size() - 1);
        }
    }

    @Test
    public void categoryListsSortAndPage() throws Exception {
        Store store = AppHost.server().store();
        // The courses are added before the app starts, so every request this test makes sees them.
        addArtCourses(store);
        try {
            MainActivity home = start();
            // The second bottom tab shows the category list.
            home.findViewById(R.id.radio_button2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView categories = (RecyclerView) home.findViewById(R.id.rightRecyclerView);
            // Only laid-out children are searched, so the category must be on screen without
            // scrolling.
            for (int i = 0; i < categories.getChildCount(); i++) {
                View row = categories.getChildAt(i);
                if (((TextView) row.findViewById(R.id.name)).getText().toString().equals("美术")) {
                    row.performClick();
                }
            }
            CourseListActivity list = AppHost.openStarted(CourseListActivity.class);
            ListView[] lists = listsOf(list);
            ListView courses = lists[0], teachers = lists[1];

            // The default order puts lesson 13, the course with the most students, first. The 20
            // rows make one full first page.
            waitForFirst(courses, R.id.title, "素描第13课");
            assertEquals(20, rows(courses, R.id.title).size());
            // The 21st row comes from the second page and is the category's original course, id 6.
            scrollToEnd(courses, R.id.title, 21);
            assertEquals("少儿创意美术", rows(courses, R.id.title).get(20));
            clickRow(courses, 20);
            assertEquals(6, AppHost.nextStarted().getIntExtra("extras_id", 0));

            // The first price tap must bring lesson 20, the cheapest at 4000, to the top.
            list.findViewById(R.id.screen_price).performClick();
            waitForFirst(courses, R.id.title, "素描第20课");
            list.findViewById(R.id.screen_hot).performClick();
            waitForFirst(courses, R.id.title, "素描第13课");
            list.findViewById(R.id.screen_rating).performClick();
            waitForFirst(courses, R.id.title, "素描第1课");
            list.findViewById(R.id.screen_price).performClick();
            // A price tap made after the hot and rating sorts expects the category's original
            // course first, not lesson 20 as the first price tap did.
            waitForFirst(courses, R.id.title, "少儿创意美术");

            // The teacher page lists the teachers of the category's courses.
            list.findViewById(R.id.radio_teacher).performClick();
            waitForFirst(teachers, R.id.name, "孙墨");
            assertEquals(Arrays.asList("孙墨", "王丽娜", "赵敏"), rows(teachers, R.id.name));
            // The sort buttons sit on the teacher page, so clickIn looks for them through the
            // list's page.
            clickIn(teachers, R.id.screen_hot);
            // The teacher of nineteen added courses leads by students. The k=1 teacher leads by
            // rating because of the 5-star comment.
            waitForFirst(teachers, R.id.name, "赵敏");
            clickIn(teachers, R.id.screen_rating);
            waitForFirst(teachers, R.id.name, "王丽娜");
            clickRow(teachers, 0);
            // Row 0 is now the k=1 teacher, id 201.
            assertEquals(201, AppHost.nextStarted().getIntExtra("extras_id", 0));
        } finally {
            removeArtCourses(store);
        }
    }

    @Test
    public void nearTeachersFollowTheLocation() throws Exception {
        MainActivity home = start();
        home.findViewById(R.id.near).performClick();
        NearTeacherSearchActivity near = AppHost.openStarted(NearTeacherSearchActivity.class);
        ListView teachers = (ListView) near.findViewById(R.id.listView);
        TextView location = (TextView) near.findViewById(R.id.location);
        waitForFirst(teachers, R.id.name, "李晓");
        assertEquals(Arrays.asList("李晓", "周雨"), rows(teachers, R.id.name));
        assertEquals("浙江省杭州市西湖区", location.getText().toString());
        // The user has moved to 西单 and taps the location button.
        System.setProperty("location.lat", "39.907");
        System.setProperty("location.lng", "116.374");
        System.setProperty("location.addr", "中国北京市西城区西单");
        try {
            location.performClick();
            waitForFirst(teachers, R.id.name, "周雨");
            // The address shown is the reported one without its leading 中国.
            assertEquals("北京市西城区西单", location.getText().toString());
        } finally {
            System.clearProperty("location.lat");
            System.clearProperty("location.lng");
            System.clearProperty("location.addr");
        }
        // After the move, the first row is the teacher with id 206.
        clickRow(teachers, 0);
        assertEquals(206, AppHost.nextStarted().getIntExtra("extras_id", 0));

        // Near the next place no teacher is found (the server here has no radius: its teachers go).
        Store store = AppHost.server().store();
        // The teachers are copied in their order so they can be put back; the map is then emptied,
        // so the next search has nobody to return.
        Map<Integer, JsonObject> kept;
        synchronized (store) {
            kept = new LinkedHashMap<>(store.teachers);
            store.teachers.clear();
        }
        // Only the address is set for this second tap, because lat and lng were already cleared.
        System.setProperty("location.addr", "中国北京市西城区金融街");
        try {
            location.performClick();
            assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return teachers.getAdapter().getCount() == 0;
                }
            }));
            // An extra idle lets the list settle; after that it must show no text at all.
            AppHost.idle();
            assertEquals("[]", AppHost.shownTexts(teachers).toString());
        } finally {
            synchronized (store) {
                store.teachers.putAll(kept);
            }
            System.clearProperty("location.addr");
        }
    }

    /** D8 (the category's teachers, no entry starts it): a later page that fails leaves the teachers shown. */
    @Test
    public void aFailedLaterPageKeepsTheTeachersShown() throws Exception {
        MainActivity home = start();
        Store store = AppHost.server().store();
        synchronized (store) {
            // 17 more teachers of 兴趣特长, each with a copy of course 6, so a first page is full.
            for (int k = 1; k <= 17; k++) {
                // The copies of teacher 204 get the new user ids 9201-9217, and each gets a course
                // of its own with the same id.
                JsonObject teacher = store.teachers.get(204).deepCopy();
                teacher.addProperty("user_id", 9200 + k);
                teacher.addProperty("name", "书法老师" + k);
                store.teachers.put(9200 + k, teacher);
                JsonObject course = store.courses.get(6).deepCopy();
                course.addProperty("id", 9200 + k);
                course.addProperty("teacher_id", 9200 + k);
                store.courses.put(9200 + k, course);
            }
        }
        try {
            final ListView list = open(new Intent(home, TeacherListActivity.class)
                    .putExtra(TeacherListActivity.EXTRAS_CID, 2).putExtra(TeacherListActivity.EXTRAS_NAME, "兴趣特长"));
            // The seventeenth copy heads the first page.
            waitForFirst(list, R.id.name, "书法老师17");
            // The network drops before the user scrolls to the next page.
            ApiClient.getClient().setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            AppHost.scrollToEnd(list);
            AppHost.waitForToast("无法连接服务器");
            // The first page's 20 rows stay, the empty image stays hidden and the footer reads "no
            // more", so the failed page does not clear the list.
            assertEquals(20, rows(list, R.id.name).size());
            assertEquals(View.INVISIBLE, list.getRootView().findViewById(R.id.mainEmptyImage).getVisibility());
            assertTrue(AppHost.shownTexts(list).contains("没有更多了"));
        } finally {
            // The proxy is reset to null and ids 9201-9217 are removed, even if an assertion
            // failed.
            ApiClient.getClient().setProxy(null);
            synchronized (store) {
                for (int k = 1; k <= 17; k++) {
                    store.teachers.remove(9200 + k);
                    store.courses.remove(9200 + k);
                }
            }
        }
    }

    @Test
    public void impressionsPageOnScroll() throws Exception {
        Store store = AppHost.server().store();
        int added;
        synchronized (store) {
            // Older impressions, so the feed holds 21: a full first page and one more.
            added = Math.max(0, 21 - store.impressions.size());
            // Inserting at index 0 while k counts down leaves 练字第1天 first, then day 2 and so on,
            // all ahead of the existing entries.
            for (int k = added; k >= 1; k--) {
                JsonObject impression = store.impressions.get(0).deepCopy();
                impression.addProperty("content", "练字第" + k + "天");
                store.impressions.add(0, impression);
            }
        }
        try {
            MainActivity home = start();
            // The third bottom tab hosts the impression fragment, whose list is found through the
            // fragment manager.
            home.findViewById(R.id.radio_button3).performClick();
            ListView feed = null;
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MainImpressionFragment) {
                    feed = (ListView) fragment.getView().findViewById(R.id.listView);
                }
            }
            // The feed's first row must be the store's last impression, so the feed shows the
            // store in reverse order.
            waitForFirst(feed, R.id.content, store.impressions.get(store.impressions.size() - 1).get("content").getAsString());
            assertTrue(AppHost.shownTexts(AppHost.screen(home)).contains("印记"));
            assertEquals(20, rows(feed, R.id.content).size());
            scrollToEnd(feed, R.id.content, store.impressions.size());
            // The 21st row comes from the second page and must be the store's first entry.
            assertEquals(store.impressions.get(0).get("content").getAsString(), rows(feed, R.id.content).get(20));
        } finally {
            synchronized (store) {
                // The added entries sit at the front of the list, so clearing the first added
                // items undoes the insertions.
                store.impressions.subList(0, added).clear();
            }
        }
    }

    @Test
    public void impressionsThatCannotLoadSayWhyAndStopLoading() throws Exception {
        MainActivity home = start();
        // The proxy is set only while the tab makes its first load, and is reset in finally.
        ApiClient.getClient().setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
        try {
            home.findViewById(R.id.radio_button3).performClick();
            AppHost.waitForToast("无法连接服务器");
        } finally {
            ApiClient.getClient().setProxy(null);
        }
        // After the failure, each impression fragment must hide its loading area; only that view's
        // visibility is checked.
        for (final Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainImpressionFragment) {
                assertTrue("loading hidden", AppHost.idleUntil(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return fragment.getView().findViewById(R.id.loadingArea).getVisibility() == View.GONE;
                    }
                }));
            }
        }
    }

    /** D8-D10: registered, nothing starts them; each opens from its intent and shows its data. */
    @Test
    public void unstartedScreensOpenFromTheirIntents() throws Exception {
        // The app runs first, so the location fix TeacherAdapter reads is saved.
        MainActivity home = start();
        Intent intent = new Intent(home, TeacherListActivity.class)
                .putExtra(TeacherListActivity.EXTRAS_CID, 2).putExtra(TeacherListActivity.EXTRAS_NAME, "兴趣特长");
        // open asserts that the intent resolves to a registered activity before building it.
        ListView list = open(intent);
        waitForFirst(list, R.id.name, "孙墨");
        assertEquals(Arrays.asList("孙墨", "赵敏", "陈浩", "王丽娜"), rows(list, R.id.name));
        assertTrue(AppHost.shownTexts(list.getRootView()).contains("兴趣特长"));

        intent = new Intent(home, NearTeacherListActivity.class).putExtra(NearTeacherListActivity.EXTRAS_CID, 1)
                .putExtra(NearTeacherListActivity.EXTRAS_NAME, "学科辅导")
                .putExtra(NearTeacherListActivity.EXTRAS_LAT, 39.907).putExtra(NearTeacherListActivity.EXTRAS_LNG, 116.374);
        list = open(intent);
        waitForFirst(list, R.id.name, "周雨");
        assertEquals(Arrays.asList("周雨", "李晓"), rows(list, R.id.name));

        // The topic screen's static open starts it; the started intent is then opened as the
        // system would open it.
        TopicServiceListActivity.open(home, 3, "http://img.example/topic/3.png");
        list = open(AppHost.nextStarted());
        waitForFirst(list, R.id.title, "小学奥数思维训练");
        assertEquals(Arrays.asList("小学奥数思维训练", "初中物理一对一", "初中英语口语班", "英语上门家教"), rows(list, R.id.title));
    }

    /** Opens the activity of a registered intent, as the system would; returns its list. */
    private static ListView open(Intent intent) throws Exception {
        // resolveActivity returns null when no declared activity matches the intent, and that
        // fails the test.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null);
        // The class is taken from the intent's component, so the intent must name an explicit
        // class.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, and the screen's list is
        // returned.
        return (ListView) Robolectric.buildActivity(cls, intent).setup().get().findViewById(R.id.listView);
    }

    /** The course list and the teacher list of the category screen's two pages. */
    private static ListView[] listsOf(CourseListActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        ListView[] lists = new ListView[2];
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pager children need not follow page order, so each page is placed by whether it
            // holds the near filter: the teacher page has it, the course page does not.
            lists[page.findViewById(R.id.screen_near) == null ? 0 : 1] = (ListView) page.findViewById(R.id.listView);
        }
        return lists;
    }

    /** Clicks a view of the page that holds the list. */
    private static void clickIn(ListView list, int id) {
        ((View) list.getParent().getParent()).findViewById(id).performClick();
    }
}
