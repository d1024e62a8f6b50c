/* Stand-in for the EaseMob (huanxin) IM SDK 2.x: the login callback. */
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String msg);

    void onProgress(int progress, String status);
}
