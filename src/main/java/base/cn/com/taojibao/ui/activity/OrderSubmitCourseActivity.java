/*
 * Order confirmation for one course: it shows the course, buyer, quantity, coupon and pay method,
 * creates the order and then starts payment. The course arrives as JSON under EXTRAS_BEAN. Buyer
 * details start from the logged-in account and can be replaced through
 * OrderStudentInfoEditActivity; the coupon is chosen through OrderCouponSelectActivity; both
 * results come back through onActivityResult. Every quantity change goes through refreshAllMoney,
 * which refetches usable coupons and recomputes totals in refreshCouponDisplay. SubmitCallBack
 * stores the new order id and dispatches to the chosen pay method, and EventBus pay events close
 * the screen.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.CouponBean;
import base.cn.com.taojibao.bean.CourseDetailBean;
import base.cn.com.taojibao.bean.UserBean;
import base.cn.com.taojibao.event.PayFailEvent;
import base.cn.com.taojibao.event.PaySuccessEvent;
import base.cn.com.taojibao.event.UserMoneyRefreshEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.GlideHelper;
import base.cn.com.taojibao.helper.PayHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CouponRequest;
import base.cn.com.taojibao.http.request.OrderRequest;
import base.cn.com.taojibao.http.request.PayReqeust;
import base.cn.com.taojibao.service.UserMoneyIntentService;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class OrderSubmitCourseActivity extends BaseHeadActivity implements View.OnClickListener {
    public static final String EXTRAS_BEAN = "extras_bean";

    /**
     * These pay method codes are stored in payWay, where -1 means none is chosen yet;
     * attemptSubmit rejects -1.
     */
    public static final int PAY_WECHAT = 1;
    public static final int PAY_ALIPAY = 2;
    public static final int PAY_WALLET = 3;
    /**
     * These request codes tell apart the two screens whose results onActivityResult handles.
     */
    public static final int REQUEST_STUDENT_EDIT = 12;
    public static final int REQUEST_SELECT_COUPON = 14;


    private TextView mPayMoney;
    private TextView mCouponAllMoney;
    private Button mSubmit;
    private EditText content;

    private TextView mStudentInfoEdit;
    private TextView mStudentInfo;

    private TextView mCouponEdit;
    private TextView mCouponInfo;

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

    private TextView mCourseTitle;
    private TextView mCoursePrice;
    private ImageView mCourseType;

    private TextView mPromotionPrice;

    private ImageView mAvatar;
    private TextView mTeacher;

    private EditText mOrdNumber;
    private TextView mPlusButton;
    private TextView mMinusButton;

    CourseDetailBean mBean;
    private String studentName;
    private String studentPhone;
    /**
     * Gender code sent with the order; it defaults to 1, and an account gender of 0 is also turned
     * into 1.
     */
    private int studentGender = 1;

    private PayHelper payHelper;
    /**
     * Discount of the selected coupon, subtracted from the total; it is reset to 0 whenever no
     * coupon is in use.
     */
    private int couponMoney = 0;
    /**
     * Recomputed in refreshCouponDisplay and compared with the wallet balance in attemptSubmit.
     */
    private int price;//实付金额
    private int payWay = -1;
    /**
     * A value of 0 means no coupon, which makes attemptSubmit send the order request without a
     * coupon.
     */
    private int couponId = 0;
    /**
     * Quantity ordered, kept within 1..9999 by the plus/minus buttons, the focus listener and
     * refreshCouponDisplay.
     */
    private int ordNumber = 1;
    /**
     * Position of the selected coupon in couponBeanList, or -1; usedCoupon realigns it with
     * couponId after the list is refetched.
     */
    private int currentSelectCouponIndex = -1;
    /**
     * Stays null until a coupon fetch succeeds; a failed fetch keeps the previous list.
     */
    private List<CouponBean> couponBeanList;
    /**
     * Set by SubmitCallBack and read by the pay event handlers to open the follow-up screen.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_order_submit_course);
        // initView dereferences this bean, including its teacher, so the extra must hold a
        // complete course.
        mBean = GsonConverUtil.jsonToBean(getIntent().getExtras().getString(EXTRAS_BEAN), CourseDetailBean.class);
        findViews();
        initView();
        payHelper = new PayHelper(this, mContext);
        // From here until onDestroy unregisters, the three onEventMainThread handlers receive
        // posted events on the main thread.
        EventBus.getDefault().register(this);
        UserMoneyIntentService.start(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(UserMoneyRefreshEvent event) {
        refreshDisplayWallet();
    }

    /**
     * Both pay outcomes close this screen: success opens PaySuccessActivity and failure opens
     * OrderDetailActivity, each with the id SubmitCallBack stored.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        dismissProgressDialog();
        ToastHelper.ShowToast("付款成功", mContext);
        PaySuccessActivity.open(mContext, orderId);
        finish();
    }

    public void onEventMainThread(PayFailEvent event) {
        dismissProgressDialog();
        OrderDetailActivity.open(mContext, orderId);
        finish();
    }

    private void refreshDisplayWallet() {
        mWalletContent.setText(String.format("钱包余额 ￥%s", CommonHelper.getMoneyFromInt(AccountHelper.getMoney())));
    }

    private void initView() {
        showTitle("提交订单");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        UserBean userBean = AccountHelper.getUser();
        assert userBean != null;
        studentName = userBean.getUserName();
        studentPhone = AccountHelper.getAccount();
        studentGender = userBean.gender;
        // An account gender of 0 is treated as 1 so the edit screen and the order always get 1 or
        // 2.
        if (studentGender == 0) {
            studentGender = 1;
        }
        refreshStudentInfo();

        mOrdNumber.setText(ordNumber + "");
        mOrdNumber.addTextChangedListener(new TextWatcher() {
                                              @Override
                                              public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                              }

                                              @Override
                                              public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                  // Only a non-empty count of at least 1 that differs
                                                  // from the current one is taken; empty or zero input
                                                  // is left for the focus listener to correct. The
                                                  // difference check also keeps the setText in
                                                  // refreshCouponDisplay from starting another
                                                  // refetch.
                                                  if (s.length() > 0) {
                                                      int curNum = Integer.valueOf(s.toString());
                                                      if (curNum >= 1 && ordNumber != curNum) {
                                                          ordNumber = curNum;
                                                          refreshAllMoney();
                                                      }
                                                  }
                                              }

                                              @Override
                                              public void afterTextChanged(Editable s) {

                                              }
                                          }
        );
        mOrdNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field loses focus, empty text becomes 1 and the value is clamped to
                // 1..9999. The number is then written back into the field.
                if (v == mOrdNumber && !hasFocus) {
                    String text = mOrdNumber.getText().toString();
                    int num = text.length() > 0 ? Integer.parseInt(text) : 1;
                    if (num < 1) {
                        num = 1;
                    } else if (num >= 10000) {
                        num = 9999;
                    }
                    ordNumber = num;
                    mOrdNumber.setText(String.valueOf(num));
                    refreshAllMoney();
                }
            }
        });
        mCourseTitle.setText(mBean.title);
        mCoursePrice.setText("￥" + CommonHelper.getMoneyFromInt(mBean.original_price));
        mPromotionPrice.setText("￥" + CommonHelper.getMoneyFromInt(mBean.original_price - mBean.price));
        GlideHelper.LoadAvatar(mContext, mBean.teacher.head, mAvatar);
        mTeacher.setText(mBean.teacher.name + "  提供售后服务");
        // Totals and the coupon fetch are started here; the pay marks all show unselected because
        // payWay is still -1.
        refreshAllMoney();
        refreshPayDislpay();
        refreshDisplayWallet();
    }

    private void refreshStudentInfo() {
        mStudentInfo.setText(studentName + "  " + studentPhone);
    }

    /**
     * Redraws first with the current coupon list, then shows a loading message and asks for
     * coupons usable on price × quantity (e.g. 5000 × 3 = 15000). Either reply redraws again.
     */
    private void refreshAllMoney() {
        refreshCouponDisplay();
        mCouponInfo.setText("正在获取可用优惠券…");
        addApiCall(CouponRequest.getOneCourseCoupon(mContext, mBean.id, mBean.price * ordNumber, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                couponBeanList = GsonConverUtil.jsonToBeanList(data.getString("list"), CouponBean.class);
                refreshCouponDisplay();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                refreshCouponDisplay();
            }
        }));
    }

    /**
     * Applies the coupon list to the selection and recomputes totals. A non-empty list that still
     * holds the chosen coupon id keeps its amount; otherwise the selection is cleared and the
     * number of usable coupons is shown. An empty or missing list also disables the coupon row.
     */
    private void refreshCouponDisplay() {
        if (couponBeanList != null && couponBeanList.size() > 0) {
            if (usedCoupon()) {
                couponMoney = couponBeanList.get(currentSelectCouponIndex).coupon_money;
                mCouponInfo.setText(String.format("￥-%s，%s", CommonHelper.getMoneyFromInt(couponMoney), couponBeanList.get(currentSelectCouponIndex).name));
            } else {
                couponId = 0;
                couponMoney = 0;
                currentSelectCouponIndex = -1;
                mCouponInfo.setText(String.format("您有 %d 张优惠券可用", couponBeanList.size()));
            }
            mCouponEdit.setClickable(true);
        } else {
            couponId = 0;
            couponMoney = 0;
            currentSelectCouponIndex = -1;
            mCouponInfo.setText("无可用优惠券");
            mCouponEdit.setClickable(false);
        }

        // Clamps the count to 1..9999 and writes it into the field if the field shows another
        // number; an empty field resets the count to 1 without redrawing the field.
        if (ordNumber < 1) {
            ordNumber = 1;
        } else if (ordNumber >= 10000) {
            ordNumber = 9999;
        }

        if (mOrdNumber.getText().length() > 0) {
            if (ordNumber != Integer.valueOf(mOrdNumber.getText().toString())) {
                mOrdNumber.setText(ordNumber + "");
            }
        } else {
            ordNumber = 1;
        }

        // Example: price 5000, original_price 6000, count 3 and coupon 1000 give 3×5000−1000 =
        // 14000 to pay and (6000−5000)×3+1000 = 4000 shown as saved.
        price = mBean.price * ordNumber - couponMoney;
        mPayMoney.setText("共 ￥" + CommonHelper.getMoneyFromInt(mBean.price * ordNumber - couponMoney));
        mCouponAllMoney.setText("已优惠 ￥" + CommonHelper.getMoneyFromInt((mBean.original_price - mBean.price) * ordNumber + couponMoney));

    }

    /**
     * 当前选中的优惠券，是否存在
     */
    private boolean usedCoupon() {
        // The coupon is matched by id rather than by index, because a refetched list may hold
        // coupons in another order; a match moves the index to the new position. With no selection
        // (-1) this returns false without scanning, which clears couponId in the caller.
        if (currentSelectCouponIndex >= 0) {
            for (int i = 0; i < couponBeanList.size(); i++) {
                if (couponId == couponBeanList.get(i).id) {
                    currentSelectCouponIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == mSubmit) {
            attemptSubmit();
        } else if (v == mStudentInfoEdit) {
            Intent intent = new Intent(mContext, OrderStudentInfoEditActivity.class);
            intent.putExtra(OrderStudentInfoEditActivity.EXTRAS_NAME, studentName);
            intent.putExtra(OrderStudentInfoEditActivity.EXTRAS_PHONE, studentPhone);
            intent.putExtra(OrderStudentInfoEditActivity.EXTRAS_GENDER, studentGender);
            startActivityForResult(intent, REQUEST_STUDENT_EDIT);
        } else if (v == mCouponEdit) {
            // The current list and index are passed so the picker can mark the selection; its
            // result returns under REQUEST_SELECT_COUPON.
            OrderCouponSelectActivity.open(this, couponBeanList, currentSelectCouponIndex, REQUEST_SELECT_COUPON);
        } else if (v == mWechatPayArea) {
            payWay = PAY_WECHAT;
            refreshPayDislpay();
        } else if (v == mAliyPayArea) {
            payWay = PAY_ALIPAY;
            refreshPayDislpay();
        } else if (v == mWalletArea) {
            payWay = PAY_WALLET;
            refreshPayDislpay();
        } else if (v == mPlusButton) {
            // Plus and minus stop at the same 1..9999 bounds used by the focus listener and
            // refreshCouponDisplay.
            if (ordNumber < 9999) {
                ordNumber = ordNumber + 1;
                refreshAllMoney();
            }
        } else if (v == mMinusButton) {
            if (ordNumber > 1) {
                ordNumber = ordNumber - 1;
                refreshAllMoney();
            }
        }
    }

    /**
     * All three marks are reset to unselected before the chosen one is marked, so at most one
     * method shows as selected.
     */
    private void refreshPayDislpay() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_STUDENT_EDIT && resultCode == RESULT_OK && data != null) {
            // The edited values replace the current buyer details; gender comes back as 1 or 2.
            studentName = data.getExtras().getString(OrderStudentInfoEditActivity.EXTRAS_NAME);
            studentPhone = data.getExtras().getString(OrderStudentInfoEditActivity.EXTRAS_PHONE);
            studentGender = data.getExtras().getInt(OrderStudentInfoEditActivity.EXTRAS_GENDER);
            refreshStudentInfo();
        } else if (requestCode == REQUEST_SELECT_COUPON) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The index refers to couponBeanList as it was passed to the picker. The id is
                    // copied so usedCoupon can find the coupon again after refreshAllMoney
                    // refetches; a negative index leaves the old id, which that refetch then
                    // clears.
                    currentSelectCouponIndex = data.getExtras().getInt("index");
                    if (couponBeanList != null && currentSelectCouponIndex >= 0) {
                        couponId = couponBeanList.get(currentSelectCouponIndex).id;
                        couponMoney = couponBeanList.get(currentSelectCouponIndex).coupon_money;
                    }
                    refreshAllMoney();
                }
            }
        }
    }

    private void attemptSubmit() {
        // Checks run in order: pay method, wallet balance against price, then buyer name and
        // phone; the first failure shows a toast and stops.
        if (AccountHelper.isLoginOrOpen(mContext)) {
            if (payWay < 0) {
                ToastHelper.ShowToast("请选择支付方式", mContext);
            } else if (payWay == PAY_WALLET && AccountHelper.getMoney() < price) {
                ToastHelper.ShowToast("钱包余额不足", mContext);
            } else if (TextUtils.isEmpty(studentName)) {
                ToastHelper.ShowToast("请先输入购买人姓名", mContext);
            } else if (TextUtils.isEmpty(studentPhone)) {
                ToastHelper.ShowToast("请先输入购买人联系电话", mContext);
            } else {
                String s = content.getText().toString().trim();
                if (s == null) {
                    s = "";
                }
                // Submit stays disabled and the progress dialog shown until SubmitCallBack moves
                // on to payment, or re-enables both after a failure.
                mSubmit.setClickable(false);
                showProgressDialog();
                // A couponId of 0 means no coupon, so the request without a coupon id is used.
                if (couponId <= 0) {
                    addApiCall(OrderRequest.submitService(mContext, mBean.id, s, studentGender, studentName, ordNumber, studentPhone, new SubmitCallBack()));
                } else {
                    addApiCall(OrderRequest.submitServiceWithCoupon(mContext, mBean.id, s, studentGender, studentName, ordNumber, studentPhone, couponId, new SubmitCallBack()));
                }
            }
        }
    }

    private void findViews() {

        mPayMoney = (TextView) findViewById(R.id.payMoney);
        mCouponAllMoney = (TextView) findViewById(R.id.couponAllMoney);
        mSubmit = (Button) findViewById(R.id.submit);

        findOrderViews();
        mSubmit.setOnClickListener(this);

        mOrdNumber = (EditText) findViewById(R.id.orderNumber);
        mPlusButton = (TextView) findViewById(R.id.plus);
        mMinusButton = (TextView) findViewById(R.id.minus);

        mPlusButton.setOnClickListener(this);
        mMinusButton.setOnClickListener(this);

    }

    private void findOrderViews() {
        mStudentInfoEdit = (TextView) findViewById(R.id.studentInfoEdit);
        mStudentInfo = (TextView) findViewById(R.id.studentInfo);

        mCouponEdit = (TextView) findViewById(R.id.couponEdit);
        mCouponInfo = (TextView) findViewById(R.id.couponInfo);

        mPayArea = (LinearLayout) findViewById(R.id.payArea);

        mWechatPayArea = (RelativeLayout) findViewById(R.id.wechatPayArea);
        mWechatPayIcon = (ImageView) findViewById(R.id.wechatPayIcon);
        mWechatPayTitle = (TextView) findViewById(R.id.wechatPayTitle);
        mWechatPaySelect = (ImageView) findViewById(R.id.wechatPaySelect);

        mAliyPayArea = (RelativeLayout) findViewById(R.id.aliyPayArea);
        mAliyPayIcon = (ImageView) findViewById(R.id.aliyPayIcon);
        mAliyPayTitle = (TextView) findViewById(R.id.aliyPayTitle);
        mAliyPaySelect = (ImageView) findViewById(R.id.aliyPaySelect);

        mWalletArea = (RelativeLayout) findViewById(R.id.walletArea);
        mWalletIcon = (ImageView) findViewById(R.id.walletIcon);
        mWalletTitle = (TextView) findViewById(R.id.walletTitle);
        mWalletContent = (TextView) findViewById(R.id.walletContent);
        mWalletSelect = (ImageView) findViewById(R.id.walletSelect);

        mCourseTitle = (TextView) findViewById(R.id.courseTitle);
        mCoursePrice = (TextView) findViewById(R.id.coursePrice);
        mCourseType = (ImageView) findViewById(R.id.courseType);

        mPromotionPrice = (TextView) findViewById(R.id.promotionPrice);

        mAvatar = (ImageView) findViewById(R.id.avatar);
        mTeacher = (TextView) findViewById(R.id.teacher);
        content = (EditText) findViewById(R.id.content);

        mCouponEdit.setOnClickListener(this);
        mStudentInfoEdit.setOnClickListener(this);
        mWechatPayArea.setOnClickListener(this);
        mAliyPayArea.setOnClickListener(this);
        mWalletArea.setOnClickListener(this);
    }

    /**
     * Fetches pay parameters for the order and hands them to PayHelper; here they come back as a
     * string, and for the PAY_WECHAT path as a JSON object. The progress dialog is dismissed only
     * by the pay event handlers; if the fetch fails, the screen simply closes.
     */
    public void payByAlipay(String id) {
        showProgressDialog();
        addApiCall(PayReqeust.getAlipayInfo(mContext, id, new ApiCallBack() {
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

    public void payByWxpay(String id) {
        showProgressDialog();
        addApiCall(PayReqeust.getWxpayInfo(mContext, id, new ApiCallBack() {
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
     * Wallet payment needs no outside step: the server reply itself is posted as PaySuccessEvent
     * or PayFailEvent and reaches the handlers above.
     */
    public void payByWallet(String id) {
        showProgressDialog();
        addApiCall(PayReqeust.payByWallet(mContext, id, new ApiCallBack() {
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

    /**
     * Handles the order-creation reply: success stores order_id and starts the payment chosen by
     * payWay, and failure shows the server message and restores the submit button and dialog.
     */
    class SubmitCallBack implements ApiCallBack {

        @Override
        public void onSuccess(JSONObject data, String message) throws Exception {
            ToastHelper.ShowToast("报名成功", mContext);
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
}
