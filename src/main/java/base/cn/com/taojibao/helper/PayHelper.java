/*
 * Starts Alipay and WeChat payments and reports Alipay outcomes back to the app. Alipay's blocking
 * pay call runs on a new thread, and its result string is posted to mHandler. mHandler shows a
 * toast and posts PaySuccessEvent or PayFailEvent on the EventBus. WeChat payment fills one reused
 * PayReq from the server's JSON and sends it through the IWXAPI registered in the constructor. For
 * WeChat this class posts only PayFailEvent, when the app is missing or the JSON lacks a field.
 */
package base.cn.com.taojibao.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import base.cn.com.taojibao.alipay.PayResult;
import base.cn.com.taojibao.event.PayFailEvent;
import base.cn.com.taojibao.event.PaySuccessEvent;
import base.cn.com.taojibao.ui.activity.BaseActivity;
import base.cn.com.taojibao.utils.ToastHelper;

import com.alipay.sdk.app.PayTask;
import com.orhanobut.logger.Logger;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PayHelper {

    /**
     * 支付宝支付请求码
     */
    private static final int SDK_PAY_FLAG = 1;

        /**
     * 检查支付宝版本请求码
     */
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * 微信支付APP_ID
     */
    private static final String WECHAT_PAY_APP_ID = "YOUR_WECHAT_APP_ID";

    private Context mContext;
    PayReq req;



    /**
     * mHandler's initializer runs during construction, and the no-argument Handler binds to the
     * current thread's Looper. This object must therefore be built on a Looper thread such as the
     * main thread, where Alipay results are then handled.
     */
    public PayHelper(BaseActivity baseActivity, Context mContext) {
        super();
        req = new PayReq();
        this.mContext = mContext;
        this.activity = baseActivity;
        msgApi = WXAPIFactory.createWXAPI(mContext, null);
        // 将该app注册到微信
        msgApi.registerApp(WECHAT_PAY_APP_ID);
    }

    private BaseActivity activity;

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is the raw string returned by PayTask.pay, and PayResult pulls the
                // status out of it.
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastHelper.ShowToast("支付成功", mContext);
                        EventBus.getDefault().post(new PaySuccessEvent());

                    } else {
                       // 8000 counts as neither success nor failure, so only a toast is shown and
                       // listeners receive no event for this case.
                       if (TextUtils.equals(resultStatus, "8000")) {
                            ToastHelper.ShowToast("支付结果确认中", mContext);
                        } else {
                            Log.i("pay resultStatus:", resultStatus);
                            ToastHelper.ShowToast("支付失败",  mContext);
                            EventBus.getDefault().post(new PayFailEvent());//发送问题
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 打开阿里支付
     *
     * @param pay 支付信息
     */

    public void openAlipay(final String pay) {
        ToastHelper.ShowToast("正在打开支付宝支付…", mContext);
        Logger.i(pay);

        // pay blocks until the user finishes in Alipay, so it runs off the calling thread, and the
        // message brings the result back to mHandler's thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(pay);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);

            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    final IWXAPI msgApi;

    /**
     * 打开微信支付
     *
     * @param data 微信支付参数
     */
    public void openWechatPay(JSONObject data) {
        if (!msgApi.isWXAppInstalled()) {
            ToastHelper.ShowToast("您没有安装微信", mContext);
            EventBus.getDefault().post(new PayFailEvent());//发送问题
        } else {
            ToastHelper.ShowToast("正在打开微信支付…", mContext);
            try {
               // A missing key throws JSONException, which posts PayFailEvent and returns before
               // sendReq. Fields set before the failing key stay in the shared req.
               req.appId = data.getString("appid");
                req.partnerId = data.getString("partnerid");
                req.prepayId = data.getString("prepayid");
                req.packageValue = data.getString("package");
                req.nonceStr = data.getString("noncestr");
                req.timeStamp = data.getString("timestamp");
                req.sign = data.getString("sign");

            } catch (JSONException e) {
                e.printStackTrace();
                EventBus.getDefault().post(new PayFailEvent());//发送问题
                return;
            }
          Log.e("orion",req.toString());
            // 将该app注册到微信
            msgApi.registerApp(WECHAT_PAY_APP_ID);
            msgApi.sendReq(req);
        }
    }

}
