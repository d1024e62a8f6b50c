/* Stand-in for the Aliyun OSS Android SDK 1.x: the photo storage, replaced by the backend
 * replacement at http://photos.example/<key> (see OSSData). */
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public class OSSService {
    public OSSBucket getOssBucket(String name) {
        return new OSSBucket();
    }

    public OSSData getOssData(OSSBucket bucket, String key) {
        return new OSSData(key);
    }

    public OSSFile getOssFile(OSSBucket bucket, String key) {
        return new OSSFile(key);
    }
}
