/*
 * Lists the coupons one teacher offers and claims a coupon when its row is tapped. open() passes
 * the teacher id in the intent; onCreate sets up the header and an empty adapter, then requests
 * the teacher's coupons and puts them into the adapter. A tap sends that row's coupon code in a
 * second request, with a progress dialog shown until the answer, success or failure, arrives.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.CouponGetAdapter;
import base.cn.com.taojibao.bean.CouponBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CouponRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 领取优惠券
 */
public class CouponGetActivity extends BaseHeadActivity {

    private ListView mListView;
    private int id;
    private CouponGetAdapter mAdapter;

    /**
     * The id is stored under the key "id", which onCreate reads back.
     */
    public static void open(Context context, int teacher_id) {
        Intent intent = new Intent(context, CouponGetActivity.class);
        intent.putExtra("id", teacher_id);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_get);
        mContext = this;
        id = getIntent().getExtras().getInt("id");
        mListView = (ListView) findViewById(R.id.listView);
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showTitle("领取优惠券");
        // The adapter starts empty; the list appears only when the request succeeds.
        mAdapter = new CouponGetAdapter(mContext);
        mListView.setAdapter(mAdapter);
        showLoading();
        addApiCall(CouponRequest.getOneTeacherCoupon(mContext, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                // The parsed list replaces the adapter's public field directly, so
                // notifyDataSetChanged is needed to redraw.
                mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"), CouponBean.class);
                mAdapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                // The empty view gets no text; the server's message is shown as a toast instead.
                showEmpty();
                ToastHelper.ShowToast(message, mContext);
            }
        }));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the adapter's list; the listener's id parameter shadows
                // the field and is not read.
                String code = mAdapter.entities.get(position).code;
                showProgressDialog();
                addApiCall(CouponRequest.getCoupon(mContext, code, new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject data, String message) throws Exception {
                        // The list is not reloaded after a claim, so the tapped row stays in
                        // place.
                        ToastHelper.ShowToast("已领取", mContext);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFail(int status, String message, JSONObject data) throws Exception {
                        ToastHelper.ShowToast(message, mContext);
                        dismissProgressDialog();
                    }
                }));
            }
        });

    }


}
