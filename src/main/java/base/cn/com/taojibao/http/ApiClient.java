/*
 * Sends OkHttp requests through one lazily created shared client, either queued with a
 * caller-supplied callback or run synchronously on the calling thread. The synchronous path
 * unwraps the server's JSON envelope of "code", "err_msg" and "result" and reports the outcome to
 * an ApiCallBack on the same thread. Transport and format failures are reported with
 * BaseCallBack.STATUS_UNKNOWN_ERROR.
 */
package base.cn.com.taojibao.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    private static OkHttpClient mClient;

    /**
     * The client is created on first use and then reused, so all requests share its connection
     * pool and settings.
     */
    public static OkHttpClient getClient(){
        if(mClient==null){
            mClient=new OkHttpClient();
        }
        return mClient;
    }

    /**
     * The call is returned so the caller can cancel it. OkHttp runs the callback on its own worker
     * thread, not the UI thread.
     */
    public static Call request(Request request, Callback callback){
        Call call = ApiClient.getClient().newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Blocks until the reply arrives, so it must not run on the main thread, and the callback runs
     * on the calling thread. The returned response is null when execute threw, and after a
     * successful status its body has already been read.
     */
    public static Response requestSync(Request request, ApiCallBack callBack) {
        Response response = null;
        try {
            response = ApiClient.getClient().newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                try {
                    // The body is read whole with the platform default charset. A body that is not
                    // a JSON object throws here and is handled by the catch below.
                    String json = new String(response.body().bytes());
                    Logger.i("response.body %s ", json);
                    JSONObject obj = new JSONObject(json);
                    // Both keys must be present. A reply lacking either one counts as malformed,
                    // even if it has a result.
                    if(obj.has("code")&&obj.has("err_msg")){
                        int code = obj.getInt("code");
                        String msg = obj.getString("err_msg");
                        // For example, {"code":0,"err_msg":"","result":[1,2]} makes getJSONObject
                        // throw, so onSuccess receives {"list":[1,2]}. A missing, null or scalar
                        // result gives an empty object.
                        if (code == 0) {
                            JSONObject data = null;
                            try {
                                data = obj.getJSONObject("result");
                            }catch (JSONException e){
                                // result may be an array; wrap it under "list"
                                try {
                                    JSONArray resultData = obj.getJSONArray("result");
                                    data=new JSONObject();
                                    data.put("list",resultData);
                                }catch (Exception e1){
                                    data = new JSONObject();
                                }
                            }
                            callBack.onSuccess(data, msg);
                        } else if (code == -2) {
                            callBack.onFail(code, msg, null);
                        } else {
                            // For any other non-zero code, the result is passed on only if it is
                            // an object; otherwise an empty object is sent. An empty message is
                            // replaced with a fixed fallback text.
                            JSONObject data = null;
                            try {
                                data = obj.getJSONObject("result");
                            }catch (JSONException e){
                                data = new JSONObject();
                            }
                            if (TextUtils.isEmpty(msg)) {
                                callBack.onFail(code, "\u672a\u77e5\u9519\u8bef", data);
                            } else {
                                callBack.onFail(code, msg ,data);
                            }
                        }
                    }else{
                        callBack.onFail(BaseCallBack.STATUS_UNKNOWN_ERROR, "\u6570\u636e\u5f02\u5e38", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        callBack.onFail(BaseCallBack.STATUS_UNKNOWN_ERROR, "\u6570\u636e\u5f02\u5e38", null);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                // A non-2xx HTTP status is reported as a connection failure, and only then are the
                // status code and headers logged.
                try {
                    callBack.onFail(BaseCallBack.STATUS_UNKNOWN_ERROR, "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.d("respone code %d", response.code());
                Logger.json(new Gson().toJson(response.headers()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                callBack.onFail(BaseCallBack.STATUS_UNKNOWN_ERROR, "\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668", null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return response;
    }
}
