/*
 * Builds and sends the organisation-activity calls: listing an organisation's activities, applying
 * to one, and listing the user's own applications. Each request starts from
 * BaseRequest.getBuilder() and targets a path resolved by ApiUrl.getAbsoluteUrl. It is sent
 * through ApiClient.request with a BaseCallBack wrapping the Context and the caller's callback,
 * and the OkHttp Call is returned.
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

/**
 * 机构活动相关的接口请求
 */
public class ActivityRequest extends BaseRequest {

    /**
     * 活动列表
     *
     * @param context      上下文
     * @param orgId        机构id
     * @param apiCallBack 回调
     */
    public static Call getActivityList(Context context, int orgId, ApiCallBack apiCallBack) {
        // For example, orgId 12 gives the body {"id":12}, laid out over several lines and posted
        // to activity/list.
        String content = String.format("{\n    \"id\":%d\n}", orgId);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("activity/list"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }


    /**
     * 活动添加
     *
     * @param context      上下文
     * @param activityID   活动id
     * @param apiCallBack 回调
     */
    public static Call addActivity(Context context, int activityID, String user_name, String user_phone, int people_num, ApiCallBack apiCallBack) {
        // The applicant name, phone and head count travel with activity_id. The ints become JSON
        // numbers, and the strings become JSON strings escaped by Gson.
        JsonObject json = new JsonObject();
        json.addProperty("activity_id", activityID);
        json.addProperty("name", user_name);
        json.addProperty("phone", user_phone);
        json.addProperty("people_num", people_num);
        String content = json.toString();
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("activity/apply"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    /**
     * 获取我的活动列表
     *
     * @param context      上下文
     * @param apiCallBack 回调
     */
    public static Call getMyActivityList(Context context, ApiCallBack apiCallBack) {
        // A GET with no body or parameters. The only per-user data sent is what getBuilder puts in
        // the headers, including Authorization when a token is stored.
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("activity/my_apply_list"))
                .get()
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }
}
