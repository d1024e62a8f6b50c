/*
 * Shows the user's saved courses in a ListView, one CollectCourseBean per row with a title, a
 * lowest-price label, a buyer count and a wide cover picture. getView reuses recycled rows through
 * a Holder cached in each view's tag, sizes the picture from the screen width that MyApplication
 * reports, and passes taps and long presses to the Listener with the row position. The public
 * entities list is read directly, so callers change it and then notify the adapter.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.bean.CollectCourseBean;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.FrescoHelper;

import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function : 课程收藏布局，与课程列表同一行样式
 */
public class CollectCourseAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater mInflater;
    public List<CollectCourseBean> entities;
    private Listener mListener;

    public CollectCourseAdapter(Context context, Listener listener) {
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
        // The position doubles as the id, so ids change when rows move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so layout_ attributes on the row's XML root are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_list_course, null);
        }
        Holder holder = getHolder(convertView);
        CollectCourseBean bean = entities.get(position);

        holder.title.setText(bean.title);
        holder.money.setText(CommonHelper.getMinMoenyText(mContext, bean.price));
        // %d needs student_num to be an integer type; a count of 12 shows as "12 人购买".
        holder.time.setText(String.format("%d 人购买", bean.student_num));

        // The photo height is 67% of the screen width, as in CourseAdapter.
        int screenWidth = MyApplication.getInstance().getScreenWidth();
        ViewGroup.LayoutParams photoLayoutParams = holder.photo.getLayoutParams();
        // A 1080 px wide screen gives 1080 × 0.67 = 723.6, which the int cast truncates to a 723
        // px height.
        photoLayoutParams.height = (int) (screenWidth * 0.67);
        holder.photo.setLayoutParams(photoLayoutParams);
        // Asks for a new layout pass so the changed height takes effect on this bind.
        holder.photo.requestLayout();

        // The picture is requested at the full screen width and fitted inside the box without
        // cropping, so an image with another aspect ratio leaves empty bands.
        Glide.with(mContext).load(FrescoHelper.getUriDiyWidth(bean.pic_url, screenWidth))
                .fitCenter()
                .placeholder(R.drawable.ic_banner_hold_3_2)
                .into(holder.photo);

        // Both listeners are replaced on each bind so that a recycled row reports its own
        // current position.
        holder.itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(position);
            }
        });
        holder.itemArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onLongClick(position);
                // Consumes the long press, so no click follows it.
                return true;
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
        private ImageView photo;
        private TextView title;
        private TextView money;
        private TextView time;
        private LinearLayout itemArea;

        public Holder(View convertView) {
            photo = (ImageView) convertView.findViewById(R.id.photo);
            title = (TextView) convertView.findViewById(R.id.title);
            money = (TextView) convertView.findViewById(R.id.money);
            time = (TextView) convertView.findViewById(R.id.time);
            itemArea = (LinearLayout) convertView.findViewById(R.id.itemArea);
        }
    }

    public interface Listener {
        void onClick(int position);

        void onLongClick(int position);
    }

}
