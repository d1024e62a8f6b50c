/*
 * Shows the user's schedule list, loaded through ScheduleRequest and registered with addApiCall.
 * It loads once when the view is built, again on each LoginEvent, and again when the fragment
 * becomes visible while the list is empty. A LogoutEvent empties the list instead. The emptyText
 * view is the ListView's empty view and doubles as a status line: loading, not logged in, or the
 * server's failure message.
 */
package base.cn.com.taojibao.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import base.cn.com.taojibao.adpter.ScheduleListAdapter;
import base.cn.com.taojibao.bean.ScheduleListBean;
import base.cn.com.taojibao.event.LoginEvent;
import base.cn.com.taojibao.event.LogoutEvent;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.ScheduleRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class ScheduleListFragment extends BaseFragment {

    private ListView mListView;
    private ScheduleListAdapter mAdapter;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_schedule_list, container, false);
        initView();
        EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Sets the loading text before fetching, so the empty view shows progress until data arrives.
     */
    public void onEventMainThread(LoginEvent event) {
        ((TextView) rootView.findViewById(R.id.emptyText)).setText("正在加载");
        load();
    }

    /**
     * Clears the adapter's current list in place rather than replacing it. The empty view, now
     * reading "not logged in", then shows.
     */
    public void onEventMainThread(LogoutEvent event) {
        ((TextView) rootView.findViewById(R.id.emptyText)).setText("未登录");
        mAdapter.entities.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * This hint can arrive before onCreateView has built the adapter, hence the null check. A
     * reload happens only when the list is empty, so returning to a filled page does not fetch
     * again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mAdapter != null && mAdapter.getCount() == 0) {
            load();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mListView = (ListView) rootView.findViewById(R.id.listView);
        mAdapter = new ScheduleListAdapter(getActivity(), new ScheduleListAdapter.Listener() {
            @Override
            public void itemClick(int position) {
            }

            @Override
            public void avatarClick(int position) {
            }
        });
        // While the adapter has no rows the ListView shows emptyText in place of the list.
        mListView.setEmptyView(rootView.findViewById(R.id.emptyText));
        mListView.setAdapter(mAdapter);
        load();
    }

    private void load() {
        addApiCall(ScheduleRequest.getScheduleList(getActivity(), new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                // Replaces the adapter's list with the parsed "list" array from the response, then
                // redraws.
                mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"), ScheduleListBean.class);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                ((TextView) rootView.findViewById(R.id.emptyText)).setText(message);
            }
        }));
    }
}
