/*
 * Builds the organisation requests for its profile, its courses, its teachers and its paged
 * comments. The first three post the same {"org_id":n} body to different endpoints. The comment
 * request names the organisation by type "org" plus id on the shared comment/list endpoint. Each
 * method wraps the callback in a BaseCallBack bound to the Context and returns the Call from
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

public class OrgRequest extends BaseRequest {

    public static Call getOrgInfo(Context context, int orgId, ApiCallBack apiCallBack) {
        // Org id 12 yields {"org_id":12} apart from whitespace; the course and teacher lookups
        // below send this identical body.
        String content = String.format("{\n" +
                "    \"org_id\":%d\n}", orgId);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("org/get_info"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call getOrgAllCourse(Context context, int orgId, ApiCallBack apiCallBack) {
        String content = String.format("{\n" +
                "    \"org_id\":%d\n}", orgId);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("course/org_index"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call getOrgAllTeacher(Context context, int orgId, ApiCallBack apiCallBack) {
        String content = String.format("{\n" +
                "    \"org_id\":%d\n}", orgId);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("teacher/org_list"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call getOrgComments(Context context, int orgId, int offset, int limit, ApiCallBack apiCallBack) {
        // The same comment/list endpoint is used by TeacherRequest.getTeacherComments with type
        // "teacher", so only the type string differs between the two; offset 0 and limit 10 send
        // start 0 and len 10.
        String content = String.format("{\n" +
                "    \"type\":\"org\",\n" +
                "    \"id\":%d,\n" +
                "    \"start\":%d,\n" +
                "    \"len\":%d\n" +
                "}", orgId, offset, limit);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("comment/list"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }


}
