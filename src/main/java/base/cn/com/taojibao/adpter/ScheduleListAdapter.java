/*
 * Binds a list of ScheduleListBean rows into schedule items, reusing each row's Holder stored as
 * the view tag. getView loads the avatar and picks an icon by type. It sets the seek bar from
 * index and length. When next_order_state carries content, getView parses that content as JSON
 * into a course time and builds a one-line next-lesson summary. Taps on the row and on the avatar
 * reach the Listener with the row position. The list starts empty, and callers fill the public
 * entities field.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.OrderDetailBean;
import base.cn.com.taojibao.bean.ScheduleListBean;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.GlideHelper;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.TimeHelper;
import base.cn.com.taojibao.view.MySeekBar;

import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleListAdapter extends BaseAdapter {


    /**
     * Caches the child views of one inflated row, so a recycled row is rebound without looking up
     * its views again.
     */
    private class Holder {
        private LinearLayout itemArea;
        private ImageView avatar;
        private TextView title;
        private ImageView type;
        private MySeekBar courseSeekBar;
        private TextView nextCourseTime;

        public Holder(View view) {
            itemArea = (LinearLayout) view.findViewById(R.id.itemArea);
            avatar = (ImageView) view.findViewById(R.id.avatar);
            title = (TextView) view.findViewById(R.id.title);
            type = (ImageView) view.findViewById(R.id.type);
            courseSeekBar = (MySeekBar) view.findViewById(R.id.courseSeekBar);
            nextCourseTime = (TextView) view.findViewById(R.id.nextCourseTime);
        }
    }

    /**
     * Both callbacks get the adapter position of the tapped row. getView calls them without a null
     * check, so the adapter needs a non-null listener as soon as rows can be tapped.
     */
    public interface Listener {
        void itemClick(int position);
        void avatarClick(int position);

    }

    public Context mContext;
    public LayoutInflater mInflater;

    /**
     * Rows in display order. getCount treats null as empty, but getItem and getView index it
     * directly, so it must be non-null once rows are shown.
     */
    public List<ScheduleListBean> entities;

    private Listener mListener;

    public ScheduleListAdapter(Context mContext, Listener listener) {

        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);

        this.mListener = listener;
        entities = new ArrayList<>();

    }


    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when the list is reordered or trimmed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_schedule_list, null);
        }

        // Returns the Holder tagged on this view, or builds one and tags the view on first use.
        Holder holder = getHolder(convertView);

        ScheduleListBean bean = entities.get(position);

        GlideHelper.LoadAvatar(mContext, bean.head, holder.avatar);

        holder.title.setText(bean.title);
        // A type outside the three cases leaves the icon unchanged, so a recycled row keeps
        // whatever icon it last showed.
        switch (bean.type) {
            case "normal":
                holder.type.setImageResource(R.drawable.ic_type_course);
                break;
            case "1p1":
                holder.type.setImageResource(R.drawable.ic_type_1to1);
                break;
            case "service":
                holder.type.setImageResource(R.drawable.ic_type_service);
                break;
        }

        // A fresh listener is set on every bind, so a recycled view reports its current position
        // rather than the one it was first built for.
        holder.itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.itemClick(position);
            }
        });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.avatarClick(position);
            }
        });

        holder.courseSeekBar.setProgress(bean.index);
        holder.courseSeekBar.setMax(bean.length);

        // The line is hidden when there is no next order state or its content is empty; otherwise
        // the content is read as JSON.
        if(bean.next_order_state == null || TextUtils.isEmpty(bean.next_order_state.content)) {
            holder.nextCourseTime.setVisibility(View.GONE);
        } else {
            if(bean.next_order_state!=null) {
                holder.nextCourseTime.setVisibility(View.VISIBLE);
                // The parsed bean supplies the date, the weekday and the from/to times used below.
                OrderDetailBean.CourseTimeBean timeBean = GsonConverUtil.jsonToBean(bean.next_order_state.content, OrderDetailBean.CourseTimeBean.class);

                Date runDate = TimeHelper.getDateFromString(timeBean.date);
                String day = TimeHelper.getFormatTime(runDate, "MM 月 dd ");

                // Keeps the first five characters of each time, so "09:30:00" becomes "09:30". A
                // time string shorter than five characters throws here.
                String starTime = timeBean.time.from.substring(0, 5);
                String endTime = timeBean.time.to.substring(0, 5);

                // Puts together the day as month and day, the weekday name from CommonHelper, and
                // the range, e.g. "09:30-11:00".
                holder.nextCourseTime.setText(String.format("下节：%s  %s  %s-%s", day, CommonHelper.getWeekName(mContext, timeBean.weekday), starTime, endTime));
            } else {
                holder.nextCourseTime.setVisibility(View.GONE);
            }

        }


        return convertView;
    }

    /**
     * Tag lookup shared by every bind. A view with no tag gets a new Holder, which is then kept on
     * the view.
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
