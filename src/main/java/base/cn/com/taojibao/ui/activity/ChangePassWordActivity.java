/*
 * Changes the password of the logged-in account using an SMS code sent to its phone, which is read
 * once from AccountHelper. The send-code button starts a 60-second countdown and requests the
 * code. The submit button validates the code and password locally before calling
 * AccountRequest.changePassword. Success finishes the screen. A LoginEvent also finishes it while
 * the screen is registered on EventBus between onCreate and onDestroy. onDestroy cancels the
 * countdown so it stops touching the button.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.cn.com.taojibao.event.LoginEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.AccountRequest;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class ChangePassWordActivity extends BaseHeadActivity implements View.OnClickListener {

    private LinearLayout mNameInputArea;
    private EditText mCode;
    private Button mSendCode;
    private EditText mPassword;
    private Button mSubmit;
    private TextView mPhoneInfo;

    /**
     * Created in onCreate after the views exist, since its callbacks change mSendCode.
     */
    private CountDownTimer mCountDownTimer;


    /**
     * The account phone, used both as the SMS target and as the account identifier in
     * changePassword.
     */
    private String phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_change_pass_word);
        phone = AccountHelper.getAccount();
        findViews();
        initView();
        EventBus.getDefault().register(this);
        // Runs for 60000 ms with a tick every 1000 ms; each tick keeps the send button disabled.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSendCode.setEnabled(false);
                // The cast applies before dividing, so 45300 ms left becomes 45 and the button
                // shows "(45)".
                mSendCode.setText("(" + (int) millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // After the full minute the button text is reset and the button can be pressed
                // again.
                resetSmsCodeButton();
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating a button on a destroyed screen.
        mCountDownTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginEvent loginEvent){
        finish();
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so the source view is matched by identity.
        if (v == mSendCode) {
            attemptSendCode();
        } else if (v == mSubmit) {
            attemptChangePassword();
        }
    }


    private void attemptSendCode() {
        // The countdown starts before the request, so the button is disabled at once and stays so
        // for the full minute whatever the request returns.
        mCountDownTimer.start();
        addApiCall(AccountRequest.sendSmsCodeFindPassWord(mContext, phone, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                // Focus moves to the password field once the code is sent, and the soft keyboard
                // is hidden.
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
        // Only the code is trimmed; spaces in the password count toward its length.
        String code = mCode.getText().toString().trim();
        String password = mPassword.getText().toString();

        View focusView = null;
        // These checks are exclusive, so only the first failure shows a toast: empty code, then
        // empty password, then a code that is not exactly 6 characters after trimming, then a
        // password length outside 6 to 16.
        if (TextUtils.isEmpty(code)) {
            ToastHelper.ShowToast("请输入验证码", mContext);
            focusView = mCode;
        } else if (TextUtils.isEmpty(password)) {
            ToastHelper.ShowToast("请输入密码", mContext);
            focusView = mPassword;
        } else if (code.length() != 6) {
            ToastHelper.ShowToast("验证码格式错误", mContext);
            focusView = mCode;
        } else if (password.length()<6||password.length()>16){
            ToastHelper.ShowToast("密码只能输入6 -- 16位字符", mContext);
            focusView = mPassword;
        }

        // Focus goes to the field whose check failed; with no failure the request is sent.
        if (focusView != null) {
            focusView.requestFocus();
        } else {
            // Setting clickable to false blocks repeat submissions. The failure callback restores
            // it along with the progress dialog, and success closes the screen.
            mSubmit.setClickable(false);
            showProgressDialog();
            addApiCall(AccountRequest.changePassword(mContext, phone, password, code, new ApiCallBack() {

                @Override
                public void onSuccess(JSONObject data, String message) throws Exception {
                    ToastHelper.ShowToast("密码已修改", mContext);
                    finish();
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
        showTitle("修改密码");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Shows the bound phone number taken from AccountHelper in onCreate.
        mPhoneInfo.setText(String.format("已绑定手机号：%s", phone));
    }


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
        mPhoneInfo = (TextView) findViewById(R.id.phoneInfo);

        // Both buttons route to this activity's onClick.
        mSendCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }
}
