/*
 * Registers the signed-in user with JPush under an alias and a tag set, and skips the call when
 * the same alias and tags were already accepted. The alias is the user id, and the tags are a
 * fixed app tag plus the version code. On a success result, the callback records the returned
 * alias, the tags as JSON and the time in shared preferences. isDirverHasSeted compares against
 * those records on the next request. Clearing sends an empty alias and an empty tag set through
 * the same SDK call.
 */
package base.cn.com.taojibao.helper;

import android.content.Context;

import base.cn.com.taojibao.Config;
import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.bean.UserBean;
import base.cn.com.taojibao.utils.CommonUtil;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashSet;
import java.util.Set;

public class JpushHelper {


    public void requestSetAliasAndTag(Context context, UserBean driver) {
        Logger.d("requestSetAliasAndTag");
        if (driver != null && context != null)
        {
            if (!isDirverHasSeted(context.getApplicationContext(),driver))
            {
                    HashSet<String> tags = createTag(context.getApplicationContext());
                    Logger.i("jpush  try to set alias: %s,tag：%s",driver.user_id,new Gson().toJson(tags));
                    // The callback is built with the application context, so it holds no reference
                    // to the caller's own context while the SDK result is pending.
                    JPushInterface.setAliasAndTags(context.getApplicationContext(), String.valueOf(driver.user_id),tags, new MyTagAliasCallback(context.getApplicationContext()));
                }
            }
    }

    public void clearAliasAndTag(Context context)
    {
        HashSet<String> tags = new HashSet<>();
        Logger.i("clearAliasAndTag");
        // With this callback, a successful clear records an empty alias, which no longer equals
        // the user id, so the next requestSetAliasAndTag registers again.
        JPushInterface.setAliasAndTags(context.getApplicationContext(), "", tags, new MyTagAliasCallback(context.getApplicationContext()));
    }



    public void clearAliasAndTag(Context context,TagAliasCallback callback)
    {
        HashSet<String> tags = new HashSet<>();
        Logger.i("clearAliasAndTag");
        // This overload passes the context as given and uses the caller's callback, so the
        // recorded alias and tags are not updated here.
        JPushInterface.setAliasAndTags(context, "", tags, callback);
    }



    /**
     * 判断司机是否已经设置过
     */
    public boolean isDirverHasSeted(Context context, UserBean driver) {
        HashSet<String> tags = createTag(context);
        // Both records default to "" when nothing was saved, so before any success the JSON of the
        // non-empty tag set cannot match and the alias gets set.
        String oldTags = getRecordTags(context);
        String oldAlias = getRecordAlias(context);
        Logger.i("oldTags:" + oldTags);
        Logger.i("oldAlias:" + oldAlias);
        Logger.i("tags:" + new Gson().toJson(tags));
        Logger.i("id:" + driver.user_id);
        /**
         * 比较条件是：tag
         * 包含版本号
         */
        if (oldTags.equals(new Gson().toJson(tags)) && oldAlias.equals(String.valueOf(driver.user_id)))
            return true;
        return false;
    }

    public HashSet<String> createTag(Context context) {
        HashSet<String> tags = new HashSet<>();
        tags.add(Config.JPUSH_TAG);
        // Because the version code is a tag, an update from version 12 to 13 turns "ver_12" into
        // "ver_13", which changes the tag JSON and forces a new registration.
        tags.add("ver_" + CommonUtil.getVersionCode(context.getApplicationContext()));
        return tags;
    }

    /**
     * 获取上一次设置的tags
     */
    public String getRecordTags(Context context) {
        String result=MyApplication.getSharedPreferences().getString(SP_TAGS,"");
        return result;
    }

    /**
     * 获取上一次设置的alies
     */
    public String getRecordAlias(Context context) {
        String result=MyApplication.getSharedPreferences().getString(SP_ALIAS,"");
        return result;
    }


    /**
     * 记录这次设置成功的tag
     *
     * @param tag
     */
    public void setRecordTags(Context context, String tag) {
        MyApplication.saveConfig(SP_TAGS,tag);

    }

    /**
     * 记录这次设置成功的alias
     *
     * @param alias
     */
    public void setRecordAlias(Context context, String alias) {
        MyApplication.saveConfig(SP_ALIAS,alias);
    }

    /**
     * It is an inner class rather than a static one, so gotResult can call the enclosing helper's
     * record setters.
     */
    public class MyTagAliasCallback implements TagAliasCallback {
        Context context;

        public MyTagAliasCallback(Context context){
            this.context=context;

        }

        @Override
        public void gotResult(int i, String s, Set<String> set) {
            Logger.i("jpush  gotResult i: %d", i);
            // Only code 0 saves state. 6002 is just logged and any other code is ignored, so the
            // records keep their old values and the next requestSetAliasAndTag call tries again.
            switch (i) {
                case 0://成功
                    String tags=new Gson().toJson(set);
                    setRecordTags(context, tags);
                    setRecordAlias(context, s);
                    saveLastSetTime(System.currentTimeMillis());
                    Logger.i("jpush set success alias:%s,tag: %s", s,tags);
                    break;
                case 6002:
                    Logger.i("jpush set Failed %d, retry set again", 6002);
                    break;
            }
        }


    }

    //记录上一次设置成功的时间
    public static final String SP_LAST_TIME = "sp_last_time";

    public static final String SP_TAGS = "sp_tags";
    public static final String SP_ALIAS = "sp_alias";


    /**
     * getLastSetTime reads this value back and returns 0 if no success was ever recorded.
     */
    public static void saveLastSetTime(long time) {
        MyApplication.getSharedPreferences().edit()
                .putLong(SP_LAST_TIME, time).commit();
    }

    public long getLastSetTime() {
        return MyApplication.getSharedPreferences().getLong(SP_LAST_TIME, 0);
    }

}
