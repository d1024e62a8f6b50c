/* Stand-in for the Umeng social SDK 4.x: the SMS handler (see UMSsoHandler). */
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
