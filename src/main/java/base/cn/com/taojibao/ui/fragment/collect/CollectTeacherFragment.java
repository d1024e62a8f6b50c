/*
 * Shows the user's collected teachers in a ListView, inflated from the same layout resource as the
 * course list. A tap opens the teacher detail screen with the item's user_id, and a long press
 * offers to delete it after confirmation. The list arrives as JSON in the "beans" argument, which
 * initView parses, or directly through setBeans. Either way it becomes the adapter's entities
 * list, which the handlers index by position and which loses an item only after a successful
 * removal request.
 */
package base.cn.com.taojibao.ui.fragment.collect;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.CollectTeacherAdapter;
import base.cn.com.taojibao.bean.CollectTeacherListBean;
import base.cn.com.taojibao.bean.CourseListBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CollectRequest;
import base.cn.com.taojibao.ui.activity.TeacherDetailActivity2_0;
import base.cn.com.taojibao.ui.fragment.BaseFragment;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

public class CollectTeacherFragment extends BaseFragment {

    private View rootView;

    private ListView listView;
    /**
     * This is the same list object as the adapter's entities, so deletions made through the
     * adapter stay in this field.
     */
    private List<CollectTeacherListBean> beans;
    private CollectTeacherAdapter mAdapter;

    public static CollectTeacherFragment create(List<CourseListBean> beans){
        CollectTeacherFragment fragment = new CollectTeacherFragment();
        Bundle bundle = new Bundle();
        // The list is kept as JSON text in the arguments Bundle. initView reads it back as
        // CollectTeacherListBean, so fields are filled only where the JSON keys match that class's
        // field names.
        bundle.putString("beans",GsonConverUtil.objectToJson(beans));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collect_course, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        mAdapter = new CollectTeacherAdapter(getActivity(), new CollectTeacherAdapter.Listener() {
            @Override
            public void onClick(int position) {
                // The handler reads the adapter's entities at tap time, so it follows a list
                // replaced later by setBeans.
                TeacherDetailActivity2_0.openTeacherDetail(getActivity(),mAdapter.entities.get(position).user_id);
            }

            @Override
            public void onLongClick(final int position) {
                // The bean's user_id and the position are captured at the long press and used
                // later, when the dialog is confirmed and the reply arrives.
                final CollectTeacherListBean bean = mAdapter.entities.get(position);
                new MaterialDialog.Builder(getActivity())
                        .title("删除该收藏？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                // The progress dialog stays up until either callback dismisses it.
                                showProgressDialog();
                                addApiCall(CollectRequest.removeTeacherCollect(getActivity(), bean.user_id, new ApiCallBack() {
                                    @Override
                                    public void onSuccess(JSONObject data, String message) throws Exception {
                                        // The local removal waits for the server's success, so a
                                        // failed request leaves the list shown unchanged.
                                        mAdapter.entities.remove(position);
                                        mAdapter.notifyDataSetChanged();
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onFail(int status, String message, JSONObject data) throws Exception {
                                        dismissProgressDialog();
                                        // The failure message comes straight from the server
                                        // response, and nothing in the list changes.
                                        ToastHelper.ShowToast(message,getActivity());
                                    }
                                }));
                            }
                        })
                        .show();
            }
        });
        // The "beans" argument fills only a fragment that holds no list yet; a recreated view
        // keeps the list with its removals and whatever setBeans stored, which may be null.
        if(beans==null&&getArguments()!=null&&getArguments().containsKey("beans")){
            beans = GsonConverUtil.jsonToBeanList(getArguments().getString("beans"),CollectTeacherListBean.class);
        }
        // The list is set before the adapter is attached. It is null when there was no "beans"
        // argument and setBeans had not been called.
        mAdapter.entities = beans;
        listView.setAdapter(mAdapter);
    }
    public void setBeans(List<CollectTeacherListBean> beans) {
        this.beans = beans;
        // Before onCreateView there is no adapter, so only the field is kept, and initView then
        // shows it.
        if(mAdapter!=null){
            mAdapter.entities = beans;
            mAdapter.notifyDataSetChanged();
        }
    }
}
