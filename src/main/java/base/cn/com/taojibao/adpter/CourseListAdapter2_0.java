/*
 * Lists a teacher's courses and fills each row's description with the learning aim from a separate
 * course detail request. getView binds the title, price and banner photo. getHolder makes a new
 * Holder whenever the row view is bound to a different course id. The Holder constructor clears
 * the description and starts the detail request through addApiCall on the hosting
 * TeacherDetailActivity2_0. The reply is written only while the row's tag still holds that Holder,
 * so late replies cannot land on a recycled row.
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
import base.cn.com.taojibao.bean.CourseDetailBean;
import base.cn.com.taojibao.bean.CourseListBean;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CourseRequest;
import base.cn.com.taojibao.ui.activity.TeacherDetailActivity2_0;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：课程列表
 */
public class CourseListAdapter2_0 extends BaseAdapter {
    private LayoutInflater inflater;
    private Listener listener;
    private Context context;
    /**
     * Filled by the caller. getCount reads its size with no null check, so it must never be null.
     */
    public List<CourseListBean> entities;

    public CourseListAdapter2_0(Context mContext, Listener mListener) {
        // The context must be a TeacherDetailActivity2_0, because each Holder casts it to register
        // its detail request.
        this.context = mContext;
        this.listener = mListener;
        inflater = LayoutInflater.from(mContext);
        entities = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return entities.size();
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
            convertView = inflater.inflate(R.layout.item_list_course2_0, null);
        }
        CourseListBean bean = entities.get(position);
        // The bean is read before the holder because the holder is keyed by the course id.
        Holder holder = getHolder(convertView, bean.id);
        holder.title.setText(bean.title);
        // The price in fen is shown in yuan. For example, 5750 is shown as "¥ 57.5".
        holder.price.setText("¥ " + CommonHelper.getMoneyFromInt(bean.price));

        //设置banner宽高比

        DisplayMetrics metrics = CommonUtil.getDispalyMetrics(context);

        // This is the same 0.67 ratio used for the other course banners: a 720 px wide screen
        // gives a height of 482.
        int vphight = (int) (metrics.widthPixels * 0.67);

        ViewGroup.LayoutParams photoLayoutParams = holder.photo.getLayoutParams();
        photoLayoutParams.height = vphight;
        holder.photo.setLayoutParams(photoLayoutParams);
        holder.photo.requestLayout();


        // asBitmap loads the picture as a still bitmap at screen width, and ic_banner_hold shows
        // until it arrives.
        Glide.with(context).load(FrescoHelper.
                getUriDiyWidth(
                        bean.pic_url,
                        MyApplication.getInstance().getScreenWidth()
                ))
                .asBitmap()
                .placeholder(R.drawable.ic_banner_hold)
                .into(holder.photo);

        // The listener is set again on each bind so a recycled row reports its current position.
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position);
            }
        });
        return convertView;
    }

    public interface Listener {
        void onClick(int position);
    }

    /**
     * The holder is read from the view tag. A new one, with its course detail request, is made
     * when the tag is empty or was made for another course.
     */
    private Holder getHolder(View convertView, int courseId) {
        Holder holder = (Holder) convertView.getTag();
        // When a view is bound again to the course it already shows, the holder is kept along with
        // its loaded description, and no new request is made.
        if (null == holder || holder.courseId != courseId) {
            // Replacing the tag makes any pending reply for the old holder ignore itself, because
            // its tag check no longer matches.
            holder = new Holder(convertView, courseId);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        private ImageView photo;
        private LinearLayout clickArea;
        private TextView title;
        private TextView descprition;
        private TextView price;
        private TextView detailButton;
        /**
         * Set from the detail reply, and null until then or if the request fails.
         */
        private CourseDetailBean mCourseDetailBean;
        private int courseId;

        public Holder(final View convertView, int courseId) {
            this.courseId = courseId;
            photo = (ImageView) convertView.findViewById(R.id.photo);
            title = (TextView) convertView.findViewById(R.id.courseTitle);
            descprition = (TextView) convertView.findViewById(R.id.courseDescription);
            price = (TextView) convertView.findViewById(R.id.coursePrice);
            detailButton = (TextView) convertView.findViewById(R.id.detailButton);
            clickArea = (LinearLayout) convertView.findViewById(R.id.click_area);
            // Cleared first so a recycled row does not show the previous course's aim while the
            // new request is pending.
            descprition.setText("");

            // 异步加载课程详情，用学习目标作为描述
            ((TeacherDetailActivity2_0) context).addApiCall(
                    CourseRequest.getCourseDetailById(context, courseId, new ApiCallBack() {
                                @Override
                                public void onSuccess(JSONObject data, String message) throws Exception {
                                    // On success, the detail JSON is parsed and its learn_aim is
                                    // shown as the row's description, unless the row now shows
                                    // another course.
                                    if (convertView.getTag() != Holder.this) return;
                                    // The whole data object is parsed into CourseDetailBean, and
                                    // only learn_aim is shown from it.
                                    mCourseDetailBean = GsonConverUtil.jsonToBean(
                                            data.toString(),
                                            CourseDetailBean.class
                                    );
                                    descprition.setText(mCourseDetailBean.learn_aim);
                                }

                                // Failures are ignored, so the description stays the empty text
                                // set in the constructor.
                                @Override
                                public void onFail(int status, String message, JSONObject data) throws Exception {

                                }
                            }

                    )
            );
        }
    }

}
