/*
 * Shows course search results in a paged list for a keyword supplied from outside. Setting a
 * keyword runs refresh, which fetches the first page at offset 0 and replaces the adapter's list.
 * Reaching the end of the list runs loadMore, which appends the next page. A page of exactly limit
 * items leaves the footer idle so another load can follow, and any shorter page marks the end.
 * refresh and its callbacks use the adapter and list built in onCreateView, so a keyword should
 * only be set once the view exists.
 */
package base.cn.com.taojibao.ui.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.cn.com.taojibao.adpter.CourseAdapter;
import base.cn.com.taojibao.bean.CourseListBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.SearchRequest;
import base.cn.com.taojibao.ui.activity.CourseDetailActivity2_0;
import base.cn.com.taojibao.ui.fragment.BaseHeadFragment;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.jalvilin.loadmore.LoadingFooter;
import com.jalvilin.loadmore.OnLoadNextListener;
import com.jalvilin.loadmore.PageListView;
import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

public class SearchCourseFragment extends BaseHeadFragment{
    private View rootView;

    private PageListView mListView;
    private CourseAdapter mAdapter;
    private String keywork;

    /**
     * Page size sent with every request. It is also the count that tells a full page, after which
     * more may follow, from the last one.
     */
    private int limit = 20;

    public SearchCourseFragment() {
    }

    /**
     * Each call discards the current results, because refresh replaces the adapter's list with a
     * new first page even when the keyword is unchanged.
     */
    public void setKeywork(String keywork) {
        this.keywork = keywork;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_search_course,container,false);
        // The view returned by setContentView is kept as the root, and findViewById below searches
        // inside it.
        rootView = setContentView(rootView);

        hideHeadArea();
        initView();
        return rootView;
    }

    private void initView() {
        mAdapter = new CourseAdapter(getActivity(), new CourseAdapter.Listener() {
            @Override
            public void onClick(int position) {
                // The position indexes the adapter's current list, so the id passed on is that of
                // the course in the tapped row.
                CourseDetailActivity2_0.open(getActivity(),mAdapter.entities.get(position).id);
            }
        });

        mListView = (PageListView)findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);

        mListView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The footer shows loading before the request is sent, and the loadMore callbacks
                // then move it to Idle or TheEnd.
                mListView.setState(LoadingFooter.State.Loading);
                loadMore();
            }
        });

        // The footer stays hidden until a refresh result sets its state.
        mListView.setState(LoadingFooter.State.Gone);
    }

    private void loadMore() {
        // The offset is the number of items already shown. After two full pages of 20, the next
        // request starts at 40.
        // A page that returns after a new keyword has replaced the list is dropped.
        final List<CourseListBean> shown = mAdapter.entities;
        addApiCall(SearchRequest.searchCourseByKey(getActivity(), keywork, mAdapter.getCount(), limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject rootObj, String msg) throws Exception {
                // The lists are compared by reference. refresh assigns a new list object, so a
                // page requested before it no longer matches, while pages appended by loadMore
                // keep the same list.
                if (shown != mAdapter.entities) {
                    return;
                }
                List<CourseListBean> entities = GsonConverUtil.jsonToBeanList(rootObj.getString("list"), CourseListBean.class);
                // With limit 20, a page of 20 leaves the footer idle for another load, while a
                // page of 7 means the search is exhausted.
                if(entities.size() == limit){
                    mListView.setState(LoadingFooter.State.Idle);
                }else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.entities.addAll(entities);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg, JSONObject errObj) throws Exception {
                if (shown != mAdapter.entities) {
                    return;
                }
                mListView.setState(LoadingFooter.State.TheEnd);
            }
        }));

    }

    private void refresh() {
        showLoading();

        addApiCall(SearchRequest.searchCourseByKey(getActivity(), keywork, 0, limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject rootObj, String msg) throws Exception {
                mAdapter.entities = GsonConverUtil.jsonToBeanList(rootObj.getString("list"), CourseListBean.class);
                // An empty result still notifies the adapter, so rows from an earlier keyword are
                // cleared before the empty state is shown.
                if(mAdapter.entities.size() == 0){
                    mAdapter.notifyDataSetChanged();
                    showEmpty();
                }else {
                    if (mAdapter.entities.size() == limit) {
                        mListView.setState(LoadingFooter.State.Idle);
                    } else {
                        mListView.setState(LoadingFooter.State.TheEnd);
                    }
                    mAdapter.notifyDataSetChanged();
                    hideLoading();
                }
            }

            @Override
            public void onFail(int code, String msg, JSONObject errObj) throws Exception {
                // On failure the adapter keeps its previous list, and only the empty state with
                // the server message is shown.
                showEmpty(msg);
            }
        }));
    }

    /**
     * Looks up views inside this fragment's own root rather than the activity's.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
