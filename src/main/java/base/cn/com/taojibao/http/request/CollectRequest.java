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
 * 我的收藏
 */
public class CollectRequest extends BaseRequest {


    /**
     * 获取我的收藏列表
     *
     * @param context      上下文
     * @param apiCallBack 回调
     */
    public static Call getCollectList(Context context, ApiCallBack apiCallBack) {

        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("favorite/my_list"))
                .get()
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    /**
     * 添加课程的收藏
     *
     * @param context      上下文
     * @param courseId     课程ID
     * @param apiCallBack 回调
     */
    public static Call addCourseCollect(Context context, int courseId, ApiCallBack apiCallBack) {
        return addCollect(context, courseId, "course", apiCallBack);
    }

    /**
     * 移除课程的收藏
     *
     * @param context      上下文
     * @param courseId     课程ID
     * @param apiCallBack 回调
     */
    public static Call removeCourseCollect(Context context, int courseId, ApiCallBack apiCallBack) {
        return removeCollect(context, courseId, "course", apiCallBack);
    }

    /**
     * 添加老师收藏
     *
     * @param context      上下文
     * @param teaId        老师id
     * @param apiCallBack 回调
     */
    public static Call addTeacherCollect(Context context, int teaId, ApiCallBack apiCallBack) {
        return addCollect(context, teaId, "teacher", apiCallBack);
    }

    /**
     * 移除老师收藏
     *
     * @param context      上下文
     * @param teaId        老师id
     * @param apiCallBack 回调
     */
    public static Call removeTeacherCollect(Context context, int teaId, ApiCallBack apiCallBack) {
        return removeCollect(context, teaId, "teacher", apiCallBack);
    }

    /**
     * 添加机构收藏
     *
     * @param context      上下文
     * @param orgId        机构id
     * @param apiCallBack 回调
     */
    public static Call addOrgCollect(Context context, int orgId, ApiCallBack apiCallBack) {
        return addCollect(context, orgId, "org", apiCallBack);
    }

    /**
     * 删除机构收藏
     *
     * @param context      上下文
     * @param orgId        机构id
     * @param apiCallBack 回调
     */
    public static Call removeOrgCollect(Context context, int orgId, ApiCallBack apiCallBack) {
        return removeCollect(context, orgId, "org", apiCallBack);
    }

    /**
     * 添加收藏
     *
     * @param context      上下文
     * @param target_type  收藏类型 course teacher org
     * @param target_id    收藏实体id
     * @param apiCallBack 回调
     */
    private static Call addCollect(Context context, int target_id, String target_type, ApiCallBack apiCallBack) {

        String content = String.format("{\n    \"target_type\":\"%s\",\n    \"target_id\":%d\n}", target_type, target_id);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("favorite/add"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }


    /**
     * 移除收藏
     *
     * @param context      上下文
     * @param target_type  收藏类型 course teacher org
     * @param target_id    收藏实体id
     * @param apiCallBack 回调
     */
    private static Call removeCollect(Context context, int target_id, String target_type, ApiCallBack apiCallBack) {

        String content = String.format("{\n    \"target_type\":\"%s\",\n    \"target_id\":%d\n}", target_type, target_id);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("favorite/remove"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }
}
