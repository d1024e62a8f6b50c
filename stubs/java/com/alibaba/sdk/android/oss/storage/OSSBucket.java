/* Stand-in for the Aliyun OSS Android SDK 1.x: a bucket; the replacement has one store for all
 * keys, so nothing is kept here. */
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {
}
