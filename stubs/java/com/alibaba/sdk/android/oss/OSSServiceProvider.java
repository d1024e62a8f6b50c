/* Stand-in for the Aliyun OSS Android SDK 1.x: hands out the one storage service. */
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {
    private static final OSSService service = new OSSService();

    public static OSSService getService() {
        return service;
    }
}
