/*
 * Lists the activities that belong to the id passed through open(). onCreate reads the id, then
 * initView sets up the header and the adapter. It shows the loading overlay while ActivityRequest
 * fetches the list. On success the "list" array replaces the adapter's entities; on failure the
 * overlay turns into an empty state with the server message. Tapping a row opens
 * ActivityDetailActivity with the bean at that position.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.ActivityAdapter;
import base.cn.com.taojibao.bean.ActivityBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.ActivityRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

public class ActivityListActivity extends BaseHeadActivity {

    private ListView listView;

    private int id;
    private ActivityAdapter mAdapter;

    public static void open(Context context, int id) {
        Intent intent = new Intent(context, ActivityListActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Bundle.getInt yields 0 when the "id" extra is missing.
        id = getIntent().getExtras().getInt("id");
        setContentView(R.layout.activity_activity_list);
        findViews();
        initView();
    }

    private void initView() {
        showTitle("全部活动");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAdapter = new ActivityAdapter(mContext, new ActivityAdapter.Listener() {
            @Override
            public void onClick(int p) {
                // Position p indexes mAdapter.entities, the list that the success callback
                // replaced, so the bean passed on matches the row shown.
                ActivityDetailActivity.open(mContext, mAdapter.entities.get(p));

            }
        });
        listView.setAdapter(mAdapter);

        // The overlay stays until onSuccess fades it out or onFail swaps the spinner for the empty
        // image and message.
        showLoading();
        addApiCall(ActivityRequest.getActivityList(mContext, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                // The whole list is replaced, not appended; this screen loads a single page with
                // no paging.
                mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"), ActivityBean.class);
                mAdapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                showEmpty(message);
            }
        }));
    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.listView);
    }

}
