package base.cn.com.taojibao.adpter;

import android.content.Context;

/**
 * Function : 领取优惠券布局，与 CouponAdapter 同一行样式；行内不消费点击，由 ListView 的
 * OnItemClickListener 处理领取
 */
public class CouponGetAdapter extends CouponAdapter {

    public CouponGetAdapter(Context context) {
        super(context);
    }
}
