/*
 * Builds the home-screen requests against paths resolved by ApiUrl.getAbsoluteUrl, each starting
 * from the builder inherited from BaseRequest. Four methods post a fixed JSON body and hand the
 * request plus the caller's ApiCallBack straight to ApiClient.requestSync, returning its Response.
 * getTopicCourseList instead issues a GET, wraps the callback in a BaseCallBack bound to the
 * Context and returns the Call from ApiClient.request. No state is kept between calls.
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
import com.squareup.okhttp.Response;

public class HomeRequest extends BaseRequest {

    public static Response getBanner(ApiCallBack apiCallBack) {
        // String.format gets no arguments here, so the literal passes through unchanged and the
        // body always asks for type student with len 100.
        String content = String.format("{\"type\":\"student\",\"len\":100}");
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("banner/list"))
                .post(body)
                .build();
        return ApiClient.requestSync(request, apiCallBack);
    }

    public static Response getHomeTeacherList(ApiCallBack apiCallBack) {
        // The hot teacher, service and subject list methods all send this same fixed body,
        // {"len":100}, and differ only in the path.
        String content = String.format("{\"len\":100}");
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("hot/teacher/list"))
                .post(body)
                .build();
        return ApiClient.requestSync(request, apiCallBack);
    }

    public static Response getHomeServerList(ApiCallBack apiCallBack) {
        String content = String.format("{\"len\":100}");
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("hot/service/list"))
                .post(body)
                .build();
        return ApiClient.requestSync(request, apiCallBack);
    }

    public static Response getHomeClassList(ApiCallBack apiCallBack) {
        String content = String.format("{\"len\":100}");
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("hot/subject/list"))
                .post(body)
                .build();
        return ApiClient.requestSync(request, apiCallBack);
    }

    public static Call getTopicCourseList(Context context,int topicId, ApiCallBack apiCallBack) {
        // The topic id goes into the path rather than a body, so topicId 7 requests
        // hot/view/subject/7.
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("hot/view/subject/"+topicId))
                .get()
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }
}
