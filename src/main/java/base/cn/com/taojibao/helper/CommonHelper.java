/*
 * Assorted UI helpers: opening a bundled HTML agreement, turning timestamp strings into relative
 * Chinese labels, formatting cent amounts as yuan with coloured spans, mapping type and weekday
 * codes to labels, finding week boundaries, and launching a companion app or its download page.
 * getCommonTimeFormat passes the result of getDateFromString to getInterval. getInterval picks a
 * label by the number of seconds elapsed and calls getFormatTime for the absolute forms. main and
 * log print Calendar fields to standard output.
 */
package base.cn.com.taojibao.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.utils.StringUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixdavan.tjb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CommonHelper {
    public static void openAgreement(Context context) {
        // The agreement is a local asset page, loaded through WebHelper by its file URL.
        String url = "file:///android_asset/agreement.html";
        WebHelper.openWeb(context, url);
    }

    /**
     * When parsing fails the date falls back to the current time, so the label usually comes out
     * as the "just now" text.
     */
    public static String getCommonTimeFormat(String createTime) {
        String result = "";
        Date createAt = getDateFromString(createTime);
        result = getInterval(createAt);
        return result;
    }

    public static Date getDateFromString(String createTime) {
        Date createAt;
        String format = "yyyy-MM-dd HH:mm:ss";
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // uses the device's default time zone and locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            createAt = simpleDateFormat.parse(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
            createAt = new Date();
        }
        return createAt;
    }


    public static String getInterval(Date createAt) {
        String result = "";
        // 间隔秒数
        long interval = (new Date().getTime() - createAt.getTime()) / 1000;
        if (interval <= 0)
            interval = 0;
        if (interval == 0) {
            result = "刚刚";
        } else if (interval < 30) {
            result = interval + " 秒以前";
        } else if (interval >= 30 && interval < 60) {
            result = " 半分钟前";
        } else if (interval >= 60 && interval < 60 * 60) {
            // Whole minutes are truncated: 150 seconds gives "2 分钟前".
            long min = interval / 60;
            result = min + " 分钟前";
        } else if (interval >= 60 * 60 && interval < 60 * 60 * 24) {
            // Up to 3 hours shows a count; from 4 hours on it shows "今天" with the clock time. For
            // example, 14400 seconds is 4 hours and shows "今天 HH:mm".
            long hours = interval / 60 / 60;
            if (hours <= 3)
                result = hours + " 小时前";
            else {
                result = "今天 " + getFormatTime(createAt, "HH:mm");
            }
        } else if (interval >= 60 * 60 * 24 && interval <= 60 * 60 * 24 * 2) {
            result = "昨天 " + getFormatTime(createAt, "HH:mm");
        } else if (interval >= 60 * 60 * 24 * 2 && interval <= 60 * 60 * 24 * 7) {
            // Whole days are truncated: 302400 seconds (3.5 days) gives "3 天前"; exactly 7 days
            // also lands here and gives "7 天前".
            long days = interval / 60 / 60 / 24;
            result = days + " 天前";
        } else if (interval >= 60 * 60 * 24 * 7 && interval < 60 * 60 * 24 * 365) {
            // From just over 7 days up to a year, the month, day and time are shown without the
            // year.
            result = getFormatTime(createAt, "MM-dd HH:mm");
        } else if (interval >= 60 * 60 * 24 * 365) {
            result = getFormatTime(createAt, "yyyy-MM-dd HH:mm");
        } else
            result = "0";
        return result;
    }

    public static String getFormatTime(Date createAt, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(createAt);
    }


    public static int getCityCode() {
        return 1;
    }

    /**
     * 返回最小金额的SpannableString
     */
    public static SpannableString getMinMoenyText(Context context, int money) {
        // The amount is in cents and float division keeps the fraction: 1250 becomes 12.5 before
        // formatting. The number part is coloured red, and the " 元起" suffix is coloured black2 and
        // scaled to 0.8 of the text size.
        String moneyStr = StringUtil.formatNumber(money / 100f);
        SpannableString moneyString = new SpannableString(moneyStr + " 元起");
        moneyString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.font_red)), 0, moneyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.font_black2)), moneyStr.length(), moneyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyString.setSpan(new RelativeSizeSpan(0.8f), moneyStr.length(), moneyString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return moneyString;
    }


    /**
     * Converts cents to yuan the same way as getMinMoenyText: 1999 becomes 19.99 before
     * formatting.
     */
    public static String getMoneyFromInt(int moeny) {
        return StringUtil.formatNumber(moeny / 100f);
    }

    /**
     * Codes 1 to 5 have their own labels; any other value, 0 and negatives included, falls back to
     * the generic "达人".
     */
    public static String getTeacherType(int type) {
        String teacherType;
        switch (type) {
            case 1:
                teacherType = "个人达人";
                break;
            case 2:
                teacherType = "机构达人";
                break;
            case 3:
                teacherType = "在校学生";
                break;
            case 4:
                teacherType = "技能师傅";
                break;
            case 5:
                teacherType = "其他";
                break;
            default:
                teacherType = "达人";
                break;
        }
        return teacherType;
    }

    /**
     * Expects a zero-based day index of 0 to 6, unlike Calendar.DAY_OF_WEEK, which runs 1 to 7;
     * out-of-range values give an empty string. The weeks array must have at least seven entries.
     */
    public static String getWeekName(Context context, int dayOfWeek) {
        String result = "";
        if (dayOfWeek >= 0 && dayOfWeek <= 6) {
            String[] weeks = context.getResources().getStringArray(R.array.weeks);
            result = weeks[dayOfWeek];
        }
        return result;
    }

    /**
     * Sets the day of week to Sunday within the same week and keeps the time of day, so a
     * Wednesday moves back to the Sunday before it.
     */
    public static Calendar getFirstDayOfWeek(Date date) {
        Calendar cal = new GregorianCalendar();
        cal.setFirstDayOfWeek(Calendar.SUNDAY);// 设置星期日为一周开始的第一天
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());// 设为本周的第一天
        return cal;
    }

    /**
     * Calendar.SUNDAY is 1, so adding 6 gives 7 (SATURDAY), the Saturday that ends the
     * Sunday-first week.
     */
    public static Calendar getLastDayOfWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek() + 6);// 第一天加6即本周的最后一天
        return cal;
    }

    /**
     * Prints every main Calendar field for the current moment with Sunday set as the first day of
     * the week; it writes to standard output only.
     */
    public static void main(String[] args) {
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        System.out.println("ERA: " + cal.get(Calendar.ERA));
        System.out.println("YEAR: " + cal.get(Calendar.YEAR));
        System.out.println("MONTH: " + cal.get(Calendar.MONTH));
        System.out.println("WEEK_OF_YEAR: " + cal.get(Calendar.WEEK_OF_YEAR));
        System.out.println("WEEK_OF_MONTH: " + cal.get(Calendar.WEEK_OF_MONTH));
        System.out.println("DATE: " + cal.get(Calendar.DATE));
        System.out.println("DAY_OF_MONTH: " + cal.get(Calendar.DAY_OF_MONTH));
        System.out.println("DAY_OF_YEAR: " + cal.get(Calendar.DAY_OF_YEAR));
        System.out.println("DAY_OF_WEEK: " + cal.get(Calendar.DAY_OF_WEEK));
        System.out.println("DAY_OF_WEEK_IN_MONTH: " + cal.get(Calendar.DAY_OF_WEEK_IN_MONTH));
        System.out.println("AM_PM: " + cal.get(Calendar.AM_PM));
        System.out.println("HOUR: " + cal.get(Calendar.HOUR));
        System.out.println("HOUR_OF_DAY: " + cal.get(Calendar.HOUR_OF_DAY));
        System.out.println("MINUTE: " + cal.get(Calendar.MINUTE));
        System.out.println("SECOND: " + cal.get(Calendar.SECOND));
        System.out.println("MILLISECOND: " + cal.get(Calendar.MILLISECOND));
        // For DAY_OF_WEEK the actual minimum is SUNDAY (1), which this line prints next to the
        // configured first day.
        int minDays = cal.getActualMinimum(Calendar.DAY_OF_WEEK);
        System.out.println("getActualMinimum min: " + minDays);
        System.out.println("getFirstDayOfWeek: " + cal.getFirstDayOfWeek());
    }

    /**
     * Prints the same fields as main for a given calendar, for example one returned by
     * getFirstDayOfWeek.
     */
    public static void log(Calendar cal) {
        System.out.println("ERA: " + cal.get(Calendar.ERA));
        System.out.println("YEAR: " + cal.get(Calendar.YEAR));
        System.out.println("MONTH: " + cal.get(Calendar.MONTH));
        System.out.println("WEEK_OF_YEAR: " + cal.get(Calendar.WEEK_OF_YEAR));
        System.out.println("WEEK_OF_MONTH: " + cal.get(Calendar.WEEK_OF_MONTH));
        System.out.println("DATE: " + cal.get(Calendar.DATE));
        System.out.println("DAY_OF_MONTH: " + cal.get(Calendar.DAY_OF_MONTH));
        System.out.println("DAY_OF_YEAR: " + cal.get(Calendar.DAY_OF_YEAR));
        System.out.println("DAY_OF_WEEK: " + cal.get(Calendar.DAY_OF_WEEK));
        System.out.println("DAY_OF_WEEK_IN_MONTH: " + cal.get(Calendar.DAY_OF_WEEK_IN_MONTH));
        System.out.println("AM_PM: " + cal.get(Calendar.AM_PM));
        System.out.println("HOUR: " + cal.get(Calendar.HOUR));
        System.out.println("HOUR_OF_DAY: " + cal.get(Calendar.HOUR_OF_DAY));
        System.out.println("MINUTE: " + cal.get(Calendar.MINUTE));
        System.out.println("SECOND: " + cal.get(Calendar.SECOND));
        System.out.println("MILLISECOND: " + cal.get(Calendar.MILLISECOND));
    }

    /**
     * Any exception thrown while building or starting the launch intent is taken to mean the
     * companion app is absent, and a prompt to install it is shown instead.
     */
    public static void openTeacherApp(final Context context) {
        try {
            String packageName = "com.ixdavan.tjb.teacher";
            Intent intent = CommonUtil.getOpenAppIntent(context, packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            // Only the positive button has a callback, which opens the store detail page through
            // ACTION_VIEW; the negative button just closes the dialog.
            new MaterialDialog.Builder(context)
                    .title("请先安装淘技宝商家版")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("http://android.myapp.com/myapp/detail.htm?apkName=com.ixdavan.tjb.teacher"));
                            context.startActivity(intent);
                        }
                    })
                    .show();
        }
    }
}
