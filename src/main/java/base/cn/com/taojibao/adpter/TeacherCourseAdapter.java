/*
 * Lists a teacher's courses. Each row shows the title, a type icon, a price with a currency sign,
 * and a button labelled by course type. A "normal" course with a period also shows a detail line
 * with the start date, the enrolled count, the maximum when it applies, and the minimum needed to
 * open. The "1p1" and "service" types hide that line. Row taps reach itemClick only when a
 * listener is set; button taps call buyClick directly.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.TeacherDetailCourseListBean;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.utils.TimeHelper;

import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseAdapter extends BaseAdapter {


    /**
     * Caches one row's views in the view tag, so recycled rows are rebound without new lookups.
     */
    private class Holder {
        private TextView title;
        private ImageView type;
        private TextView detail;
        private Button buy;
        private TextView money;
        private RelativeLayout itemArea;

        public Holder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            type = (ImageView) view.findViewById(R.id.type);
            detail = (TextView) view.findViewById(R.id.detail);
            buy = (Button) view.findViewById(R.id.buy);
            money = (TextView) view.findViewById(R.id.money);
            itemArea = (RelativeLayout) view.findViewById(R.id.itemArea);

        }
    }

    /**
     * itemClick is for the row and buyClick is for its button; both get the row position.
     */
    public interface Listener {

        void itemClick(int position);

        void buyClick(int position);

    }

    public Context mContext;
    public LayoutInflater mInflater;

    /**
     * Courses in display order. getCount treats null as empty, but getView indexes it directly.
     */
    public List<TeacherDetailCourseListBean> entities;

    private Listener mListener;

    public TeacherCourseAdapter(Context mContext, Listener listener) {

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_teacher_detail_course, null);
        }

        Holder holder = getHolder(convertView);

        TeacherDetailCourseListBean bean = entities.get(position);

        holder.title.setText(bean.title);

        // A type outside the three cases leaves the icon, the button label and the detail
        // visibility as the recycled row last had them.
        switch (bean.type) {

            case "normal":

                holder.type.setImageResource(R.drawable.ic_type_course);
                holder.buy.setText("报名");

                // Without a period, the detail line is hidden even for a "normal" course.
                if(bean.period!=null) {

                    holder.detail.setVisibility(View.VISIBLE);

                    // When max is below min, the cap is left out and only the enrolled count
                    // shows. Otherwise it reads enrolled/max, e.g. 3/10 with 5 as the opening
                    // minimum.
                    if(bean.period.max_students<bean.period.min_students) {
                        holder.detail.setText(String.format("%s 开始 %d（%d 人起开班）",
                                TimeHelper.getDayFormat(TimeHelper.getDateFromString(bean.period.from_date)),
                                bean.period.study_num, bean.period.min_students));
                    } else {
                        holder.detail.setText(String.format("%s 开始 %d/%d（%d 人起开班）",
                                TimeHelper.getDayFormat(TimeHelper.getDateFromString(bean.period.from_date)),
                                bean.period.study_num, bean.period.max_students, bean.period.min_students));
                    }

                } else {
                    holder.detail.setVisibility(View.GONE);
                }


                break;

            case "1p1":

                holder.type.setImageResource(R.drawable.ic_type_1to1);
                holder.buy.setText("购买");

                holder.detail.setVisibility(View.GONE);

                break;

            case "service":

                holder.detail.setVisibility(View.GONE);

                holder.type.setImageResource(R.drawable.ic_type_service);
                holder.buy.setText("购买");

                break;

        }

        holder.itemArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps are ignored when no listener is set.
                if(mListener!=null) {
                    mListener.itemClick(position);
                }
            }
        });

        holder.buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This call has no null check, so tapping the button needs a listener.
                mListener.buyClick(position);
            }
        });

        // The integer price is converted by getMoneyFromInt before the yen sign is added.
        holder.money.setText(String.format("￥%s", CommonHelper.getMoneyFromInt(bean.price)));

        return convertView;
    }

    /**
     * Returns the Holder from the view tag, creating and tagging one when the view has none.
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
