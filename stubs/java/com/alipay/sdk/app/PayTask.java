/* Stand-in for the Alipay SDK (2015-era): billing that is not had here, so every payment answers
 * as cancelled by the user (resultStatus 6001). */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String payInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
