/*
 * Acts as a payment chooser for one order, shown as a bottom-aligned window. open() passes the
 * order id and price, and onCreate sizes the window, wires the three pay rows and Cancel, and
 * starts UserMoneyIntentService. Tapping a row records payWay, redraws the selection marks and
 * starts that payment at once: the two pay-info requests hand their params to PayHelper, while the
 * wallet path calls the server directly. Outcomes arrive as EventBus events on the main thread and
 * close the dialog, so the register in onCreate and the unregister in onDestroy must stay paired.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.event.PayFailEvent;
import base.cn.com.taojibao.event.PaySuccessEvent;
import base.cn.com.taojibao.event.UserMoneyRefreshEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.PayHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.PayReqeust;
import base.cn.com.taojibao.service.UserMoneyIntentService;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class PayDialogActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mPayArea;
    private RelativeLayout mWechatPayArea;
    private ImageView mWechatPayIcon;
    private TextView mWechatPayTitle;
    private ImageView mWechatPaySelect;
    private RelativeLayout mAliyPayArea;
    private ImageView mAliyPayIcon;
    private TextView mAliyPayTitle;
    private ImageView mAliyPaySelect;
    private RelativeLayout mWalletArea;
    private ImageView mWalletIcon;
    private TextView mWalletTitle;
    private TextView mWalletContent;
    private ImageView mWalletSelect;
    private TextView mCancel;

    private String orderId;
    private int orderPrice;

    /**
     * -1 matches no PAY_ constant, so refreshPayDisplay leaves every mark unselected until a row
     * is tapped.
     */
    private  int payWay = -1;
    public static final int PAY_WECHAT = 1;
    public static final int PAY_ALIPAY = 2;
    public static final int PAY_WALLET = 3;

    private PayHelper payHelper;

    public static void open(Context context, String orderId, int price) {
        Intent intent = new Intent(context, PayDialogActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("price", price);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        orderId = getIntent().getExtras().getString("id");
        // A missing price defaults to 0, which lets any non-negative wallet balance pass the check
        // in payByWallet.
        orderPrice = getIntent().getExtras().getInt("price", 0);
        setContentView(R.layout.activity_pay_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The window spans the screen width minus 16dp and sits at the bottom. For example, if
        // 16dp converts to 48 px on a 1080 px wide screen, the width becomes 1032.
        lp.width = (int) ((dm.widthPixels - CommonUtil.convertDpToPixel(16, mContext)));
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        findViews();
        initView();

        payHelper = new PayHelper(this, mContext);

        // Registration comes after findViews, so a refresh event cannot reach refreshDisplayWallet
        // before mWalletContent exists.
        EventBus.getDefault().register(this);
        UserMoneyIntentService.start(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Each pay row both selects and pays in one tap, with no separate confirm step, so tapping
        // again starts another request.
        if (view == mWechatPayArea) {
            payWay = PAY_WECHAT;
            refreshPayDisplay();

            payByWxpay(orderId);
        } else if (view == mAliyPayArea) {
            payWay = PAY_ALIPAY;
            refreshPayDisplay();
            payByAlipay(orderId);
        } else if (view == mWalletArea) {
            payWay = PAY_WALLET;
            refreshPayDisplay();
            payByWallet(orderId);
        } else if (view == mCancel) {
            finish();
        }
    }

    /**
     * Re-reads the balance from AccountHelper each time a UserMoneyRefreshEvent is posted.
     * initView shows whatever value was held before that.
     */
    public void onEventMainThread(UserMoneyRefreshEvent event) {
        refreshDisplayWallet();
    }

    /**
     * Any PaySuccessEvent on the default bus closes this dialog, whether payByWallet here posted
     * it or it came from elsewhere.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        dismissProgressDialog();
        ToastHelper.ShowToast("付款成功", mContext);
        finish();
    }

    /**
     * Failure closes the dialog without a toast of its own. The wallet path shows the server
     * message before posting.
     */
    public void onEventMainThread(PayFailEvent event) {
        dismissProgressDialog();
        finish();
    }

    // 刷新钱包显示
    private void refreshDisplayWallet() {
        // The int from getMoney goes through CommonHelper.getMoneyFromInt for display. It is the
        // same int that payByWallet compares with orderPrice.
        mWalletContent.setText(String.format("钱包余额 ￥%s", CommonHelper.getMoneyFromInt(AccountHelper.getMoney())));
    }

    private void initView() {
        refreshDisplayWallet();
    }

    private void refreshPayDisplay() {
        // Every mark is reset first, so exactly one mark ends up selected, or none for an unknown
        // payWay.
        mWalletSelect.setImageResource(R.drawable.ic_circle_green_normal);
        mAliyPaySelect.setImageResource(R.drawable.ic_circle_green_normal);
        mWechatPaySelect.setImageResource(R.drawable.ic_circle_green_normal);

        if (payWay == PAY_ALIPAY) {
            mAliyPaySelect.setImageResource(R.drawable.ic_circle_green_selected);
        } else if (payWay == PAY_WALLET) {
            mWalletSelect.setImageResource(R.drawable.ic_circle_green_selected);
        } else if (payWay == PAY_WECHAT) {
            mWechatPaySelect.setImageResource(R.drawable.ic_circle_green_selected);
        }
    }

    private void findViews() {
        mPayArea = (LinearLayout)findViewById(R.id.payArea);
        mWechatPayArea = (RelativeLayout)findViewById(R.id.wechatPayArea);
        mWechatPayIcon = (ImageView)findViewById(R.id.wechatPayIcon);
        mWechatPayTitle = (TextView)findViewById(R.id.wechatPayTitle);
        mWechatPaySelect = (ImageView)findViewById(R.id.wechatPaySelect);
        mAliyPayArea = (RelativeLayout)findViewById(R.id.aliyPayArea);
        mAliyPayIcon = (ImageView)findViewById(R.id.aliyPayIcon);
        mAliyPayTitle = (TextView)findViewById(R.id.aliyPayTitle);
        mAliyPaySelect = (ImageView)findViewById(R.id.aliyPaySelect);
        mWalletArea = (RelativeLayout)findViewById(R.id.walletArea);
        mWalletIcon = (ImageView)findViewById(R.id.walletIcon);
        mWalletTitle = (TextView)findViewById(R.id.walletTitle);
        mWalletContent = (TextView)findViewById(R.id.walletContent);
        mWalletSelect = (ImageView)findViewById(R.id.walletSelect);
        mCancel = (TextView)findViewById(R.id.cancel);
        
        mWechatPayArea.setOnClickListener(this);
        mAliyPayArea.setOnClickListener(this);
        mWalletArea.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    // ****** 支付包活动 ********

    /**
     *  跳转支付宝支付
     * @param id
     */
    public void payByAlipay(String id) {
        // The progress dialog stays up until a pay event arrives or onFail closes the activity.
        showProgressDialog();
        addApiCall(PayReqeust.getAlipayInfo(mContext, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject object, String message) throws Exception {
                // params is passed to PayHelper as a string here, while payByWxpay reads a JSON
                // object under the same key.
                payHelper.openAlipay(object.getString("params"));
            }

            @Override
            public void onFail(int error_code, String message, JSONObject object) throws Exception {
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
                payHelper.openWechatPay(object.getJSONObject("params"));
            }

            @Override
            public void onFail(int error_code, String message, JSONObject object) throws Exception {
                finish();
            }
        }));
    }

    /**
     *  钱包支付
     * @param id
     */
    public void payByWallet(String id) {
        // The check runs on the client before any request. A balance of 500 against a price of 800
        // is refused with a toast and no progress dialog, while an equal balance is allowed.
        if (AccountHelper.getMoney() < orderPrice) {
            ToastHelper.ShowToast("钱包余额不足", mContext);
            return;
        }

        showProgressDialog();
        addApiCall(PayReqeust.payByWallet(mContext, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject object, String message) throws Exception {
                // Success is posted rather than handled inline, so
                // onEventMainThread(PaySuccessEvent) does the toast, dismiss and finish.
                EventBus.getDefault().post(new PaySuccessEvent());
            }

            @Override
            public void onFail(int error_code, String message, JSONObject object) throws Exception {
                ToastHelper.ShowToast(message, mContext);
                EventBus.getDefault().post(new PayFailEvent());
            }
        }));
    }
}
