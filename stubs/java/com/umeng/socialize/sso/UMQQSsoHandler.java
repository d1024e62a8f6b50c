/* Stand-in for the Umeng social SDK 4.x: the QQ handler (see UMSsoHandler). */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }
}
