/*
 * Lists teachers for the category id passed through create, sorted by popularity, distance or
 * score as chosen by three radio buttons. Each sort change calls refresh. For popularity and
 * score, refresh asks the server for the first page in that order; for distance, it sends the last
 * known location in a single unpaged request. For the paged orders, the list footer's load-next
 * hook calls loadMore, whose LoadMoreCallBack appends results, and the page size limit decides
 * whether the footer stays idle or marks the end. A shared overlay area switches between a spinner
 * and an empty image.
 */
package base.cn.com.taojibao.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import base.cn.com.taojibao.adpter.TeacherAdapter;
import base.cn.com.taojibao.bean.TeacherListBean;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.LocationHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.TeacherRequest;
import base.cn.com.taojibao.ui.activity.TeacherDetailActivity2_0;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.baidu.location.BDLocation;
import com.jalvilin.loadmore.LoadingFooter;
import com.jalvilin.loadmore.OnLoadNextListener;
import com.jalvilin.loadmore.PageListView;
import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

public class TeacherListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These values are sent as the order field of the teacher-list request; ORDER_BY_NEAR instead
     * sends refresh to the location-based request.
     */
    public static final String ORDER_BY_HOT = "student_num";
    public static final String ORDER_BY_NEAR = "near";
    public static final String ORDER_BY_RATE = "score";


    private PageListView mListView;
    private TeacherAdapter mAdapter;

    private ImageView myEmptyImage;
    private ProgressBar progressBar;
    private RelativeLayout myLoadingArea;

    private RadioButton mScreenHot;
    private RadioButton mScreenNear;
    private RadioButton mScreenRating;

    private int cid;
    private String name;

    /**
     * Page size: a response with exactly this many rows is taken to mean that more may follow.
     */
    private int limit = 20;
    /**
     * This field is only ever assigned one of the three constants above, and refresh and loadMore
     * compare it by identity against ORDER_BY_NEAR.
     */
    private String orderBy = ORDER_BY_NEAR;
    private boolean isDesc = true;

    private View rootView;

    /**
     * The category id goes into the arguments so it survives fragment recreation; initViews reads
     * it back before the first refresh.
     */
    public static TeacherListFragment create(int cid) {
        TeacherListFragment f = new TeacherListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cid", cid);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_teacher_list, container, false);
        findViews();
        initViews();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view == mScreenHot) {
            orderBy = ORDER_BY_HOT;
            refresh();
        } else if (view == mScreenNear) {
            orderBy = ORDER_BY_NEAR;
            refresh();
        } else if (view == mScreenRating) {
            orderBy = ORDER_BY_RATE;
            refresh();
        }
    }

    /**
     * Both empty variants leave the overlay visible with the image and no spinner, and it stays
     * that way until hideLoading runs.
     */
    public void showEmpty() {
        myLoadingArea.setVisibility(View.VISIBLE);
        myEmptyImage.setVisibility(View.VISIBLE);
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
        myLoadingArea.setVisibility(View.GONE);
    }

    private void initViews() {
        mAdapter = new TeacherAdapter(getActivity(), new TeacherAdapter.Listener() {
            @Override
            public void onClick(int position) {
                // Opens the detail screen for the clicked row's user_id, indexing into the
                // adapter's current entries.
                TeacherDetailActivity2_0.openTeacherDetail(getActivity(),
                        mAdapter.entities.get(position).user_id);
            }
        });
        mListView = (PageListView) findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);
        // cid must be read before the refresh below, because every request sends it.
        cid = getArguments().getInt("cid");
        showLoading();
        // The list calls this when the footer is reached; the footer is switched to Loading before
        // the request so the state shows while the request runs.
        mListView.setLoadNextListener(new OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                mListView.setState(LoadingFooter.State.Loading);
                loadMore();
            }
        });

        refresh();
    }

    private void loadMore() {
        // Distance mode returns one unpaged result set, so no further request is sent. Other
        // orders ask for the next page starting at the number of rows already shown; for example,
        // with 40 rows loaded the offset is 40.
        if (orderBy!=ORDER_BY_NEAR) {
            addApiCall(TeacherRequest.getTeacherList(getActivity(),
                    CommonHelper.getCityCode(), cid, mAdapter.getCount(),
                    limit, orderBy, isDesc, new LoadMoreCallBack()));
        }
    }

    private void refresh() {
        showLoading();
        if (orderBy==ORDER_BY_NEAR) {
            refreshNear();
        } else {
            addApiCall(TeacherRequest.getTeacherList(getActivity(),
                    CommonHelper.getCityCode(), cid, 0,
                    limit, orderBy, isDesc, new ApiCallBack() {
                        @Override
                        public void onSuccess(JSONObject data, String message) throws Exception {
                            // Attaching the adapter again before replacing the entries puts the
                            // list back at its top for the new order.
                            mListView.setAdapter(mAdapter);
                            mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"),
                                    TeacherListBean.class);
                            if (mAdapter.entities.size() == 0) {
                                showEmpty();
                            } else {
                                // A full page of 20 leaves the footer idle, so scrolling down asks
                                // for more; 13 rows, for example, marks the end.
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
                        public void onFail(int status, String message, JSONObject data) throws Exception {
                            showEmpty(message);
                        }
                    }));
        }
    }

    private void refreshNear() {
        // Relies on whatever LocationHelper last recorded; without a location the list shows the
        // empty state and no request is made.
        BDLocation location = LocationHelper.getLastLocation();
        if (location==null) {
            ToastHelper.ShowToast("无法获取您的当前位置", getActivity());
            showEmpty();
        } else {
            addApiCall(TeacherRequest.getNearByTeacher(getActivity(),
                    CommonHelper.getCityCode(),
                    cid,
                    location.getLatitude(),
                    location.getLongitude(),
                    new ApiCallBack() {
                        @Override
                        public void onSuccess(JSONObject data, String message) throws Exception {
                            mListView.setAdapter(mAdapter);
                            mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"),
                                    TeacherListBean.class);
                            if (mAdapter.entities.size() == 0) {
                                showEmpty();
                            } else {
                                // Distance results arrive as one batch, so the footer is marked
                                // finished right away and no load-next request follows.
                                mListView.setState(LoadingFooter.State.TheEnd);
                                mAdapter.notifyDataSetChanged();
                                hideLoading();
                            }
                        }

                        @Override
                        public void onFail(int status, String message, JSONObject data) throws Exception {
                            showEmpty(message);
                        }
                    }));
        }
    }

    private void findViews() {
        mScreenHot = (RadioButton) findViewById(R.id.screen_hot);
        mScreenNear = (RadioButton) findViewById(R.id.screen_near);
        mScreenRating = (RadioButton) findViewById(R.id.screen_rating);
        mListView = (PageListView) findViewById(R.id.listView);

        myEmptyImage = (ImageView) findViewById(R.id.my_error_text);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        myLoadingArea = (RelativeLayout) findViewById(R.id.myLoadingArea);

        mScreenHot.setOnClickListener(TeacherListFragment.this);
        mScreenNear.setOnClickListener(TeacherListFragment.this);
        mScreenRating.setOnClickListener(TeacherListFragment.this);
    }

    private View findViewById(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * Appends one more page to the adapter's current entries rather than replacing them, and sets
     * the footer by the same page-size rule as refresh.
     */
    public class LoadMoreCallBack implements ApiCallBack {

        @Override
        public void onSuccess(JSONObject data, String message) throws Exception {
            List<TeacherListBean> entities = GsonConverUtil.jsonToBeanList(data.getString("list"),
                    TeacherListBean.class);
            if (entities.size() == limit) {
                mListView.setState(LoadingFooter.State.Idle);
            } else {
                mListView.setState(LoadingFooter.State.TheEnd);
            }
            mAdapter.entities.addAll(entities);
            mAdapter.notifyDataSetChanged();

        }

        @Override
        public void onFail(int status, String message, JSONObject data) throws Exception {
            // Marking the end on failure stops the footer from asking again, so paging resumes
            // only after a refresh returns a full page.
            mListView.setState(LoadingFooter.State.TheEnd);
        }
    }
}
