/*
 * Checks the schedule screen for orders that test code marks paid. There is a list of booked
 * services on the first tab and a week view on the second, which a drag moves forward. The day
 * helper computes the calendar dates the rows should show. The lessons helper turns the week's
 * visible rows into comparable strings. The showsWeek helper polls until a given week's heading is
 * shown and loading has ended.
 */
package base.cn.com.taojibao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import base.cn.com.taojibao.ui.fragment.ScheduleWeekFragment;
import com.ixdavan.tjb.R;

/** J51 my schedule: the booked services list and the week view, for orders made paid by test code. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /** Opens 我的课表 from the Me tab as a user would. */
    private static MyScheduleActivity openSchedule() throws Exception {
        // Starts a fresh MainActivity and follows the Me tab's schedule entry to the screen it
        // opens.
        return AppHost.fromMe(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.mySchedule, MyScheduleActivity.class);
    }

    /** A day of the week the given number of weeks on, 0 Monday, in the pattern given. */
    private static String day(int week, int weekday, String pattern) {
        // Starts from the Monday of the current week, with Monday as the first day, and moves
        // week*7+weekday days. For example day(1, 2, "MM/dd") gives next week's Wednesday and
        // day(1, 6, ...) next week's Sunday.
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.add(Calendar.DAY_OF_YEAR, week * 7 + weekday);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** Opens the 课表 tab, drags its list a week on (rows up) and returns it once that week has come. */
    private static ListView nextWeek(MyScheduleActivity activity) throws Exception {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Runs layout so the week list has a height for the drag below.
        AppHost.frames(AppHost.screen(activity));
        final TextView weekStart = (TextView) activity.findViewById(R.id.weekStart);
        assertTrue(showsWeek(weekStart, 0));
        ListView list = null;
        // Looks through the first fragment's child fragments for the week page; if several match,
        // the last one is used.
        for (Fragment page : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (page instanceof ScheduleWeekFragment) {
                list = (ListView) page.getView().findViewById(R.id.listView);
            }
        }
        // Each of the ten moves lifts the finger a tenth of 1.5 row heights, with the list height
        // taken as seven rows. For a 700-pixel list each step is 15 pixels, 150 in total, one and
        // a half rows.
        float step = list.getHeight() / 7f * 1.5f / 10, x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - step * i, 0));
        }
        // The release comes a second after the last move, at the final position.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - step * 10, 0));
        assertTrue(showsWeek(weekStart, 1));
        return list;
    }

    private static boolean showsWeek(final TextView weekStart, final int week) throws Exception {
        return AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The week's lessons have come when the loading dialog is gone.
                return day(week, 0, "本周\nMM-dd").equals(weekStart.getText().toString())
                        && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            }
        });
    }

    /** The lessons the week rows show: "MM/dd column title". */
    private static List<String> lessons(ListView list) {
        List<String> lessons = new ArrayList<>();
        String[] columns = {"上午", "下午", "晚上"};
        int[] areas = {R.id.morningArea, R.id.afternoonArea, R.id.nightArea};
        int[] titles = {R.id.morningTitle, R.id.afternoonTitle, R.id.nightTitle};
        // Only rows laid out on screen are read, one string per visible morning, afternoon or
        // night area, in row order then time-of-day order.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String day = ((TextView) row.findViewById(R.id.time)).getText().toString();
            for (int k = 0; k < 3; k++) {
                if (row.findViewById(areas[k]).getVisibility() == View.VISIBLE) {
                    // Keeps the date after the newline in the row's time label, dropping the
                    // weekday above it.
                    lessons.add(day.substring(day.indexOf('\n') + 1) + " " + columns[k] + " "
                            + ((TextView) row.findViewById(titles[k])).getText());
                }
            }
        }
        return lessons;
    }

    @Test
    public void bookedServicesAndTheWeekStepping() throws Exception {
        String phone = AppHost.login();
        // Places an order for course 3 and marks it paid on the server, so it counts as booked.
        AppHost.paidNotice(AppHost.order(phone, 3, 4));
        MyScheduleActivity activity = openSchedule();
        View pages = activity.findViewById(R.id.viewPager);
        AppHost.waitFor(pages, "民谣吉他入门");
        // The second shown text is the next-lesson line, which must fall on a Wednesday or Friday
        // evening.
        assertTrue(AppHost.shownTexts(pages).toString(), AppHost.shownTexts(pages).get(1).matches("下节：\\d\\d 月 \\d\\d   周[三五]  19:30-21:00"));

        ListView week = nextWeek(activity);
        assertTrue(AppHost.shownTexts(week).contains(day(1, 0, "EEEE\nMM/dd")));
        assertEquals(Arrays.asList(day(1, 2, "MM/dd") + " 晚上 班课 19:30", day(1, 4, "MM/dd") + " 晚上 班课 19:30"), lessons(week));
        activity.findViewById(R.id.returnToday).performClick();
        assertTrue(showsWeek((TextView) activity.findViewById(R.id.weekStart), 0));
        // Back on the current week, today's row has the 今天 label in place of its weekday.
        assertTrue(AppHost.shownTexts(week).contains(new SimpleDateFormat("今天\nMM/dd").format(new Date())));
        // Pages whose views are built again take their events again.
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(0).select();
        for (Fragment page : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            // Rebuilding each page's view checks that new views get the loaded services again
            // instead of staying empty.
            AppHost.rebuildView(page);
        }
        AppHost.frames(pages);
        AppHost.waitFor(pages, "民谣吉他入门");
    }

    @Test
    public void eachDayShowsItsPaidLessonsUnderTheirTimeOfDayWithTheirKind() throws Exception {
        String phone = AppHost.login();
        AppHost.paidNotice(AppHost.order(phone, 8, 6));   // 1对1, Tuesday and Saturday 10:00
        AppHost.paidNotice(AppHost.order(phone, 10, 6));  // service, Sunday and Wednesday 15:00
        AppHost.paidNotice(AppHost.order(phone, 3, 6));   // class, Wednesday and Friday 19:30
        // Left unpaid, so its Sunday morning lesson must not appear below.
        AppHost.order(phone, 5, 6);                       // class, Sunday 10:00, not paid
        ListView week = nextWeek(openSchedule());
        // Rows come in day order and, within a day, morning, afternoon, night, so Wednesday lists
        // the afternoon service before the evening class.
        assertEquals(Arrays.asList(day(1, 1, "MM/dd") + " 上午 1对1 10:00", day(1, 2, "MM/dd") + " 下午 服务 15:00",
                day(1, 2, "MM/dd") + " 晚上 班课 19:30", day(1, 4, "MM/dd") + " 晚上 班课 19:30",
                day(1, 5, "MM/dd") + " 上午 1对1 10:00", day(1, 6, "MM/dd") + " 下午 服务 15:00"), lessons(week));
    }
}
