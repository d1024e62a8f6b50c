/*
 * Runs keyword searches for courses and for teachers with the same paged body, posting to
 * course/search and teacher/search respectively. Each method wraps the callback in a BaseCallBack
 * bound to the Context and returns the Call from ApiClient.request.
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

public class SearchRequest extends BaseRequest {

    public static Call searchCourseByKey(Context context, String key, int offset, int limit, ApiCallBack apiCallBack) {
        // JsonObject escapes the keyword, so quotes or backslashes in user input still give valid
        // JSON; key "math", offset 0 and limit 20 give {"len":20,"start":0,"keyword":"math"}.
        JsonObject json = new JsonObject();
        json.addProperty("len", limit);
        json.addProperty("start", offset);
        json.addProperty("keyword", key);
        String content = json.toString();
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("course/search"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call searchTeacherByKey(Context context, String key, int offset, int limit, ApiCallBack apiCallBack) {
        // teacher/search is also posted to by TeacherRequest's list methods, which use a different
        // body shape without a keyword.
        JsonObject json = new JsonObject();
        json.addProperty("len", limit);
        json.addProperty("start", offset);
        json.addProperty("keyword", key);
        String content = json.toString();
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("teacher/search"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

}
