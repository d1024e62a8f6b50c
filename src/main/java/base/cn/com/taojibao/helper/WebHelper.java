/*
 * Opens WebActivity from the given context, passing a URL or raw content and, optionally, a title,
 * summary and share image as string extras under fixed keys. Each method builds a new explicit
 * intent and starts it at once. Extras that a method does not set are absent, so the receiving
 * screen must cope with any missing key.
 */
package base.cn.com.taojibao.helper;

import android.content.Context;
import android.content.Intent;

import base.cn.com.taojibao.ui.activity.WebActivity;

public class WebHelper {
    public static void openWeb(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("extras_title", title);
        intent.putExtra("extras_url", url);
        context.startActivity(intent);
    }

    /**
     * The content goes under "extras_data" instead of "extras_url", so this launch carries no URL.
     * Unlike the URL overloads, the title comes before the content here.
     */
    public static void openWebWhitData(Context context, String titlee, String data) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("extras_data", data);
        intent.putExtra("extras_title", titlee);
        context.startActivity(intent);
    }

    public static void openWeb(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("extras_url", url);
        context.startActivity(intent);
    }

    public static void openWeb(Context context, String url, String title, String summary, String shareImage) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("extras_title", title);
        intent.putExtra("extras_url", url);
        intent.putExtra("extras_summary", summary);
        intent.putExtra("extras_share_image", shareImage);
        context.startActivity(intent);
    }

    public static void openWeb(Context context, String url, String title, String summary) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("extras_title", title);
        intent.putExtra("extras_url", url);
        intent.putExtra("extras_summary", summary);
        context.startActivity(intent);
    }
}
