/*
 * Lists a teacher's past work entries in a ListView, one TeachHistoryBean per row with a date
 * range and a description. Rows are recycled through a Holder kept in the view tag, and there are
 * no click callbacks. from_date and to_date are parsed from strings and shown at day precision,
 * except that one fixed end-date string is shown as 至今.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import base.cn.com.taojibao.bean.TeacherBean;
import base.cn.com.taojibao.utils.TimeHelper;

import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function : 老师过往经历布局
 */
public class TeacherWorkLifeAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater mInflater;
    public List<TeacherBean.TeachHistoryBean> entities;

    public TeacherWorkLifeAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so layout_ attributes on the row's XML root are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_list_work_life, null);
        }
        Holder holder = getHolder(convertView);
        TeacherBean.TeachHistoryBean bean = entities.get(position);
        // As in TeacherDetailHomeFragment, this exact end date means the job is current.
        String endTime = bean.to_date.equals("2031-0-0 00:00:00") ? "至今"
                : TimeHelper.getDayFormat(TimeHelper.getDateFromString(bean.to_date));
        // The text is the start day, a dash and the end text, so a current job reads as the start
        // day followed by " — 至今".
        holder.time.setText(String.format("%s — %s",
                TimeHelper.getDayFormat(TimeHelper.getDateFromString(bean.from_date)), endTime));
        holder.content.setText(bean.content);
        return convertView;
    }

    /**
     * The holder is cached in the view tag and built only once per inflated row.
     */
    private Holder getHolder(View convertView) {
        Holder holder = (Holder) convertView.getTag();
        if (null == holder) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        private TextView time;
        private TextView content;

        public Holder(View convertView) {
            time = (TextView) convertView.findViewById(R.id.time);
            content = (TextView) convertView.findViewById(R.id.content);
        }
    }

}
