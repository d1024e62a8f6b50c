/* Stand-in for the Umeng social SDK 4.x: the share platforms the app offers. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, WEIXIN, WEIXIN_CIRCLE, QQ
}
