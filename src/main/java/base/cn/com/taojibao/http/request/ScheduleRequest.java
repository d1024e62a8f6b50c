/*
 * Fetches schedules: getScheduleList issues a bodiless GET to schedule/list, and getScheduleWeek
 * posts a week number to schedule/my_schedule. Both wrap the callback in a BaseCallBack bound to
 * the Context and return the Call from ApiClient.request.
 */
package base.cn.com.taojibao.http.request;

import android.content.Context;

import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.ApiClient;
import base.cn.com.taojibao.http.ApiUrl;
import base.cn.com.taojibao.http.BaseCallBack;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

public class ScheduleRequest extends BaseRequest {


    public static Call getScheduleList(Context context, ApiCallBack apiCallBack) {
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("schedule/list"))
                .get()
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    public static Call getScheduleWeek(Context context, int week, ApiCallBack apiCallBack) {
        // week is formatted with %d, so week 3 sends {"week": 3}; unlike most of the request
        // builders, this body is not logged.
        String content = String.format("{\n" +
                "  \"week\": %d\n" +
                "}", week);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("schedule/my_schedule"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

}
