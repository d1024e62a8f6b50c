/*
 * Shows a paged list of impression entries from the server, with pull-to-refresh and loading more
 * on scroll. onCreateView builds the layout and puts up a loading state, but no data is asked for
 * until the fragment is first shown to the user, when refresh fetches the first page from offset 0
 * and replaces the adapter's entries. When the list asks for its next page, loadMore uses the
 * current item count as the offset and appends the result. Both paths compare the number of items
 * against limit to set the footer to Idle (more may follow) or TheEnd. Requests are handed to
 * addApiCall.
 */
package base.cn.com.taojibao.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.cn.com.taojibao.adpter.ImpressionAdapter;
import base.cn.com.taojibao.bean.ImpressionBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CommonRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.jalvilin.loadmore.LoadingFooter;
import com.jalvilin.loadmore.OnLoadNextListener;
import com.jalvilin.loadmore.PageListView;
import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

public class MainImpressionFragment extends BaseLazyFragment implements View.OnClickListener {


    private SwipeRefreshLayout swipeRefreshLayout;
    private PageListView listView;
    private ImpressionAdapter mAdapter;
    /**
     * Holds the layout after setContentView; the local findViewById searches it, so any lookup
     * before it is assigned would fail.
     */
    private View rootView;
    private ViewGroup container;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_main_impression, container, false);
        // The view returned by setContentView replaces the inflated one, so later lookups and the
        // returned view both use it.
        rootView = setContentView(rootView);
        // findViews must come first because initView attaches listeners to listView and
        // swipeRefreshLayout.
        findViews();
        initView();
        // The loading state stays up until the first refresh answers and calls hideLoading.
        showLoading();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The first page is loaded only on first visibility, not at view creation; later visits
        // keep the list as it is.
        refresh();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }


    @Override
    public void onClick(View v) {

    }


    private void initView() {
        showTitle("印记");
        mAdapter = new ImpressionAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadMore();
            }
        });


        swipeRefreshLayout.setColorSchemeResources(R.color.mainColorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                // The spinner is turned on here and turned off by either refresh callback.
                swipeRefreshLayout.setRefreshing(true);
            }
        });

    }


    /**
     * Page size for both requests and also the end test: a page of 20 leaves the footer Idle, a
     * page of 13 sets TheEnd.
     */
    private int limit = 20;

    private void refresh() {
        addApiCall(CommonRequest.getImpressionList(getActivity(), 0, limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                // Replaces the whole list, so pages appended by loadMore are dropped on each
                // refresh.
                mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"), ImpressionBean.class);
                mAdapter.notifyDataSetChanged();
                hideLoading();
                // Counts the freshly replaced list, so this equals the size of the first page.
                if(mAdapter.getCount()==limit){
                    listView.setState(LoadingFooter.State.Idle);
                }else{
                    listView.setState(LoadingFooter.State.TheEnd);
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                // The list stays open to a pull that tries again.
                hideLoading();
                ToastHelper.ShowToast(message, getActivity());
                swipeRefreshLayout.setRefreshing(false);
            }
        }));
    }

    private void loadMore() {
        // The footer shows Loading until a callback sets Idle or TheEnd.
        listView.setState(LoadingFooter.State.Loading);
        // The offset is the number of items already shown; after one full page of 20 the next
        // request starts at 20.
        addApiCall(CommonRequest.getImpressionList(getActivity(), mAdapter.getCount(), limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                List<ImpressionBean> beans = GsonConverUtil.jsonToBeanList(data.getString("list"),ImpressionBean.class);
                // Tests the size of this batch only, not the total; a short batch marks the end.
                if(beans.size()==limit){
                    listView.setState(LoadingFooter.State.Idle);
                }else {
                    listView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.entities.addAll(beans);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                // A failed page marks the end, so no further page is requested until a successful
                // refresh resets the footer.
                listView.setState(LoadingFooter.State.TheEnd);
            }
        }));
    }



    private void findViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        listView = (PageListView) findViewById(R.id.listView);
    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
