/*
 * Shows an order's service method and a timeline of its state entries. Like the info fragment, it
 * registers on EventBus while its view exists and refreshes only on an OrderStatusRefreshEvent
 * whose id matches the host OrderDetailActivity. Each refresh rebuilds the timeline:
 * refreshDisplay clears the container and adds one row per state_list entry. getStatusView
 * inflates each row with the inflater kept from onCreateView and maps the state code to an icon
 * and a label.
 */
package base.cn.com.taojibao.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.CourseDetailBean;
import base.cn.com.taojibao.bean.OrderDetailBean;
import base.cn.com.taojibao.event.OrderStatusRefreshEvent;
import base.cn.com.taojibao.helper.GlideHelper;
import base.cn.com.taojibao.ui.activity.OrderDetailActivity;
import base.cn.com.taojibao.utils.TimeHelper;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

public class OrderDetailStatusFragment extends BaseFragment {

    private View rootView;
    private TextView mLocation;
    private LinearLayout mStatusArea;

    public OrderDetailBean mOrderDetailBean;
    public CourseDetailBean mCourseDetailBean;
    private LayoutInflater mLayoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_detail_status, container, false);
        findViews();
        // Kept because getStatusView inflates rows later, inside event callbacks, where no
        // inflater is passed in.
        mLayoutInflater = inflater;
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Copies both beans from the host activity, which must be an OrderDetailActivity. Events for a
     * different order id are dropped.
     */
    public void onEventMainThread(OrderStatusRefreshEvent event) {
        if (event.id == ((OrderDetailActivity)getActivity()).id) {
            mOrderDetailBean = ((OrderDetailActivity)getActivity()).mOrderDetailBean;
            mCourseDetailBean = ((OrderDetailActivity)getActivity()).mCourseDetailBean;
            refreshDisplay();
        }
    }

    private void refreshDisplay() {
        // A missing course or an empty course_way still sets the label with an empty value, so
        // text from an earlier refresh doesn't linger.
        if (mCourseDetailBean != null && !TextUtils.isEmpty(mCourseDetailBean.course_way)) {
            mLocation.setText(String.format("服务方式：%s", mCourseDetailBean.course_way));
        } else {
            mLocation.setText(String.format("服务方式：%s", ""));
        }
        // Clearing first keeps repeated refresh events from stacking duplicate rows.
        mStatusArea.removeAllViews();
        // Rows appear in state_list order. Entries in state s_attending get no row at all.
        for (OrderDetailBean.StateListBean bean : mOrderDetailBean.state_list) {
            if (bean.state.equals("s_attending")) continue;
            mStatusArea.addView(getStatusView(bean));
        }
    }

    private View getStatusView(OrderDetailBean.StateListBean detailBean) {
        // With a null parent the row's root layout_ attributes are not applied. addView then gives
        // the row mStatusArea's default layout params.
        View view = mLayoutInflater.inflate(R.layout.item_list_order_status, null);
        ImageView mStatusImage = (ImageView) view.findViewById(R.id.statusImage);
        TextView mStatusName = (TextView) view.findViewById(R.id.statusName);
        TextView mStatusTime = (TextView) view.findViewById(R.id.statusTime);
        TextView mStatusDetail = (TextView) view.findViewById(R.id.statusDetail);

        // TextUtils.isEmpty treats null and "" alike, so either hides the detail line.
        if (TextUtils.isEmpty(detailBean.content)) {
            mStatusDetail.setVisibility(View.GONE);
        } else {
            mStatusDetail.setText(detailBean.content);
            mStatusDetail.setVisibility(View.VISIBLE);
        }

        mStatusTime.setText(TimeHelper.getCommentTimeShortFormat(detailBean.create_time));

        // Teacher-side states (t_*) show the teacher's avatar rather than a fixed icon; before the
        // course is loaded there is no avatar to show. An unlisted state leaves the icon and name
        // as they come from the item layout.
        String teacherHead = mCourseDetailBean != null ? mCourseDetailBean.teacher.head : null;
        // Several states share an icon. created, s_canceled and s_ask_refund use the unpay icon;
        // paid and sys_refunding use the payed icon; sys_refunded and finished use the finish
        // icon. s_attended alone uses the time icon.
        switch (detailBean.state) {
            case "created":
                mStatusImage.setImageResource(R.drawable.ic_order_status_unpay);
                mStatusName.setText("待支付");
                break;
            case "paid":
                mStatusImage.setImageResource(R.drawable.ic_order_status_payed);
                mStatusName.setText("已支付");
                break;
            case "s_canceled":
                mStatusImage.setImageResource(R.drawable.ic_order_status_unpay);
                mStatusName.setText("取消订单");
                break;
            case "t_confirmed":
                GlideHelper.LoadAvatar(getActivity(), teacherHead, mStatusImage);
                mStatusName.setText("达人已确认订单");
                break;
            case "t_rejected":
                GlideHelper.LoadAvatar(getActivity(), teacherHead, mStatusImage);
                mStatusName.setText("达人已拒绝");
                break;
            case "t_arranged":
                GlideHelper.LoadAvatar(getActivity(), teacherHead, mStatusImage);
                mStatusName.setText("达人已安排");
                break;
            case "s_attending":
                break;
            case "s_attended":
                mStatusName.setText("买家确认已完成服务");
                mStatusImage.setImageResource(R.drawable.ic_order_status_time);
                break;
            case "s_ask_refund":
                mStatusImage.setImageResource(R.drawable.ic_order_status_unpay);
                mStatusName.setText("申请退款");
                break;
            case "t_confirm_refund":
                GlideHelper.LoadAvatar(getActivity(), teacherHead, mStatusImage);
                mStatusName.setText("达人确认退款");
                break;
            case "sys_refunding":
                mStatusImage.setImageResource(R.drawable.ic_order_status_payed);
                mStatusName.setText("退款中");
                break;
            case "sys_refunded":
                mStatusImage.setImageResource(R.drawable.ic_order_status_finish);
                mStatusName.setText("退款成功");
                break;
            case "finished":
                mStatusImage.setImageResource(R.drawable.ic_order_status_finish);
                mStatusName.setText("订单已完成");
                break;
        }
        return view;
    }

    /**
     * Runs right after inflation in onCreateView, before any event can call refreshDisplay.
     */
    private void findViews() {
        mLocation = (TextView) findViewById(R.id.location);
        mStatusArea = (LinearLayout) findViewById(R.id.statusArea);
    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
