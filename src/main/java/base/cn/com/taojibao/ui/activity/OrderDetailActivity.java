/*
 * Shows one order, picked by the "id" intent extra, as a two-page pager with status and info
 * fragments, plus a bottom bar whose buttons depend on the order's state. Loading is chained: the
 * order is fetched first, then its course by course_id, and only when both beans are set does
 * refreshDisplay post an OrderStatusRefreshEvent, lay out the bottom bar and set the title.
 * Payment, comment and lesson-confirm results all lead to refreshOrderStatus. That method
 * refetches only the order and reuses the course bean from the first load. The id and both beans
 * are public fields.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import base.cn.com.taojibao.bean.CourseDetailBean;
import base.cn.com.taojibao.bean.OrderDetailBean;
import base.cn.com.taojibao.event.OrderCommentSuccessEvent;
import base.cn.com.taojibao.event.OrderStatusRefreshEvent;
import base.cn.com.taojibao.event.PayFailEvent;
import base.cn.com.taojibao.event.PaySuccessEvent;
import base.cn.com.taojibao.helper.EMchatHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CourseRequest;
import base.cn.com.taojibao.http.request.OrderRequest;
import base.cn.com.taojibao.service.UserMoneyIntentService;
import base.cn.com.taojibao.ui.fragment.OrderDetailInfoFragment;
import base.cn.com.taojibao.ui.fragment.OrderDetailStatusFragment;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseHeadActivity implements View.OnClickListener {
    /**
     * Order id taken from the launching intent. It is used for every request and for the posted
     * OrderStatusRefreshEvent.
     */
    public String id;
    private RadioButton mOrderStatus;
    private RadioButton mOrderDetail;
    private ViewPager mViewPager;
    /**
     * Null until the first order fetch succeeds. Each later successful fetch in refreshOrderStatus
     * replaces it, and the button logic reads its state and comment_state.
     */
    public OrderDetailBean mOrderDetailBean;
    /**
     * Set only in loadOrderInfo. The title and the comment screen keep using this first-loaded
     * course after later order refreshes.
     */
    public CourseDetailBean mCourseDetailBean;
    private RelativeLayout mBottomArea;
    private Button mSubmit;
    private Button mCancel;

    /**
     * Writes the order id under the "id" key, which onCreate reads back.
     */
    public static void open(Context context, String id) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        id = super.getIntent().getExtras().getString("id");
        setContentView(R.layout.activity_order_detail);
        findViews();
        initView();
        // Registration lasts until onDestroy, so events arrive even while another screen, such as
        // the payment screen, is on top.
        EventBus.getDefault().register(this);
        UserMoneyIntentService.start(mContext);
    }

    /**
     * Payment results come back as events, not as an activity result. On success the order is
     * refetched, and the redraw swaps the pay button for whatever the new state calls for.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        dismissProgressDialog();
        refreshOrderStatus();
    }

    public void onEventMainThread(PayFailEvent event) {
        dismissProgressDialog();
    }

    /**
     * Refetches the order so the bottom bar follows the updated comment_state.
     */
    public void onEventMainThread(OrderCommentSuccessEvent event) {
        refreshOrderStatus();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        showTitle("");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //设置PagerAdapter
        mViewPager.setAdapter(new MyPageAdapter(getSupportFragmentManager()));
        // Keeps the two radio buttons in step with swipes: page 0 checks the status button, and
        // any other page checks the detail button.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mOrderStatus.setChecked(true);
                } else {
                    mOrderDetail.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /*
        **start load data
        */
        showLoading();
        // The loading view stays up until both requests in loadOrderInfo succeed. A failure in
        // either step shows the empty view with the server message instead.
        loadOrderInfo();
    }

    /**
     * Needs both beans to be non-null. The posted event reaches other subscribers, such as the
     * order list screens, which reload their lists on it.
     */
    private void refreshDisplay() {
        EventBus.getDefault().post(new OrderStatusRefreshEvent(id));
        refreshBottomArea();
        showTitle(mCourseDetailBean.teacher.name);
    }

    /**
     * The branches are tested in order, with state before comment_state. For example, state
     * "finished" with comment_state "waiting" reaches the fourth branch and shows only the comment
     * button. A state such as "paid" shows the cancel button whatever the comment_state is. Any
     * case that matches no branch hides the whole bar. onClick repeats these checks in the same
     * order so that the action matches the label; change both together.
     */
    private void refreshBottomArea() {
        if (mOrderDetailBean.state.equals("created")) {
            mBottomArea.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.VISIBLE);
            mSubmit.setVisibility(View.VISIBLE);
            mSubmit.setText("付款");
        } else if (mOrderDetailBean.state.equals("paid")) {
            mBottomArea.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.VISIBLE);
            mSubmit.setVisibility(View.INVISIBLE);
        } else if (mOrderDetailBean.state.equals("s_attending") || mOrderDetailBean.state.equals("t_arranged")) {

            mBottomArea.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.INVISIBLE);
            mSubmit.setVisibility(View.VISIBLE);
            mSubmit.setText("确认完成");
        } else if (mOrderDetailBean.comment_state.equals("waiting")) {

            mBottomArea.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.INVISIBLE);
            mSubmit.setVisibility(View.VISIBLE);
            mSubmit.setText("评论");
        } else {
            mBottomArea.setVisibility(View.GONE);
        }
    }

    private void loadOrderInfo() {
        addApiCall(OrderRequest.getOrderDetail(mContext, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject result, String msg) throws Exception {
                // The course request needs course_id from this bean, so it can only start inside
                // this callback.
                mOrderDetailBean = GsonConverUtil.jsonToBean(result.toString(), OrderDetailBean.class);
                addApiCall(CourseRequest.getCourseDetailById(mContext, mOrderDetailBean.course_id, new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject result, String msg) throws Exception {
                        mCourseDetailBean = GsonConverUtil.jsonToBean(result.toString(), CourseDetailBean.class);
                        hideLoading();
                        refreshDisplay();
                    }

                    @Override
                    public void onFail(int code, String msg, JSONObject result) throws Exception {
                        showEmpty(msg);
                    }
                }));
            }

            @Override
            public void onFail(int code, String msg, JSONObject result) throws Exception {
                showEmpty(msg);
            }
        }));
    }

    private void findViews() {

        mOrderStatus = (RadioButton) findViewById(R.id.orderStatus);
        mOrderDetail = (RadioButton) findViewById(R.id.orderDetail);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        mBottomArea = (RelativeLayout) super.findViewById(R.id.bottomArea);
        mSubmit = (Button) super.findViewById(R.id.submit);
        mCancel = (Button) super.findViewById(R.id.cancel);
        mOrderStatus.setOnClickListener(this);
        mOrderDetail.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }


    /**
     * The tab buttons move the pager. The submit button dispatches on the same state checks as
     * refreshBottomArea. The cancel button sends no request: for "created" it only shows a notice,
     * and for "paid" it offers to open the customer-service chat.
     */
    @Override
    public void onClick(View v) {
        if (v == mOrderStatus) {
            this.mViewPager.setCurrentItem(0);
        } else if (v == mOrderDetail) {
            this.mViewPager.setCurrentItem(1);
        } else if (v == mSubmit) {
            if (mOrderDetailBean.state.equals("created")) {
                attemptPay();
            } else if (mOrderDetailBean.state.equals("s_attending") || mOrderDetailBean.state.equals("t_arranged")) {
                attendOrder();
            } else if (mOrderDetailBean.comment_state.equals("waiting")) {
                attemptComment();
            }
        } else if (v == mCancel) {
            if (mOrderDetailBean.state.equals("created")) {
                new MaterialDialog.Builder(mContext)
                        .title("订单 60 分钟内不付款会自动关闭")
                        .positiveText("确定")
                        .show();

            } else if (mOrderDetailBean.state.equals("paid")) {
                new MaterialDialog.Builder(mContext)
                        .title("请联系客服退款")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                EMchatHelper.openServerChat(mContext);
                            }
                        })
                        .show();
            }
        }
    }

    private void attemptPay() {
        // Hands the payment screen the order id and final_price. The outcome returns here as a
        // PaySuccessEvent or PayFailEvent.
        PayDialogActivity.open(mContext, id, mOrderDetailBean.final_price);
    }

    private void attemptComment() {
        // Passes the bean's own id and create_time together with the course bean loaded at
        // startup.
        OrderCommentActivity.open(mContext, mOrderDetailBean.id, mOrderDetailBean.create_time, mCourseDetailBean);
    }

    /**
     * Confirms the lesson is done. The progress dialog is closed by refreshOrderStatus after the
     * order is fetched again, or here when the confirm fails. Steps run in this order: open the
     * comment screen, notify the lists, then refetch this order.
     */
    private void attendOrder() {
        showProgressDialog();
        addApiCall(OrderRequest.attendOrder(mContext, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject result, String msg) throws Exception {
                ToastHelper.ShowToast("已确认", mContext);
                attemptComment();
                EventBus.getDefault().post(new OrderStatusRefreshEvent(id));
                refreshOrderStatus();
            }

            @Override
            public void onFail(int code, String msg, JSONObject result) throws Exception {
                dismissProgressDialog();
                ToastHelper.ShowToast(msg, mContext);
            }
        }));
    }

    /**
     * Dismisses the progress dialog on both outcomes, which closes the dialog that attendOrder
     * opened. On success only the order bean is replaced; refreshDisplay then reposts the status
     * event and redraws the bar and title.
     */
    private void refreshOrderStatus() {
        addApiCall(OrderRequest.getOrderDetail(mContext, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject result, String msg) throws Exception {
                dismissProgressDialog();
                mOrderDetailBean = GsonConverUtil.jsonToBean(result.toString(), OrderDetailBean.class);
                refreshDisplay();
            }

            @Override
            public void onFail(int code, String msg, JSONObject result) throws Exception {
                dismissProgressDialog();
                ToastHelper.ShowToast(msg, mContext);
            }
        }));
    }

    /**
     * Fixed at two pages to match the two radio buttons: position 0 builds the status fragment,
     * and any other position builds the info fragment. FragmentPagerAdapter calls getItem only
     * when no fragment exists yet for that position.
     */
    private class MyPageAdapter extends FragmentPagerAdapter {
        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position){
            return position == 0 ? new OrderDetailStatusFragment() : new OrderDetailInfoFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
