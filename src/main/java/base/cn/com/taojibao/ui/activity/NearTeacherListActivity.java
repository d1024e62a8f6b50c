/*
 * Lists teachers near a point for one category. The launching intent supplies the category id,
 * title and latitude and longitude, which go with the current city code into the nearby-teacher
 * request. Tapping a row opens the teacher detail screen for that row's user id. The result
 * replaces the adapter's list, and an empty result shows the empty view.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.TeacherAdapter;
import base.cn.com.taojibao.bean.TeacherListBean;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.TeacherRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.ixdavan.tjb.R;

import org.json.JSONObject;

public class NearTeacherListActivity extends BaseHeadActivity {

    /**
     * Intent extra keys; callers must pass a Bundle. A missing key gives a null name, cid 0 or 0.0
     * for a coordinate.
     */
    public static final String EXTRAS_CID = "extras_cid";
    public static final String EXTRAS_NAME = "extras_name";
    public static final String EXTRAS_LAT = "extras_lat";
    public static final String EXTRAS_LNG = "extras_lng";

    private ListView mListView;
    private TeacherAdapter mAdapter;

    private String name;
    private int cid;
    private double lat;
    private double lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_near_teacher_list);
        mAdapter = new TeacherAdapter(mContext, new TeacherAdapter.Listener() {
            @Override
            public void onClick(int position) {
                // Reads entities at click time, so it always uses the list set in onSuccess.
                TeacherDetailActivity2_0.openTeacherDetail(mContext,mAdapter.entities.get(position).user_id);
            }
        });

        mListView = (ListView) findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);

        name = getIntent().getExtras().getString(EXTRAS_NAME);
        cid = getIntent().getExtras().getInt(EXTRAS_CID);
        lat = getIntent().getExtras().getDouble(EXTRAS_LAT);
        lng = getIntent().getExtras().getDouble(EXTRAS_LNG);
        showTitle(name);
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showLoading();
        // The city comes from CommonHelper, not from the intent; the category and coordinates come
        // from the extras.
        addApiCall(TeacherRequest.getNearByTeacher(mContext, CommonHelper.getCityCode(), cid, lat, lng, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"),TeacherListBean.class);
                // An empty result shows the empty view without redrawing the list; otherwise the
                // list is redrawn and the loading view hidden.
                if(mAdapter.entities.size() == 0){
                    showEmpty();
                }else{
                    mAdapter.notifyDataSetChanged();
                    hideLoading();
                }
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {

            }
        }));
    }
}
