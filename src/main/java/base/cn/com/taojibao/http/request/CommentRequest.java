package base.cn.com.taojibao.http.request;

import android.content.Context;
import android.text.TextUtils;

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
 * 课程评论相关的接口请求
 */
public class CommentRequest extends BaseRequest {


    /**
     * 添加课程的评论
     *
     * @param context      上下文
     * @param orderId      订单id
     * @param score        评分
     * @param content      评论内容
     * @param picUrl       评论的图片
     * @param apiCallBack 回调
     */
    public static Call postComment(Context context, String orderId, int score, String content, String picUrl, ApiCallBack apiCallBack) {
        JsonObject json = new JsonObject();
        json.addProperty("order_id", orderId);
        json.addProperty("score", score);
        json.addProperty("content", content);
        if (!TextUtils.isEmpty(picUrl)) {
            json.addProperty("pic_url", picUrl);
        }
        String request = json.toString();
        Logger.i(request);
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, request);
        Request req = getBuilder()
                .url(ApiUrl.getAbsoluteUrl("comment/comment"))
                .post(body)
                .build();
        return ApiClient.request(req, new BaseCallBack(context, apiCallBack));
    }

    /**
     * 添加课程的评论
     *
     * @param context      上下文
     * @param orderId      订单id
     * @param score        评分
     * @param content      评论内容
     * @param apiCallBack 回调
     */
    public static Call postComment(Context context, String orderId, int score, String content, ApiCallBack apiCallBack) {

        return postComment(context, orderId, score, content, "", apiCallBack);
    }
}
