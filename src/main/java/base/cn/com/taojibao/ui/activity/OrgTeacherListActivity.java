/*
 * Shows every teacher of one organization in a list. open() passes the organization id as the "id"
 * extra, onCreate reads it back, and initView binds an empty CollectTeacherAdapter before one
 * OrgRequest call fills it. A tap on a row opens the teacher detail screen for that row's user_id,
 * while long taps do nothing.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.CollectTeacherAdapter;
import base.cn.com.taojibao.bean.CollectTeacherListBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.OrgRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.ixdavan.tjb.R;

import org.json.JSONObject;

public class OrgTeacherListActivity extends BaseHeadActivity {
    private int id;
    private ListView listView;

    private CollectTeacherAdapter mAdapter;

    public static void open(Context context, int id) {
        Intent intent = new Intent(context, OrgTeacherListActivity.class);
        intent.putExtra("id", id);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // getExtras() assumes the activity was started through open(), and the id is then sent
        // unchanged to getOrgAllTeacher.
        id = getIntent().getExtras().getInt("id");
        setContentView(R.layout.activity_org_teacher_list);
        initView();
    }

    private void initView() {
        showTitle("全部达人");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ListView)findViewById(R.id.listView);

        mAdapter = new CollectTeacherAdapter(mContext, new CollectTeacherAdapter.Listener() {
            @Override
            public void onClick(int index) {
                // The index is looked up in the adapter's current entities, so it relies on the
                // list last set by onSuccess.
                TeacherDetailActivity2_0.openTeacherDetail(mContext, mAdapter.entities.get(index).user_id);
            }

            @Override
            public void onLongClick(int index) {

            }
        });

        listView.setAdapter(mAdapter);
        showLoading();
        addApiCall(OrgRequest.getOrgAllTeacher(mContext, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject object, String message) throws Exception {
                // The whole "list" array replaces the adapter's entities rather than being
                // appended, and notifyDataSetChanged must follow for the ListView to redraw.
                mAdapter.entities = GsonConverUtil.jsonToBeanList(object.getString("list"), CollectTeacherListBean.class);
                mAdapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void onFail(int error_code, String message, JSONObject object) throws Exception {
                showEmpty(message);
            }
        }));
    }

}
