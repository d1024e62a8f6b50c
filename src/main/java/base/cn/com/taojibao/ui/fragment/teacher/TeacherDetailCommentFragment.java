/*
 * Shows a teacher's comments under a header that holds the average rating and the total comment
 * count, with the teacher id taken from the host TeacherDetailActivity. The view is built once and
 * reused on later onCreateView calls, so the list contents and header survive being re-attached.
 * Data loads lazily: the first time the fragment becomes visible, firstLoad fetches the first
 * page, and reaching the end of the list runs loadMore to append the next one. The rating arrives
 * from outside through setRatingDetail, while the count comes from each response.
 * refreshRatingDisplay writes both into the header when the fragment becomes visible and when a
 * page arrives.
 */
package base.cn.com.taojibao.ui.fragment.teacher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import base.cn.com.taojibao.adpter.TeacherCommentAdapter;
import base.cn.com.taojibao.bean.CommentBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.TeacherRequest;
import base.cn.com.taojibao.ui.activity.TeacherDetailActivity;
import base.cn.com.taojibao.ui.fragment.BaseLazyFragment;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.jalvilin.loadmore.LoadingFooter;
import com.jalvilin.loadmore.OnLoadNextListener;
import com.jalvilin.loadmore.PageListView;
import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 列表数据访问服务器获得
 *
 */
public class TeacherDetailCommentFragment extends BaseLazyFragment {


    private View rootView;
    /**
     * Teacher id, read from the host activity when the view is first built and sent with every
     * comments request.
     */
    private int id;

    private ViewGroup container;
    private LayoutInflater inflater;

    /**
     * Total number of comments as reported by the server. It is 0 until the first response
     * arrives.
     */
    private int count;
    /**
     * Average rating passed in through setRatingDetail. It appears on screen only when
     * refreshRatingDisplay next runs.
     */
    private float rating;

    private TextView mRatingPoint;
    private TextView mCommentCount;
    private RatingBar mRatingBar;

    private PageListView mListView;
    private TeacherCommentAdapter mAdapter;

    /**
     * Page size. A page of exactly this many comments means more may follow.
     */
    private int  limit = 20;
    
    public TeacherDetailCommentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view kept from an earlier call is detached from its old parent and returned as it is,
        // since a view can have only one parent. Nothing is rebuilt and no request is sent.
        if(rootView != null){
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent != null){
                parent.removeView(rootView);
            }
        }else {
            super.onCreateView(inflater, container, savedInstanceState);
            this.container = container;
            this.inflater = inflater;
            // The host must be a TeacherDetailActivity, or this cast throws.
            id = ((TeacherDetailActivity)getActivity()).id;
            hideHeadArea();
            rootView = inflater.inflate(R.layout.fragment_teacher_detail_comment, container, false);
            rootView = setContentView(rootView);
            findViews();
            initView();
            // This runs before any data loads, so the header starts with the stored rating and a
            // count of 0.
            refreshRatingDisplay();
        }

        return rootView;
    }

    private void initView() {
        hideHeadArea();

        mAdapter = new TeacherCommentAdapter(getActivity(), new TeacherCommentAdapter.Listener() {
            @Override
            public void itemClick(int position) {

            }

            @Override
            public void avatarClick(int position) {

            }
        });

        initHeadView();

        mListView.setAdapter(mAdapter);

        mListView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadMore();
            }
        });

        // The loading view stays until firstLoad succeeds, and firstLoad only runs once the
        // fragment is first visible.
        showLoading();
    }

    private void initHeadView() {
        // The header is inflated without a parent because it becomes a list header. Its rating
        // views are found before it is added to the list.
        View headView = inflater.inflate(R.layout.head_tearcher_detail_comment,null);
        findHeaderViews(headView);
        mListView.addHeaderView(headView);
    }

    /**
     * Only stores the value. The header changes on the next refreshRatingDisplay, such as when the
     * fragment becomes visible.
     */
    public void setRatingDetail(float rating){
        this.rating = rating;
    }
    public void refreshRatingDisplay() {
        // The rating shows with one decimal place, so 4 appears as 4.0 before the points label,
        // and a count of 35 appears as 35 before the comments label.
        mRatingPoint.setText(String.format("%.1f 分",rating));
        mRatingBar.setRating(rating);
        mCommentCount.setText(String.format("%d 条评论",count));
    }

    private void firstLoad() {
        addApiCall(TeacherRequest.getTeacherComments(getActivity(), id, 0, limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject rootObj, String msg) throws Exception {

                // Replaces the list with the page from offset 0 instead of appending to it.
                mAdapter.entities = GsonConverUtil.jsonToBeanList(rootObj.getString("list"), CommentBean.class);
                mAdapter.notifyDataSetChanged();

                // The adapter's count of the page just set decides the footer: 20 of a limit of 20
                // keeps it idle, while 12 ends paging.
                if(mAdapter.getCount() == limit){
                    mListView.setState(LoadingFooter.State.Idle);
                }else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }

                // This is the total across all pages, not the size of this page, and it feeds the
                // header.
                count = rootObj.getInt("count");

                refreshRatingDisplay();

                hideLoading();

            }

            @Override
            public void onFail(int code, String msg, JSONObject errObj) throws Exception {
                // On failure the server message replaces the loading view.
                showEmpty(msg);
            }
        }));

    }

    private void loadMore() {
        // The offset is the number of comments already shown, so after two full pages of 20 the
        // request starts at 40.
        addApiCall(TeacherRequest.getTeacherComments(getActivity(), id, mAdapter.getCount(), limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject rootObj, String msg) throws Exception {

                List<CommentBean> entities = GsonConverUtil.jsonToBeanList(rootObj.getString("list"), CommentBean.class);
                if(entities.size() == limit){
                    mListView.setState(LoadingFooter.State.Idle);
                }else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }

                // Each page refreshes the total, so the header follows changes on the server
                // between pages.
                count = rootObj.getInt("count");

                refreshRatingDisplay();
                mAdapter.entities.addAll(entities);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg, JSONObject errObj) throws Exception {
                mListView.setState(LoadingFooter.State.TheEnd);
            }
        }));
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        firstLoad();
    }

    private void findViews(){
        mListView = (PageListView)findViewById(R.id.listView);
    }

    private void findHeaderViews(View headView) {
        mRatingPoint = (TextView)headView.findViewById(R.id.ratingPoint);
        mCommentCount = (TextView)headView.findViewById(R.id.commentCount);
        mRatingBar = (RatingBar) headView.findViewById(R.id.ratingBar);
    }

    private View findViewById(int id){
        return rootView.findViewById(id);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        refreshRatingDisplay();
    }
}
