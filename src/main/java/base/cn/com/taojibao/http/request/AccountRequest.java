/*
 * Builds and sends the account HTTP calls: SMS codes, login, registration, password change,
 * profile save and fetch, daily sign-in, point history, member avatar and nickname lookup, and
 * notifications. Every method starts from BaseRequest.getBuilder(), so each request carries the
 * version and platform headers, plus Authorization when a token is stored. Methods returning Call
 * pass the request to ApiClient.request with a BaseCallBack that wraps the Context and the
 * caller's callback. Methods returning Response pass the callback unwrapped to
 * ApiClient.requestSync and return its Response. Bodies are JSON, built either with Gson's
 * JsonObject or with String.format templates.
 */
package base.cn.com.taojibao.http.request;

import android.content.Context;

import base.cn.com.taojibao.bean.UserBean;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.ApiClient;
import base.cn.com.taojibao.http.ApiUrl;
import base.cn.com.taojibao.http.BaseCallBack;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

/**
 * 账户相关的接口请求
 */
public class AccountRequest extends BaseRequest {

    /**
     * 发送短信
     *
     * @param context      上下文
     * @param mobilePhone  手机号码
     * @param apiCallBack 回调
     */
    public static Call sendSmsCode(Context context, String mobilePhone, ApiCallBack apiCallBack) {
        // Only the type field separates this request from sendSmsCodeFindPassWord. Both post a
        // phone number to user/phone_auth_code, here with "register" and there with
        // "change_password".
        JsonObject json = new JsonObject();
        json.addProperty("phone", mobilePhone);
        json.addProperty("type", "register");
        String content = json.toString();
        Logger.i(content);
        // MEDIA_TYPE_JSON marks the body as UTF-8 JSON, and the same pattern is used for every
        // posted body in this class.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("user/phone_auth_code"))
                .post(body)
                .build();
        // The OkHttp Call is returned, so the caller can cancel it. The outcome reaches
        // apiCallBack through the BaseCallBack built from the context.
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    /**
     * 找回密码：发送短信
     *
     * @param context      上下文
     * @param mobilePhone  手机号码
     * @param apiCallBack 回调
     */
    public static Call sendSmsCodeFindPassWord(Context context, String mobilePhone, ApiCallBack apiCallBack) {
        JsonObject json = new JsonObject();
        json.addProperty("phone", mobilePhone);
        // This is the same endpoint and body shape as sendSmsCode; only the type value
        // "change_password" differs.
        json.addProperty("type", "change_password");
        String content = json.toString();
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("user/phone_auth_code"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    /**
     * 登录
     *
     * @param context      上下文
     * @param account      账号
     * @param password     密码
     * @param apiCallBack 回调
     */
    public static Call login(Context context, String account, String password, ApiCallBack apiCallBack) {
        // Unlike the SMS requests, this body is never passed to Logger, so the password is not
        // written to the log.
        JsonObject json = new JsonObject();
        json.addProperty("phone", account);
        json.addProperty("password", password);
        String content = json.toString();
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("user/login"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }


    /**
     * 注册：先有有效短信码
     *
     * @param context      上下文
     * @param account      账号
     * @param password     密码
     * @param smsCode        短信码
     * @param apiCallBack 回调
     */
    public static Call register(Context context, String account, String password, String smsCode, ApiCallBack apiCallBack) {
        // The account goes in the phone field, as in login, and type is fixed to "student". The
        // body is not logged.
        JsonObject json = new JsonObject();
        json.addProperty("phone", account);
        json.addProperty("password", password);
        json.addProperty("code", smsCode);
        json.addProperty("type", "student");
        String content = json.toString();
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("user/register"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    /**
     * 修改密码 ：先有有效短信码
     *
     * @param context      上下文
     * @param account      账号
     * @param password     密码
     * @param smsCode        短信码
     * @param apiCallBack 回调
     */
    public static Call changePassword(Context context, String account, String password, String smsCode, ApiCallBack apiCallBack) {
        // This is the same body as register without the type field, posted to
        // user/change_password, and it is also not logged.
        JsonObject json = new JsonObject();
        json.addProperty("phone", account);
        json.addProperty("password", password);
        json.addProperty("code", smsCode);
        String content = json.toString();
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("user/change_password"))
                .post(body)
                .build();
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    /**
     * 保存用户信息
     *
     * @param userInfo 用户信息实体类对象
     */
    public static Response saveUserInfoSync(UserBean userInfo, ApiCallBack apiCallBack) {
        // GsonConverUtil serializes the UserBean twice, once for the log and once for the body.
        // Both calls read the same object, so they match unless it is changed in between.
        Logger.i(GsonConverUtil.objectToJson(userInfo));
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, GsonConverUtil.objectToJson(userInfo));
        // The profile endpoints resolve their URL with getAbsoluteUrlWithToken, unlike the login
        // and registration calls above, which use getAbsoluteUrl.
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrlWithToken("student/save_info"))
                .post(body)
                .build();
        // The callback goes to requestSync directly, not wrapped in a BaseCallBack, and
        // requestSync's Response is returned to the caller.
        return ApiClient.requestSync(request, apiCallBack);
    }

    /**
     * 保存用户信息
     *
     * @param UserJson 用户信息JSON
     */
    public static Response saveUserInfoSync(String UserJson, ApiCallBack apiCallBack) {

        // This overload is for callers that already hold the user JSON. The string is sent as is,
        // without logging, to the same student/save_info endpoint.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, UserJson);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrlWithToken("student/save_info"))
                .post(body)
                .build();
        return ApiClient.requestSync(request, apiCallBack);
    }

    /**
     * 保存用户信息
     *
     * @param userInfo 用户信息实体类对象
     */
    public static Response saveUserInfo(UserBean userInfo, ApiCallBack apiCallBack) {
        // Sends exactly the same request as saveUserInfoSync(UserBean), also through requestSync,
        // and returns its Response.
        Logger.i(GsonConverUtil.objectToJson(userInfo));
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, GsonConverUtil.objectToJson(userInfo));
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrlWithToken("student/save_info"))
                .post(body)
                .build();
        return ApiClient.requestSync(request, apiCallBack);
    }

    /**
     * 获取用户信息：同步
     *
     * @param apiCallBack 回调
     */
    public static Response getUserInfoSync(ApiCallBack apiCallBack) {
        // A GET with no body to student/my_info. getUserBaseInfoSync differs only in reading
        // user/info.
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrlWithToken("student/my_info"))
                .get()
                .build();
        return ApiClient.requestSync(request, apiCallBack);
    }

    /**
     * 获取用户信息：同步
     *
     * @param apiCallBack 回调
     */
    public static Response getUserBaseInfoSync(ApiCallBack apiCallBack) {
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrlWithToken("user/info"))
                .get()
                .build();
        return ApiClient.requestSync(request, apiCallBack);
    }

    /**
     * 签到登录
     *
     * @param apiCallBack 回调
     */
    public static Response signLogin(ApiCallBack apiCallBack) {
        // A GET to score/day_login with no body, so the only identification sent is what
        // getBuilder puts in the headers.
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrlWithToken("score/day_login"))
                .get()
                .build();
        return ApiClient.requestSync(request, apiCallBack);
    }

    /**
     * 淘币明显记录
     *
     * @param context      上下文
     * @param offset      offset
     * @param limit      limit
     * @param apiCallBack 回调
     */
    public static Call getPointList(Context context, int offset, int limit, ApiCallBack apiCallBack) {
        // Paging is sent as start/len. For example, offset 20 and limit 10 produce
        // {"start":20,"len":10}, spread over indented lines. The URL uses getAbsoluteUrl, unlike
        // the neighbouring methods, which use the token variant.
        String content =String.format("{\n    \"start\":%d,\n    \"len\":%d\n}" , offset, limit);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("score/my_info"))
                .post(body)
                .build();
        // Unlike the profile and notification methods, this one returns a Call and reports through
        // a BaseCallBack.
        return ApiClient.request(request, new BaseCallBack(context, apiCallBack));
    }

    /**
     * 获取内部会员头像和昵称
     *
     * @param memberId      内部会员id
     * @param apiCallBack 回调
     */
    public static Response getMemberNikcAndrAvatarSync(int memberId, ApiCallBack apiCallBack) {
        // For example, memberId 7 yields {"id":7}. Only the int is interpolated into the template.
        String content = String.format("{\n    \"id\":%d\n}", memberId);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrlWithToken("user/head_and_nick"))
                .post(body)
                .build();
        return ApiClient.requestSync(request, apiCallBack);
    }

    /**
     * 获取是否有消息：同步
     *
     * @param apiCallBack 回调
     */
    public static Response getNotificationList(ApiCallBack apiCallBack) {
        // A GET to notification/no_read_list with no body; the Response is returned as is.
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrlWithToken("notification/no_read_list"))
                .get()
                .build();
        return ApiClient.requestSync(request, apiCallBack);
    }

    /**
     * 设置某一条消息已读：用于订单信息消息的通知
     *
     * @param id      通知的id
     * @param apiCallBack 回调
     */
    public static Response setNotificationRead(int id, ApiCallBack apiCallBack) {
        // For example, id 42 yields {"id":42}, posted to notification/read.
        String content = String.format("{\n    \"id\":%d\n}", id);
        Logger.i(content);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, content);
        Request request = getBuilder()
                .url(ApiUrl.getAbsoluteUrlWithToken("notification/read"))
                .post(body)
                .build();
        return ApiClient.requestSync(request, apiCallBack);
    }
}
