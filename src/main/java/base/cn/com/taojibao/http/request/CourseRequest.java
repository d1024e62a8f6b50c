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

/**
 * 课程模块的Request:课程搜索、课程详情等
 */
public class CourseRequest extends BaseRequest {

    /**
     * 获取某个分类下的课程列表
     *
     * @param context      上下文
     * @param city_id      城市id
     * @param cid          分类id
     * @param start        从0开始
     * @param len          多少条
     * @param apiCallBack 回调
     */
    public static Call getCourseListById(Context context, int city_id, int cid, int start, int len, ApiCallBack apiCallBack) {
        String content = String.format("{\n \"city_id\":%d,\n \"len\":%d,\n  \"start\":%d,\n   \"orderBy\":\"id\",\n    \"isDesc\":true,    \"cid\":%d\n}", city_id, len, start, cid);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("course/search"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }


    /**
     * 获取某个分类下的课程列表
     *
     * @param context      上下文
     * @param city_id      城市id
     * @param cid          分类id
     * @param start        从0开始
     * @param len          多少条
     * @param orderBy      排序规则
     * @param isDesc       是否降序排序
     * @param apiCallBack 回调
     */
    public static Call getCourseListById(Context context, int city_id, int cid, int start, int len, String orderBy, boolean isDesc, ApiCallBack apiCallBack) {
        String content = String.format("{\n \"city_id\":%d,\n \"len\":%d,\n  \"start\":%d,\n   \"orderBy\":\"%s\",\n    \"isDesc\":%b,    \"cid\":%d\n}", city_id, len, start, orderBy, isDesc, cid);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("course/search"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }


    /**
     * 获取课程详情的信息
     *
     * @param context      上下文
     * @param courseId     课程id
     * @param apiCallBack 回调
     */
    public static Call getCourseDetailById(Context context, int courseId, ApiCallBack apiCallBack) {
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("course/view/" + courseId))
                .get()
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }


    /**
     * 获取服务的信息
     *
     * @param context      上下文
     * @param serviceId    服务id
     * @param apiCallBack 回调
     */
    public static Call getServiceDetailById(Context context, int serviceId, ApiCallBack apiCallBack) {
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("course/service_view/" + serviceId))
                .get()
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    /**
     * 评论获取
     *
     * @param context      上下文
     * @param target       课程id
     * @param apiCallBack 回调
     */
    public static Call getServiceComments(Context context, int target, int start, int len, ApiCallBack apiCallBack) {
        String content = String.format("{\n    \"type\":\"course\",\n    \"id\":%d,\n    \"start\":%d,\n    \"len\":%d\n}", target, start, len);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilderNoToken()
                .url(ApiUrl.getAbsoluteUrl("comment/list"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

}
