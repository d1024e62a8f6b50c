/*
 * Registers an account from a phone number, an SMS code and a password, then logs straight in with
 * the same details. The send-code button checks the phone, starts a 60-second countdown and
 * requests an SMS. Submit validates every field, calls register, then on success calls login,
 * stores the account and session token and starts UserInfoIntentService. The progress dialog stays
 * up until a UserInfoRefreshEvent arrives on the main thread; that handler logs into chat, posts
 * LoginEvent and closes the screen. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.UserBean;
import base.cn.com.taojibao.event.LoginEvent;
import base.cn.com.taojibao.event.UserInfoRefreshEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.EMchatHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.AccountRequest;
import base.cn.com.taojibao.service.UserInfoIntentService;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.utils.RegexUtils;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 输入手机号,密码注册
 */

public class RegisterPasswordActivity extends BaseHeadActivity implements View.OnClickListener {

    private LinearLayout mNameInputArea;
    private EditText mCode;
    private Button mSendCode;
    private EditText mPassword;
    private EditText mPhone;
    private Button mSubmit;
    private CountDownTimer mCountDownTimer;
    private TextView mAgreement;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_register_password);

        findViews();

        initView();

        EventBus.getDefault().register(this);

        // Counts down 60000 ms in 1000 ms ticks; each tick keeps the button disabled and shows the
        // seconds left by integer division, so 59500 ms left shows "(59)".
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mSendCode.setEnabled(false);
                mSendCode.setText((String.format("(%d)", (int) millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                resetSmsCodeButton();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer touch the button of a destroyed screen.
        mCountDownTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ends the flow started by a successful login in attemptRegister. It closes that flow's
     * progress dialog, reads the stored user, logs into chat with the user id and the stored chat
     * password, announces the login and finishes.
     */
    public void onEventMainThread(UserInfoRefreshEvent event) {
        dismissProgressDialog();
        UserBean userBean = AccountHelper.getUser();
        EMchatHelper.Login(String.valueOf(userBean.user_id), AccountHelper.getHxPassword());
        EventBus.getDefault().post(new LoginEvent());
        finish();

    }

    private String phone;

    @Override
    public void onClick(View v) {

        if (v == mSendCode) {

            String phone = mPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone))
                ToastHelper.ShowToast("请输入手机号码", mContext);
            else if (!RegexUtils.checkMobile(phone))
                ToastHelper.ShowToast("手机号码格式不对", mContext);
            else {
                // The timer starts before the request returns, so the button stays disabled for
                // the full countdown even when sending fails.
                mCountDownTimer.start();
                addApiCall(AccountRequest.sendSmsCode(mContext, phone, new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject data, String message) throws Exception {
                        mCode.requestFocus();
                        ToastHelper.ShowToast("验证码已发送，请注意查收", mContext);
                        // Passes mPassword only to reach the window that holds the soft keyboard.
                        CommonUtil.hideSoftInput(mContext, mPassword);
                    }

                    @Override
                    public void onFail(int status, String message, JSONObject data) {
                        ToastHelper.ShowToast(message, mContext);
                    }
                }));
            }
        } else if (v == mSubmit) {
            attemptRegister();
        } else if (v == mAgreement) {
            CommonHelper.openAgreement(mContext);
        }
    }

    /**
     * Runs the checks in a fixed order; the first failure shows a toast and moves focus to that
     * field. Example: with a valid phone, code "12345" and password "abc", the password-length
     * check fires before the code-length check.
     */
    private void attemptRegister() {
        String code = mCode.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        // The password is not trimmed, so spaces count toward the 6 to 16 character limit.
        String password = mPassword.getText().toString();

        View focusView = null;
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.ShowToast("请输入手机号码", mContext);
            focusView = mPhone;
        } else if (!RegexUtils.checkMobile(phone)) {
            ToastHelper.ShowToast("手机号码格式不对", mContext);
            focusView = mPhone;
        } else if (TextUtils.isEmpty(code)) {
            ToastHelper.ShowToast("请输入验证码", mContext);
            focusView = mCode;
        } else if (TextUtils.isEmpty(password)) {
            ToastHelper.ShowToast("请输入密码", mContext);
            focusView = mPassword;
        } else if (password.length() < 6 || password.length() > 16) {
            ToastHelper.ShowToast("密码只能输入6 -- 16位字符", mContext);
            focusView = mPassword;
        } else if (code.length() != 6) {
            ToastHelper.ShowToast("验证码格式错误", mContext);
            focusView = mCode;

        }
        if (focusView != null) {
            focusView.requestFocus();
        } else {
            // Blocks repeat submits while the request runs; only a failed registration makes the
            // button clickable again.
            mSubmit.setClickable(false);
            showProgressDialog();
            addApiCall(AccountRequest.register(mContext, phone, password, code, new ApiCallBack() {
                @Override
                public void onSuccess(JSONObject data, String message) throws Exception {
                    // Registration succeeded, so the same phone and password are used to log in at
                    // once.
                    addApiCall(AccountRequest.login(mContext, phone, password, new ApiCallBack() {
                        @Override
                        public void onSuccess(JSONObject data, String message) throws Exception {
                            // Stores the phone from the response's user object and the sessionId
                            // as the token. The dialog stays open until the refresh event handler
                            // closes it.
                            AccountHelper.saveAccount(data.getJSONObject("user").getString("phone"));
                            AccountHelper.saveToken(data.getString("sessionId"));
                            UserInfoIntentService.start(mContext);

                        }

                        @Override
                        public void onFail(int status, String message, JSONObject data) throws Exception {
                            // The account exists but login failed. The user is told to log in, and
                            // LoginEvent is still posted; this screen stays open with submit left
                            // unclickable.
                            ToastHelper.ShowToast("成功注册,请登录", mContext);
                            dismissProgressDialog();
                            EventBus.getDefault().post(new LoginEvent());
                        }
                    }));
                }

                @Override
                public void onFail(int status, String message, JSONObject data) throws Exception {
                    ToastHelper.ShowToast(message, mContext);
                    mSubmit.setClickable(true);
                    dismissProgressDialog();
                }
            }));
        }
    }

    private void initView() {
        showTitle("快速注册");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        SpannableString sp = new SpannableString("我已阅读并同意《示例服务协议》");
        // "我已阅读并同意" is 7 characters, so index 7 to the end colours only the bracketed agreement
        // title.
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.font_yellow)), 7, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreement.setText(sp);


    }

    /**
     * Restores the label and re-enables the button when the countdown ends.
     */
    private void resetSmsCodeButton() {
        mSendCode.setText("获取验证码");
        mSendCode.setEnabled(true);
    }

    private void findViews() {
        mNameInputArea = (LinearLayout) findViewById(R.id.nameInputArea);
        mCode = (EditText) findViewById(R.id.code);
        mSendCode = (Button) findViewById(R.id.sendCode);
        mPassword = (EditText) findViewById(R.id.password);
        mPhone = (EditText) findViewById(R.id.phone);
        mSubmit = (Button) findViewById(R.id.submit);

        mAgreement = (TextView) findViewById(R.id.agreement);

        // All three clicks go to onClick, which tells them apart by comparing view identity.
        mSendCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mAgreement.setOnClickListener(this);
    }
}
