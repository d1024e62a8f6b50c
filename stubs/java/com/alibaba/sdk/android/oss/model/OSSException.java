/* Stand-in for the Aliyun OSS Android SDK 1.x: a failed upload. */
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    public OSSException(String message, Throwable cause) {
        super(message, cause);
    }
}
