/*
 * Splits the user's orders across four tabs (all, in progress, awaiting comment, finished), each
 * an OrderListFragment in a ViewPager tied to a TabLayout. One getOrderList request fills every
 * tab: refresh sorts the returned orders by state and comment_state into three new sublists, then
 * swaps each list into its fragment by index. Payment, status-change and comment events all
 * trigger refresh. attendOrder confirms a lesson for one order, reloads the tabs and then opens
 * the comment screen.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import base.cn.com.taojibao.adpter.OrderListViewPagerAdapter;
import base.cn.com.taojibao.bean.OrderListBean;
import base.cn.com.taojibao.event.OrderCommentSuccessEvent;
import base.cn.com.taojibao.event.OrderStatusRefreshEvent;
import base.cn.com.taojibao.event.PayFailEvent;
import base.cn.com.taojibao.event.PaySuccessEvent;
import base.cn.com.taojibao.helper.EMchatHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.OrderRequest;
import base.cn.com.taojibao.ui.fragment.OrderListFragment;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderListActivity2 extends BaseHeadActivity {

    private TabLayout mTab;
    private ViewPager mViewPager;
    /**
     * The title order fixes the tab indices used in refresh: 0 all, 1 in progress, 2 awaiting
     * comment, 3 finished.
     */
    private String[] titles = {"全部", "进行中", "待评价", "已完成"};
    private List<OrderListFragment> fragments;
    private OrderListViewPagerAdapter mAdapter;
    private List<OrderListBean> entities;
    private List<OrderListBean> inProgressEntities;
    private List<OrderListBean> awaitingCommentEntities;
    private List<OrderListBean> finishedEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_order_list2);
        initView();
    }

    private void initView() {
        mTab = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        fragments = new ArrayList<OrderListFragment>();
        // Four fragments, one per title. refresh reaches them by index 0 to 3.
        for (int i = 0; i < 4; i++) {
            OrderListFragment fragment = new OrderListFragment();
            fragments.add(fragment);
        }
        mAdapter = new OrderListViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(mAdapter);
        mTab.setupWithViewPager(mViewPager);

        showTitle("我的订单");
        showRightButton("客服",  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMchatHelper.openServerChat(mContext);
            }
        });
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EventBus.getDefault().register(this);
        showLoading();
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(PaySuccessEvent event) {
        dismissProgressDialog();
        refresh();
    }

    public void onEventMainThread(PayFailEvent event) {
        dismissProgressDialog();
    }

    public void onEventMainThread(OrderStatusRefreshEvent event){
        refresh();
    }

    public void onEventMainThread(OrderCommentSuccessEvent event) {
        refresh();
    }

    private void refresh() {
        addApiCall(OrderRequest.getOrderList(mContext, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject result, String msg) throws Exception {
                entities = GsonConverUtil.jsonToBeanList(result.getString("list"), OrderListBean.class);
                // When the parsed list is null, nothing is swapped and every tab keeps its old
                // contents, but hideLoading still runs.
                if(entities!=null){
                    inProgressEntities = new ArrayList<OrderListBean>();
                    awaitingCommentEntities = new ArrayList<OrderListBean>();
                    finishedEntities = new ArrayList<OrderListBean>();
                    for(int i=0;i<entities.size();i++){
                        OrderListBean entity = entities.get(i);
                        // Sorts by state: for example, "t_confirmed" goes to the in-progress tab
                        // and "s_canceled" to the finished tab. A state that is not listed reaches
                        // default and appears only in the all tab.
                        switch (entity.state){
                            case "created":
                            case "paid":
                            case "t_confirmed":
                            case "t_arranged":
                            case "s_attending":
                                inProgressEntities.add(entity);
                                break;
                            case "s_attended":
                            case "s_canceled":
                            case "s_ask_refund":
                            case "t_confirm_refund":
                            case "sys_refunding":
                            case "sys_refunded":
                            case "finished":
                                finishedEntities.add(entity);
                                break;
                            default:
                                break;
                        }
                        // This check is independent of the switch, so one order can appear in
                        // several tabs. For example, state "finished" with comment_state "waiting"
                        // is listed under all, awaiting comment and finished.
                        if(entity.comment_state.equals("waiting")){
                            awaitingCommentEntities.add(entity);
                        }
                    }
                    fragments.get(0).swap(entities);
                    fragments.get(1).swap(inProgressEntities);
                    fragments.get(2).swap(awaitingCommentEntities);
                    fragments.get(3).swap(finishedEntities);
                }

                hideLoading();
            }

            @Override
            public void onFail(int code, String msg, JSONObject result) throws Exception {
                // Shows the empty view on any failure, even when the tabs already hold orders.
                showEmpty();
            }
        }));
    }

    /**
     * On success the tabs are reloaded and the comment screen opens for the same bean, using the
     * fields it had before the reload. On failure a fixed network message is shown instead of the
     * server message.
     */
    public void attendOrder(final OrderListBean bean) {
        addApiCall(OrderRequest.attendOrder(mContext, bean.id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject result, String msg) throws Exception {
                refresh();
                ToastHelper.ShowToast("已确认", mContext);
                attemptComment(bean);
            }

            @Override
            public void onFail(int code, String msg, JSONObject result) throws Exception {
                ToastHelper.ShowToast("操作失败,请确认网络", mContext);
            }
        }));
    }

    private void attemptComment(OrderListBean bean) {
        // Passes the order's course_id instead of a course bean, so the comment screen gets only
        // the id from here.
        OrderCommentActivity.open(mContext, bean.id, bean.create_time, bean.course_id);
    }


}
