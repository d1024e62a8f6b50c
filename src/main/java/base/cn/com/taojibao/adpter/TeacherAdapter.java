/*
 * Binds TeacherListBean rows into teacher cards. Each card shows the name, a minimum-price text,
 * years of teaching, the course title, a teacher-type label and a cover image. The image height is
 * set from the screen width. The cover is the first entry of pic_list when there is one, otherwise
 * the course picture, and Glide loads it with a center crop. The constructor reads the last known
 * location once into myLatLng. Row taps go to the Listener with their position.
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
import base.cn.com.taojibao.bean.TeacherListBean;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.helper.LocationHelper;
import base.cn.com.taojibao.utils.CommonUtil;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

public class TeacherAdapter extends BaseAdapter {


    /**
     * Holds the card's child views, found once per inflated row and kept in the view tag.
     */
    private class Holder {
        private LinearLayout itemArea;
        private ImageView photo;
        private TextView name;
        private TextView className;
        private TextView money;
        private TextView teacherYear;
        private TextView platformAuthentication;
        private TextView distance;

        public Holder(View view) {
            itemArea = (LinearLayout) view.findViewById(R.id.itemArea);
            photo = (ImageView) view.findViewById(R.id.photo);
            name = (TextView) view.findViewById(R.id.name);
            className = (TextView) view.findViewById(R.id.className);
            money = (TextView) view.findViewById(R.id.money);
            teacherYear = (TextView) view.findViewById(R.id.teacherYear);
            platformAuthentication = (TextView) view.findViewById(R.id.platformAuthentication);
            distance = (TextView) view.findViewById(R.id.distance);
        }
    }

    public interface Listener {

        void onClick(int position);

    }

    public Context mContext;
    public LayoutInflater mInflater;

    /**
     * Cards in display order. getCount treats null as empty, but getView indexes it directly.
     */
    public List<TeacherListBean> entities;
    private LatLng myLatLng;

    private Listener mListener;

    private BDLocation location;

    public TeacherAdapter(Context mContext, Listener listener) {

        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        entities = new ArrayList<>();
        this.mListener = listener;

        // The last known location is read once, when the adapter is built. The next line
        // dereferences it, so a location must already exist at that point.
        this.location = LocationHelper.getLastLocation();
        this.myLatLng = new LatLng(this.location.getLatitude(), this.location.getLongitude());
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_teacher, null);
        }

        Holder holder = getHolder(convertView);

        TeacherListBean bean = entities.get(position);

        holder.name.setText(bean.name);

        holder.money.setText(CommonHelper.getMinMoenyText(mContext, bean.min_prince));
        // The %d conversion needs teach_age to be an integer type.
        holder.teacherYear.setText(String.format("%d年经验", bean.teach_age));

        DisplayMetrics metrices = CommonUtil.getDispalyMetrics(mContext);
        // The photo height is 67% of the screen width, truncated. For example, 1080 px gives
        // 723.6, which becomes 723.
        int vphight = (int) (metrices.widthPixels * 0.67);
        // The row's existing layout params are edited in place, so every recycled row gets the
        // same height again.
        ViewGroup.LayoutParams lp = holder.photo.getLayoutParams();
        lp.height = vphight;
        holder.photo.setLayoutParams(lp);
        holder.photo.requestLayout();

        // A non-empty pic_list wins. Otherwise the course picture is used, so course must be
        // non-null, as it also must be for the title below.
        if (bean.pic_list != null && bean.pic_list.size() > 0) {
            // The screen width is passed along with the picture to getUriDiyWidth, and Glide loads
            // the result.
            Glide.with(mContext)
                    .load(FrescoHelper.getUriDiyWidth(bean.pic_list.get(0), MyApplication.getInstance().getScreenWidth()))
                    .centerCrop()
                    .into(holder.photo);
        } else {
            Glide.with(mContext)
                    .load(FrescoHelper.getUriDiyWidth(bean.course.pic_url, MyApplication.getInstance().getScreenWidth()))
                    .centerCrop()
                    .into(holder.photo);
        }

        holder.className.setText(bean.course.title);
        holder.platformAuthentication.setText(CommonHelper.getTeacherType(bean.teacher_type));

        // Rebinding replaces the click listener, so a recycled card reports its current position.
        holder.itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClick(position);
            }
        });

        return convertView;
    }

    /**
     * Returns the tagged Holder, or creates one and stores it on the view.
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
