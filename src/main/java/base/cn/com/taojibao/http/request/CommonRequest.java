/*
 * Builds and sends general-purpose calls: the course category list, paged impressions, feedback
 * submission and the point-store login URL. All of them start from getBuilder(). getCategory
 * returns the Response of ApiClient.requestSync, with the callback passed directly. The others
 * return the Call from ApiClient.request, with a BaseCallBack wrapping the Context.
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

/**
 * 通用模块的Request:例如：获取分类等
 */
public class CommonRequest extends BaseRequest {

    /**
     * 获取课程分类信息
     *
     * @param apiCallBack 回调
     */
    public static Response getCategory(ApiCallBack apiCallBack) {
        // A GET to cata/list with no body. This is the only method here that takes no Context and
        // returns a Response instead of a Call.
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("cata/list"))
                .get()
                .build();
        return ApiClient.requestSync(request, apiCallBack);
    }

    /**
     * 印象获取
     *
     * @param context      上下文
     * @param apiCallBack 回调
     */
    public static Call getImpressionList(Context context, int start, int len, ApiCallBack apiCallBack) {
        // For example, start 0 and len 10 produce {"start":0,"len":10} over several lines. Neither
        // value is range-checked here.
        String content = String.format("{\n    \"start\":%d,\n    \"len\":%d\n}",start, len);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("comment/impression"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    /**
     * 意见反馈
     *
     * @param context      上下文
     * @param phone        手机号码
     * @param content      内容
     * @param apiCallBack 回调
     */
    public static Call feedBack(Context context, String phone, String content, ApiCallBack apiCallBack) {
        // Phone and content go through JsonObject, so Gson escapes quotes and newlines in the free
        // text. The URL comes from getAbsoluteUrlWithToken, the only such case in this class.
        JsonObject json = new JsonObject();
        json.addProperty("phone", phone);
        json.addProperty("content", content);
        String request = json.toString();
        Logger.i(request);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, request);
        Request req = getBuilder()
                .url(ApiUrl.getAbsoluteUrlWithToken("feedback/report"))
                .post(body)
                .build();
        return ApiClient.request(req, new BaseCallBack(context, apiCallBack));
    }

    /**
     * 进入淘币商城的登录接口
     *
     * @param context      上下文
     * @param apiCallBack 回调
     */
    public static Call getPointStore(Context context, ApiCallBack apiCallBack) {
        // A GET with no body to score/get_login_url. Whatever the server returns reaches
        // apiCallBack through the BaseCallBack.
        Request req = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("score/get_login_url"))
                .get()
                .build();
        return ApiClient.request(req, new BaseCallBack(context, apiCallBack));
    }

}
