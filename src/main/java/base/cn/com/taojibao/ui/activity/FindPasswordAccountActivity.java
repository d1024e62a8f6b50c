/*
 * Collects a phone number for password recovery, checks its format, and asks the server to text a
 * recovery code to it. When the server accepts, it opens FindPasswordSetPasswordActivity with that
 * number, and this screen stays open behind it. It stays registered on the default EventBus for
 * its whole life and closes itself when any LoginEvent is posted. That is how the later screen
 * dismisses the whole recovery flow once it is done.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class FindPasswordAccountActivity extends BaseHeadActivity implements View.OnClickListener {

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
     * Runs on the main thread for every LoginEvent, whether the set-password screen posted it
     * after a reset or a normal sign-in did, so a finished flow does not leave this screen on the
     * back stack.
     */
    public void onEventMainThread(LoginEvent event) {
        finish();
    }

    private void initView() {
        showTitle("找回密码");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void findViews() {
        account = (EditText) findViewById(R.id.account);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == submit) {
            // Only the trimmed text is checked and sent, so a number typed with surrounding spaces
            // still passes. A failed format check shows a toast and sends no request.
            final String s = account.getText().toString().trim();
            if (RegexUtils.checkMobile(s)) {
                // Blocks further taps while the SMS request is pending. Either answer turns the
                // button back on, so a user who comes back can ask for a new code.
                submit.setClickable(false);
                showProgressDialog();
                addApiCall(AccountRequest.sendSmsCodeFindPassWord(mContext, s, new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject data, String message) throws Exception {
                        dismissProgressDialog();
                        submit.setClickable(true);
                        Intent intent = new Intent(mContext, FindPasswordSetPasswordActivity.class);
                        // This key must match FindPasswordSetPasswordActivity.EXTRAS_PHONE,
                        // because that screen reads the number only from this extra.
                        intent.putExtra("extras_phone", s);
                        startActivity(intent);
                        ToastHelper.ShowToast("短信已发送，请注意查收", mContext);
                    }

                    @Override
                    public void onFail(int status, String message, JSONObject data) throws Exception {
                        dismissProgressDialog();
                        ToastHelper.ShowToast(message, mContext);
                        submit.setClickable(true);
                    }
                }));
            } else {
                ToastHelper.ShowToast("手机号格式不对", mContext);
            }


        }
    }


}
