/*
 * Second step of password recovery: the user enters the texted code and a new password for the
 * phone number passed in the intent, which is shown read-only. A 60-second countdown keeps the
 * resend button disabled. It starts in onCreate because the previous screen has just sent a code,
 * and it restarts on each resend. A valid submission first calls changePassword and, on success,
 * signs in with the new password. Every outcome after a successful change posts a LoginEvent, and
 * both this screen and FindPasswordAccountActivity finish when they receive it.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import base.cn.com.taojibao.bean.UserBean;
import base.cn.com.taojibao.event.LoginEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.AccountRequest;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class FindPasswordSetPasswordActivity extends BaseHeadActivity implements View.OnClickListener {

    public static final String EXTRAS_PHONE = "extras_phone";

    private LinearLayout mNameInputArea;

    private EditText mCode, mPassword, mPhone;

    private Button mSendCode, mSubmit;

    private String phone;

    /**
     * Shared by onCreate and attemptSendCode, and cancelled in onDestroy so no tick touches the
     * button after the screen is gone.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_register_password);
        // Requires an extras bundle with the phone under EXTRAS_PHONE, which
        // FindPasswordAccountActivity supplies.
        phone = getIntent().getExtras().getString(EXTRAS_PHONE);
        findViews();
        initView();
        EventBus.getDefault().register(this);
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mSendCode.setEnabled(false);
                // The cast applies to millisUntilFinished before the division, so 42750 ms left
                // shows as "(42)", with whole seconds rounded down.
                mSendCode.setText("(" + (int) millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                resetSmsCodeButton();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCountDownTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Also receives the LoginEvent this screen posts itself after a reset, so posting that event
     * is what closes this screen.
     */
    public void onEventMainThread(LoginEvent event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == mSendCode) {
            attemptSendCode();
        } else if (v == mSubmit) {
            attemptChangePassword();
        }
    }


    private void attemptSendCode() {
        // Each tick disables the send button, so a tap only gets here after onFinish has enabled
        // it again. The countdown starts before the request, so it keeps running even if the
        // request fails.
        mCountDownTimer.start();
        addApiCall(AccountRequest.sendSmsCodeFindPassWord(mContext, phone, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                mPassword.requestFocus();
                ToastHelper.ShowToast("验证码已发送，请注意查收", mContext);
                CommonUtil.hideSoftInput(mContext, mPassword);
            }

            @Override
            public void onFail(int status, String message, JSONObject data) {
                ToastHelper.ShowToast(message, mContext);
            }
        }));
    }


    private void attemptChangePassword() {
        String code = mCode.getText().toString().trim();
        // The password is not trimmed, so spaces count toward the 6 to 16 character limit.
        String password = mPassword.getText().toString();
        // Only the first failed check sets this, and the checks run in order. For code "12345" and
        // an empty password, the empty-password message wins over the code-length one.
        View focusView = null;

        if (TextUtils.isEmpty(code)) {
            ToastHelper.ShowToast("请输入验证码", mContext);
            focusView = mCode;
        } else if (TextUtils.isEmpty(password)) {
            ToastHelper.ShowToast("请输入密码", mContext);
            focusView = mPassword;
        } else if (code.length() != 6) {
            ToastHelper.ShowToast("验证码格式错误", mContext);
            focusView = mCode;
        } else if (password.length() < 6 || password.length() > 16) {
            ToastHelper.ShowToast("密码只能输入6 -- 16位字符", mContext);
            focusView = mPassword;
        }
        if (focusView != null) {
            focusView.requestFocus();
        } else {
            // After a successful change the button stays unclickable, because every path from
            // there posts LoginEvent and closes the screen. Only a failed change turns it back on.
            mSubmit.setClickable(false);
            showProgressDialog();
            addApiCall(AccountRequest.changePassword(mContext, phone, password, code, new ApiCallBack() {
                @Override
                public void onSuccess(JSONObject data, String message) throws Exception {
                    // Signs in with the same phone and the new password so a student need not type
                    // them again. The progress dialog stays open across both requests.
                    addApiCall(AccountRequest.login(mContext, phone, password, new ApiCallBack() {
                        @Override
                        public void onSuccess(JSONObject data, String message) throws Exception {
                            dismissProgressDialog();
                            // As in LoginActivity, only a student account is kept signed in.
                            if (!data.getJSONObject("user").getString("type").equals("student")) {
                                ToastHelper.ShowToast("成功修改,请登录", mContext);
                                EventBus.getDefault().post(new LoginEvent());
                                return;
                            }
                            ToastHelper.ShowToast("成功修改", mContext);
                            // The sessionId becomes the stored token and the chat password, and
                            // the "user" JSON is parsed into a UserBean and saved.
                            AccountHelper.saveAccount(phone);
                            AccountHelper.saveToken(data.getString("sessionId"));
                            AccountHelper.saveHxPassword(data.getString("sessionId"));
                            UserBean user = GsonConverUtil.jsonToBean(data.getString("user"), UserBean.class);
                            AccountHelper.saveUser(user);
                            EventBus.getDefault().post(new LoginEvent());
                        }

                        @Override
                        public void onFail(int status, String message, JSONObject data) throws Exception {
                            // Reached when the change worked but sign-in did not, so the user is
                            // told to log in and the flow still closes.
                            ToastHelper.ShowToast("成功修改,请登录", mContext);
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
        showTitle("设置密码");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mPhone.setText(phone);
    }

    /**
     * Restores the label and the enabled state that onTick replaced.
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
        mSubmit = (Button) findViewById(R.id.submit);
        mPhone = (EditText) findViewById(R.id.phone);
        mSendCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mPhone.setText(phone);
        // The number is fixed by the previous screen, so the field is shown but cannot be edited
        // or focused.
        mPhone.setClickable(false);
        mPhone.setFocusable(false);
    }
}
