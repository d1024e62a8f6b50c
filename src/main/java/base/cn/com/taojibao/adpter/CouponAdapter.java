/*
 * Lists coupons. Each row shows the coupon name and amount, a rule text built from the minimum
 * spend and the discount, and a validity period. The coupon code is added to the rule text when
 * there is one. Dates come from the bean's from_date and to_date strings, which
 * TimeHelper.getDateFromString parses and which are then formatted as yyyy.MM.dd. The caller fills
 * the public entities list, and rows are reused through a Holder kept in the view tag.
 */
package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import base.cn.com.taojibao.bean.CouponBean;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.utils.TimeHelper;

import com.ixdavan.tjb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function : 优惠券布局
 */
public class CouponAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater mInflater;
    public List<CouponBean> entities;

    public CouponAdapter(Context context) {
        mContext = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_coupon, null);
        }
        Holder holder = getHolder(convertView);
        final CouponBean mBean = entities.get(position);
        // Both dates use the same yyyy.MM.dd pattern so the period reads as "使用期限 start - end"
        // further down.
        String startTime = TimeHelper.getFormatTime(TimeHelper.getDateFromString(mBean.from_date), "yyyy.MM.dd");
        String endTime = TimeHelper.getFormatTime(TimeHelper.getDateFromString(mBean.to_date), "yyyy.MM.dd");

        holder.title.setText(mBean.name);

        // Both amounts are integers turned into money text by CommonHelper.getMoneyFromInt. The
        // same coupon_money text is also shown alone in the moeny view.
        String content = String.format("满 %s 减 %s", CommonHelper.getMoneyFromInt(mBean.min_money),
                CommonHelper.getMoneyFromInt(mBean.coupon_money));
        holder.moeny.setText((CommonHelper.getMoneyFromInt(mBean.coupon_money)));

        // TextUtils.isEmpty is true for both null and empty codes, so a code is added only when
        // present, after two spaces, as in "满 A 减 B  优惠码 XYZ".
        if (!TextUtils.isEmpty(mBean.code)) {
            content = String.format("%s  优惠码 %s", content, mBean.code);
        }

        holder.content.setText(content);

        holder.time.setText(String.format("使用期限 %s - %s", startTime, endTime));
        return convertView;
    }

    //获取视图对象holder
    private Holder getHolder(View convertView) {
        // After the first bind the tag holds this view's Holder, so the four lookups run once per
        // row view.
        Holder holder = (Holder) convertView.getTag();
        if (null == holder) {
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    private class Holder {
        private TextView title;
        private TextView content;
        private TextView moeny;
        private TextView time;

        public Holder(View convertView) {
            moeny = (TextView) convertView.findViewById(R.id.moeny);
            title = (TextView) convertView.findViewById(R.id.title);
            content = (TextView) convertView.findViewById(R.id.content);
            time = (TextView) convertView.findViewById(R.id.time);
        }
    }

}
