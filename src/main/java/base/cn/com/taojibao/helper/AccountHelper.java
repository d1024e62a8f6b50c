/*
 * Keeps the signed-in account's state in the app's shared preferences: a JSON-serialized user, a
 * token, a chat password, an account name, points and balance. Login status comes solely from
 * whether the token is non-empty, and isLoginOrOpen also opens the login screen when it is empty.
 * clearUserData resets each of these keys, logs out of the chat SDK, deletes the saved chat
 * background file and empties the local message table. The remaining methods turn numeric user
 * fields into display text from string-array resources or the region lookup.
 */
package base.cn.com.taojibao.helper;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.bean.RegionBean;
import base.cn.com.taojibao.bean.UserBean;
import base.cn.com.taojibao.greendao.DaoMaster;
import base.cn.com.taojibao.greendao.DaoSession;
import base.cn.com.taojibao.greendao.MessageDao;
import base.cn.com.taojibao.ui.activity.LoginActivity;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.ixdavan.tjb.R;

/**
 * account operation，include login etc
 */
public class AccountHelper {


    /**
     * 获取用户信息
     */
    public static UserBean getUser() {
        // A missing key and a stored empty string both give null; clearUserData writes an empty
        // string rather than removing the key, so this check is what makes a cleared user read as
        // absent.
        String json = MyApplication.getSharedPreferences().getString("user", "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserBean.class);
    }

    /**
     * get sessionId
     *
     * @return sessionId if isLogin
     */
    public static String getToken() {
        // An empty token is turned into null, so callers see a single value for the logged-out
        // state.
        String session = MyApplication.getSharedPreferences().getString("token", "");
        if (TextUtils.isEmpty(session))
            return null;
        return session;
    }

    /**
     * @return if isLogin for current account
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * 是否登录，没有登录则登录
     */
    public static boolean isLoginOrOpen(Context context) {
        // When no token is stored, the login screen is started and false is returned right away;
        // the caller does not wait for the login to finish and should stop its own action.
        if (TextUtils.isEmpty(getToken())) {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            context.startActivity(loginIntent);
            return false;
        }
        return true;
    }

    /**
     * save a login userBean information to shared preferences
     *
     * @param userBean the UserBean return when user login
     */
    public static void saveUser(UserBean userBean) {
        // commit writes synchronously, so a getUser call made right after this sees the new value.
        MyApplication.getSharedPreferences().edit().putString("user", new Gson().toJson(userBean)).commit();
    }

    /**
     * 保存token
     */
    public static void saveToken(String token) {
        MyApplication.getSharedPreferences().edit().putString("token", token).commit();
    }

    /**
     * 清理用户信息
     */
    public static void clearUserData(Context context){
        //清理数据
        //clear user data
        MyApplication.getSharedPreferences().edit().putString("user", "").commit();
        // Once the token is blanked, isLogin and isLoginOrOpen report logged out, even before the
        // remaining cleanup below runs.
        MyApplication.getSharedPreferences().edit().putString("token", "").commit();
        AccountHelper.saveHxPassword("");
        AccountHelper.saveAccount("");
        AccountHelper.saveMoney(0);
        AccountHelper.savePoint(0);
        // Push alias and tags are cleared for this device, so pushes aimed at the old account are
        // not tied to it any longer.
        JpushHelper jpush=new JpushHelper();
        jpush.clearAliasAndTag(context);
        //huanxin set offline
        EMChatManager.getInstance().logout();
        EMchatHelper.deleteChatBackgroup();
        // delete message database
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "message-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        MessageDao dao = daoSession.getMessageDao();
        dao.deleteAll();
        helper.close();
    }


    /**
     * 获取环信密码
     */
    public static String getHxPassword() {
        return MyApplication.getSharedPreferences().getString("hx_password", "");
    }

    /**
     * 保存环信密码
     */
    public static void saveHxPassword(String hxPassword) {
        MyApplication.getSharedPreferences().edit().putString("hx_password", hxPassword).commit();
    }

    /**
     * 获取帐号
     */
    public static String getAccount() {
        return MyApplication.getSharedPreferences().getString("account", "");
    }

    /**
     * 保存帐号
     */
    public static void saveAccount(String account) {
        MyApplication.getSharedPreferences().edit().putString("account", account).commit();
    }


    /**
     * 获取积分
     */
    public static int getPoint() {
        return MyApplication.getSharedPreferences().getInt("gift_score", 0);
    }

    /**
     * 保存积分
     */
    public static void savePoint(int point) {
        MyApplication.getSharedPreferences().edit().putInt("gift_score", point).commit();
    }

    /**
     * 获取余额
     */
    public static int getMoney() {
        return MyApplication.getSharedPreferences().getInt("user_money", 0);
    }
    /**
     * 保存我的余额
     */
    public static void saveMoney(int money ) {
         MyApplication.getSharedPreferences().edit().putInt("user_money", money).commit();
    }

    /**
     * 获取行业
     */
    public static String getIndustry(Context context, UserBean user) {
        // The occupation number is used directly as the array index; a value outside the industry
        // array yields an empty string.
        return getOneInfoString(context, R.array.industry, String.valueOf(user.occupation));
    }

    /**
     * 获取地址
     */
    public static String getCurrentArea(Context context, UserBean user) {
        // Only the city name is used; if the region is not found or has an empty name, the result
        // stays empty. The region helper's database is closed before returning.
        String currentArea = "";
        RegionHelper regionHelper = new RegionHelper(context);
        RegionBean city = regionHelper.getRegionFromId(String.valueOf(user.city));
        if (city != null && !TextUtils.isEmpty(city.getN()))
            currentArea += city.getN();
        regionHelper.closeDatabase();
        return currentArea;
    }

    /**
     * 获取性别
     */
    public static String getGender(Context context, UserBean user) {
        // The stored gender is one-based, so 1 is subtracted: gender 1 reads index 0 and gender 2
        // reads index 1, while 0 becomes -1 and yields an empty string.
        return getOneInfoString(context, R.array.gender, String.valueOf(user.gender - 1));
    }

    /**
     * Returns the array entry at the numeric id, or an empty string; for a three-entry array, ids
     * "0" to "2" are valid and "3" or "-1" give "".
     */
    public static String getOneInfoString(Context context, int arraysId, String id) {
        String result = "";
        String[] array = context.getResources().getStringArray(arraysId);
        int index = -1;
        try {
            // Non-numeric ids leave index at -1, so the method returns an empty string.
            index = Integer.parseInt(id);
        } catch (NumberFormatException ex) {
        }
        if (index >= 0 && index < array.length) {
            result = array[index];
        }
        return result;
    }
}
