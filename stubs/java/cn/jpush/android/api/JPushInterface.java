/* Stand-in for the JPush SDK (old cn.jpush API): there is no push server; setAliasAndTags keeps the
 * alias and tags here and answers success (code 0). */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static String alias;
    public static Set<String> tags;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
        callback.gotResult(0, alias, tags);
    }
}
