/*
 * Static helpers that read what they need from the Context they are given and keep no state:
 * dp-to-pixel conversion, display metrics, dialer and app-launch intents, this app's version code,
 * and hiding the soft keyboard.
 */
package base.cn.com.taojibao.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtil {

    public static float convertDpToPixel(float dp, Context context) {
        // density is pixels per dp, so 10 dp on a density-3 screen gives 30 px; the result is not
        // rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static DisplayMetrics getDispalyMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 打开拨号界面
     */
    public static void dial(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * Null when the package is not installed.
     */
    public static Intent getOpenAppIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version when the package manager cannot find this package.
            return 0;
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
