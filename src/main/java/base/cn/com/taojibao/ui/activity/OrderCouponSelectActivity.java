/*
 * Lets the user pick one coupon from a list handed over as JSON and returns the chosen position to
 * the calling activity. The tapped row is kept in both currentIndex and the adapter's selectIndex,
 * and submit returns that index with RESULT_OK.
 */
package base.cn.com.taojibao.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.CouponOrderSelectAdapter;
import base.cn.com.taojibao.bean.CouponBean;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import java.util.List;

public class OrderCouponSelectActivity extends BaseHeadActivity implements View.OnClickListener {

    private List<CouponBean> couponBeanList;
    private int currentIndex;
    private ListView mListView;
    private CouponOrderSelectAdapter mAdapter;
    private Button mSubmit;

    /**
     * Needs an Activity because the choice comes back through startActivityForResult; the returned
     * index refers to the order of couponBeans.
     */
    public static void open(Activity context, List<CouponBean> couponBeans, int currentSelectIndex, int requestCode) {
        Intent intent = new Intent(context, OrderCouponSelectActivity.class);
        intent.putExtra("beans", GsonConverUtil.objectToJson(couponBeans));
        intent.putExtra("index", currentSelectIndex);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_order_coupon_select);
        findViews();
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showTitle("使用优惠券");
        couponBeanList = GsonConverUtil.jsonToBeanList(getIntent().getExtras().getString("beans"), CouponBean.class);
        // With a negative starting index, submit only shows a toast until a row is tapped.
        currentIndex = getIntent().getExtras().getInt("index");

        mAdapter = new CouponOrderSelectAdapter(mContext);
        mAdapter.entities = couponBeanList;
        mAdapter.selectIndex = currentIndex;
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both copies change together: currentIndex is what submit returns and selectIndex
                // is what the adapter highlights, redrawn by notifyDataSetChanged.
                currentIndex = position;
                mAdapter.selectIndex = position;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void findViews() {
        mListView = (ListView) findViewById(R.id.listView);
        mSubmit = (Button) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mSubmit) {
            if (currentIndex < 0) {
                ToastHelper.ShowToast("请选择优惠券", mContext);
            } else {
                // Only the index is returned; the back button finishes without setResult, so the
                // caller then receives RESULT_CANCELED.
                Intent intent = new Intent();
                intent.putExtra("index", currentIndex);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}
