/*
 * Shows a paged list of courses for one category id, sortable by popularity, price or rating
 * through three radio buttons. refresh asks for the first page and replaces the adapter's list.
 * loadMore runs when the list asks for its next page; it requests rows starting at the current
 * count and appends them. Both requests share the sort state in orderBy and isDesc, and both set
 * the list footer by comparing the page size with limit. The category id is read from the fragment
 * arguments, so the fragment has to be built through create.
 */
package base.cn.com.taojibao.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import base.cn.com.taojibao.adpter.CourseAdapter;
import base.cn.com.taojibao.bean.CourseListBean;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CourseRequest;
import base.cn.com.taojibao.ui.activity.CourseDetailActivity2_0;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.jalvilin.loadmore.LoadingFooter;
import com.jalvilin.loadmore.OnLoadNextListener;
import com.jalvilin.loadmore.PageListView;
import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

public class CourseListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These values are sent as the sort field of each course list request; orderBy starts with the
     * popularity field.
     */
    public static final String ORDER_BY_HOT = "student_num";
    public static final String ORDER_BY_PRICE = "price";
    public static final String ORDER_BY_RATE = "score";
    /**
     * Page size: each request asks for at most this many rows, and only a full page tells the code
     * that more may follow.
     */
    private int limit = 20;
    private String orderBy = ORDER_BY_HOT;
    /**
     * Read only while sorting by price; for the other two fields the request's descending flag is
     * always true.
     */
    private boolean isDesc = true;
    private int cid;
    private RadioButton mScreenHot;
    private RadioButton mScreenPrice;
    private RadioButton mScreenRating;
    private PageListView mListView;
    private CourseAdapter mAdapter;
    private View rootView;
    private ImageView myEmptyImage;
    private ProgressBar progressBar;
    private RelativeLayout myLoadingArea;

    /**
     * initViews reads the id back from the "cid" argument, so a fragment made with the plain
     * constructor has no arguments to read.
     */
    public static CourseListFragment create(int cid) {
        CourseListFragment f = new CourseListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cid", cid);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_course_list, container, false);
        // findViews must run first because initViews uses the buttons, list and overlay it binds,
        // and initViews also starts the first load.
        findViews();
        initViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each sort choice sets orderBy and reloads from the first page through refresh.
        if (v == mScreenHot) {
            orderBy = ORDER_BY_HOT;
            refresh();
        } else if (v == mScreenPrice) {
            orderBy = ORDER_BY_PRICE;
            // Only price flips direction: each click while checked toggles isDesc and swaps the
            // arrow. Hot and rating always sort descending.
            if (mScreenPrice.isChecked()) {
                mScreenPrice.setChecked(true);
                // Example: isDesc starts true, so the first toggle makes it false, shows the up
                // arrow and sends false as the descending flag; the next toggle restores true and
                // the down arrow.
                isDesc = !isDesc;
                Drawable drawableRight = null;
                if (isDesc) {
                    drawableRight = ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_down_gray);
                } else {
                    drawableRight = ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_top_gray);
                }
                // setCompoundDrawables draws nothing for a drawable without bounds, so the arrow
                // gets its intrinsic size here.
                drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
                mScreenPrice.setCompoundDrawables(null, null, drawableRight, null);
            }
            refresh();
        } else if (v == mScreenRating) {
            orderBy = ORDER_BY_RATE;
            refresh();
        }
    }


    public void showEmpty() {
        myLoadingArea.setVisibility(View.VISIBLE);
        myEmptyImage.setVisibility(View.VISIBLE);
        // The spinner is GONE here, so it takes no space beside the empty image.
        progressBar.setVisibility(View.GONE);
    }

    public void showEmpty(String text) {
        myLoadingArea.setVisibility(View.VISIBLE);
        myEmptyImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void showLoading() {
        myLoadingArea.setVisibility(View.VISIBLE);
        myEmptyImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // Hides the whole overlay at once, with no fade.
        myLoadingArea.setVisibility(View.GONE);
    }


    private void initViews() {
        mAdapter = new CourseAdapter(getActivity(), new CourseAdapter.Listener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getActivity(), CourseDetailActivity2_0.class);
                // The click position indexes the adapter's current list, and the course id goes to
                // the detail screen under the "extras_id" key.
                intent.putExtra("extras_id", mAdapter.entities.get(position).id);
                startActivity(intent);

            }
        });
        mListView = (PageListView) findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);
        // The id set by create is shared by every refresh and loadMore request.
        cid = getArguments().getInt("cid");
        showLoading();

        mListView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The footer shows its loading state until the response sets it to Idle or TheEnd.
                mListView.setState(LoadingFooter.State.Loading);
                loadMore();
            }
        });
        refresh();
    }

    private void loadMore() {
        // Keeps the list that was current when the page was requested; refresh assigns a new list
        // object, so the identity check in onSuccess can tell an old page apart.
        final List<CourseListBean> entities = mAdapter.entities;
        // The offset is the number of rows already shown, e.g. 20 after one full first page. The
        // last argument is true unless sorting by price in ascending order.
        addApiCall(CourseRequest.getCourseListById(getActivity(), CommonHelper.getCityCode(), cid, mAdapter.getCount(), limit, orderBy, orderBy != ORDER_BY_PRICE || isDesc, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String msg) throws Exception {
                // A page asked for before a refresh (a new sort) belongs to the list it replaced.
                if (entities != mAdapter.entities) return;
                List<CourseListBean> list = GsonConverUtil.jsonToBeanList(data.getString("list"), CourseListBean.class);
                // A full page of 20 leaves the footer Idle so the next scroll asks for more; a
                // short page, say 7 rows, marks TheEnd.
                if (list.size() == limit) {
                    mListView.setState(LoadingFooter.State.Idle);
                } else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                mAdapter.entities.addAll(list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg, JSONObject data) throws Exception {
                // A failed page ends paging, and the rows already shown stay.
                mListView.setState(LoadingFooter.State.TheEnd);
            }
        }));
    }

    private void refresh() {
        // The overlay covers the list until the first page arrives or the request fails.
        showLoading();
        // The offset is always 0: a refresh fetches the first page for the current sort and
        // replaces the list instead of extending it.
        addApiCall(CourseRequest.getCourseListById(getActivity(), CommonHelper.getCityCode(), cid, 0, limit, orderBy, orderBy != ORDER_BY_PRICE || isDesc, new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject data, String msg) throws Exception {
                        mListView.setAdapter(mAdapter);
                        // The parsed list replaces the adapter's list object, which is what a
                        // pending loadMore compares against.
                        mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"), CourseListBean.class);
                        if (mAdapter.entities.size() == 0) {
                            // With no rows the list is not notified and the footer keeps its
                            // earlier state; only the overlay changes, to the empty image.
                            showEmpty();
                        } else {
                            if (mAdapter.entities.size() == limit) {
                                mListView.setState(LoadingFooter.State.Idle);
                            } else {
                                mListView.setState(LoadingFooter.State.TheEnd);
                            }
                            mAdapter.notifyDataSetChanged();
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, JSONObject data) throws Exception {
                        // On failure the overlay switches to the empty image and stays until a
                        // later refresh succeeds.
                        showEmpty(msg);
                    }
                }
        ));
    }


    private void findViews() {
        mScreenHot = (RadioButton) findViewById(R.id.screen_hot);
        mScreenPrice = (RadioButton) findViewById(R.id.screen_price);
        mScreenRating = (RadioButton) findViewById(R.id.screen_rating);
        mListView = (PageListView) findViewById(R.id.listView);
        myEmptyImage = (ImageView) findViewById(R.id.my_error_text);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        myLoadingArea = (RelativeLayout) findViewById(R.id.myLoadingArea);

        // All three sort buttons share this fragment's onClick.
        mScreenHot.setOnClickListener(this);
        mScreenPrice.setOnClickListener(this);
        mScreenRating.setOnClickListener(this);
    }

    private View findViewById(int id) {
        // Searches only this fragment's inflated layout, so it needs rootView to be set first.
        return rootView.findViewById(id);
    }
}
