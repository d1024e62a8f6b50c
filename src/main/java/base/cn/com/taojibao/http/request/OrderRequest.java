/*
 * Builds the order requests: creating a service order, fetching one order or the list, and marking
 * attendance. Order creation builds its body with Gson's JsonObject, which quotes and escapes the
 * text fields, while the order-id requests splice the id into a format string. Every method wraps
 * the caller's ApiCallBack in a BaseCallBack bound to the Context and returns the Call that
 * ApiClient.request yields.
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

public class OrderRequest extends BaseRequest {

    /**
     * Posts the same fields as submitService plus coupon_id, both to order/order, so a change to
     * the shared order fields must be made in both methods.
     */
    public static Call submitServiceWithCoupon(Context context, int courseId, String content, int gender, String studentName, int ordNum, String studentPhone, int couponId, ApiCallBack apiCallBack) {
        JsonObject json = new JsonObject();
        json.addProperty("course_id", courseId);
        json.addProperty("service_content", content);
        json.addProperty("student_name", studentName);
        json.addProperty("student_gender", gender);
        // ordNum is sent under the key num, and gender goes out as a number under student_gender.
        json.addProperty("num", ordNum);
        json.addProperty("student_phone", studentPhone);
        json.addProperty("coupon_id", couponId);
        String ct = json.toString();
        Logger.i(ct);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, ct);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("order/order"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call submitService(Context context, int courseId, String content, int gender, String studentName, int ordNum, String studentPhone, ApiCallBack apiCallBack) {
        JsonObject json = new JsonObject();
        json.addProperty("course_id", courseId);
        json.addProperty("service_content", content);
        json.addProperty("student_name", studentName);
        json.addProperty("student_gender", gender);
        json.addProperty("num", ordNum);
        json.addProperty("student_phone", studentPhone);
        String ct = json.toString();
        Logger.i(ct);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, ct);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("order/order"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call getOrderDetail(Context context, String orderId, ApiCallBack apiCallBack) {
        // orderId is placed between the quotes as given, without JSON escaping, so it must not
        // contain a quote or backslash; "A12" yields {"order_id":"A12"}.
        String content = String.format("{\n" +
                "  \"order_id\":\"%s\"\n}", orderId);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("order/get_info"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call getOrderList(Context context, ApiCallBack apiCallBack) {
        // The order list takes no parameters and is fetched with a plain GET.
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("order/list"))
                .get()
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call attendOrder(Context context, String orderId, ApiCallBack apiCallBack) {
        // Sends the same body as getOrderDetail, but this one is not logged.
        String content = String.format("{\n" +
                "  \"order_id\":\"%s\"\n}", orderId);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("order/student_attend"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

}
