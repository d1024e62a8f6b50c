/*
 * Backs a ListView of activity rows: each ActivityBean in entities becomes one row with a title, a
 * formatted time, an optional location line and a Glide thumbnail. getView reuses a recycled row
 * when one is given, reaches its views through a Holder cached in the row's tag, fills them, and
 * sends row taps to the Listener given at construction, passing the row position. getCount and
 * getView read the public entities list directly, so changes to it show only after the adapter is
 * notified.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.ActivityBean;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.utils.TimeHelper;

import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function : 活动列表布局
 */
public class ActivityAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater mInflater;
    public List<ActivityBean> entities;
    private Listener mListener;

    /**
     * The listener is stored as given and called on every row tap, so it has to be non-null before
     * rows can be clicked.
     */
    public ActivityAdapter(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
        mInflater = LayoutInflater.from(mContext);
        // Starts with an empty list, so the view shows no rows until callers add beans.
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
        // The position doubles as the id, so ids change when rows move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so layout_ attributes on the row's XML root are not applied
            // and the ListView gives the row default params.
            convertView = mInflater.inflate(R.layout.item_list_activity, null);
        }
        Holder holder = getHolder(convertView);
        ActivityBean bean = entities.get(position);
        // Same row as the activity item of OrgDetailHomeFragment: an empty location hides only
        // the location line.
        holder.name.setText(bean.title);
        // The stored date string is parsed to a Date and shown again at minute precision.
        holder.time.setText(TimeHelper.getFormatTime(TimeHelper.getDateFromString(bean.date), "yyyy-MM-dd HH:mm"));
        holder.location.setVisibility(TextUtils.isEmpty(bean.location) ? View.GONE : View.VISIBLE);
        holder.location.setText(bean.location);
        // FrescoHelper builds the image URL for a 96 dp width; at a density of 2.0 that is 192 px.
        // centerCrop fills the view, and the placeholder shows until loading ends.
        Glide.with(mContext).load(FrescoHelper.getUriDiyWidth(bean.pic_url, (int) CommonUtil.convertDpToPixel(96, mContext)))
                .centerCrop().placeholder(R.drawable.ic_photo_hold).into(holder.photo);
        // Replaced on each bind, so a recycled row reports its current position.
        holder.itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(position);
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

    /**
     * The view lookups run once per inflated row; each id must exist in item_list_activity, or the
     * matching field stays null.
     */
    private class Holder {
        private ImageView photo;
        private TextView name, location, time;
        private RelativeLayout itemArea;

        public Holder(View convertView) {
            photo = (ImageView) convertView.findViewById(R.id.activityPhoto);
            name = (TextView) convertView.findViewById(R.id.activityName);
            location = (TextView) convertView.findViewById(R.id.activityLocation);
            time = (TextView) convertView.findViewById(R.id.activityTime);
            itemArea = (RelativeLayout) convertView.findViewById(R.id.itemArea);
        }
    }

    public interface Listener {
        void onClick(int position);
    }

}
