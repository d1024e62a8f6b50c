/*
 * Shows the user's withdrawal records in a list whose item clicks do nothing; the records are
 * loaded once from the server when the screen opens.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.DrawListAdapter;
import base.cn.com.taojibao.bean.MoneyDrawBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.MoneyRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.ixdavan.tjb.R;

import org.json.JSONObject;

public class MoneyDrawListActivity extends BaseHeadActivity {

    private ListView listView;
    private DrawListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_money_draw_list);
        initView();
    }

    private void initView() {
        showTitle("提现记录");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        mAdapter = new DrawListAdapter(mContext, new DrawListAdapter.Listener() {
            @Override
            public void itemClick(int position) {
            }
        });
        listView.setAdapter(mAdapter);
        showLoading();
        load();
    }

    /**
     * Replaces the adapter's whole list with the parsed "list" array and redraws it. Any failure
     * shows the empty view with the server's message, while an empty array gives an empty list
     * instead.
     */
    private void load() {
        addApiCall(MoneyRequest.getMoneyDrawList(mContext, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"), MoneyDrawBean.class);
                mAdapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                showEmpty(message);
            }
        }));
    }
}
