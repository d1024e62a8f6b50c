/*
 * Collects a feedback message and a contact number and sends them to the server. initView sets the
 * title and back button, and fills the number with the account when a user is logged in. On
 * submit, both fields are trimmed and must be non-empty, and the number must pass the landline or
 * the mobile check before the request is sent. Success shows a toast and closes the screen, and
 * failure shows the server message.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.cn.com.taojibao.bean.UserBean;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CommonRequest;
import base.cn.com.taojibao.utils.RegexUtils;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import org.json.JSONObject;

public class FeedBackActivity extends BaseHeadActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        setContentView(R.layout.activity_feed_back);
        findViews();
        initView();
    }

    private void initView(){
        showTitle("意见反馈");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackActivity.this.finish();
            }
        });

        // The number is prefilled only when a user is stored and the account string is non-empty;
        // otherwise the field stays as laid out.
        UserBean userBean= AccountHelper.getUser();
        if(userBean!=null&&!TextUtils.isEmpty(AccountHelper.getAccount())){
            mPhone.setText(AccountHelper.getAccount());
        }
    }

    private EditText mContent;
    private EditText mPhone;
    private Button mSubmit;
    private void findViews(){
        mContent = (EditText) findViewById(R.id.content);
        mPhone=(EditText)findViewById(R.id.phone);
        mSubmit=(Button)findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==mSubmit){
            // Trimmed first, so input of only spaces counts as empty and is rejected.
            String content=mContent.getText().toString().trim();
            if(TextUtils.isEmpty(content)){
                ToastHelper.ShowToast("请输入反馈内容",mContext);
                return;
            }
            String phone=mPhone.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                ToastHelper.ShowToast("请输入联系电话",mContext);
                return;
            }

            // Either format is accepted: a number that passes RegexUtils.checkPhone or
            // RegexUtils.checkMobile is sent, and anything else gets the format toast.
            if(RegexUtils.checkPhone(phone)||RegexUtils.checkMobile(phone)){
                showProgressDialog();
                addApiCall(CommonRequest.feedBack(mContext, phone, content, new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject data, String message) throws Exception {
                        dismissProgressDialog();
                        ToastHelper.ShowToast("反馈已提交",mContext);
                        // The screen closes only after the server accepts the feedback, so on
                        // failure the typed text stays for another try.
                        finish();
                    }

                    @Override
                    public void onFail(int status, String message, JSONObject data) throws Exception {
                        dismissProgressDialog();
                        ToastHelper.ShowToast(message,mContext);
                    }
                }));
            }else{
                ToastHelper.ShowToast("电话格式不对，只能是手机号码或者电话号码",mContext);
            }
        }
    }
}
