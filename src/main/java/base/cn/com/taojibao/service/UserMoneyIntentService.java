/*
 * Refreshes the logged-in user's stored balance in the background. start() queues an intent, and
 * onHandleIntent runs only when AccountHelper reports a login. It then asks MoneyRequest for the
 * balance. On a non-null success payload it stores the "money" value through AccountHelper and
 * posts UserMoneyRefreshEvent so subscribers can re-read it. A failed request changes nothing.
 */
package base.cn.com.taojibao.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import base.cn.com.taojibao.event.UserMoneyRefreshEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.MoneyRequest;

import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 更新用户余额
 */
public class UserMoneyIntentService extends IntentService {


    public UserMoneyIntentService() {
        super("UserMoneyIntentService");
    }

    /**
     * Each call queues one more intent, and IntentService handles queued intents one after another
     * on its worker thread.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserMoneyIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.i("UserMoneyIntentService start");
        // Logged-out users get no network request and no event.
        if (AccountHelper.isLogin()) {
            MoneyRequest.getMoneyBalance(new ApiCallBack() {
                @Override
                public void onSuccess(JSONObject data, String message) throws Exception {
                    if (data != null) {
                        // The value is saved before the event is posted, so a subscriber that
                        // reads AccountHelper on the event sees the new balance; getInt throws if
                        // "money" is absent, and onSuccess lets that propagate.
                        AccountHelper.saveMoney(data.getInt("money"));
                        EventBus.getDefault().post(new UserMoneyRefreshEvent());
                    }
                }

                @Override
                public void onFail(int status, String message, JSONObject data) throws Exception {

                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("UserMoneyIntentService onDestroy");
    }

}
