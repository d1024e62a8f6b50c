/*
 * Fetches a user's display name and avatar by uid, stores them as a memberInfo row, then posts
 * MemberInfoRefreshEvent so listeners can reload. Callers pass the uid as an int or a string, and
 * both start variants put it under the "uid" extra as a string, which onHandleIntent parses back
 * to an int for the request. Nothing is fetched when no account is logged in, and a uid that is
 * not a number is dropped silently. The database objects live in fields so that later intents on
 * the same instance reuse them and onDestroy closes them.
 */
package base.cn.com.taojibao.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import base.cn.com.taojibao.event.MemberInfoRefreshEvent;
import base.cn.com.taojibao.greendao.DaoMaster;
import base.cn.com.taojibao.greendao.DaoSession;
import base.cn.com.taojibao.greendao.bean.memberInfo;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.AccountRequest;

import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/*
 * 获取用户的昵称 头像
 */
public class GetMemberInfoIntentService extends IntentService {
    /**
     * Holds the uid parsed from the current intent; each new intent overwrites it.
     */
    private int id;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    private DaoMaster.DevOpenHelper helper;

    public GetMemberInfoIntentService() {
        super("GetMemberInfoIntentService");
    }


    /**
     * Converts the int to a string, so both start variants store the same extra type that
     * onHandleIntent reads with getString.
     */
    public static void start(Context context, int uid) {
        Intent intent = new Intent(context, GetMemberInfoIntentService.class);
        intent.putExtra("uid", String.valueOf(uid));
        context.startService(intent);
    }

    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, GetMemberInfoIntentService.class);
        intent.putExtra("uid", uid);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.i("GetMemberInfoIntentService start");
        try {
            // A non-numeric uid such as "abc" throws NumberFormatException on the next line. The
            // catch below handles it, and the intent ends without any request.
            final String sid = intent.getExtras().getString("uid");
            id = Integer.parseInt(sid);
            if(AccountHelper.isLogin()){
                AccountRequest.getMemberNikcAndrAvatarSync(id, new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject data, String msg) throws Exception {
                        if (data != null) {
                            String username = data.getString("name");
                            String avatar = data.getString("head");
                            // Opened once per service instance and reused by later intents; closed in onDestroy.
                            if (helper == null) {
                                helper = new DaoMaster.DevOpenHelper(GetMemberInfoIntentService.this, "message-db", null);
                                db = helper.getWritableDatabase();
                                daoMaster = new DaoMaster(db);
                                daoSession = daoMaster.newSession();
                            }

                            memberInfo memberInfo = new memberInfo();
                            memberInfo.setAvatar(avatar);
                            // The row keeps the uid string as received, while the request used the
                            // parsed int.
                            memberInfo.setUid(sid);
                            memberInfo.setNike(username);
                            // The event is posted only after insert returns, so a listener that
                            // reads the table sees the new row.
                            daoSession.getMemberInfoDao().insert(memberInfo);
                            EventBus.getDefault().post(new MemberInfoRefreshEvent());
                        }
                    }

                    // On failure nothing is stored and no refresh event is posted.
                    @Override
                    public void onFail(int code, String message, JSONObject data) throws Exception {

                    }
                });
            }
        } catch (NumberFormatException e) {
        }
    }

    /**
     * The fields stay null if no fetch succeeded during this instance's life, hence each check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (daoSession != null) {
            daoSession.clear();
        }
        if (db != null) {
            db.close();
        }
        if (helper != null) {
            helper.close();
        }
        Logger.i("GetMemberInfoIntentService onDestroy");
    }
}
