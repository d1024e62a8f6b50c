/*
 * Supplies the OkHttp Request.Builder that the request classes start from, preset with the app
 * version and platform headers. The version code is read from the application once and cached in
 * the static version field, which both builder methods share.
 */
package base.cn.com.taojibao.http.request;

import android.text.TextUtils;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.utils.CommonUtil;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;

/**
 * Http Request的基类
 */
public class BaseRequest {

    // 版本号
    public static int version = 0;

    public final static MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    public static Request.Builder getBuilder() {
        Request.Builder builder = null;
        // A value of 0 or below means the version is not read yet. If getVersionCode itself
        // returns 0 or less, the lookup repeats on every call.
        if (version <= 0) {
            version = CommonUtil.getVersionCode(MyApplication.getInstance());
        }
        builder = new Request.Builder().
                        addHeader("v", String.valueOf(version)).
                        addHeader("os", "Android");
        // header() replaces any existing value, while the addHeader() calls above append.
        builder.header("Content-Type", "application/json");
        builder.header("Accept", "application/json");
        // "Bearer " plus the token is added only when the token is non-empty, so requests without
        // a stored token go out with no Authorization header.
        if (!TextUtils.isEmpty(AccountHelper.getToken())) {
            builder = builder.addHeader("Authorization", "Bearer " + AccountHelper.getToken());
        }
        return builder;
    }

    /**
     * Sets only v and os, with os in lower case "android". It adds no Content-Type, Accept or
     * Authorization headers.
     */
    public static Request.Builder getBuilderNoToken() {
        Request.Builder builder = null;
        if (version <= 0) {
            version = CommonUtil.getVersionCode(MyApplication.getInstance());
        }
        builder = new Request.Builder().
                        addHeader("v", String.valueOf(version)).
                        addHeader("os", "android");
        return builder;
    }
}
