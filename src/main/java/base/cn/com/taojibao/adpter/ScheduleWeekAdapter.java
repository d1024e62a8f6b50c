/*
 * Shows a fixed strip of 21 consecutive days, one row per day, around a chosen week. getItem turns
 * a row into a date by adding getItemId's day offset to the Monday in currentWeekCalendar. Rows 0
 * to 6 are the week before the chosen week, rows 7 to 13 the chosen week, and rows 14 to 20 the
 * week after. getView labels each day and highlights today. For the middle seven rows only, it
 * places each lesson in entities whose date matches into a morning, afternoon or night slot,
 * chosen by start hour. Raising or lowering currentWeek shifts every row by seven days per step.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.bean.ScheduleWeekBean;
import base.cn.com.taojibao.utils.TimeHelper;

import com.orhanobut.logger.Logger;
import com.ixdavan.tjb.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleWeekAdapter extends BaseAdapter {


    /**
     * Caches the day label, the three time-slot areas with their title and detail texts, and the
     * row container, all found once per inflated view.
     */
    private class Holder {
        private TextView time;
        private LinearLayout morningArea;
        private TextView morningTitle;
        private TextView morningDetail;
        private LinearLayout afternoonArea;
        private TextView afternoonTitle;
        private TextView afternoonDetail;
        private LinearLayout nightArea;
        private TextView nightTitle;
        private TextView nightDetail;
        private LinearLayout itemArea;

        public Holder(View view) {
            time = (TextView) view.findViewById(R.id.time);
            morningArea = (LinearLayout) view.findViewById(R.id.morningArea);
            morningTitle = (TextView) view.findViewById(R.id.morningTitle);
            morningDetail = (TextView) view.findViewById(R.id.morningDetail);
            afternoonArea = (LinearLayout) view.findViewById(R.id.afternoonArea);
            afternoonTitle = (TextView) view.findViewById(R.id.afternoonTitle);
            afternoonDetail = (TextView) view.findViewById(R.id.afternoonDetail);
            nightArea = (LinearLayout) view.findViewById(R.id.nightArea);
            nightTitle = (TextView) view.findViewById(R.id.nightTitle);
            nightDetail = (TextView) view.findViewById(R.id.nightDetail);
            itemArea = (LinearLayout) view.findViewById(R.id.itemArea);
        }
    }

    public interface Listener {

        void itemClick(int position);

    }

    public Context mContext;
    public LayoutInflater mInflater;

    public List<ScheduleWeekBean> entities;

    private Listener mListener;

    /**
     * One shared instance is applied to every row: screen width by a seventh of the list height,
     * so seven rows fill the list. For example, a height of 1400 px gives rows of 200 px.
     */
    ViewGroup.LayoutParams layoutParams;

    /**
     * Week offset from the Monday in currentWeekCalendar: 0 is that week, 1 the next, -1 the one
     * before.
     */
    public int currentWeek = 0;
    /**
     * Monday of the week in which the adapter was created, keeping the time of day. Every row date
     * is counted from it.
     */
    public Calendar currentWeekCalendar = getCurrentFirstWeek();

    /**
     * Full weekday name, a newline, then month/day, in the default locale. getView restyles this
     * label from character 3 onward.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE\nMM/dd");
    SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Today as yyyy-MM-dd, captured once in the constructor. Rows whose date string equals it get
     * the today label.
     */
    String todayDay;

    private int listViewHeight;

    public ScheduleWeekAdapter(Context mContext, Listener listener, int listViewHeight) {

        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);

        this.mListener = listener;
        this.listViewHeight = listViewHeight;
        entities = new ArrayList<>();
        layoutParams = new ViewGroup.LayoutParams(MyApplication.getInstance().getScreenWidth(), listViewHeight / 7);

        todayDay = simpleDateFormatDay.format(new Date());
    }

    /**
     * Moves today to Monday of a Monday-first week, so on a Sunday this is six days back. The time
     * of day is kept.
     */
    public static Calendar getCurrentFirstWeek() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        return cal;
    }

    @Override
    public int getCount() {
        // Always three weeks of rows, whatever entities holds.
        return 21;
    }

    @Override
    public Object getItem(int i) {
        // Copies the anchor into a new Calendar before adding days, so currentWeekCalendar itself
        // never moves. The result is a Calendar, not a bean.
        Calendar c = Calendar.getInstance();
        c.setTime(currentWeekCalendar.getTime());
        int dis = (int) getItemId(i);
        c.add(Calendar.DAY_OF_YEAR, dis);
        return c;
    }

    @Override
    public long getItemId(int i) {
        int weeks = currentWeek;
        Logger.i("times:" + weeks);
        int week = i - 7;
        Logger.i("week:" + week);
        return week + weeks * 7;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_schedle, null);
        }

        Holder holder = getHolder(convertView);

        // Fixed row height comes from the shared params, so that seven rows span the list.
        holder.itemArea.setLayoutParams(layoutParams);

        // Resets every slot so a recycled row does not keep slots from the day it showed before.
        // The loop below reveals the slot of each lesson of the day.
        holder.morningArea.setVisibility(View.INVISIBLE);
        holder.afternoonArea.setVisibility(View.INVISIBLE);
        holder.nightArea.setVisibility(View.INVISIBLE);

        Calendar c = (Calendar) getItem(position);

        // Formatting to yyyy-MM-dd compares days only and ignores the time of day. It is used both
        // for the today check and for matching lessons.
        String currentDay = simpleDateFormatDay.format(c.getTime());

        if (todayDay.equals(currentDay)) {

            String day = TimeHelper.getFormatTime(c.getTime(), "今天\nMM/dd");

            //文字大小改变
            SpannableString sp = new SpannableString(day);
            // Index 2 is just past the two-character literal prefix of the pattern, so the newline
            // and the date are drawn smaller.
            sp.setSpan(new RelativeSizeSpan(0.8f),2, sp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.time.setText(sp);

            // The background is set in both branches, so a recycled row that once showed today
            // loses the highlight.
            holder.time.setBackgroundResource(R.drawable.bg_schedule_today);

        } else {

            String day = simpleDateFormat.format(c.getTime());

            //文字大小以及颜色改变
            SpannableString sp = new SpannableString(day);
            // Shrinks and greys everything from index 3 to the end of the label.
            sp.setSpan(new RelativeSizeSpan(0.8f), 3, sp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.font_black3)), 3, sp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.time.setText(sp);

            holder.time.setBackgroundResource(R.color.transparent);
        }

        // Only rows 7 to 13, the chosen week, get lessons; rows in the weeks around it keep all
        // slots hidden.
        if(position > 6 && position < 14) {

            // Every lesson is checked for every row. When two lessons fall in the same slot, the
            // later one in entities overwrites the earlier one's text.
            for (int i = 0; i < entities.size(); i++) {

                Date beanDate = TimeHelper.getDateFromString(entities.get(i).date);
                String beanDay = simpleDateFormatDay.format(beanDate);

                if (beanDay.equals(currentDay)) {
                    // The hour before the first colon picks the slot: below 13 is morning, 13 to
                    // 18 is afternoon, and 19 or later is night. For example, "14:30:00" gives
                    // hour 14, which is afternoon.
                    String[] times = entities.get(i).from_time.split(":");
                    LinearLayout timeArea;
                    TextView title;
                    TextView detail;
                    if (Integer.parseInt(times[0]) < 13) {
                        timeArea = holder.morningArea;
                        title = holder.morningTitle;
                        detail = holder.morningDetail;
                    } else if (Integer.parseInt(times[0]) < 19) {
                        timeArea = holder.afternoonArea;
                        title = holder.afternoonTitle;
                        detail = holder.afternoonDetail;
                    } else {
                        timeArea = holder.nightArea;
                        title = holder.nightTitle;
                        detail = holder.nightDetail;
                    }
                    timeArea.setVisibility(View.VISIBLE);

                    // A course_type outside the three known values shows only the start time, with
                    // no prefix.
                    String s = "%s";

                    if(entities.get(i).course_type.equals("normal")) {
                        s = "班课 %s";
                    } else if(entities.get(i).course_type.equals("1p1")) {
                        s = "1对1 %s";
                    } else if(entities.get(i).course_type.equals("service")) {
                        s = "服务 %s";
                    }

                    // Shows the first five characters of from_time, e.g. "14:30".
                    title.setText(String.format(s, entities.get(i).from_time.substring(0, 5)));
                    // The detail text is the same fixed string for every lesson.
                    detail.setText("待上课");
                }

            }

        }

        return convertView;
    }

    /**
     * Returns the Holder kept in the view tag, creating and tagging one the first time a view is
     * bound.
     */
    private Holder getHolder(View view) {
        Object tag = view.getTag();
        Holder holder = null;
        if (tag != null) {
            holder = (Holder) tag;
        }
        if (null == holder) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }
}
