/*
 * Shows every comment on one teacher, 20 at a time, under a header with the score, a rating bar
 * and the total count. The teacher arrives as JSON in the intent; its user_id keys every request.
 * firstLoadData asks from offset 0 and replaces the adapter's data, and each scroll to the footer
 * calls moreLoadData, which asks from the number of rows already shown and appends. After each
 * page the footer goes to Idle when the page was full or to TheEnd when it was short.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import base.cn.com.taojibao.adpter.CommentListAdapter;
import base.cn.com.taojibao.bean.CommentBean;
import base.cn.com.taojibao.bean.TeacherBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.TeacherRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.jalvilin.loadmore.LoadingFooter;
import com.jalvilin.loadmore.OnLoadNextListener;
import com.jalvilin.loadmore.PageListView;
import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 达人评论列表页
 */
public class CommentListActivity extends BaseHeadActivity implements View.OnClickListener {

    /**
     * Despite the name, the extra holds the whole teacher bean as a JSON string, not an id.
     */
    public static final String EXTRAS_ID = "extras_id";
    private PageListView mListView;
    private CommentListAdapter mAdapter;
    private List<CommentBean> mEntities;
    private TeacherBean mBean;
    private int id;
    /**
     * Page size; with 35 comments the first page returns 20 (footer Idle), the next asks from
     * offset 20, gets 15 and sets TheEnd.
     */
    private int limit = 20;
    private TextView mRate;
    private RatingBar mRatingBar;
    private TextView mNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_teacher_detail_comment);
        mListView = (PageListView) findViewById(R.id.listView);
        // mEntities is still null here; firstLoadData later passes the real list to swapData.
        mAdapter = new CommentListAdapter(this, mEntities);
        mListView.setAdapter(mAdapter);
        mListView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                moreLoadData();
            }
        });
        mBean = GsonConverUtil.jsonToBean(getIntent().getExtras().getString(EXTRAS_ID), TeacherBean.class);
        id = mBean.user_id;
        mRate = (TextView) findViewById(R.id.rate);
        mRatingBar = (RatingBar) findViewById(R.id.commentRatingBar);
        mNum = (TextView) findViewById(R.id.num);
        // One decimal place, so a score of 4.5 reads "4.5 分".
        mRate.setText(String.format("%.1f 分", mBean.score));
        mRatingBar.setRating(mBean.score);
        firstLoadData();
        showTitle("全部评论");
        showBackButton(this);
    }


    private void firstLoadData() {
        addApiCall(TeacherRequest.getTeacherComments(this, id, 0, limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                mEntities = GsonConverUtil.jsonToBeanList(data.getString("list"), CommentBean.class);
                if (mEntities.size() == limit) {
                    mListView.setState(LoadingFooter.State.Idle);
                } else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.swapData(mEntities);
                PageListView.setListViewHeightBasedOnChildren(mListView);
                // The answer's count is the total, so 35 comments show "35 条评论".
                mNum.setText(data.getInt("count") + " 条评论");
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                showEmpty(message);
            }
        }));
    }

    private void moreLoadData() {
        // The offset is the adapter's row count, so after one full page the next request starts at
        // 20.
        addApiCall(TeacherRequest.getTeacherComments(this, id, mAdapter.getCount(), limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                mEntities = GsonConverUtil.jsonToBeanList(data.getString("list"), CommentBean.class);
                if (mEntities.size() == limit) {
                    mListView.setState(LoadingFooter.State.Idle);
                } else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                // Appends straight into the adapter's public list instead of replacing it, then
                // redraws.
                mAdapter.mEntities.addAll(mEntities);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                // A failed next page ends paging, so the footer stops asking for more.
                mListView.setState(LoadingFooter.State.TheEnd);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the view with id backButton is handled; any other click is ignored.
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
        }

    }
}
