/*
 * Shows teacher search results in a paged list for a keyword supplied from outside. setKeywork
 * stores the keyword and runs refresh, which fetches the first page at offset 0 and replaces the
 * adapter's list. Reaching the end of the list runs loadMore, which appends the next page at the
 * offset of the rows already shown. A full page of limit rows leaves the footer idle for another
 * load, and a shorter one marks the end. An empty result hides the list without a message, while a
 * failure shows the server message and hides the list. The adapter and list come from
 * onCreateView, so a keyword should only be set after it.
 */
package base.cn.com.taojibao.ui.fragment.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.cn.com.taojibao.adpter.TeacherAdapter;
import base.cn.com.taojibao.bean.TeacherListBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.SearchRequest;
import base.cn.com.taojibao.ui.activity.TeacherDetailActivity2_0;
import base.cn.com.taojibao.ui.fragment.BaseHeadFragment;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.jalvilin.loadmore.LoadingFooter;
import com.jalvilin.loadmore.OnLoadNextListener;
import com.jalvilin.loadmore.PageListView;
import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

public class SearchTeacherFragment extends BaseHeadFragment{
    private View rootView;

    private PageListView mListView;
    private TeacherAdapter mAdapter;
    private String keywork;

    /**
     * Page size for every request. A returned page of exactly this size means more results may
     * exist.
     */
    private int limit = 20;
    /**
     * Set to this fragment in onCreateView.
     */
    private Fragment mySelf;

    public SearchTeacherFragment() {
    }

    /**
     * Each call restarts the search from offset 0 and replaces the shown teachers, even when the
     * keyword is unchanged.
     */
    public void setKeywork(String keywork) {
        this.keywork = keywork;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_search_teacher,container,false);
        rootView = setContentView(rootView);
        mySelf = this;
        hideHeadArea();
        initView();
        return rootView;
    }

    private void initView() {
        mAdapter = new TeacherAdapter(getActivity(), new TeacherAdapter.Listener() {
            @Override
            public void onClick(int position) {
                // Opens the teacher detail using the tapped row's user_id.
                TeacherDetailActivity2_0.openTeacherDetail(getActivity(), mAdapter.entities.get(position).user_id);
            }
        });

        mListView = (PageListView)findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);

        mListView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The footer shows loading while the request runs, and the loadMore callbacks
                // replace this state.
                mListView.setState(LoadingFooter.State.Loading);
                loadMore();
            }
        });

        // The footer stays hidden until the first refresh chooses between Idle and TheEnd.
        mListView.setState(LoadingFooter.State.Gone);

    }

    private void loadMore() {
        // The offset is the number of teachers already shown. After one full page of 20, the next
        // request starts at 20.
        // A page that returns after a new keyword has replaced the list is dropped.
        final List<TeacherListBean> shown = mAdapter.entities;
        addApiCall(SearchRequest.searchTeacherByKey(getActivity(), keywork, mAdapter.getCount(), limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject rootObj, String msg) throws Exception {
                // This is a reference check. refresh installs a new list object, so a page
                // requested under the previous keyword no longer matches it.
                if (shown != mAdapter.entities) {
                    return;
                }
                List<TeacherListBean> entities = GsonConverUtil.jsonToBeanList(rootObj.getString("list"), TeacherListBean.class);
                // With limit 20, a page of 20 keeps further loading possible, while a page of 13
                // ends it.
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

        addApiCall(SearchRequest.searchTeacherByKey(getActivity(), keywork, 0, limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject rootObj, String msg) throws Exception {
                mAdapter.entities =  GsonConverUtil.jsonToBeanList(rootObj.getString("list"), TeacherListBean.class);
                // When nothing matches, the loading view goes away and the list is removed from
                // the layout with GONE, so neither rows nor an empty message appear.
                if(mAdapter.entities.size() == 0){
                    hideLoading();
                    mListView.setVisibility(View.GONE);
                }else {
                    if (mAdapter.entities.size() == limit) {
                        mListView.setState(LoadingFooter.State.Idle);
                    } else {
                        mListView.setState(LoadingFooter.State.TheEnd);
                    }
                    hideLoading();
                    // The list is made visible again because an earlier empty or failed search may
                    // have hidden it.
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int code, String msg, JSONObject errObj) throws Exception {
                showEmpty(msg);
                // INVISIBLE keeps the list's space in the layout while the message is shown, and
                // invalidateViews asks the rows to be redrawn.
                mListView.setVisibility(View.INVISIBLE);
                mListView.invalidateViews();
            }
        }));
    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
