/*
 * Labels a date relative to today with one of five day words, from the day before yesterday to the
 * day after tomorrow. getDateDetail moves both the current time and the target to midnight in the
 * default time zone, turns the difference into a whole number of days and passes it to
 * showDateDetail for the lookup.
 */
package base.cn.com.taojibao.utils;

import com.orhanobut.logger.Logger;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static final String BEFORE_YESTERDAY = "前天";
    public static final String YESTERDAY = "昨天";
    public static final String TODAY = "今天";
    public static final String TOMORROW = "明天";
    public static final String AFTER_TOMORROW = "后天";

    public static final String MONDAY = "星期一";
    public static final String TUESDAY = "星期二";
    public static final String WEDNESDAY = "星期三";
    public static final String THURSDAY = "星期四";
    public static final String FRIDAY = "星期五";
    public static final String SATURDAY = "星期六";
    public static final String SUNDAY = "星期日";

    public static String getDateDetail(Date date) {

        Calendar today = Calendar.getInstance();//今天
        Calendar target = Calendar.getInstance();//指定日期
        today.setTime(new Date());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        target.setTime(date);
        target.set(Calendar.HOUR_OF_DAY, 0);
        target.set(Calendar.MINUTE, 0);
        target.set(Calendar.SECOND, 0);
        target.set(Calendar.MILLISECOND, 0);
        // Both calendars sit at midnight, so the argument's time of day does not matter; a target
        // later today still gives 0.
        long intervalMilli = target.getTimeInMillis() - today.getTimeInMillis();

        // These lines only log; the result does not depend on them.
        Logger.i("target.getTimeInMillis():" + target.getTimeInMillis());
        Logger.i("today.getTimeInMillis():" + today.getTimeInMillis());
        Logger.i("intervalMilli:" + intervalMilli);
        Logger.i("intervalMilli / (24 * 60 * 60 * 1000):" + intervalMilli / (float) (24 * 60 * 60 * 1000));
        // Whole-day difference, rounded to the nearest day, so a 23- or 25-hour day across a clock
        // change still counts as one. For example, tomorrow at 23:59 gives 86,400,000 ms, so 1.
        int xcts = Math.round(intervalMilli / (float) (24 * 60 * 60 * 1000));
        Logger.i("data:" + xcts);
        return showDateDetail(xcts);
    }

    /**
     * Maps an offset from -2 to 2 to its label; any other offset, such as 3 or -7, leaves the
     * empty string, which is then returned.
     */
    private static String showDateDetail(int xcts) {
        String dd = "";
        switch (xcts) {
            case 0:
                dd = TODAY;
                break;
            case 1:
                dd = TOMORROW;
                break;
            case -1:
                dd = YESTERDAY;
                break;
            case 2:
                dd = AFTER_TOMORROW;
                break;
            case -2:
                dd = BEFORE_YESTERDAY;
                break;
        }
        return dd;
    }
}
