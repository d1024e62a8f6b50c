/* Stand-in for the Umeng update SDK: there is no update server, so no update is ever found. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void setDeltaUpdate(boolean delta) {
    }

    public static void update(Context context) {
    }
}
