/* Stand-in for the Umeng social SDK 4.x: a platform handler; no platform is reached here, so its
 * settings and registration (addToSocialSDK) do nothing. */
package com.umeng.socialize.sso;

public class UMSsoHandler {
    public void addToSocialSDK() {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void setTitle(String title) {
    }
}
