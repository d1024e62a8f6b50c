/*
 * Adapts OkHttp's asynchronous Callback to ApiCallBack. It parses the server's JSON envelope on
 * OkHttp's worker thread, then posts the matching success or failure call to the main thread
 * through a Handler built from the given context. Non-2xx replies are also read, and an "error"
 * field is used as the message when present. Each posted Runnable catches and prints exceptions
 * thrown by the ApiCallBack, so they never reach OkHttp or the main looper.
 */
package base.cn.com.taojibao.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseCallBack implements Callback {
    private ApiCallBack apiBack;

    /**
     * Code sent with failures that carry no server code (network, format and HTTP-status errors).
     * ApiClient uses it as well.
     */
    public static final int STATUS_UNKNOWN_ERROR=-1;

    /**
     * Bound to the main looper in the constructor, so every ApiCallBack method runs on the UI
     * thread, whichever thread OkHttp calls back on.
     */
    private Handler mainHandler;

    private Context context;
    /**
     * The context is used only to reach its main looper. A null context throws here, at
     * construction.
     */
    public BaseCallBack(Context context,ApiCallBack apiCallBack){
        this.context=context;
        mainHandler=new Handler(this.context.getMainLooper());
       this.apiBack=apiCallBack;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        onFail("\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668");
        e.printStackTrace();
        Logger.d("Request IOException %s",e.getMessage());
    }

    @Override
    public void onResponse(Response response) {
        // Only 2xx statuses take the envelope path. Other statuses go to the error-body branch
        // below.
        if (response.isSuccessful()) {
            try {
                String json = new String(response.body().bytes());
                Logger.i("response.body %s ", json);
                JSONObject obj = new JSONObject(json);

                // As in ApiClient, both "code" and "err_msg" must be present. Otherwise the reply
                // is reported as a data error.
                if(obj.has("code")&&obj.has("err_msg")){
                    int code = obj.getInt("code");
                    String msg = obj.getString("err_msg");
                    // Array results are wrapped so ApiCallBack always gets an object. For example,
                    // "result":[a,b] arrives as {"list":[a,b]}, and a missing or scalar result
                    // arrives as {}.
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
                        onSuccess(data, msg);
                    } else if (code == 9) {
                        onFail(code, msg);
                    } else {
                        // For other non-zero codes, an object result is passed on, otherwise an
                        // empty object, and an empty message gets a fixed fallback text.
                        JSONObject data = null;
                        try {
                            data = obj.getJSONObject("result");
                        }catch (JSONException e){
                            data = new JSONObject();
                        }
                        if (TextUtils.isEmpty(msg)) {
                            onFail(code, "\u672a\u77e5\u9519\u8bef", data);
                        } else {
                            onFail(code, msg ,data);
                        }
                    }
                }else{
                    onFail("\u6570\u636e\u5f02\u5e38");
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFail("\u6570\u636e\u5f02\u5e38");
            }
        } else {
            // The body is still read for non-2xx statuses. For example, a 500 reply of
            // {"error":"x"} reports "x", while a non-JSON body or one without "error" gives a
            // fixed server-error message.
            try {
                String json = new String(response.body().bytes());
                Logger.i("response.body %s ", json);
                JSONObject obj = new JSONObject(json);
                if(obj.has("error")){
                    onFail(obj.getString("error"));
                }else{
                    onFail("\u670d\u52a1\u5668\u5f02\u5e38");
                }
            }catch (Exception e){
                e.printStackTrace();
                onFail("\u670d\u52a1\u5668\u5f02\u5e38");
            }
            Logger.d("respone code %d", response.code());
        }
    }

    /**
     * Used when there is no server code: the failure always carries STATUS_UNKNOWN_ERROR and null
     * data.
     */
    private void onFail(final String message){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    apiBack.onFail(STATUS_UNKNOWN_ERROR,message,null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Forwards the server's own code together with its result object.
     */
    private void onFail(final int code, final String message, final JSONObject data){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    apiBack.onFail(code, message, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void onFail(final int code,final String message){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    apiBack.onFail(code, message, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posting instead of calling directly means apiBack.onSuccess runs later on the main thread,
     * after onResponse has returned. It uses the data captured in the final parameters.
     */
    private void  onSuccess(final JSONObject data,final String message){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                   apiBack.onSuccess(data,message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
