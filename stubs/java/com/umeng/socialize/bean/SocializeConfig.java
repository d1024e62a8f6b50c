/* Stand-in for the Umeng social SDK 4.x: share settings; there is no SSO and no SDK toast here. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public void setSsoHandler(UMSsoHandler handler) {
    }

    public void closeToast() {
    }
}
