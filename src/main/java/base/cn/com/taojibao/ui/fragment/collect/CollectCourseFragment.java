/*
 * Shows the user's collected courses in a ListView, where a tap opens the course detail screen and
 * a long press offers to delete the item. The list comes either from the "beans" argument that
 * create writes and initView parses, or from setBeans. Both paths store it as the adapter's
 * entities list, which the click handlers index by position. A deletion first asks for
 * confirmation, then sends a removal request, and changes the list only when the server reports
 * success.
 */
package base.cn.com.taojibao.ui.fragment.collect;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.CollectCourseAdapter;
import base.cn.com.taojibao.bean.CollectCourseBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CollectRequest;
import base.cn.com.taojibao.ui.activity.CourseDetailActivity2_0;
import base.cn.com.taojibao.ui.fragment.BaseFragment;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

public class CollectCourseFragment extends BaseFragment {

    private View rootView;

    private ListView listView;
    /**
     * The adapter's entities refer to this same list object, so removals made through the adapter
     * also change this field and survive a rebuilt view.
     */
    private List<CollectCourseBean> beans;
    private CollectCourseAdapter mCourseAdapter;

    /**
     * The list is stored in the arguments as a JSON string, and initView builds it from that
     * string when the fragment holds no list yet.
     */
    public static CollectCourseFragment create(List<CollectCourseBean> beans){
        CollectCourseFragment fragment = new CollectCourseFragment();
        Bundle bundle = new Bundle();
        // The list is stored as text because a Bundle holds strings but not arbitrary objects, and
        // arguments are kept when the system recreates the fragment.
        bundle.putString("beans",GsonConverUtil.objectToJson(beans));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_collect_course, container, false);
        initView();
        return rootView;
    }

    private void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView);
        // The handlers read mCourseAdapter.entities at click time, so they follow any list that
        // setBeans swaps in later.
        mCourseAdapter = new CollectCourseAdapter(getActivity(), new CollectCourseAdapter.Listener() {
            @Override
            public void onClick(int position) {
                CollectCourseBean bean = mCourseAdapter.entities.get(position);
                CourseDetailActivity2_0.open(getActivity(),bean.id);
            }

            @Override
            public void onLongClick(final int position) {
                // The bean and position are captured at the long press, and both are used later
                // when the dialog is confirmed and the reply arrives.
                final CollectCourseBean bean = mCourseAdapter.entities.get(position);
                new MaterialDialog.Builder(getActivity())
                        .title("删除该收藏？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                // The progress dialog stays up until one of the two callbacks
                                // below dismisses it.
                                showProgressDialog();
                                addApiCall(CollectRequest.removeCourseCollect(getActivity(), bean.id, new ApiCallBack() {
                                    @Override
                                    public void onSuccess(JSONObject data, String message) throws Exception {
                                        // The item is removed only after the server confirms, so a
                                        // failed request leaves the list as it was.
                                        mCourseAdapter.entities.remove(position);
                                        mCourseAdapter.notifyDataSetChanged();
                                        dismissProgressDialog();
                                    }

                                    @Override
                                    public void onFail(int status, String message, JSONObject data) throws Exception {
                                        dismissProgressDialog();
                                        // The server's message is shown as it is, and nothing in
                                        // the list changes.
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
            beans = GsonConverUtil.jsonToBeanList(getArguments().getString("beans"),CollectCourseBean.class);
        }
        // The list is set before the adapter is attached, so the first layout already shows it; it
        // is null when there was no "beans" argument.
        mCourseAdapter.entities = beans;
        listView.setAdapter(mCourseAdapter);
    }
    public void setBeans(List<CollectCourseBean> beans) {
        this.beans = beans;
        // Before onCreateView there is no adapter, so only the field is kept, and initView then
        // shows it.
        if(mCourseAdapter!=null){
            mCourseAdapter.entities = beans;
            mCourseAdapter.notifyDataSetChanged();
        }
    }
}
