/*
 * Lists all courses of the teacher shown by the host TeacherDetailActivity, loading them in a
 * single request with no paging. The view is built once and reused on later onCreateView calls.
 * The request waits until the fragment is first visible; its list then replaces the adapter's
 * contents and the loading view is removed. Tapping a row opens the course detail screen for that
 * course.
 */
package base.cn.com.taojibao.ui.fragment.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.CourseAdapter;
import base.cn.com.taojibao.bean.CourseListBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.TeacherRequest;
import base.cn.com.taojibao.ui.activity.CourseDetailActivity2_0;
import base.cn.com.taojibao.ui.activity.TeacherDetailActivity;
import base.cn.com.taojibao.ui.fragment.BaseLazyFragment;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.ixdavan.tjb.R;

import org.json.JSONObject;

public class TeacherDetailCourseFragment extends BaseLazyFragment {

    private View rootView;
    private ViewGroup container;

    private LayoutInflater inflater;
    private ListView mListView;
    private CourseAdapter mAdapter;
    /**
     * Teacher id taken from the host activity when the view is first built.
     */
    private int id;

    
    public TeacherDetailCourseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view is detached from its previous parent before being returned, since a view
        // can belong to only one parent.
        if(rootView != null){
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent != null){
                parent.removeView(rootView);
            }
        }else {
            super.onCreateView(inflater, container, savedInstanceState);
            this.container = container;
            this.inflater = inflater;
            // The host must be a TeacherDetailActivity for this cast to succeed.
            id = ((TeacherDetailActivity)getActivity()).id;
            rootView = inflater.inflate(R.layout.fragment_teacher_detail_course, container, false);
            rootView = setContentView(rootView);
            hideHeadArea();
            findViews();
            initView();
        }

        return rootView;
    }

    private void initView() {
        mAdapter = new CourseAdapter(getActivity(), new CourseAdapter.Listener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getActivity(), CourseDetailActivity2_0.class);
                // The tapped row's course id is passed as the extras_id extra.
                intent.putExtra("extras_id", mAdapter.entities.get(position).id);
                startActivity(intent);
            }
        });
        mListView.setAdapter(mAdapter);
        // The loading view stays until the course request in onFirstUserVisible succeeds.
        showLoading();
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Unlike the comment list, this request carries no offset or limit, so all courses arrive
        // in one response.
        addApiCall(TeacherRequest.getTeacherAllCourse(getActivity(), id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject rootObj, String msg) throws Exception {
                mAdapter.entities = GsonConverUtil.jsonToBeanList(rootObj.getString("list"), CourseListBean.class);
                mAdapter.notifyDataSetChanged();

                hideLoading();
            }

            @Override
            public void onFail(int code, String msg, JSONObject errObj) throws Exception {
                // On failure the server message replaces the loading view.
                showEmpty(msg);
            }
        }));
    }

    private void findViews(){
        mListView = (ListView)findViewById(R.id.listView);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
    }

    private View findViewById(int id){
        return rootView.findViewById(id);
    }
}
