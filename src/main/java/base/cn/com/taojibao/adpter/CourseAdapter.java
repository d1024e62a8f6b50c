/*
 * Lists courses. Each row gets the title, a price text from CommonHelper.getMinMoenyText, the
 * number of buyers, and a banner photo. The photo's height is set from the screen width before
 * Glide loads the picture into it. Taps on a row's itemArea go to the Listener with the row
 * position, and the caller reads the course from entities. Row views are reused through a Holder
 * kept in the view tag.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.bean.CourseListBean;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.utils.CommonUtil;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.ixdavan.tjb.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Function : 课程列表布局
 */
public class CourseAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater mInflater;
    public List<CourseListBean> entities;
    private Listener mListener;
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM 月 dd 日 HH:mm");

    public CourseAdapter(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
        mInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows.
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
            // The row is inflated only when no recycled view is passed in.
            convertView = mInflater.inflate(R.layout.item_list_course, null);
        }
        Holder holder = getHolder(convertView);

        CourseListBean bean = entities.get(position);

        holder.title.setText(bean.title);

        holder.money.setText(CommonHelper.getMinMoenyText(mContext, bean.price));

        Logger.i("price:" + bean.price);

        // %d needs student_num to be an integer type. For 12 buyers the text is "12 人购买".
        holder.time.setText(String.format("%d 人购买", bean.student_num));

        //设置banner宽高比
        DisplayMetrics metrics = CommonUtil.getDispalyMetrics(mContext);

        // The height is 0.67 of the screen width in pixels, cut down to a whole number by the
        // cast. On a 1080 px wide screen it is 723.
        int vphight = (int) (metrics.widthPixels * 0.67);

        // The height is written on every bind because a recycled row keeps its old LayoutParams.
        // requestLayout makes the new height take effect.
        ViewGroup.LayoutParams photoLayoutParams = holder.photo.getLayoutParams();
        photoLayoutParams.height = vphight;
        holder.photo.setLayoutParams(photoLayoutParams);
        holder.photo.requestLayout();

        // The picture is requested at the full screen width from MyApplication and scaled with
        // fitCenter, so it keeps its aspect ratio inside the fixed-height view. ic_banner_hold_3_2
        // shows until it loads.
        Glide.with(mContext).load(FrescoHelper.
                getUriDiyWidth(bean.pic_url, MyApplication.getInstance().getScreenWidth()))
                .fitCenter()
                .placeholder(R.drawable.ic_banner_hold_3_2)
                .into(holder.photo);

        // The listener is set again on each bind so a recycled row reports its current position,
        // not an old one.
        holder.itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(position);
            }
        });

        return convertView;
    }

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


    /**
     * onClick gets the index into entities of the tapped row.
     */
    public interface Listener {
        void onClick(int position);
    }

}
