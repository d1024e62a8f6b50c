/*
 * Shows the result screen after a payment. open() passes the order id, and the single button opens
 * OrderDetailActivity for that id.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixdavan.tjb.R;

public class PaySuccessActivity extends BaseHeadActivity implements View.OnClickListener {
    private Button mViewOrderDetail;
    private String orderId;

    public static void open(Context context, String id) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // This code reads the id only to hand it on to the order detail screen.
        orderId = getIntent().getExtras().getString("id");
        setContentView(R.layout.activity_pay_success);
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        showTitle("支付结果");

        findViews();
    }

    private void findViews() {
        mViewOrderDetail = (Button)findViewById(R.id.viewOrderDetail);
        mViewOrderDetail.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == mViewOrderDetail) {
            OrderDetailActivity.open(mContext, orderId);
            // Finishing after the launch removes this screen from the back stack, so Back from the
            // order detail skips the result page.
            finish();
        }
    }
}
