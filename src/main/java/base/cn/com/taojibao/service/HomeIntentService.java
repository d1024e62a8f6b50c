/*
 * Refreshes the home screen's cached data with two independent requests, one for the banner and
 * one for the home class list. Each success stores the response's "list" string through
 * HomeHelper, then posts its own event, BannerRefreshEvent or HomeRefreshEvent, so the two parts
 * of the screen can reload separately. A failure in one request does not affect the other and is
 * ignored.
 */
package base.cn.com.taojibao.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import base.cn.com.taojibao.event.BannerRefreshEvent;
import base.cn.com.taojibao.event.HomeRefreshEvent;
import base.cn.com.taojibao.helper.HomeHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.HomeRequest;

import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class HomeIntentService extends IntentService {

    public HomeIntentService() {
        super("QiLvBannerIntentService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, HomeIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.i("QiLvBannerIntentService start");
        // The banner is requested before the class list, and neither callback depends on the
        // other's result.
        HomeRequest.getBanner(new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String msg) throws Exception {
                if (data != null) {
                    // The save comes before the post, so a listener that reloads from HomeHelper
                    // reads the new value.
                    HomeHelper.saveBanner(data.getString("list"));
                    EventBus.getDefault().post(new BannerRefreshEvent());
                }
            }

            @Override
            public void onFail(int code, String message, JSONObject data) throws Exception {

            }
        });
        HomeRequest.getHomeClassList(new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String msg) throws Exception {
                if (data != null) {
                    // The same store-then-post order as the banner, with a separate event so only
                    // the class list view needs to react.
                    HomeHelper.saveHomeClassList(data.getString("list"));
                    EventBus.getDefault().post(new HomeRefreshEvent());
                }
            }

            @Override
            public void onFail(int code, String message, JSONObject data) throws Exception {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("QiLvBannerIntentService onDestroy");
    }
}
