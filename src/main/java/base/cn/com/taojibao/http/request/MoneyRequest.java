/*
 * Builds wallet requests for trade history, balance, withdrawals, recharge and the last withdrawal
 * account. The three GET methods build their URL with getAbsoluteUrlWithToken, while the three
 * POST methods use getAbsoluteUrl with a JSON body. getMoneyBalance returns a Response from
 * ApiClient.requestSync and passes the callback unwrapped. The others wrap it in a BaseCallBack
 * for the Context and return the Call from ApiClient.request.
 */
package base.cn.com.taojibao.http.request;

import android.content.Context;

import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.ApiClient;
import base.cn.com.taojibao.http.ApiUrl;
import base.cn.com.taojibao.http.BaseCallBack;

import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

public class MoneyRequest extends BaseRequest {

    public static Call getMoneyList(Context context, int offset, int limit, ApiCallBack apiCallBack) {
        // Paging is by offset and count: offset 20 and limit 10 send start 20 and len 10.
        String content = String.format("{\n" +
                "    \"start\":%d,\n" +
                "    \"len\":%d\n" +
                "}", offset, limit);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("money/my_money_trade"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }


    public static Response getMoneyBalance(ApiCallBack apiCallBack) {
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrlWithToken("money/my_wallet"))
                .get()
                .build();
        return ApiClient.requestSync(request, apiCallBack);
    }

    public static Call getMoneyDrawList(Context context, ApiCallBack apiCallBack) {
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrlWithToken("money/my_withdraw"))
                .get()
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call drawMoney(Context context, int money, String payChannel, String payInfo, String password, ApiCallBack apiCallBack) {
        JsonObject json = new JsonObject();
        json.addProperty("money", money);
        // A placeholder password is added first so the logged JSON shows the field masked; the
        // real value added below replaces it under the same key, so only one password field is
        // sent.
        json.addProperty("password", "******");
        json.addProperty("pay_channel", payChannel);
        json.addProperty("pay_info", payInfo);
        // the password is masked in the log
        Logger.i(json.toString());
        // This must stay after the log call, or the real password would appear in the log output.
        json.addProperty("password", password);
        String content = json.toString();
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("money/withdraw"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call rechargeMoney(Context context, int money, ApiCallBack apiCallBack) {
        // money is formatted with %d, so only whole numbers can be sent; 50 gives {"money":50}
        // apart from whitespace.
        String content = String.format("{\n" +
                "    \"money\":%d\n" +
                "}", money);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("money/recharge"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call getMoneyDrawLastAccount(Context context, ApiCallBack apiCallBack) {
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrlWithToken("money/my_last_withdraw_info"))
                .get()
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }
}
