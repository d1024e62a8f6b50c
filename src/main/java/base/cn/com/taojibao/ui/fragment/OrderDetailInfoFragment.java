/*
 * Shows one order's teacher, course, price breakdown and student details, and lets the user
 * message or phone the teacher. The views stay unfilled until an OrderStatusRefreshEvent for the
 * host activity's order arrives. onEventMainThread then copies the order and course beans from
 * OrderDetailActivity, and refreshDisplay writes them into the views that findViews looked up once
 * after inflation. The message and phone buttons both route to onClick, which reads the same
 * copied order, so contact actions only work after a matching event.
 */
package base.cn.com.taojibao.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import base.cn.com.taojibao.bean.CourseDetailBean;
import base.cn.com.taojibao.bean.OrderDetailBean;
import base.cn.com.taojibao.event.OrderStatusRefreshEvent;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.EMchatHelper;
import base.cn.com.taojibao.helper.GlideHelper;
import base.cn.com.taojibao.ui.activity.OrderDetailActivity;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

public class OrderDetailInfoFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private ImageView mAvatar;
    private TextView mTeacherName;
    private ImageButton mTeacherMessage;
    private ImageButton mTeacherPhone;
    private TextView mCourseTitle;
    private TextView mCoursePrice;
    private TextView mPromotionPrice;
    private TextView mFinalPrice;
    private ImageView mTeacherAvatar;
    private TextView mTeacher;
    private TextView mStudentName;
    private TextView mStudentPhone;
    private TextView serviceContent;

    /**
     * Public and null until the first matching refresh event. Each event replaces these two with
     * whatever the host activity holds at that moment.
     */
    public OrderDetailBean mOrderDetailBean;
    public CourseDetailBean mCourseDetailBean;
    private TextView mCourseType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_detail_info, container, false);
        findViews();
        // Registering here lets onEventMainThread receive refresh events. The matching unregister
        // is in onDestroyView, so a view made again registers once more.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both buttons share this listener. The message button opens chat by teacher_id in any order
     * state, while the phone button is gated on the state.
     */
    @Override
    public void onClick(View v) {
        // Before the first refresh event there is no order to contact anyone about.
        if (mOrderDetailBean == null) {
            return;
        }
        if (v == mTeacherMessage) {
            EMchatHelper.openChat(getActivity(), mOrderDetailBean.teacher_id);
        } else if (v == mTeacherPhone) {
            // While the order is still in "created" the toast says payment must come first. Every
            // other state dials teacher.phone directly.
            if ("created".equals(mOrderDetailBean.state)) {
                ToastHelper.ShowToast("付款后才能联系达人", getActivity());
            } else {
                CommonUtil.dial(getActivity(), mOrderDetailBean.teacher.phone);
            }

        }
    }

    /**
     * The cast means this fragment must be hosted by OrderDetailActivity. Events whose id differs
     * from the activity's order id are ignored, so refreshes for other orders don't overwrite this
     * one.
     */
    public void onEventMainThread(OrderStatusRefreshEvent event) {
        if (event.id == ((OrderDetailActivity)getActivity()).id) {
            mOrderDetailBean = ((OrderDetailActivity)getActivity()).mOrderDetailBean;
            mCourseDetailBean = ((OrderDetailActivity)getActivity()).mCourseDetailBean;
            refreshDisplay();
        }
    }

    private void refreshDisplay() {
        // The same teacher avatar is loaded into two image views, the header avatar and the
        // after-sales row.
        GlideHelper.LoadAvatar(getActivity(), mCourseDetailBean.teacher.head, mAvatar);
        GlideHelper.LoadAvatar(getActivity(), mCourseDetailBean.teacher.head, mTeacherAvatar);
        mTeacherName.setText(mCourseDetailBean.teacher.name);
        mTeacher.setText(String.format("%s  提供售后服务", mCourseDetailBean.teacher.name));
        mCourseTitle.setText(mCourseDetailBean.title);
        mCoursePrice.setText(String.format("￥%s", CommonHelper.getMoneyFromInt(mOrderDetailBean.pre_price)));
        // The promotion line is the difference of the two integer prices, formatted the same way
        // as the others. For example, pre_price 10000 and final_price 8000 show
        // getMoneyFromInt(2000).
        mPromotionPrice.setText(String.format("￥%s", CommonHelper.getMoneyFromInt(mOrderDetailBean.pre_price - mOrderDetailBean.final_price)));
        mFinalPrice.setText(String.format("￥%s", CommonHelper.getMoneyFromInt(mOrderDetailBean.final_price)));
        // With no detail object the service content, student name and student phone keep their
        // previous text, from an earlier refresh or from the layout.
        if (mOrderDetailBean.detail != null) {
            serviceContent.setText(mOrderDetailBean.detail.service_content);
            mStudentName.setText(mOrderDetailBean.detail.student_name);
            mStudentPhone.setText(mOrderDetailBean.detail.student_phone);
        }
        // Despite the field name, this view shows the order quantity (num).
        mCourseType.setText( "订单数量: "+mOrderDetailBean.num);
    }

    /**
     * Must run after rootView is inflated, because the local findViewById searches rootView. It
     * also wires both contact buttons to onClick.
     */
    private void findViews() {
        mAvatar = (ImageView) findViewById(R.id.avatar);
        mTeacherName = (TextView) findViewById(R.id.teacherName);
        mTeacherMessage = (ImageButton) findViewById(R.id.teacherMessage);
        mTeacherPhone = (ImageButton) findViewById(R.id.teacherPhone);
        mCourseTitle = (TextView) findViewById(R.id.courseTitle);
        mCoursePrice = (TextView) findViewById(R.id.coursePrice);
        mCourseType = (TextView) findViewById(R.id.courseType);
        mPromotionPrice = (TextView) findViewById(R.id.promotionPrice);
        mFinalPrice = (TextView) findViewById(R.id.finalPrice);
        mTeacherAvatar = (ImageView) findViewById(R.id.teacherAvatar);
        mTeacher = (TextView) findViewById(R.id.teacher);
        mStudentName = (TextView) findViewById(R.id.studentName);
        mStudentPhone = (TextView) findViewById(R.id.studentPhone);
        serviceContent = (TextView) findViewById(R.id.serviceContent);
        mTeacherMessage.setOnClickListener(this);
        mTeacherPhone.setOnClickListener(this);
    }

    /**
     * Looks up ids inside this fragment's inflated layout, not the whole activity.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
