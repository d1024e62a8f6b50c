/*
 * Shows the user's money records as a paged list. refresh() loads the first page at offset 0.
 * loadMore(), driven by the list's load-next listener, asks for the next page at an offset equal
 * to the adapter's count. Each response sets the footer state: Idle when a page comes back full,
 * TheEnd when it is short or fails, and Gone when the first page is empty. A PaySuccessEvent
 * received while the screen is registered on EventBus reloads from the first page.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import base.cn.com.taojibao.adpter.MoneyAdapter;
import base.cn.com.taojibao.bean.MoneyBean;
import base.cn.com.taojibao.event.PaySuccessEvent;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.MoneyRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.jalvilin.loadmore.LoadingFooter;
import com.jalvilin.loadmore.OnLoadNextListener;
import com.jalvilin.loadmore.PageListView;
import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class BalanceListActivity extends BaseHeadActivity {


    private PageListView listView;

    private MoneyAdapter mAdapter;
    /**
     * Page size for both requests, and also the threshold: only a page of exactly this many rows
     * lets the footer ask for more.
     */
    int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_balance_list);
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle("流水明细");

        setHeadBackgroudColor(ContextCompat.getColor(this, R.color.bg_yellow));

        listView = (PageListView) findViewById(R.id.listView);
        mAdapter = new MoneyAdapter(mContext, new MoneyAdapter.Listener() {
            @Override
            public void itemClick(int p) {

            }
        });
        listView.setAdapter(mAdapter);

        // The first page is requested before the load-next listener is attached.
        refresh();
        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadMore();
            }
        });

        // Registered here and unregistered in onDestroy, so payment events reach only a live
        // screen.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls methods with this name on the main thread, so refresh can touch the adapter
     * and footer directly.
     */
    public void onEventMainThread(PaySuccessEvent paySuccessEvent) {
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadMore() {
        // The offset is the rows already shown; with 20 rows loaded this requests offset 20, limit
        // 20.
        addApiCall(MoneyRequest.getMoneyList(mContext, mAdapter.getCount(), limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                List<MoneyBean> beans = GsonConverUtil.jsonToBeanList(data.getString("list"), MoneyBean.class);
                // A full page means more may exist, so the footer goes Idle. Getting 13 rows, for
                // example, sets TheEnd. If the total is an exact multiple of 20, one extra request
                // returns 0 rows and ends the list.
                if (beans.size() == limit) {
                    listView.setState(LoadingFooter.State.Idle);
                } else {
                    listView.setState(LoadingFooter.State.TheEnd);
                }
                // Next pages are appended to the existing entities rather than replacing them.
                mAdapter.entities.addAll(beans);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                listView.setState(LoadingFooter.State.TheEnd);
            }
        }));
    }


    private void refresh() {

        addApiCall(MoneyRequest.getMoneyList(mContext, 0, limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                // Replaces whatever was shown, so a refresh after a payment starts the list over
                // from offset 0.
                mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"), MoneyBean.class);

                // An empty first page hides the footer entirely instead of showing an end marker.
                if (mAdapter.entities.size() == 0) {
                    listView.setState(LoadingFooter.State.Gone);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (mAdapter.entities.size() == limit) {
                        listView.setState(LoadingFooter.State.Idle);
                    } else {
                        listView.setState(LoadingFooter.State.TheEnd);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // Only a successful refresh removes the base loading overlay.
                hideLoading();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                listView.setState(LoadingFooter.State.TheEnd);
            }
        }));
    }
}
