/*
 * Shows the courses belonging to one home-page topic: a banner image header above a course list
 * loaded from the server. open packs the topic id and the HomeListBean, serialized to JSON, into
 * the intent; onCreate restores both, and initView builds the title, header and adapter, then
 * requests the list. Until the request answers, the loading view is shown; success fills the
 * adapter, and failure shows the server's message as the empty state. Tapping a course opens its
 * detail page, and tapping the banner opens it full screen.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.adpter.CourseAdapter;
import base.cn.com.taojibao.bean.CourseListBean;
import base.cn.com.taojibao.bean.HomeListBean;
import base.cn.com.taojibao.helper.CourseHelper;
import base.cn.com.taojibao.helper.FrescoHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.HomeRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.bumptech.glide.Glide;
import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

public class TopicCourseListActivity extends BaseHeadActivity {
    private int id;
    private HomeListBean bean;

    private ImageView mPhoto;
    private ListView mListView;

    private CourseAdapter mAdapter;

    public static void open(Context context, int id, HomeListBean bean) {
        Intent intent = new Intent(context, TopicCourseListActivity.class);
        intent.putExtra("id", id);
        // Serialized to JSON because the bean is passed as a plain string extra; onCreate parses
        // it back with jsonToBean.
        intent.putExtra("bean", GsonConverUtil.objectToJson(bean));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_topic_course_list);
        id = getIntent().getExtras().getInt("id");
        bean = GsonConverUtil.jsonToBean(getIntent().getExtras().getString("bean"), HomeListBean.class);
        initView();
    }

    private void initView() {
        // bean must be non-null here, so the intent has to have come through open.
        showTitle(bean.title);
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View headView = getLayoutInflater().inflate(R.layout.head_topic_list, null);
        mPhoto = (ImageView) headView.findViewById(R.id.photo);
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new CourseAdapter(mContext, new CourseAdapter.Listener() {
            @Override
            public void onClick(int position) {
                // Looks the course up by position in the adapter's current entities list, so it
                // reflects whatever the last successful load put there.
                CourseDetailActivity2_0.open(mContext, mAdapter.entities.get(position).id);
            }
        });

        // Added before setAdapter, which older Android versions require for header views.
        mListView.addHeaderView(headView);
        mListView.setAdapter(mAdapter);


        // FrescoHelper.getUriDiyWidth builds the address from pic_url and the screen width, and
        // the placeholder shows until the image arrives.
        Glide.with(mContext)
                .load(FrescoHelper.getUriDiyWidth(bean.pic_url, MyApplication.getInstance().getScreenWidth()))
                .placeholder(R.drawable.ic_banner_hold)
                .fitCenter()
                .into(mPhoto);
        showLoading();
        mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonPhotoViewActivity.OpenPhotoView(mContext, bean.pic_url);
            }
        });

        addApiCall(HomeRequest.getTopicCourseList(mContext, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"), CourseListBean.class);
                CourseHelper.listWithoutNull(mAdapter.entities);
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
