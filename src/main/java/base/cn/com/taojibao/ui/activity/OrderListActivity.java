/*
 * Lists the user's orders in one ListView and reloads the whole list from the server on a payment
 * success, an order status change or a posted comment. All of these arrive over EventBus between
 * initView and onDestroy. Tapping a row or its comment button opens OrderDetailActivity for that
 * order, and the buy button opens the payment screen with the order's final price.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.OrderListAdapter;
import base.cn.com.taojibao.bean.OrderListBean;
import base.cn.com.taojibao.event.OrderCommentSuccessEvent;
import base.cn.com.taojibao.event.OrderStatusRefreshEvent;
import base.cn.com.taojibao.event.PayFailEvent;
import base.cn.com.taojibao.event.PaySuccessEvent;
import base.cn.com.taojibao.helper.EMchatHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.OrderRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class OrderListActivity extends BaseHeadActivity {

    private ListView mListView;
    private OrderListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_order_list);
        initView();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listView);
        // The adapter starts with a null list. refresh assigns the entities field directly, and
        // every listener callback looks up its order by position in that same list.
        mAdapter = new OrderListAdapter(mContext, null, new OrderListAdapter.Listener() {

            @Override
            public void itemClick(int position) {

                OrderDetailActivity.open(mContext, mAdapter.entities.get(position).id);
            }

            @Override
            public void buyClick(int position) {

                PayDialogActivity.open(mContext, mAdapter.entities.get(position).id, mAdapter.entities.get(position).final_price);
            }

            @Override
            public void commentClick(int position) {
                // Opens the detail screen rather than the comment screen; there the comment button
                // appears when comment_state is "waiting".
                OrderDetailActivity.open(mContext, mAdapter.entities.get(position).id);
            }

            @Override
            public void confirmClick(OrderListBean orderListBean) {

            }
        });
        mListView.setAdapter(mAdapter);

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
        // Registration comes before the first refresh, and the subscription lasts until onDestroy.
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
                // Parses the "list" array of the response and replaces the whole list, then
                // redraws.
                mAdapter.entities = GsonConverUtil.jsonToBeanList(result.getString("list"), OrderListBean.class);
                mAdapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void onFail(int code, String msg, JSONObject result) throws Exception {
                // Shows the empty view only while no rows are loaded. A failed reload keeps the
                // rows that are already shown.
                if (mAdapter.getCount() == 0) {
                    showEmpty(msg);
                }
            }
        }));
    }


}
