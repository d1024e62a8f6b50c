/*
 * Sends an order id to one of three payment endpoints under money/: ask_alipay, ask_wxpay and
 * pay_by_money. All three post the identical {"order_id":"..."} body and differ only in the path.
 * Each method wraps the callback in a BaseCallBack bound to the Context and returns the Call from
 * ApiClient.request.
 */
package base.cn.com.taojibao.http.request;

import android.content.Context;

import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.ApiClient;
import base.cn.com.taojibao.http.ApiUrl;
import base.cn.com.taojibao.http.BaseCallBack;

import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class PayReqeust extends BaseRequest {

    public static Call getAlipayInfo(Context context, String orderId, ApiCallBack apiCallBack) {
        // orderId goes between the quotes without JSON escaping, so it must not hold a quote or
        // backslash; "A12" sends {"order_id":"A12"}.
        String content = String.format("{\n" +
                "    \"order_id\":\"%s\"\n" +
                "}", orderId);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("money/ask_alipay"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call getWxpayInfo(Context context, String orderId, ApiCallBack apiCallBack) {
        String content = String.format("{\n" +
                "    \"order_id\":\"%s\"\n" +
                "}", orderId);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("money/ask_wxpay"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    /**
     * Sends the same body as the two methods above; only the path money/pay_by_money differs.
     */
    public static Call payByWallet(Context context, String orderId, ApiCallBack apiCallBack) {
        String content = String.format("{\n" +
                "    \"order_id\":\"%s\"\n" +
                "}", orderId);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("money/pay_by_money"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

}
