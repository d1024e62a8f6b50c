/*
 * Handles the first registration step: the user enters a mobile number, possibly prefilled from
 * the device's line number. Submitting sends an SMS code through AccountRequest.sendSmsCode and
 * then opens RegisterPasswordActivity. The screen listens on the EventBus for LoginEvent and
 * closes itself when one arrives, so a login posted from a later step also clears this one.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.cn.com.taojibao.event.LoginEvent;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.AccountRequest;
import base.cn.com.taojibao.utils.RegexUtils;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class RegisterAccountActivity extends BaseHeadActivity implements View.OnClickListener {
    private EditText account;
    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_register_account);
        findViews();
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any LoginEvent on the default bus finishes this screen while it is registered, from onCreate
     * until onDestroy.
     */
    public void onEventMainThread(LoginEvent event) {

        finish();
    }

    private void initView() {
        showTitle("注册");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null or an empty string. TextUtils.isEmpty covers both cases
        // and leaves the field blank.
        String phoneId = tm.getLine1Number();
        if(!TextUtils.isEmpty(phoneId)) {
            account.setText(phoneId);
            Log.i(phoneId, phoneId);
        }


    }

    private void findViews() {
        account = (EditText) findViewById(R.id.account);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submit) {
            String accountStr = account.getText().toString().trim();

            // Only a number accepted by RegexUtils.checkMobile is sent. Anything else just shows a
            // format toast.
            if (RegexUtils.checkMobile(accountStr)) {
                showProgressDialog();
                // Disabling the button blocks repeated sends while the request runs. Only onFail
                // re-enables it, so after success it stays disabled.
                submit.setClickable(false);
                addApiCall(AccountRequest.sendSmsCode(mContext, accountStr, new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject object, String message) throws Exception {
                        dismissProgressDialog();

                        // No number is put in the intent, so RegisterPasswordActivity receives
                        // none from here.
                        Intent intent = new Intent(mContext, RegisterPasswordActivity.class);
                        startActivity(intent);

                        ToastHelper.ShowToast("短信已发送，请注意查收", mContext);
                    }

                    @Override
                    public void onFail(int error_code, String message, JSONObject object) throws Exception {
                        ToastHelper.ShowToast(message, mContext);
                        submit.setClickable(true);
                        dismissProgressDialog();
                    }
                }));

            } else {
                ToastHelper.ShowToast("手机号格式不对", mContext);
            }

        }
    }
}
