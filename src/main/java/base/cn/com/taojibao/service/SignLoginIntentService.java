/*
 * Sends a sign-in check-in request to the server for a logged-in account. Both callbacks are
 * empty, so the response is neither stored nor announced; the service only triggers the request.
 * When logged out, nothing is sent.
 */
package base.cn.com.taojibao.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.AccountRequest;

import com.orhanobut.logger.Logger;

import org.json.JSONObject;

/**
 * 登录签到
 */
public class SignLoginIntentService extends IntentService {

    public SignLoginIntentService() {
        super("SignLoginIntentService");
    }

    /**
     * The intent carries no data, since the request needs none from the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SignLoginIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.i("SignLoginIntentService start");
         // The login check runs on the worker thread each time, so a logout between start and
         // handling means nothing is sent.
         if (AccountHelper.isLogin()){
             AccountRequest.signLogin(new ApiCallBack() {
                 @Override
                 public void onSuccess(JSONObject data, String msg) throws Exception {

                 }

                 @Override
                 public void onFail(int code, String message, JSONObject data) throws Exception {

                 }
             });
         }
    }

    /**
     * Only logs, because the service holds no resources to release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("SignLoginIntentService onDestroy");
    }
}
