/*
 * Builds teacher requests: nearby teachers by coordinates, filtered and sorted teacher lists, one
 * teacher's profile and courses, and paged comments. Bodies are hand-written JSON format strings.
 * getTeacherListById and getTeacherList post to teacher/search, which
 * SearchRequest.searchTeacherByKey also uses with a keyword body. Each method wraps the callback
 * in a BaseCallBack bound to the Context and returns the Call from ApiClient.request.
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

public class TeacherRequest extends BaseRequest {

    public static Call getNearByTeacher(Context context, int cityId, int cid, double latitude, double longitude, ApiCallBack apiCallBack) {
        // latitude and longitude are concatenated into the pattern through Double.toString before
        // String.format runs, so only city_id and cid are filled by the %d placeholders; 31.2 and
        // 121.5 appear as written.
        String content = String.format("{\n" +
                " \"city_id\":%d,\n" +
                "    \"cid\":%d,\n" +
                "    \"latitude\":" + latitude + ",\n" +
                "    \"longitude\":" + longitude + "\n" +
                "}", cityId, cid);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("teacher/nearby"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    //默认排序方式
    public static Call getTeacherListById(Context context, int cityId, int cid, int offset, int limit, ApiCallBack apiCallBack) {
        // The format arguments run cityId, limit, offset, cid to match the city_id, len, start,
        // cid placeholders, not the parameter order. The isDesc line has no newline, so cid
        // follows on the same line; JSON ignores that whitespace.
        String content = String.format("{\n" +
                " \"city_id\":%d,\n" +
                " \"len\":%d,\n" +
                "  \"start\":%d,\n" +
                "   \"orderBy\":\"id\",\n" +
                "    \"isDesc\":true," +
                "    \"cid\":%d\n" +
                "}", cityId, limit, offset, cid);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("teacher/search"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call getTeacherList(Context context, int cityId, int cid, int offset, int limit, String orderBy, boolean isDesc, ApiCallBack apiCallBack) {
        // orderBy is inserted between quotes without escaping, and isDesc goes through %b, so
        // "price" and false give "orderBy":"price" and "isDesc":false.
        String content = String.format("{\n" +
                " \"city_id\":%d,\n" +
                " \"len\":%d,\n" +
                "  \"start\":%d,\n" +
                "   \"orderBy\":\"%s\",\n" +
                "    \"isDesc\":%b," +
                "    \"cid\":%d\n" +
                "}", cityId, limit, offset, orderBy, isDesc, cid);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("teacher/search"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call getTeacherInfo(Context context, int teacherId, ApiCallBack apiCallBack) {
        String content = String.format("{\n" +
                "    \"teacher_id\":%d\n" +
                "}", teacherId);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("teacher/get_info"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call getTeacherAllCourse(Context context, int teacherId, ApiCallBack apiCallBack) {
        // Sends the same body as getTeacherInfo, but posted to course/teacher_index and not
        // logged.
        String content = String.format("{\n" +
                "    \"teacher_id\":%d\n" +
                "}", teacherId);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("course/teacher_index"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call getTeacherComments(Context context, int teacherId, int offset, int limit, ApiCallBack apiCallBack) {
        // Mirrors OrgRequest.getOrgComments with type "teacher"; teacher 5, offset 10 and limit 10
        // send id 5, start 10 and len 10.
        String content = String.format("{\n" +
                "    \"type\":\"teacher\",\n" +
                "    \"id\":%d,\n" +
                "    \"start\":%d,\n" +
                "    \"len\":%d\n" +
                "}", teacherId, offset, limit);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("comment/list"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

}
