/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk): the WeChat api (see WXAPIFactory). */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(PayReq req);
}
