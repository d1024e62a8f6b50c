/*
 * Lists locally stored Message records in a ListView, each row showing title, content and how long
 * ago the message was created, plus a delete button. getView reuses rows through a Holder kept in
 * the view tag and wires taps on the row to select and taps on the button to delete on the given
 * Listener, passing the row position. Callers own the public entities list and notify the adapter
 * after changing it.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.greendao.bean.Message;
import base.cn.com.taojibao.utils.TimeHelper;

import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function : 消息列表布局，一行一条本地保存的消息，可删除
 */
public class MessageAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater mInflater;
    public List<Message> entities;
    private Listener mListener;

    public MessageAdapter(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so layout_ attributes on the row's XML root are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_list_message, null);
        }
        Holder holder = getHolder(convertView);
        Message bean = entities.get(position);
        holder.title.setText(bean.getTitle());
        holder.content.setText(bean.getContent());
        // getInterval turns the creation time into a time relative to now instead of a fixed date.
        holder.time.setText(TimeHelper.getInterval(bean.getCreate_time()));
        // Both listeners are replaced on each bind so that a recycled row reports its current
        // position.
        holder.itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.select(position);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the last bind, so after a row is removed the list must
                // be rebound, or the rows below report stale positions.
                mListener.delete(position);
            }
        });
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
        private TextView title, content, time;
        private Button delete;
        private LinearLayout itemArea;

        public Holder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.title);
            content = (TextView) convertView.findViewById(R.id.content);
            time = (TextView) convertView.findViewById(R.id.time);
            // The delete Button is its own click target inside the row, so pressing it takes the
            // touch and does not also fire the itemArea click.
            delete = (Button) convertView.findViewById(R.id.delete);
            itemArea = (LinearLayout) convertView.findViewById(R.id.itemArea);
        }
    }

    /**
     * A row tap calls select and its delete button calls delete.
     */
    public interface Listener {
        /**
         * getView above calls only select and delete, so viewQiLv, viewPartner and viewUser must
         * be implemented but are not reached from this adapter.
         */
        void viewQiLv(int position);

        void viewPartner(int position);

        void viewUser(int position);

        void select(int position);

        void delete(int position);
    }

}
