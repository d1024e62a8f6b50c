/*
 * Provides the balance top-up screen: the user types a whole amount, picks one of two pay ways by
 * tapping an image button, and submits. attemptRecharge validates the amount, asks MoneyRequest to
 * create a recharge order, then fetches pay params for that order_id through payByAlipay or
 * payByWxpay, which hand them to PayHelper. Results come back as PaySuccessEvent or PayFailEvent
 * on the EventBus, registered in onCreate and unregistered in onDestroy.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.cn.com.taojibao.event.PayFailEvent;
import base.cn.com.taojibao.event.PaySuccessEvent;
import base.cn.com.taojibao.helper.PayHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.MoneyRequest;
import base.cn.com.taojibao.http.request.PayReqeust;
import base.cn.com.taojibao.service.UserMoneyIntentService;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class RechargeActivity extends BaseHeadActivity implements View.OnClickListener {
    private EditText mInputMoney;
    private Button mSubmit;
    private RelativeLayout mWechatPayArea;
    private ImageButton mWechatPayButton;
    private ImageView mWechatPaySelect;

    private RelativeLayout mAliyPayArea;
    private ImageButton mAliPayButton;
    private ImageView mAliyPaySelect;

    /**
     * PAY_ALIPAY is preselected. refreshDisplay is not called during setup, so the buttons show
     * their layout images until the first tap.
     */
    private int payWay = PAY_ALIPAY;

    public static final int PAY_WECHAT = 1;
    public static final int PAY_ALIPAY = 2;

    private PayHelper payHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_recharge2);

        payHelper = new PayHelper(this, mContext);

        findViews();
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(PaySuccessEvent event) {
        dismissProgressDialog();
        ToastHelper.ShowToast("充值成功", mContext);

        // Starting UserMoneyIntentService here is the only balance refresh this screen triggers
        // after a top-up.
        UserMoneyIntentService.start(mContext);
        finish();


    }

    public void onEventMainThread(PayFailEvent event) {
        // Unlike a failed order or pay-info request, a failed payment keeps the screen open so the
        // user can try again.
        ToastHelper.ShowToast("付款失败", mContext);
        dismissProgressDialog();
    }

    private void initView() {
        showTitle("余额充值");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setHeadBackgroudColor(ContextCompat.getColor(this, R.color.bg_yellow));

        // Puts the cursor after any text the field already holds.
        mInputMoney.setSelection(mInputMoney.length());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                attemptRecharge();
                break;
            case R.id.wechatpay_button:
                this.payWay = PAY_WECHAT;
                refreshDisplay();
                break;
            case R.id.alipay_button:
                this.payWay = PAY_ALIPAY;
                refreshDisplay();
                break;
        }
    }

    private void refreshDisplay() {
        // The selected way gets its plain image and the other gets its pressed image. Each call
        // sets both buttons.
        mWechatPayButton.setBackgroundResource(this.payWay ==PAY_WECHAT? R.drawable.wechat_pay:R.drawable.ic_wechat_pay_pressed);
        mAliPayButton.setBackgroundResource(this.payWay==PAY_ALIPAY?R.drawable.ic_alipay_pay:R.drawable.ic_alipay_pay_pressed);
    }

    private void attemptRecharge() {
        String moneyStr = mInputMoney.getText().toString().trim();

        // Empty or whitespace-only input stops here with a prompt, before any parsing.
        if (TextUtils.isEmpty(moneyStr)) {
            ToastHelper.ShowToast("请输入充值金额", mContext);
            return;
        }

        int money;
        try {
            money = Integer.parseInt(moneyStr);
        } catch (NumberFormatException e) {
            // The field takes digits only, so this is a number past int's range.
            money = Integer.MAX_VALUE;
        }
        // Zero is refused. For example, "0" parses to 0 and shows this toast.
        if (money <= 0) {
            ToastHelper.ShowToast("充值金额必须要大于 0 元", mContext);
            return;
        }
        // The amount is sent in fen, which must still fit an int.
        if (money > Integer.MAX_VALUE / 100) {
            // Integer.MAX_VALUE / 100 is 21474836, the largest amount whose fen value (2147483600)
            // still fits. 21474837 would overflow when multiplied. An over-long input also lands
            // here through the MAX_VALUE fallback.
            ToastHelper.ShowToast("充值金额过大", mContext);
            return;
        }

        // For input 50, rechargeMoney receives 5000.
        showProgressDialog();
        // 金额以分为单位提交
        addApiCall(MoneyRequest.rechargeMoney(mContext, money * 100, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject object, String message) throws Exception {

                // payWay is read when the response arrives, not at submit time, so changing the
                // selection while the request is pending changes which pay route runs.
                if (RechargeActivity.this.payWay == PAY_ALIPAY) {
                    payByAlipay(object.getString("order_id"));

                } else  if (RechargeActivity.this.payWay == PAY_WECHAT){
                    payByWxpay(object.getString("order_id"));

                }

            }

            @Override
            public void onFail(int error_code, String message, JSONObject object) throws Exception {
                // The server message is shown and the screen stays open for another try.
                ToastHelper.ShowToast(message, mContext);
                dismissProgressDialog();
            }
        }));
    }


    private void findViews() {
        mInputMoney = (EditText)findViewById(R.id.inputMoney);
        mSubmit = (Button)findViewById(R.id.submit);
        mWechatPayButton = (ImageButton)findViewById(R.id.wechatpay_button);
        mAliPayButton = (ImageButton)findViewById(R.id.alipay_button);

        mWechatPayButton.setOnClickListener(this);
        mAliPayButton.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }


    // ****** 支付包活动 ********

    /**
     *  跳转支付宝支付
     * @param id
     */
    public void payByAlipay(String id) {
        // The id is the order_id of the recharge order created in attemptRecharge.
        showProgressDialog();
        addApiCall(PayReqeust.getAlipayInfo(mContext, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject object, String message) throws Exception {
                payHelper.openAlipay(object.getString("params"));
            }

            @Override
            public void onFail(int error_code, String message, JSONObject object) throws Exception {
                // A failure to fetch pay params is told, then leaves the recharge screen entirely.
                ToastHelper.ShowToast(message, mContext);
                dismissProgressDialog();
                finish();
            }
        }));
    }

    /**
     *  微信支付
     * @param id
     */
    public void payByWxpay(String id) {
        showProgressDialog();

        addApiCall(PayReqeust.getWxpayInfo(mContext, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject object, String message) throws Exception {
                // Unlike payByAlipay, params is read as a JSON object here.
                payHelper.openWechatPay(object.getJSONObject("params"));
            }

            @Override
            public void onFail(int error_code, String message, JSONObject object) throws Exception {
                ToastHelper.ShowToast(message, mContext);
                dismissProgressDialog();
                finish();
            }
        }));
    }

}
