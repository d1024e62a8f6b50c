/*
 * Lets the user buy hours of a one-to-one course or of a service, then pay for the order. The
 * service id from the launching intent drives a detail request; the reply fills the bean, which
 * decides which ways of learning are offered and what each costs per hour. The user picks a learn
 * way, a number of hours and a payment channel, and the unit price and total are redrawn on each
 * change. SubmitCallBack takes an order id from a server reply and starts the payment request that
 * matches payWay. Payment outcomes arrive as EventBus events, and their handlers open the next
 * page and close this one.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.ServiceDetailBean;
import base.cn.com.taojibao.bean.UserBean;
import base.cn.com.taojibao.event.PayFailEvent;
import base.cn.com.taojibao.event.PaySuccessEvent;
import base.cn.com.taojibao.event.UserMoneyRefreshEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.PayHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CourseRequest;
import base.cn.com.taojibao.http.request.PayReqeust;
import base.cn.com.taojibao.service.UserMoneyIntentService;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class OrderSubmitServiceActivity extends BaseHeadActivity implements View.OnClickListener {
    /**
     * Payment channel codes stored in payWay; payWay starts at -1, meaning no channel chosen, and
     * attemptSubmit refuses to go on in that state.
     */
    public static final int PAY_WECHAT = 1;
    public static final int PAY_ALIPAY = 2;
    public static final int PAY_WALLET = 3;


    private TextView courseTitle;
    private RadioGroup mLearnWayRadioGroup;
    private RadioButton mLearWayToHome;
    private RadioButton mLearWayToSchool;
    private RadioButton mLearWayByTalk;
    private TextView mPrice;
    private ImageButton mReduce;
    private TextView mTime;
    private ImageButton mAdd;
    private LinearLayout mServiceInfoArea;
    private EditText mServiceInfoTimeInput;
    private EditText mServiceInfoContentInput;
    private TextView mPayMoney;
    private Button mSubmit;
    private TextView mCourseDetail;
    private LinearLayout mPayArea;
    private RelativeLayout mWechatPayArea;
    private ImageView mWechatPayIcon;
    private TextView mWechatPayTitle;
    private ImageView mWechatPaySelect;
    private RelativeLayout mAliyPayArea;
    private ImageView mAliPayIcon;
    private TextView mAliPayTitle;
    private ImageView mAliyPaySelect;
    private RelativeLayout mWalletArea;
    private ImageView mWalletIcon;
    private TextView mWalletTitle;
    private TextView mWalletContent;
    private ImageView mWalletSelect;

    /**
     * Service id read from the "id" extra in onCreate and sent with the detail request.
     */
    private int id;

    private int payWay = -1;
    private PayHelper payHelper;

    /**
     * Null until the detail request succeeds; refreshView and refreshAllMoney read it, so neither
     * may run before that reply.
     */
    private ServiceDetailBean bean;
    /**
     * Number of hours being bought; educeHours never lowers it below 1.
     */
    private int hours = 1;

    /**
     * Per-hour price of the current learn way, written by refreshAllMoney and read again by
     * attemptSubmit for the wallet balance check.
     */
    int price;
    /**
     * Filled by SubmitCallBack from the reply's "order_id"; the pay event handlers pass it to the
     * page they open.
     */
    private String orderId;

    /**
     * Holds one of the three keys matched in refreshAllMoney; it starts at teacher_visit, which
     * matches the mLearWayToHome button.
     */
    private String learnWay = "teacher_visit";

    /**
     * Puts the service id under the "id" key, which onCreate reads back with getInt.
     */
    public static void open(Context context, int id) {
        Intent intent = new Intent(context, OrderSubmitServiceActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }


    /**
     * findViews must run before initView, because initView writes the wallet balance into
     * mWalletContent straight away. The bus is registered before UserMoneyIntentService is
     * started, so a refresh event posted after that point reaches this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_order_submit_service);
        id = getIntent().getExtras().getInt("id");
        findViews();
        initView();
        EventBus.getDefault().register(this);
        UserMoneyIntentService.start(mContext);
        payHelper = new PayHelper(this, mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Redraws the balance line whenever a UserMoneyRefreshEvent arrives on the main thread.
     */
    public void onEventMainThread(UserMoneyRefreshEvent event) {
        refreshDisplayWallet();
    }

    /**
     * On a successful payment the progress dialog is closed, the success page opens for orderId,
     * and this page finishes.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        dismissProgressDialog();
        ToastHelper.ShowToast("付款成功", mContext);
        PaySuccessActivity.open(mContext, orderId);
        finish();
    }

    /**
     * On a failed payment the order's detail page opens for the same orderId, and this page
     * finishes.
     */
    public void onEventMainThread(PayFailEvent event) {
        OrderDetailActivity.open(mContext, orderId);
        finish();
    }

    /**
     * Takes the integer balance from AccountHelper and formats it through
     * CommonHelper.getMoneyFromInt, the same conversion used for prices.
     */
    private void refreshDisplayWallet() {
        mWalletContent.setText(String.format("钱包余额 ￥%s", CommonHelper.getMoneyFromInt(AccountHelper.getMoney())));
    }

    /**
     * The detail request runs while a loading state is shown. On success the JSON is parsed into
     * bean, the page is filled, and the loading state is hidden. On failure an empty state shows
     * the server's message. The wallet line and the back button are set at once, without waiting
     * for the reply.
     */
    private void initView() {
        showLoading();
        addApiCall(CourseRequest.getServiceDetailById(mContext, id, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                bean = GsonConverUtil.jsonToBean(data.toString(), ServiceDetailBean.class);
                refreshView();
                hideLoading();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                showEmpty(message);
            }
        }));
        refreshDisplayWallet();
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * bean.type "1p1" hides the service time and content inputs; "service" shows them; any other
     * type shows an empty state. Each learn-way button is visible only when its price field is
     * above 0. For example, teacher_visit 0 with student_visit 8000 hides the home button and
     * clicks the school button, so learnWay is student_visit before refreshAllMoney runs.
     */
    private void refreshView() {
        if (bean.type.equals("1p1")) {
            showTitle("购买课时");
            mServiceInfoArea.setVisibility(View.GONE);
        } else if (bean.type.equals("service")) {
            showTitle("购买服务");
            mServiceInfoArea.setVisibility(View.VISIBLE);
        } else {
            showEmpty("未知类型服务");
        }
        if (bean.both_visit > 0) {
            mLearWayByTalk.setVisibility(View.VISIBLE);
        } else {
            mLearWayByTalk.setVisibility(View.GONE);
        }
        if (bean.teacher_visit > 0) {
            mLearWayToHome.setVisibility(View.VISIBLE);
        } else {
            mLearWayToHome.setVisibility(View.GONE);
            // The default way is hidden, so another way is taken as a tap on it would.
            (bean.student_visit > 0 ? mLearWayToSchool : mLearWayByTalk).performClick();
        }
        if (bean.student_visit > 0) {
            mLearWayToSchool.setVisibility(View.VISIBLE);
        } else {
            mLearWayToSchool.setVisibility(View.GONE);
        }

        mTime.setText(String.valueOf(hours));
        courseTitle.setText(bean.title);
        mCourseDetail.setText(bean.description);
        refreshAllMoney();
    }

    /**
     * All three marks are reset to normal first, then only the chosen channel is marked; with
     * payWay at -1 no channel is marked.
     */
    private void refreshPayDisplay() {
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

    /**
     * The unit price is the bean field named by learnWay, and anything unmatched falls back to
     * bean.price. The total is price × hours as an int. For example, teacher_visit 10000 for 3
     * hours shows 10000 per hour and 30000 in total, both after getMoneyFromInt.
     */
    private void refreshAllMoney() {
        if (learnWay.equals("teacher_visit")) {//老师上门
            price = bean.teacher_visit;
        } else if (learnWay.equals("student_visit")) {//学生到店
            price = bean.student_visit;
        } else if (learnWay.equals("both_visit")) {//面授
            price = bean.both_visit;

        } else {
            price = bean.price;
        }
        mPrice.setText(String.format("￥%s/小时", CommonHelper.getMoneyFromInt(price)));
        mPayMoney.setText(String.format("共 ￥%s", CommonHelper.getMoneyFromInt(price * hours)));
    }

    /**
     * There is no upper bound on hours. The reduce button is enabled again because hours is now at
     * least 2.
     */
    private void addHours() {
        hours++;
        mTime.setText(String.valueOf(hours));
        mReduce.setEnabled(true);
        refreshAllMoney();
    }

    /**
     * Does nothing at 1 hour, and disables the reduce button at the moment hours drops back to 1.
     */
    private void educeHours() {
        if (hours > 1) {
            hours--;
            mTime.setText(String.valueOf(hours));
            if (hours == 1) {
                mReduce.setEnabled(false);
            }
            refreshAllMoney();
        }
    }

    /**
     * The checks run in order: a logged-in user (with no user, nothing happens), a chosen channel,
     * then for wallet payment a balance of at least price × hours. For example, a balance of 5000
     * against 3000 × 2 = 6000 is refused. A "service" order also needs both text inputs to be
     * non-blank after trim. Passing all checks shows the progress dialog and makes submit
     * unclickable so it cannot be tapped twice; SubmitCallBack.onFail makes it clickable again.
     */
    private void attemptSubmit() {
        UserBean bean = AccountHelper.getUser();
        if (bean != null) {
            if (payWay < 0) {
                ToastHelper.ShowToast("请选择支付方式", mContext);
                return;
            }
            if (payWay == PAY_WALLET && AccountHelper.getMoney() < (price * hours)) {
                ToastHelper.ShowToast("钱包余额不足", mContext);
                return;
            }

            // The local variable bean holds the user, so this.bean is used here to reach the
            // service detail.
            if (this.bean.type.equals("1p1")) {
                showProgressDialog();
                mSubmit.setClickable(false);
            } else if (this.bean.type.equals("service")) {
                if (TextUtils.isEmpty(mServiceInfoTimeInput.getText().toString().trim())) {
                    ToastHelper.ShowToast("请先输入服务时间", mContext);
                    return;
                }
                if (TextUtils.isEmpty(mServiceInfoContentInput.getText().toString().trim())) {
                    ToastHelper.ShowToast("请先输入服务内容", mContext);
                    return;
                }
                showProgressDialog();
                mSubmit.setClickable(false);
            }

        }
    }

    /**
     * Binds every view field and routes all clicks to onClick; it must run before anything reads
     * these fields.
     */
    private void findViews() {
        courseTitle = (TextView) findViewById(R.id.courseTitle);
        mLearnWayRadioGroup = (RadioGroup) findViewById(R.id.learnWayRadioGroup);
        mLearWayToHome = (RadioButton) findViewById(R.id.learWayToHome);
        mLearWayToSchool = (RadioButton) findViewById(R.id.learWayToSchool);
        mLearWayByTalk = (RadioButton) findViewById(R.id.learWayByTalk);
        mPrice = (TextView) findViewById(R.id.price);
        mReduce = (ImageButton) findViewById(R.id.reduce);
        mTime = (TextView) findViewById(R.id.time);
        mAdd = (ImageButton) findViewById(R.id.add);
        mServiceInfoArea = (LinearLayout) findViewById(R.id.serviceInfoArea);
        mServiceInfoTimeInput = (EditText) findViewById(R.id.serviceInfoTimeInput);
        mServiceInfoContentInput = (EditText) findViewById(R.id.serviceInfoContentInput);
        mPayMoney = (TextView) findViewById(R.id.payMoney);
        mSubmit = (Button) findViewById(R.id.submit);
        mCourseDetail = (TextView) findViewById(R.id.courseDetail);
        mPayArea = (LinearLayout) findViewById(R.id.payArea);
        mWechatPayArea = (RelativeLayout) findViewById(R.id.wechatPayArea);
        mWechatPayIcon = (ImageView) findViewById(R.id.wechatPayIcon);
        mWechatPayTitle = (TextView) findViewById(R.id.wechatPayTitle);
        mWechatPaySelect = (ImageView) findViewById(R.id.wechatPaySelect);
        mAliyPayArea = (RelativeLayout) findViewById(R.id.aliyPayArea);
        mAliPayIcon = (ImageView) findViewById(R.id.aliyPayIcon);
        mAliPayTitle = (TextView) findViewById(R.id.aliyPayTitle);
        mAliyPaySelect = (ImageView) findViewById(R.id.aliyPaySelect);
        mWalletArea = (RelativeLayout) findViewById(R.id.walletArea);
        mWalletIcon = (ImageView) findViewById(R.id.walletIcon);
        mWalletTitle = (TextView) findViewById(R.id.walletTitle);
        mWalletContent = (TextView) findViewById(R.id.walletContent);
        mWalletSelect = (ImageView) findViewById(R.id.walletSelect);

        mSubmit.setOnClickListener(this);
        mLearWayToHome.setOnClickListener(this);
        mLearWayToSchool.setOnClickListener(this);
        mLearWayByTalk.setOnClickListener(this);
        mReduce.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        mWechatPayArea.setOnClickListener(this);
        mAliyPayArea.setOnClickListener(this);
        mWalletArea.setOnClickListener(this);
    }

    /**
     * Dispatches by view identity. Learn-way buttons change the key and reprice, the hour buttons
     * step hours, and the payment areas set payWay and redraw the marks.
     */
    @Override
    public void onClick(View v) {
        if (v == mLearWayToHome) {
            learnWay = "teacher_visit";
            refreshAllMoney();
        } else if (v == mLearWayToSchool) {
            learnWay = "student_visit";
            refreshAllMoney();

        } else if (v == mLearWayByTalk) {
            learnWay = "both_visit";
            refreshAllMoney();

        } else if (v == mReduce) {
            educeHours();
        } else if (v == mAdd) {
            addHours();
        } else if (v == mSubmit) {
            attemptSubmit();
        } else if (v == mWechatPayArea) {
            payWay = PAY_WECHAT;
            refreshPayDisplay();
        } else if (v == mAliyPayArea) {
            payWay = PAY_ALIPAY;
            refreshPayDisplay();
        } else if (v == mWalletArea) {
            payWay = PAY_WALLET;
            refreshPayDisplay();
        }
    }


    /**
     * Handles the reply to order creation: it stores order_id, then starts the payment request
     * that matches payWay. On failure it shows the message, re-enables submit and closes the
     * dialog.
     */
    class SubmitCallBack implements ApiCallBack {
        @Override
        public void onSuccess(JSONObject data, String message) throws Exception {
            ToastHelper.ShowToast("成功下单", mContext);
            orderId = data.getString("order_id");
            if (payWay == PAY_ALIPAY) {
                payByAlipay(orderId);
            } else if (payWay == PAY_WALLET) {
                payByWallet(orderId);
            } else if (payWay == PAY_WECHAT) {
                payByWxpay(orderId);
            }
        }

        @Override
        public void onFail(int status, String message, JSONObject data) throws Exception {
            ToastHelper.ShowToast(message, mContext);
            mSubmit.setClickable(true);
            dismissProgressDialog();
        }
    }

    /**
     * Asks the server for Alipay parameters for the order and passes the "params" string to
     * PayHelper.openAlipay; if that request fails, the page just finishes.
     */
    public void payByAlipay(final String orderId) {
        showProgressDialog();
        addApiCall(PayReqeust.getAlipayInfo(mContext, orderId, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                payHelper.openAlipay(data.getString("params"));
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                finish();
            }
        }));
    }

    /**
     * Same flow as the Alipay path, except that "params" is read as a JSON object for
     * PayHelper.openWechatPay.
     */
    public void payByWxpay(final String orderId) {
        showProgressDialog();
        addApiCall(PayReqeust.getWxpayInfo(mContext, orderId, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                payHelper.openWechatPay(data.getJSONObject("params"));
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                finish();
            }
        }));
    }

    /**
     * The wallet charge happens in one request, and its result is posted as PaySuccessEvent or
     * PayFailEvent, which this activity's own handlers receive.
     */
    public void payByWallet(final String orderId) {
        showProgressDialog();
        addApiCall(PayReqeust.payByWallet(mContext, orderId, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                EventBus.getDefault().post(new PaySuccessEvent());
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                EventBus.getDefault().post(new PayFailEvent());
            }
        }));
    }
}
