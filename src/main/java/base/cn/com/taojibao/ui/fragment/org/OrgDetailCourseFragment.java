/*
 * Lazily shows every course of the organisation whose id comes from the hosting OrgDetailActivity,
 * loaded in one unpaged request. onCreateView caches the inflater, container and id.
 * onFirstUserVisible inflates the layout, finds the list and runs initView, which builds the
 * adapter and fetches the list. Tapping a row opens CourseDetailActivity2_0 for that course.
 */
package base.cn.com.taojibao.ui.fragment.org;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.CourseAdapter;
import base.cn.com.taojibao.bean.CourseListBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.OrgRequest;
import base.cn.com.taojibao.ui.activity.CourseDetailActivity2_0;
import base.cn.com.taojibao.ui.activity.OrgDetailActivity;
import base.cn.com.taojibao.ui.fragment.BaseLazyFragment;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.ixdavan.tjb.R;

import org.json.JSONObject;

public class OrgDetailCourseFragment extends BaseLazyFragment {
    private ListView mListView;
    private View rootView;
    private ViewGroup container;
    private LayoutInflater inflater;
    private CourseAdapter mAdapter;
    private int id;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is detached from its previous parent before reuse, since a View may
        // belong to only one parent at a time.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        super.onCreateView(inflater, container, savedInstanceState);
        this.container = container;
        this.inflater = inflater;
        hideHeadArea();
        // The host must be an OrgDetailActivity; otherwise this cast throws.
        id = ((OrgDetailActivity)getActivity()).id;
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initView() {
        hideHeadArea();
        mAdapter = new CourseAdapter(getActivity(), new CourseAdapter.Listener() {
            @Override
            public void onClick(int pos) {
                Intent intent = new Intent(getActivity(), CourseDetailActivity2_0.class);
                // The clicked course's id is passed under "extras_id", looked up by position in
                // the adapter's current entities.
                intent.putExtra("extras_id", mAdapter.entities.get(pos).id);
                startActivity(intent);
            }
        });
        mListView.setAdapter(mAdapter);
        showLoading();
        // The whole course list comes in one call with no offset or limit, so there is no
        // load-more footer here.
        addApiCall(OrgRequest.getOrgAllCourse(getActivity(), id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject response, String msg) throws Exception {
                // Each successful response replaces the adapter's list rather than appending to
                // it.
                mAdapter.entities = GsonConverUtil.jsonToBeanList(response.getString("list"), CourseListBean.class);
                mAdapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void onFail(int status, String msg, JSONObject response) throws Exception {
                // On failure the fragment switches to the empty state with the server's message.
                showEmpty(msg);
            }
        }));
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        rootView = inflater.inflate(R.layout.fragment_teacher_detail_course, container, false);
        rootView = setContentView(rootView);
        findViews();
        initView();
    }

    private void findViews() {
        mListView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
