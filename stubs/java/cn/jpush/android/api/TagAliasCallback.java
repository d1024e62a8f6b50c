/* Stand-in for the JPush SDK (old cn.jpush API): the alias and tags result. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
