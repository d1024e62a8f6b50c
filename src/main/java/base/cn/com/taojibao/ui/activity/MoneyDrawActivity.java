/*
 * Withdrawal request screen: it shows the balance, preloads the last payout account, checks the
 * amount, login password and account, then submits the request. Three radio buttons pick the
 * payout channel; the bank one swaps the single account field for name, card number and branch
 * fields. The balance line is redrawn from AccountHelper whenever a UserMoneyRefreshEvent arrives.
 * After a successful submit it starts a balance refresh, opens the record list, posts
 * WithDrawPostSuccessEvent and closes.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import base.cn.com.taojibao.event.UserMoneyRefreshEvent;
import base.cn.com.taojibao.event.WithDrawPostSuccessEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.MoneyRequest;
import base.cn.com.taojibao.service.UserMoneyIntentService;
import base.cn.com.taojibao.utils.ToastHelper;

import com.google.gson.JsonObject;
import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class MoneyDrawActivity extends BaseHeadActivity implements View.OnClickListener {

    private TextView mBalance;
    private EditText mMoneyInput;
    private EditText password;
    private RadioButton mAlipay;
    private RadioButton mWeChat;
    private EditText mAccountInput;
    private EditText mBankSn;
    private EditText mBankAddress;
    private EditText mbankName;

    private Button mSubmit;
    private RadioButton mBank;

    /**
     * Channel values sent as pay_channel; the preload callback compares against the same literal
     * strings.
     */
    public final static String TYPE_ALIPAY = "alipay";
    public final static String TYPE_BANK = "bank";
    public final static String TYPE_WEIXIN = "weixin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_money_draw);
        findViews();
        initView();
        // The only event handled here updates a view, so it is delivered on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(UserMoneyRefreshEvent event){
        refreshBalanceDisplay();
    }

    private void refreshBalanceDisplay(){
        // The stored balance is an int in hundredths of a yuan, as the division by 100 in
        // attemptDraw shows; CommonHelper turns it into the displayed text.
        mBalance.setText(String.format("当前余额：%s",CommonHelper.getMoneyFromInt(AccountHelper.getMoney())));
    }

    private void initView() {
        showTitle("申请提现");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showRightButton("提现记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,MoneyDrawListActivity.class);
                startActivity(intent);
            }
        });
        refreshBalanceDisplay();
        //默认隐藏
        hideBankInput();
        //加载最近使用账户信息
        showLoading();
        // pay_channel selects the form. For bank, pay_info is itself a JSON string holding name,
        // account and open_bank, so it is parsed a second time; for alipay it is the plain
        // account. Any other channel leaves the form as it is.
        addApiCall(MoneyRequest.getMoneyDrawLastAccount(mContext, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                String type = data.getString("pay_channel");
                hideLoading();
                if(type.equals("bank")){
                    showBankInput();
                    // setChecked does not fire the click listener, so showBankInput is called
                    // directly just above.
                    mBank.setChecked(true);
                    JSONObject jsonObject = new JSONObject(data.getString("pay_info"));
                    mbankName.setText(jsonObject.getString("name"));
                    mBankSn.setText(jsonObject.getString("account"));
                    mBankAddress.setText(jsonObject.getString("open_bank"));

                }else if(type.equals("alipay")){
                    mAlipay.setChecked(true);
                    mAccountInput.setText(data.getString("pay_info"));
                }
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                hideLoading();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Reacts to clicks, not to check changes, so programmatic setChecked calls never toggle
        // the fields.
        if(v == mAlipay){
            hideBankInput();
        }else if(v == mWeChat){
            hideBankInput();
        }else if(v == mBank){
            showBankInput();
        }else if(v == mSubmit){
            attemptDraw();
        }
    }

    /**
     * The bank form and the single account field are never shown together.
     */
    private void showBankInput() {
        mAccountInput.setVisibility(View.GONE);
        mbankName.setVisibility(View.VISIBLE);
        mBankAddress.setVisibility(View.VISIBLE);
        mBankSn.setVisibility(View.VISIBLE);
    }

    private void hideBankInput() {
        mAccountInput.setVisibility(View.VISIBLE);
        mbankName.setVisibility(View.GONE);
        mBankAddress.setVisibility(View.GONE);
        mBankSn.setVisibility(View.GONE);
    }

    private void attemptDraw(){
        // The amount is trimmed, but the password is sent exactly as typed, spaces included.
        String s = mMoneyInput.getText().toString().trim();
        String pwd = password.getText().toString();
        if(TextUtils.isEmpty(s)){
            ToastHelper.ShowToast("请输入提现金额",mContext);
            return;
        }else if (TextUtils.isEmpty(pwd)){
             ToastHelper.ShowToast("请输入登录密码", mContext);
             return;
           }
        // Only whole yuan are accepted.
        int money;
        try {
            money = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // The field takes digits only, so this is a number past int's range, and past any balance.
            money = Integer.MAX_VALUE;
        }
        // The minimum withdrawal is 50 yuan.
        if(money < 50){
            ToastHelper.ShowToast("提现金额不能小于50 元",mContext);
            return;
        }
        // The balance is divided by a float so that part-yuan balances count: a balance of 5050
        // gives 50.5, so 50 passes and 51 is rejected.
        if(money > AccountHelper.getMoney()/100f){
            ToastHelper.ShowToast("提现金额不能大于余额",mContext);
            return;
        }
        String account = "";
        String pay_channel = "";
        if(mAlipay.isChecked()){
            pay_channel = TYPE_ALIPAY;
            account = mAccountInput.getText().toString().trim();
            if(TextUtils.isEmpty(account)){
                ToastHelper.ShowToast("请输入支付宝账号",mContext);
                return;
            }

        }else if(mWeChat.isChecked()){
            pay_channel = TYPE_WEIXIN;
            account = mAccountInput.getText().toString().trim();
            if(TextUtils.isEmpty(account)){
                ToastHelper.ShowToast("请输入微信账号",mContext);
                return;
            }

        }else if(mBank.isChecked()){
            pay_channel = TYPE_BANK;
            String bankSn = mBankSn.getText().toString().trim();
            String bankAddress = mBankAddress.getText().toString().trim();
            String bankName = mbankName.getText().toString().trim();
            if(TextUtils.isEmpty(bankSn)){
                ToastHelper.ShowToast("请输入银行卡号",mContext);
                return;
            }
            if(TextUtils.isEmpty(bankAddress)){
                ToastHelper.ShowToast("请输入银行开户行",mContext);
                return;
            }
            if(TextUtils.isEmpty(bankName)){
                ToastHelper.ShowToast("请输入银行卡开户姓名",mContext);
                return;
            }
            //银行卡信息拼成JSON字符串作为账户提交
            JsonObject bank = new JsonObject();
            bank.addProperty("name", bankName);
            bank.addProperty("account", bankSn);
            bank.addProperty("open_bank", bankAddress);
            account = bank.toString();
        }
        showProgressDialog();
        // money*100 turns whole yuan back into hundredths: 120 becomes 12000. money is already at
        // most balance/100, so the product fits in an int.
        addApiCall(MoneyRequest.drawMoney(mContext, money *100, pay_channel, account, pwd, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                // The balance refresh starts before the screen closes; the event is posted after
                // the record list is opened.
                UserMoneyIntentService.start(mContext);
                ToastHelper.ShowToast("提现申请已提交", mContext);
                dismissProgressDialog();
                Intent intent = new Intent(mContext,MoneyDrawListActivity.class);
                startActivity(intent);
                //通知提现申请已提交
                EventBus.getDefault().post(new WithDrawPostSuccessEvent());
                finish();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                dismissProgressDialog();
                // On failure the dialog is closed and the server's message is shown; the form
                // stays filled for another attempt.
                ToastHelper.ShowToast(message, mContext);
            }
        }));
    }

    private void findViews() {
        mBalance = (TextView) findViewById(R.id.balance);
        mMoneyInput = (EditText) findViewById(R.id.moneyInput);
        password = (EditText) findViewById(R.id.password);
        mAlipay = (RadioButton) findViewById(R.id.alipay);
        mWeChat = (RadioButton) findViewById(R.id.weChat);
        mAccountInput = (EditText) findViewById(R.id.accountInput);

        mSubmit = (Button) findViewById(R.id.submit);

        mBank = (RadioButton) findViewById(R.id.bank);
        mBankSn = (EditText) findViewById(R.id.bankSn);
        mBankAddress = (EditText) findViewById(R.id.bankAddress);
        mbankName = (EditText) findViewById(R.id.bankName);
        mAlipay.setOnClickListener(this);
        mWeChat.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mBank.setOnClickListener(this);
    }
}
