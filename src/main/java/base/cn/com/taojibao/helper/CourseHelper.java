/*
 * Computes schedule figures from date and time strings: whole days between two dates, hours
 * between two HH:mm times, an HH:mm-HH:mm range label, and a list of weekday names joined with
 * "、". listWithoutNull removes null entries from a list in place.
 */
package base.cn.com.taojibao.helper;

import android.content.Context;

import base.cn.com.taojibao.utils.TimeHelper;

import com.ixdavan.tjb.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CourseHelper {
    //根据开班日期，结班日期,获取总天数
    public static int getDistanceDay(String startDay, String endDay) {
        Date startDate = TimeHelper.getDateFromString(startDay);
        Date endDate = TimeHelper.getDateFromString(endDay);
        Calendar sCalendar = Calendar.getInstance();
        sCalendar.setTime(startDate);
        sCalendar.set(Calendar.HOUR, 0);
        sCalendar.set(Calendar.SECOND, 0);
        sCalendar.set(Calendar.MINUTE, 0);
        sCalendar.set(Calendar.MILLISECOND, 0);
        Calendar eCalendar = Calendar.getInstance();
        eCalendar.setTime(endDate);
        eCalendar.set(Calendar.HOUR, 0);
        eCalendar.set(Calendar.SECOND, 0);
        eCalendar.set(Calendar.MINUTE, 0);
        eCalendar.set(Calendar.MILLISECOND, 0);
        // Integer division drops partial days: starting on day 1 and ending on day 4 of a month
        // gives 3, not an inclusive 4; an end before the start gives a negative count.
        return (int) ((eCalendar.getTimeInMillis() - sCalendar.getTimeInMillis()) / (24 * 60 * 60 * 1000));
    }

    //根据开始、结束时间，获取总小时数
    public static float getDistanceHours(String startHour, String endHour) {
        float hours = 0;
        try {
            // Times are converted to minutes since midnight: "09:30" is 570 and "11:00" is 660,
            // giving 1.5 hours. A null input or one without a colon throws, is caught here, and
            // yields 0.
            String[] sHour = startHour.split(":");
            String[] eHour = endHour.split(":");
            float sH = Integer.parseInt(sHour[0]) * 60 + Integer.parseInt(sHour[1]);
            float eH = Integer.parseInt(eHour[0]) * 60 + Integer.parseInt(eHour[1]);
            hours = (eH - sH) / 60;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hours;
    }

    public static String getDistanceHoursString(String startHour, String endHour) {
        String result = "";
        try {
            String[] sHour = startHour.split(":");
            String[] eHour = endHour.split(":");
            // Only the first two parts of each time are kept, so "09:30:00" and "11:00:00" give
            // "09:30-11:00"; a malformed input gives an empty string.
            result = sHour[0] + ":" + sHour[1] + "-" + eHour[0] + ":" + eHour[1];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String getWeekString(Context context, List<Integer> weeks) {
        String result = "";
        String[] array = context.getResources().getStringArray(R.array.weeks);
        for (int i = 0; i < weeks.size(); i++) {
            // Each value indexes the weeks array directly, so values must be zero-based and in
            // range. For example, [1, 3] gives two names joined by "、", and an empty list gives
            // "".
            result += array[weeks.get(i)];
            if (i < weeks.size() - 1)
                result += "、";
        }
        return result;
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException during the loop; a null
     * list is ignored, and the list must support remove.
     */
    public static void listWithoutNull(List list) {
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == null) {
                    iterator.remove();
                }
            }
        }
    }
}
