/*
 * Shows all comments for one service as a paged list. open starts the screen with the service id
 * as an extra, and onCreate reads it back. firstLoad fetches from offset 0 and replaces the
 * adapter's entities. loadMore, run by the list's load-next listener, fetches from offset equal to
 * the current count and appends. After each page the footer is set Idle if a full page came back,
 * or TheEnd otherwise, which stops further loads.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.cn.com.taojibao.adpter.TeacherCommentAdapter;
import base.cn.com.taojibao.bean.CommentBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CourseRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.jalvilin.loadmore.LoadingFooter;
import com.jalvilin.loadmore.OnLoadNextListener;
import com.jalvilin.loadmore.PageListView;
import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 全部评论
 */
public class ServiceCommentActivity extends BaseHeadActivity {

    private PageListView mListView;
    private TeacherCommentAdapter mAdapter;
    private int id;

    /**
     * The only shown way to start this screen with the "id" extra that onCreate needs.
     */
    public static void open(Context context, int id) {
        Intent intent = new Intent(context, ServiceCommentActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Page size for every request; also the threshold that decides whether more pages may exist.
     */
    private int limit = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_service_comment);
        mListView = (PageListView) findViewById(R.id.listView);
        // Getting extras throws if the intent carries none; a missing "id" key yields 0.
        id = getIntent().getExtras().getInt("id");
        initView();
    }


    private void initView() {
        showTitle("全部评论");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Item and avatar taps are accepted but do nothing.
        mAdapter = new TeacherCommentAdapter(mContext, new TeacherCommentAdapter.Listener() {
            @Override
            public void itemClick(int position) {
            }

            @Override
            public void avatarClick(int position) {

            }

        });
        mListView.setAdapter(mAdapter);
        mListView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadMore();
            }
        });
        showLoading();
        firstLoad();
    }

    private void firstLoad() {
        addApiCall(CourseRequest.getServiceComments(mContext, id, 0, limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"), CommentBean.class);
                mAdapter.notifyDataSetChanged();
                // A full page of 20 leaves the footer Idle so scrolling asks for more; 13 rows
                // means the list is complete and the footer shows TheEnd.
                if (mAdapter.getCount() == limit)
                    mListView.setState(LoadingFooter.State.Idle);
                else
                    mListView.setState(LoadingFooter.State.TheEnd);
                hideLoading();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                // A failed first load replaces the list with the empty view and the server's
                // message.
                showEmpty(message);
            }
        }));
    }

    private void loadMore() {
        // The offset is the number of rows already shown. With 40 comments in total, the calls use
        // offsets 0 and 20, and a third at 40 returns none and ends paging.
        addApiCall(CourseRequest.getServiceComments(mContext, id, mAdapter.getCount(), limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                List<CommentBean> beans = GsonConverUtil.jsonToBeanList(data.getString("list"), CommentBean.class);
                if (beans.size() == limit)
                    mListView.setState(LoadingFooter.State.Idle);
                else
                    mListView.setState(LoadingFooter.State.TheEnd);

                // Appends rather than replaces, so rows from earlier pages keep their positions.
                mAdapter.entities.addAll(beans);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                // A failed page ends paging, so the user is not retried automatically.
                mListView.setState(LoadingFooter.State.TheEnd);
            }
        }));
    }
}
