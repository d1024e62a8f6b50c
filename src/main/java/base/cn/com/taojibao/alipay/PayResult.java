/*
 * Parses the raw Alipay result string into its three fields. It splits the string on ';' and
 * matches each piece by prefix, and it ignores pieces with any other prefix. A null or empty input
 * leaves every field null.
 */
package base.cn.com.taojibao.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 "resultStatus={...};memo={...};result={...}"
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String param : rawResult.split(";")) {
            if (param.startsWith("resultStatus={")) {
                resultStatus = getValue(param, "resultStatus={");
            } else if (param.startsWith("result={")) {
                result = getValue(param, "result={");
            } else if (param.startsWith("memo={")) {
                memo = getValue(param, "memo={");
            }
        }
    }

    private String getValue(String param, String prefix) {
        // Takes the text between the prefix and the last '}', so "memo={ok}" yields "ok".
        return param.substring(prefix.length(), param.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
