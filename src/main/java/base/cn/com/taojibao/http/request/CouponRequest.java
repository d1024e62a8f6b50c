/*
 * Builds and sends the coupon calls: the user's fetched coupons, claiming a coupon by code, a
 * teacher's coupon list, and the coupons usable for a course at a given price. Each method starts
 * from getBuilder() and returns the Call from ApiClient.request, with a BaseCallBack wrapping the
 * Context and the callback.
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
 * 优惠券模块的Request:获取优惠券列表等
 */
public class CouponRequest extends BaseRequest {

    /**
     * 获取优惠券列表
     *
     * @param apiCallBack 回调
     */
    public static Call getCouponList(Context context, ApiCallBack apiCallBack) {
        // A GET to coupon/my_fetch_list with no body.
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("coupon/my_fetch_list"))
                .get()
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    /**
     * 获取优惠券
     *
     * @param couponCode 优惠券验证码
     * @param apiCallBack 回调
     */
    public static Call getCoupon(Context context, String couponCode, ApiCallBack apiCallBack) {
        // The code is a string, so it goes through JsonObject, which escapes it, rather than
        // through a format template.
        JsonObject json = new JsonObject();
        json.addProperty("code", couponCode);
        String content = json.toString();
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("coupon/fetch"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    /**
     * 获取老师的优惠券列表
     *
     * @param teacher_id  老师的id
     * @param apiCallBack 回调
     */
    public static Call getOneTeacherCoupon(Context context, int teacher_id, ApiCallBack apiCallBack) {
        // For example, teacher_id 5 yields {"id":5}, posted to coupon/valid_list.
        String content = String.format("{\n    \"id\":%d\n}", teacher_id);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("coupon/valid_list"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    /**
     * 获取课程可用的优惠券列表
     *
     * @param course_id     课程的id
     * @param course_total 课程的价格
     * @param apiCallBack  回调
     */
    public static Call getOneCourseCoupon(Context context, int course_id, int course_total, ApiCallBack apiCallBack) {
        // For example, course_id 3 with course_total 200 yields {"course_id":3 , "total":200} with
        // line breaks. The total is an int, so the price must already be a whole number in the
        // caller's unit.
        String content = String.format("{\n    \"course_id\":%d , \n    \"total\":%d\n}", course_id, course_total);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        // This is the only coupon method whose URL comes from getAbsoluteUrlWithToken rather than
        // getAbsoluteUrl.
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrlWithToken("coupon/can_use"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

}
