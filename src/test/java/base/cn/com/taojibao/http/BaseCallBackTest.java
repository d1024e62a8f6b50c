/*
 * Feeds BaseCallBack made-up OkHttp responses directly, with no network, and records which
 * ApiCallBack method it calls and with what arguments. Each test hands over one status code and
 * JSON body, then compares one line of output.
 */
package base.cn.com.taojibao.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The {code, err_msg, result} envelope as every request's callback reads it. */
@RunWith(RobolectricTestRunner.class)
public class BaseCallBackTest {

    /**
     * JUnit builds a new instance for each test, so this buffer starts empty and holds only that
     * test's single outcome.
     */
    private final StringBuilder seen = new StringBuilder();

    private void answer(int httpCode, String body) {
        BaseCallBack callBack = new BaseCallBack(RuntimeEnvironment.getApplication(), new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) {
                seen.append("ok ").append(data);
            }

            @Override
            public void onFail(int code, String message, JSONObject data) {
                seen.append("fail ").append(code).append(' ').append(message);
            }
        });
        Request request = new Request.Builder().url("http://www.service.example:3000/x").build();
        // Calls onResponse directly with the given HTTP status and a JSON body. The request is
        // there only because OkHttp's Response.Builder requires one.
        callBack.onResponse(new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(httpCode)
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build());
        // Runs anything the callback posted to the main looper, so the outcome is in seen before
        // the assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void objectResultIsHandedOn() {
        answer(200, "{\"code\":0,\"err_msg\":\"\",\"result\":{\"a\":1}}");
        assertEquals("ok {\"a\":1}", seen.toString());
    }

    @Test
    public void arrayResultIsWrappedAsList() {
        answer(200, "{\"code\":0,\"err_msg\":\"\",\"result\":[1,2]}");
        // A JSON array as result reaches onSuccess wrapped in an object under the key list; for
        // example [1,2] becomes {"list":[1,2]}.
        assertEquals("ok {\"list\":[1,2]}", seen.toString());
    }

    @Test
    public void failureCodeCarriesTheMessage() {
        answer(200, "{\"code\":3,\"err_msg\":\"密码错误\",\"result\":null}");
        assertEquals("fail 3 密码错误", seen.toString());
    }

    @Test
    public void missingEnvelopeIsADataError() {
        answer(200, "{\"x\":1}");
        // A body without the envelope fields fails with code -1, even under HTTP 200.
        assertEquals("fail -1 数据异常", seen.toString());
    }

    @Test
    public void errorStatusWithoutAnErrorFieldFails() {
        answer(500, "{\"x\":1}");
        // A 500 status whose body has no error field also fails with code -1, but with a different
        // message from the missing-envelope case.
        assertEquals("fail -1 服务器异常", seen.toString());
    }
}
