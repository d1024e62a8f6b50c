/*
 * Lists nearby teachers for the device's position and shows the resolved address on a button.
 * onCreate builds the views, asks LocationHelper for a fresh fix and registers on EventBus.
 * onEventMainThread then reads the last location and, when the shown address changes, calls
 * refresh, which requests nearby teachers by city code and coordinates and fills the adapter.
 * onDestroy unregisters and closes the GreenDao helper opened in initView.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.TeacherAdapter;
import base.cn.com.taojibao.bean.TeacherListBean;
import base.cn.com.taojibao.event.LocationRefreshEvent;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.GreenDaoHelper;
import base.cn.com.taojibao.helper.LocationHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.TeacherRequest;
import base.cn.com.taojibao.service.LocationService;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.baidu.location.BDLocation;
import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class NearTeacherSearchActivity extends BaseHeadActivity implements View.OnClickListener {

    private Button location;
    private ListView listView;
    private BDLocation bdLocation;
    private GreenDaoHelper mGreenDaoHelper;
    private TeacherAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_near_teacher_search);
        findViews();
        initView();
        LocationHelper.refreshLocation(mContext);
        // EventBus delivers each posted LocationRefreshEvent to onEventMainThread on the main
        // thread until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(LocationRefreshEvent event) {
        hideLoading();
        bdLocation = LocationHelper.getLastLocation();

        if (bdLocation != null && bdLocation.getAddrStr() != null) {
            // The country prefix is removed before display, and the list reloads only when the
            // resulting text differs from what the button already shows, so repeated fixes at the
            // same address send no new request.
            String refreshLocation = bdLocation.getAddrStr().replace("中国", "");
            if (!refreshLocation.equals(location.getText())) {
                refresh();
            }
            location.setText(refreshLocation);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mGreenDaoHelper.close();
    }

    private void initView() {
        showLoading();
        LocationService.start(mContext);
        showTitle("周边的达人");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mGreenDaoHelper = new GreenDaoHelper(mContext);

        mAdapter = new TeacherAdapter(mContext, new TeacherAdapter.Listener() {
            @Override
            public void onClick(int position) {
                // The clicked position indexes the adapter's current entities, so it refers to the
                // list from the latest successful refresh.
                TeacherDetailActivity2_0.openTeacherDetail(mContext, mAdapter.entities.get(position).user_id);
            }
        });
        listView.setAdapter(mAdapter);
        // bdLocation is only assigned in onEventMainThread, so this call does nothing here and the
        // first load waits for a location event.
        refresh();
    }

    private void refresh() {
        if (bdLocation != null) {
            // Skipped while no location is known; page 1 is always requested, so each refresh
            // replaces the list rather than appending to it.
            addApiCall(TeacherRequest.getNearByTeacher(mContext, CommonHelper.getCityCode(), 1, bdLocation.getLatitude(), bdLocation.getLongitude(), new ApiCallBack() {
                @Override
                public void onSuccess(JSONObject data, String message) throws Exception {
                    // The response's list array replaces the adapter entities, and an empty result
                    // shows the empty state instead of hiding the loading view.
                    mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"), TeacherListBean.class);

                    if (mAdapter.entities.size() == 0) {
                        mAdapter.notifyDataSetChanged();
                        showEmpty();
                    } else {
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

    @Override
    public void onClick(View v) {
        if (v == location) {
            // Only requests a new fix; the button text and the list change later through
            // onEventMainThread.
            LocationHelper.refreshLocation(mContext);
        }
    }

    private void findViews() {
        location = (Button) findViewById(R.id.location);
        listView = (ListView) findViewById(R.id.listView);
        location.setOnClickListener(this);
    }
}
