/*
 * Signs a user in with phone and password, and also opens registration or password recovery.
 * Sign-in happens in two stages. When the login request succeeds for a student account, the
 * session id is saved as both token and chat password, UserInfoIntentService is started, and the
 * progress dialog stays open. Sign-in finishes only when a UserInfoRefreshEvent arrives: then the
 * screen signs in to chat, posts LoginEvent and closes. Accounts of any other type are refused
 * with a toast and nothing is saved.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.cn.com.taojibao.bean.UserBean;
import base.cn.com.taojibao.event.LoginEvent;
import base.cn.com.taojibao.event.UserInfoRefreshEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.EMchatHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.AccountRequest;
import base.cn.com.taojibao.service.UserInfoIntentService;
import base.cn.com.taojibao.utils.RegexUtils;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class LoginActivity extends BaseHeadActivity implements View.OnClickListener {

    private EditText mAccount, mPassword;
    private Button mLogin, mRegister, mFindPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_login);
        // Registration lasts until onDestroy, so a refresh event that arrives while this screen is
        // behind others still completes the sign-in and closes it.
        EventBus.getDefault().register(this);
        findViews();
        initView();
    }

    private void initView() {
        showTitle("登录");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Relies on AccountHelper already holding the saved user. The chat login uses the numeric
     * user_id as its name and the stored session id as its password.
     */
    public void onEventMainThread(UserInfoRefreshEvent event) {
        dismissProgressDialog();
        UserBean user = AccountHelper.getUser();
        EMchatHelper.Login(String.valueOf(user.user_id),AccountHelper.getHxPassword());
        EventBus.getDefault().post(new LoginEvent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        if (v == mLogin) {
            attemptLogin();
        } else if (v == mRegister) {
            Intent intent = new Intent(mContext, RegisterPasswordActivity.class);
            startActivity(intent);
        } else if (v == mFindPassword) {
            Intent intent = new Intent(mContext, FindPasswordAccountActivity.class);
            startActivity(intent);
        }
    }


    /**
     * The checks run in order and stop at the first failure: empty phone, phone format, empty
     * password, then a password shorter than 6 characters. The password is not trimmed and has no
     * upper limit here.
     */
    private void attemptLogin() {

        String account = mAccount.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastHelper.ShowToast("请输入手机号码", mContext);
            return;
        }
        if (!RegexUtils.checkMobile(account)) {
            ToastHelper.ShowToast("手机号码格式不对", mContext);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastHelper.ShowToast("请输入密码", mContext);
            return;
        }
        if (password.length() < 6) {
            ToastHelper.ShowToast("密码不少于 6 位", mContext);
            return;

        }
        showProgressDialog();
        addApiCall(AccountRequest.login(mContext, account, password, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                // Only a student account keeps the session. The phone stored is the one the server
                // returns, not the text that was typed.
                if (data.getJSONObject("user").getString("type").equals("student")) {
                    ToastHelper.ShowToast("成功登录", mContext);
                    AccountHelper.saveAccount(data.getJSONObject("user").getString("phone"));
                    AccountHelper.saveToken(data.getString("sessionId"));
                    AccountHelper.saveHxPassword(data.getString("sessionId"));
                    // The dialog is not dismissed on this path. It stays up until
                    // onEventMainThread receives the refresh event.
                    UserInfoIntentService.start(mContext);
                    mLogin.setClickable(true);
                }else {
                    ToastHelper.ShowToast("老师账号请用达人版登录", mContext);
                    dismissProgressDialog();
                    mLogin.setClickable(true);

                }

            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                dismissProgressDialog();
                ToastHelper.ShowToast(message, mContext);
                mLogin.setClickable(true);
            }
        }));

    }

    private void findViews() {
        mAccount = (EditText) findViewById(R.id.account);
        mPassword = (EditText) findViewById(R.id.password);
        mLogin = (Button) findViewById(R.id.login);
        mRegister = (Button) findViewById(R.id.register);
        mFindPassword = (Button) findViewById(R.id.findPassword);
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mFindPassword.setOnClickListener(this);
    }
}
