/*
 * Lists the courses on a course detail page. Each row gets the title, a price text from
 * CommonHelper.getMinMoenyText, the buyer count, the score to one decimal, and a photo whose
 * height is fixed at half the screen width. Glide loads the photo at 96 dp and center-crops it.
 * Row taps go to the Listener with the position. The caller fills the public entities list, and
 * rows are reused through a Holder in the view tag.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.bean.CourseListBean;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.view.SquareImageView;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.ixdavan.tjb.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Function :课程详情页列表样式
 */
public class CourseInnerAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater mInflater;
    public List<CourseListBean> entities;
    private Listener mListener;
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM 月 dd 日 HH:mm");


    public CourseInnerAdapter(Context context, Listener listener) {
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
            convertView = mInflater.inflate(R.layout.item_list_courser_inner, null);
        }
        Holder holder = getHolder(convertView);

        CourseListBean bean = entities.get(position);

        holder.title.setText(bean.title);

        holder.money.setText(CommonHelper.getMinMoenyText(mContext, bean.price));

        Logger.i("price:" + bean.price);

        // %d needs student_num to be an integer type. For 12 buyers the text is "12 人购买".
        holder.time.setText(String.format("%d 人购买", bean.student_num));

        //设置banner宽高比
        int photoWidth = MyApplication.getInstance().getScreenWidth();

        ViewGroup.LayoutParams photoLayoutParams = holder.photo.getLayoutParams();
        // The height is half the screen width, cut down to a whole number: 1080 px gives a 540 px
        // high photo. It is set on every bind because recycled rows keep their old LayoutParams.
        photoLayoutParams.height = (int) (photoWidth * 0.5);
        holder.photo.setLayoutParams(photoLayoutParams);
        holder.photo.requestLayout();

        // The image is requested at only 96 dp converted to pixels and center-cropped, so it fills
        // the view and is cut at the edges. ic_square_hold shows until it loads.
        Glide.with(mContext).load(FrescoHelper.
                getUriDiyWidth(bean.pic_url, (int) CommonUtil
                        .convertDpToPixel(96, mContext))).centerCrop()
                .placeholder(R.drawable.ic_square_hold)
                .into(holder.photo);

        // %.1f rounds the score to one decimal using the default locale, so 4.56 shows as "4.6".
        // The score must be a float or double, or String.format throws.
        holder.point.setText(String.format("%.1f", bean.score));

        // The listener is set again on each bind so a recycled row reports its current position.
        holder.itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(position);
            }
        });

        return convertView;
    }

    private Holder getHolder(View convertView) {
        // After the first bind the tag holds this view's Holder, so findViewById runs once per row
        // view.
        Holder holder = (Holder) convertView.getTag();
        if (null == holder) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        private SquareImageView photo;
        private TextView title;
        private TextView point;
        private TextView money;
        private TextView time;
        private LinearLayout itemArea;

        public Holder(View convertView) {
            photo = (SquareImageView) convertView.findViewById(R.id.photo);
            title = (TextView) convertView.findViewById(R.id.title);
            point = (TextView) convertView.findViewById(R.id.point);
            money = (TextView) convertView.findViewById(R.id.money);
            time = (TextView) convertView.findViewById(R.id.time);
            itemArea = (LinearLayout) convertView.findViewById(R.id.itemArea);
        }
    }

    public interface Listener {
        void onClick(int position);
    }

}
