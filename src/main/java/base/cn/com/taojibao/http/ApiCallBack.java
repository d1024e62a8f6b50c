/*
 * Receives an API outcome: success data and message, or failure code, message and data.
 */
package base.cn.com.taojibao.http;

import org.json.JSONObject;

public interface ApiCallBack {
    void onSuccess(JSONObject data, String message) throws Exception;
    void onFail(int code,String message,JSONObject data) throws Exception;
}
