/*
 * Lazily builds a paged list of comments for the organisation whose id is read from the hosting
 * OrgDetailActivity, topped by a header that shows the rating and the total comment count.
 * onCreateView only captures the inflater, container and id; the real layout is inflated in
 * onFirstUserVisible, which finds the list, adds the header, sets the adapter and starts
 * firstLoad. Further pages come from loadMore, fired by the list's load-next listener, which uses
 * the rows already held as the offset. The rating comes in from outside through setRatingDetail,
 * and the count comes from each response.
 */
package base.cn.com.taojibao.ui.fragment.org;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import base.cn.com.taojibao.adpter.TeacherCommentAdapter;
import base.cn.com.taojibao.bean.CommentBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.OrgRequest;
import base.cn.com.taojibao.ui.activity.OrgDetailActivity;
import base.cn.com.taojibao.ui.fragment.BaseLazyFragment;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.jalvilin.loadmore.LoadingFooter;
import com.jalvilin.loadmore.OnLoadNextListener;
import com.jalvilin.loadmore.PageListView;
import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

/**
 * Pages are requested limit rows at a time, so limit is both the page size and the rule for
 * whether more pages may exist.
 */
public class OrgDetailCommentFragment extends BaseLazyFragment {
    private PageListView mListView;
    private View rootView;
    private ViewGroup container;
    private LayoutInflater inflater;
    private int id;
    private int limit = 20;
    private TeacherCommentAdapter mAdapter;
    private TextView mRatingPoint;
    private TextView mCommentCount;
    private RatingBar mRatingBar;
    private float rating;
    private int count;

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On re-creation the cached view is reused. It is first detached from its old parent,
        // because Android refuses to add a View that already has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        super.onCreateView(inflater, container, savedInstanceState);
        this.container = container;
        this.inflater = inflater;
        // The host must be an OrgDetailActivity; any other activity makes this cast throw.
        id = ((OrgDetailActivity) getActivity()).id;
        hideHeadArea();
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initView() {
        hideHeadArea();
        mAdapter = new TeacherCommentAdapter(getActivity(), new TeacherCommentAdapter.Listener() {
            @Override
            public void avatarClick(int pos) {

            }

            @Override
            public void itemClick(int pos) {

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
        firstLoad();
    }

    private void initHeadView() {
        // The header is inflated without a parent and then attached by the list through
        // addHeaderView.
        View view = inflater.inflate(R.layout.head_tearcher_detail_comment, null);
        findHeaderViews(view);
        mListView.addHeaderView(view);
    }

    /**
     * This only stores the value; nothing is shown until refreshRatingDisplay runs, for example on
     * the next onUserVisible.
     */
    public void setRatingDetail(float rating) {
        this.rating = rating;
    }

    public void refreshRatingDisplay() {
        // The rating is shown to one decimal place, so 4.56 is displayed as "4.6 分".
        mRatingPoint.setText(String.format("%.1f 分", rating));
        mRatingBar.setRating(rating);
        mCommentCount.setText(String.format("%d 条评论", count));
    }

    private void firstLoad() {
        showLoading();
        addApiCall(OrgRequest.getOrgComments(getActivity(), id, 0, limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject response, String msg) throws Exception {
                // The first page replaces the adapter's list outright rather than appending to it.
                mAdapter.entities = GsonConverUtil.jsonToBeanList(response.getString("list"), CommentBean.class);
                mAdapter.notifyDataSetChanged();
                // A full page means more rows may exist. With limit 20, getting 20 rows leaves the
                // footer Idle so loading can continue, while getting 7 marks TheEnd.
                if (mAdapter.getCount() == limit) {
                    mListView.setState(LoadingFooter.State.Idle);
                } else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                // The header count is the server's total from "count", not the number of rows
                // loaded.
                count = response.getInt("count");
                refreshRatingDisplay();
                hideLoading();
            }

            @Override
            public void onFail(int status, String msg, JSONObject response) throws Exception {
                // If the first page fails, the whole fragment shows the empty state with the
                // server message.
                showEmpty(msg);
            }
        }));
    }

    private void loadMore() {
        // The offset is the number of rows already held. After one full page the next request
        // starts at 20.
        addApiCall(OrgRequest.getOrgComments(getActivity(), id, mAdapter.getCount(), limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject response, String msg) throws Exception {
                List<CommentBean> entities = GsonConverUtil.jsonToBeanList(response.getString("list"), CommentBean.class);
                // When exactly limit rows remain in total, this shows Idle once more; the
                // following request returns 0 rows, which then sets TheEnd.
                if (entities.size() == limit) {
                    mListView.setState(LoadingFooter.State.Idle);
                } else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                count = response.getInt("count");
                refreshRatingDisplay();
                mAdapter.entities.addAll(entities);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int status, String msg, JSONObject response) throws Exception {
                // If a later page fails, paging stops instead of retrying.
                mListView.setState(LoadingFooter.State.TheEnd);
            }
        }));
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The real layout is inflated only on first visibility, and rootView is replaced by what
        // the base class's setContentView returns.
        rootView = inflater.inflate(R.layout.fragment_teacher_detail_comment, container, false);
        rootView = setContentView(rootView);
        findViews();
        initView();
        // The header views exist by this point, so the stored rating can be drawn before any
        // response arrives.
        refreshRatingDisplay();
    }

    private void findViews() {
        mListView = (PageListView) findViewById(R.id.listView);
    }

    private void findHeaderViews(View view) {
        mRatingPoint = (TextView) view.findViewById(R.id.ratingPoint);
        mCommentCount = (TextView) view.findViewById(R.id.commentCount);
        mRatingBar = (RatingBar) view.findViewById(R.id.ratingBar);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        refreshRatingDisplay();
    }

    /**
     * View lookups go through rootView, so they only work after onFirstUserVisible has assigned
     * the real layout.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

}
