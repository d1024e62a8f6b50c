/*
 * Refreshes the logged-in user's profile with two chained requests. The first response is parsed
 * whole into a UserBean and saved through AccountHelper. Only after that is the second request
 * made, and its "hx_password" and "gift_score" fields are saved as well. UserInfoRefreshEvent is
 * posted only after both steps succeed, so a failure at either step leaves listeners without an
 * event, though a UserBean saved in the first step stays saved.
 */
package base.cn.com.taojibao.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import base.cn.com.taojibao.bean.UserBean;
import base.cn.com.taojibao.event.UserInfoRefreshEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.AccountRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 用户信息下载
 */
public class UserInfoIntentService extends IntentService {

    public UserInfoIntentService() {
        super("UserInfoIntentService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UserInfoIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.i("UserInfoIntentService start");
        if (AccountHelper.isLogin()) {
            AccountRequest.getUserInfoSync(new ApiCallBack() {
                @Override
                public void onSuccess(JSONObject data, String msg) throws Exception {
                    if (data != null) {
                        // Here the whole data object is the user, not a "list" field inside it.
                        UserBean userBean = GsonConverUtil.jsonToBean(data.toString(), UserBean.class);
                        if (userBean != null) {
                            AccountHelper.saveUser(userBean);
                            // Nested inside the first success, so the base info is requested only
                            // after a profile was parsed and saved; a null UserBean ends the
                            // chain.
                            AccountRequest.getUserBaseInfoSync(new ApiCallBack() {
                                @Override
                                public void onSuccess(JSONObject data, String msg) throws Exception {
                                    if (data != null) {
                                        AccountHelper.saveHxPassword(data.getString("hx_password"));
                                        // getInt throws JSONException if gift_score is missing or
                                        // not numeric. In that case the password saved on the line
                                        // above stays saved and no event is posted.
                                        AccountHelper.savePoint(data.getInt("gift_score"));
                                        EventBus.getDefault().post(new UserInfoRefreshEvent());

                                    }
                                }

                                @Override
                                public void onFail(int code, String message, JSONObject data) throws Exception {

                                }
                            });
                        }
                    }
                }

                // If the first request fails, nothing is saved and the second request is never
                // made.
                @Override
                public void onFail(int code, String message, JSONObject data) throws Exception {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("UserInfoIntentService onDestroy");
    }
}
