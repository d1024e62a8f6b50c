/* Stand-in for the Umeng social SDK 4.x: WeChat share content (the image is not sent). */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

public class WeiXinShareContent extends UMediaObject {
    public WeiXinShareContent(UMImage image) {
    }
}
