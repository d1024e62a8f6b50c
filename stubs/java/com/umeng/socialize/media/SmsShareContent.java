/* Stand-in for the Umeng social SDK 4.x: SMS share content. */
package com.umeng.socialize.media;

public class SmsShareContent extends UMediaObject {
}
