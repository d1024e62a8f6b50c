/*
 * Shows the courses of one topic under a banner image, using TeacherCourseAdapter and
 * TeacherDetailCourseListBean items. open passes only the topic id and the banner URL. onCreate
 * reads them back before initView builds the header, requests the list from
 * HomeRequest.getTopicCourseList and fills the adapter when it returns.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.adpter.TeacherCourseAdapter;
import base.cn.com.taojibao.bean.TeacherDetailCourseListBean;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.HomeRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

public class TopicServiceListActivity extends BaseHeadActivity {
    private int id;
    private String photoUrl;

    private ImageView mPhoto;
    private ListView mListView;

    private TeacherCourseAdapter mAdapter;

    public static void open(Context context, int id, String url) {
        Intent intent = new Intent(context, TopicServiceListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_topic_service_list);
        id = getIntent().getExtras().getInt("id");
        // Null if the caller left out the "url" extra; it goes straight into the banner load.
        photoUrl = getIntent().getExtras().getString("url");

        initView();
    }

    private void initView() {
        View headView = getLayoutInflater().inflate(R.layout.head_topic_list, null);
        mPhoto = (ImageView) headView.findViewById(R.id.photo);
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new TeacherCourseAdapter(mContext, new TeacherCourseAdapter.Listener() {
            @Override
            public void buyClick(int position) {

            }

            @Override
            public void itemClick(int position) {

            }
        });

        // Must come before setAdapter on older Android versions; the header then sits at ListView
        // position 0 above the courses.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mAdapter);

        Glide.with(mContext)
                .load(FrescoHelper.getUriDiyWidth(photoUrl, MyApplication.getInstance().getScreenWidth()))
                .placeholder(R.drawable.ic_banner_hold)
                .fitCenter()
                .into(mPhoto);
        // The loading view stays until one of the callbacks runs: onSuccess hides it after the
        // data is shown, while onFail replaces it with the empty state carrying the server
        // message.
        showLoading();

        addApiCall(HomeRequest.getTopicCourseList(mContext, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                // The whole list is replaced rather than appended, and notifyDataSetChanged makes
                // the ListView redraw from it.
                mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"), TeacherDetailCourseListBean.class);
                mAdapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                showEmpty(message);
            }
        }));
    }
}
