/*
 * Turns server timestamps in yyyy-MM-dd HH:mm:ss form into display text. getDateFromString parses
 * the string. getCommonTimeFormat and getCommentTimeShortFormat run the result through the same
 * elapsed-time ladder and differ only in the pattern used for 4 to 23 hours. getFormatTime and
 * getDayFormat format a Date with the default time zone and locale, building a new formatter on
 * each call.
 */
package base.cn.com.taojibao.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeHelper {
    /**
     * 获取时间格式
     *
     * @return 比如 2 小时前 ,05-18 10:00 等等
     */
    public static String getCommonTimeFormat(String createAt) {
        return getInterval(getDateFromString(createAt));
    }

    /**
     * 获取缩短的时间格式
     *
     * @return 比如 2 小时前 ,05-18 10:00 等等
     */
    public static String getCommentTimeShortFormat(String createAt) {
        String showtime = "";
        Date date = getDateFromString(createAt);
        Date now = new Date();
        // Whole seconds elapsed; future dates are clamped to 0 and shown with the just-now label.
        long diff = (now.getTime() - date.getTime()) / 1000;
        if (diff <= 0) {
            diff = 0;
        }
        if (diff == 0) {
            showtime = "刚刚";
        } else if (diff < 30) {
            // 30秒以内的
            showtime = diff + " 秒以前";
        } else if (diff >= 30 && diff < 60) {
            // 1分钟以内的
            showtime = " 半分钟前";

        } else if (diff >= 60 && diff < 3600) {
            // 1小时以内
            diff = diff / 60;
            showtime = diff + " 分钟前";
        } else if (diff >= 3600 && diff < 86400) {
            // 1天内
            diff = diff / 60 / 60;
            // Hours come from integer division, so 3 h 59 min (14,340 s) still counts as 3 and
            // gets the relative label; from 4 hours on, the absolute time is shown.
            if (diff <= 3) { // 3小时以内的
                showtime = diff + " 小时前";
            } else { // 标准时间
                showtime = getFormatTime(date, "MM-dd HH:mm");
            }
        } else if (diff >= (3600 * 24 * 365)) { // 年以前
            // Anything at least 365 days old shows only the date; ages between one day and that
            // span fall to the else branch below.
            showtime = getFormatTime(date, "yyyy-MM-dd");
        } else { // 大于1天一年以内的
            showtime = getFormatTime(date, "MM-dd HH:mm");
        }
        return showtime;
    }

    /**
     * 根据字符串日期返回Java Date对象，解析失败时返回当前时间
     *
     * @return Date Java Date对象
     */
    public static Date getDateFromString(String dateString) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            // On any parse failure, including a null or malformed string, the current time is
            // returned. Callers that compute elapsed time then see about zero seconds and show the
            // just-now label.
            date = formatter.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }

    /**
     * 返回当前时间和传入时间的差值
     *
     * @return 比如 n 分钟前 ,2016-01-01 10:00 ,01-01 10:00 ,2016-01-01
     */
    public static String getInterval(Date createAt) {
        String showtime = "";
        Date now = new Date(); // 当前时间
        // This runs the same ladder as getCommentTimeShortFormat. diff is in whole seconds, so 90
        // s gives 1 minute after the division by 60.
        long diff = (now.getTime() - createAt.getTime()) / 1000;
        if (diff <= 0) {
            diff = 0;
        }
        if (diff == 0) {
            showtime = "刚刚";
        } else if (diff < 30) {
            // 30秒以内的
            showtime = diff + " 秒以前";
        } else if (diff >= 30 && diff < 60) {
            // 1分钟以内的
            showtime = " 半分钟前";

        } else if (diff >= 60 && diff < 3600) {
            // 1小时以内
            diff = diff / 60;
            showtime = diff + " 分钟前";
        } else if (diff >= 3600 && diff < 86400) {
            // 1天内
            diff = diff / 60 / 60;
            if (diff <= 3) { // 3小时以内的
                showtime = diff + " 小时前";
            } else { // 标准时间
                // Unlike the short variant, an age of 4 to 23 hours includes the year here.
                showtime = getFormatTime(createAt, "yyyy-MM-dd HH:mm");
            }
        } else if (diff >= (3600 * 24 * 365)) { // 年以前
            showtime = getFormatTime(createAt, "yyyy-MM-dd");
        } else { // 大于1天一年以内的
            showtime = getFormatTime(createAt, "MM-dd HH:mm");
        }
        return showtime;
    }

    /**
     * 日期按照指定的格式转化为字符串
     */
    public static String getFormatTime(Date date, String formatString) {
        SimpleDateFormat format = new SimpleDateFormat(formatString);
        String time = format.format(date);
        return time;
    }


    /**
     * Date-only form, used for the work-history range on the teacher page.
     */
    public static String getDayFormat(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String time = format.format(date);
        return time;
    }
}
