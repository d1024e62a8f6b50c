/*
 * Shows the user's coupons and lets them claim another by typing its code. initView sets up the
 * header, including a right button that opens a bundled help page, then loads the list. The submit
 * button sends the trimmed code; on success load() runs again so the new coupon appears, on
 * failure the server's message is toasted.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import base.cn.com.taojibao.adpter.CouponAdapter;
import base.cn.com.taojibao.bean.CouponBean;
import base.cn.com.taojibao.helper.WebHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CouponRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券列表页面
 */
public class CouponListActivity extends BaseHeadActivity implements View.OnClickListener {

    private EditText inputCode;
    private Button submit;
    private ListView listView;
    private CouponAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_coupon_list);
        findViews();
        initView();
    }

    private void initView() {
        showTitle("我的优惠券");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showRightButton("说明", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebHelper.openWeb(mContext,"file:///android_asset/youhuiquan.html");
            }
        });
        mAdapter  = new CouponAdapter(mContext);
        listView.setAdapter(mAdapter);
        // The loading view is shown only for this first load; a reload after a claim skips it but
        // still calls hideLoading.
        showLoading();
        load();
    }

    private void load() {
        addApiCall(CouponRequest.getCouponList(mContext,new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                // Replaces the adapter's public list and redraws it with notifyDataSetChanged.
                mAdapter.entities = GsonConverUtil.jsonToBeanList(data.getString("list"),CouponBean.class);
                mAdapter.notifyDataSetChanged();
                hideLoading();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                // The server's message is shown in the empty state.
                showEmpty(message);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        if(v == submit){
            // Trimming makes input of only spaces count as empty, so it gets a toast and no
            // request.
            String code = inputCode.getText().toString().trim();
            if(TextUtils.isEmpty(code)){
                ToastHelper.ShowToast("请输入优惠码",mContext);
                return;
            }
            // No progress dialog is shown, and the input field keeps its text after the claim.
            addApiCall(CouponRequest.getCoupon(mContext, code, new ApiCallBack() {
                @Override
                public void onSuccess(JSONObject data, String message) throws Exception {
                    // Reloading is how the claimed coupon reaches the list; nothing is added
                    // locally.
                    load();
                }

                @Override
                public void onFail(int status, String message, JSONObject data) throws Exception {
                    ToastHelper.ShowToast(message, mContext);
                }
            }));
        }
    }

    private void findViews() {
        inputCode = (EditText) findViewById(R.id.inputCode);
        submit = (Button) findViewById(R.id.submit);
        listView = (ListView) findViewById(R.id.listView);
        // submit is the only view registered with this listener, so onClick checks for it alone.
        submit.setOnClickListener(this);
    }
}
