/*
 * Returns the app's internal cache directory for the given Context.
 */
package base.cn.com.taojibao.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    public static File getAppCacheDir(Context context) {
        return context.getCacheDir();
    }
}
