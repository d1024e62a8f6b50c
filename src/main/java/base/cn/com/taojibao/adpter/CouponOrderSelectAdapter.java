package base.cn.com.taojibao.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavan.tjb.R;

/**
 * Function : 下单选择优惠券布局，selectIndex 行高亮（单选）
 */
public class CouponOrderSelectAdapter extends CouponAdapter {
    /**
     * Position of the chosen coupon; a negative value means none is chosen.
     */
    public int selectIndex = -1;

    public CouponOrderSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Set on every bind, so a recycled row drops an earlier highlight.
        view.setBackgroundResource(position == selectIndex ? R.color.bg_yellow : R.color.transparent);
        return view;
    }
}
