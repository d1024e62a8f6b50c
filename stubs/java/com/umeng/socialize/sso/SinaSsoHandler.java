/* Stand-in for the Umeng social SDK 4.x: the Sina Weibo handler (see UMSsoHandler). */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
