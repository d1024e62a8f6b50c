/*
 * Shows a paged list of teachers for one category id in the current city, titled with the name
 * passed in the intent. refresh loads the first page at offset 0, and each time the list reaches
 * its end loadMore asks for the next page, using the number of rows already shown as the offset.
 * Both set the footer from the page size: a full page leaves it Idle for another load, and a
 * shorter one marks TheEnd. Tapping a row opens the teacher detail for that row's user_id.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.view.View;

import base.cn.com.taojibao.adpter.TeacherAdapter;
import base.cn.com.taojibao.bean.TeacherListBean;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.TeacherRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.jalvilin.loadmore.LoadingFooter;
import com.jalvilin.loadmore.OnLoadNextListener;
import com.jalvilin.loadmore.PageListView;
import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

public class TeacherListActivity extends BaseHeadActivity {
    private PageListView mListView;
    private TeacherAdapter mAdapter;
    public static final String EXTRAS_CID = "extras_cid";
    public static final String EXTRAS_NAME = "extras_name";
    private String name;
    private int cid;
    /**
     * Page size and the full-page test. For example, 45 teachers arrive as 20 and 20 (footer
     * Idle), then 5 (TheEnd).
     */
    private int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_teacher_list);
        mAdapter = new TeacherAdapter(mContext, new TeacherAdapter.Listener() {
            @Override
            public void onClick(int position) {
                TeacherDetailActivity2_0.openTeacherDetail(mContext, mAdapter.entities.get(position).user_id);
            }
        });
        mListView = (PageListView) findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);
        // Both extras are required; launching without extras throws here.
        name = getIntent().getExtras().getString(EXTRAS_NAME);
        cid = getIntent().getExtras().getInt(EXTRAS_CID);
        showTitle(name);
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Cleared only when the first page succeeds with at least one row; an empty or failed
        // first page shows the empty state instead.
        showLoading();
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
        // The offset is the current adapter count, so with 20 rows shown the next request starts
        // at 20.
        addApiCall(TeacherRequest.getTeacherListById(mContext, CommonHelper.getCityCode(), cid, mAdapter.getCount(), limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                List<TeacherListBean> beans = GsonConverUtil.jsonToBeanList(data.getString("list"), TeacherListBean.class);
                if (beans.size() == limit) {
                    mListView.setState(LoadingFooter.State.Idle);
                } else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }
                // Later pages are appended, while refresh replaces the list.
                mAdapter.entities.addAll(beans);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                // A failed later page keeps the teachers shown: the message is toasted and paging
                // ends, as on the other paged lists.
                mListView.setState(LoadingFooter.State.TheEnd);
                ToastHelper.ShowToast(message, mContext);
            }
        }));
    }

    private void refresh() {
        addApiCall(TeacherRequest.getTeacherListById(mContext, CommonHelper.getCityCode(), cid, 0, limit, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"), TeacherListBean.class);
                // An empty first page shows the empty state and leaves the footer state unset.
                if (mAdapter.entities.size() == 0) {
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
            public void onFail(int status, String message, JSONObject data) throws Exception {
                showEmpty(message);
            }
        }));
    }
}
