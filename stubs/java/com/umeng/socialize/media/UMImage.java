/* Stand-in for the Umeng social SDK 4.x: a share image, from a resource or a URL (nothing is sent). */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
