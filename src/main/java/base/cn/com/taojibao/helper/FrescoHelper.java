/*
 * Builds the URIs the app loads images from: file and resource URIs from a path or id, and network
 * URIs with size hints. An empty URL falls back to a local placeholder drawable. A URL on the
 * app's own image host gets a size suffix appended, and any other URL is parsed unchanged.
 */
package base.cn.com.taojibao.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.ixdavan.tjb.R;

/**
 * Uri的帮助类
 */
public class FrescoHelper {

    public static Uri getUriFromFile(String filePashName) {
        return Uri.parse("file://" + filePashName);
    }

    public static Uri getUriFromResource(int resourceId) {
        return Uri.parse("res:///" + resourceId);
    }

    public static Uri getUriFromAsset(int asset) {
        return Uri.parse("asset://" + asset);
    }

    public static Uri getUriAvatar(String url) {
        if (TextUtils.isEmpty(url)) {
            return getUriFromResource(R.drawable.ic_photo_hold);
        } else {
            if (url.startsWith("http://img.vendor.example/"))//如果是自己的图片服务器
            {
                return Uri.parse(url + "@160w|160-1ci.png");
            } else {
                return Uri.parse(url);
            }
        }

    }

    public static Uri getUriDiyWidth(String url, int width) {
        if (TextUtils.isEmpty(url)) {
            return getUriFromResource(R.drawable.ic_photo_hold);
        } else {
            if (url.startsWith("http://img.vendor.example/"))//如果是自己的图片服务器
            {
                // Here the suffix carries the caller's width, so width 200 gives url +
                // "@200w_1.webp".
                return Uri.parse(url + "@" + width + "w_1.webp");
            } else {
                return Uri.parse(url);
            }
        }

    }


}
