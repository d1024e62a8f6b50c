/*
 * Shows a list of orders in a ListView backed by OrderListAdapter and turns the adapter's
 * callbacks into navigation. Paying opens PayDialogActivity with the order id and final price.
 * Confirming hands the order to the host OrderListActivity2's attendOrder. Comment and item clicks
 * both open OrderDetailActivity. The list arrives from outside through swap, which may run before
 * or after the view exists.
 */
package base.cn.com.taojibao.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.OrderListAdapter;
import base.cn.com.taojibao.bean.OrderListBean;
import base.cn.com.taojibao.ui.activity.OrderDetailActivity;
import base.cn.com.taojibao.ui.activity.OrderListActivity2;
import base.cn.com.taojibao.ui.activity.PayDialogActivity;

import com.ixdavan.tjb.R;

import java.util.List;

public class OrderListFragment extends Fragment {

    private OrderListAdapter mAdapter;
    private ListView mListView;
    /**
     * Holds the last list given to swap, so a view created later starts with it. It stays null if
     * swap has not been called yet.
     */
    private List<OrderListBean> entities;
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.activity_order_list, null);
        mListView = (ListView) view.findViewById(R.id.listView);
        mAdapter = new OrderListAdapter(mContext, entities, new OrderListAdapter.Listener() {
            @Override
            public void buyClick(int position) {
                // Reads from mAdapter.entities at click time, so positions refer to the list
                // currently shown after any swap.
                PayDialogActivity.open(mContext, mAdapter.entities.get(position).id, mAdapter.entities.get(position).final_price);
            }

            @Override
            public void confirmClick(OrderListBean entity) {
                ((OrderListActivity2)getActivity()).attendOrder(entity);
            }

            @Override
            public void commentClick(int position) {
                OrderDetailActivity.open(mContext, mAdapter.entities.get(position).id);
            }

            @Override
            public void itemClick(int position) {
                OrderDetailActivity.open(mContext, mAdapter.entities.get(position).id);
            }
        });
        mListView.setAdapter(mAdapter);
        return view;
    }
    /**
     * Before onCreateView the list is only stored. Afterwards it also replaces the adapter's list
     * reference and redraws. The list object is shared with the adapter, not copied.
     */
    public void swap(List<OrderListBean> list) {
        entities = list;
        if (mAdapter != null) {
            mAdapter.entities = entities;
            mAdapter.notifyDataSetChanged();
        }
    }

}
