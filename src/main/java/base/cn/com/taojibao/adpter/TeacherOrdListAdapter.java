/*
 * Shows a list of courses, each row with its title and price, and outlines the row last tapped in
 * yellow while every other row stays gray. The caller gives a Listener when it builds the adapter
 * and supplies data through swap, which replaces the list and clears the highlight. A tap reports
 * the row's position to the listener, stores it in curIndex and redraws every row, so the old
 * highlight turns gray. Each row view keeps a Holder in its tag, so a recycled row does not repeat
 * its view lookups.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.CourseListBean;
import base.cn.com.taojibao.helper.CommonHelper;

import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

public class TeacherOrdListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * This field is public and read directly. swap stores the given reference as it is, so the
     * caller's list is the one shown. The list must not be null, because getCount calls size on
     * it.
     */
    public List<CourseListBean> entities;
    private Listener listener;
    /**
     * Position of the highlighted row, or -1 when no row is highlighted. swap resets it because a
     * position in the old list does not point at the same course in the new one.
     */
    private int curIndex = -1;

    public TeacherOrdListAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        entities = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    public void swap(List<CourseListBean> list) {
        entities = list;
        curIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow row order and not the course.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_teacher_ord, null);
        }
        final CourseListBean bean = entities.get(position);
        // A recycled view may have shown another position, so the text, the background and the
        // click handler are all set again below.
        Holder holder = getHolder(convertView, bean.id);
        holder.title.setText(bean.title);
        // The price in fen is shown in yuan: a price of 1999 shows as "¥ 19.99".
        holder.price.setText("¥ " + CommonHelper.getMoneyFromInt(bean.price));
        if (position == curIndex) {
            holder.clickArea.setBackgroundResource(R.drawable.shape_yellow_line);
        } else {
            holder.clickArea.setBackgroundResource(R.drawable.shape_gray_line);
        }
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing at all, so the highlight only moves when a
                // listener was given.
                if (listener != null) {
                    listener.onItemClick(position);
                    curIndex = position;
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    private Holder getHolder(View view, int id) {
        // A newly inflated view has no tag yet, so the first call builds a Holder and stores it
        // for later calls on the same view.
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view, id);
            view.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        private TextView title;
        private TextView price;
        private LinearLayout clickArea;

        public Holder(View view, int id) {
            title = (TextView) view.findViewById(R.id.inner_title);
            price = (TextView) view.findViewById(R.id.inner_price);
            clickArea = (LinearLayout) view.findViewById(R.id.clickArea);
        }
    }

    public interface Listener{
        void onItemClick(int position);
    }

}
