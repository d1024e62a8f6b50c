/*
 * Downloads in-app notifications for the logged-in user, stores each one as a Message row in
 * "message-db", and reports to the server which messages were received. The success callback
 * parses the "list" array and converts each MessageBean field by field. Once every row has been
 * attempted it posts MessgeLoadSuccessEvent, then reports the first entry's id through
 * setNotificationRead. A missing or empty list does nothing, and nothing is requested when logged
 * out. The database handles are kept in fields for onDestroy to close.
 */
package base.cn.com.taojibao.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import base.cn.com.taojibao.bean.MessageBean;
import base.cn.com.taojibao.event.MessgeLoadSuccessEvent;
import base.cn.com.taojibao.greendao.DaoMaster;
import base.cn.com.taojibao.greendao.DaoSession;
import base.cn.com.taojibao.greendao.bean.Message;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.AccountRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * 站内消息下载
 */
public class MessageLoadIntentService extends IntentService {
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    private DaoMaster.DevOpenHelper helper;
    /**
     * This pattern parses each create_time. A string that does not match it, such as a bare
     * "12:00", makes parse throw, and only that message is skipped.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public MessageLoadIntentService() {
        super("MessageLoadIntentService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageLoadIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.i("MessageLoadIntentService start");
        // A logged-out user gets no request at all, so no event is posted.
        if(AccountHelper.isLogin()){
            AccountRequest.getNotificationList(new ApiCallBack() {
                @Override
                public void onSuccess(final JSONObject data, String msg) throws Exception {
                    if (data != null) {
                        List<MessageBean> list = GsonConverUtil.jsonToBeanList(data.getString("list"), MessageBean.class);
                        if (list != null && list.size() > 0) {
                            helper = new DaoMaster.DevOpenHelper(MessageLoadIntentService.this, "message-db", null);
                            db = helper.getWritableDatabase();
                            daoMaster = new DaoMaster(db);
                            daoSession = daoMaster.newSession();
                            // The id of the first entry is read before the loop, and it is the
                            // value later passed to setNotificationRead, whatever order the
                            // remaining entries are in.
                            int lastMessageId = list.get(0).id;
                            for (int i = 0; i < list.size(); i++) {
                                // The try is per message, so a bad type or date drops only that
                                // message; the others are still inserted.
                                try {
                                    Message message = new Message();
                                    MessageBean bean = list.get(i);
                                    message.setMessage_id(String.valueOf(bean.id));
                                    message.setTitle(bean.title);
                                    message.setAssoc_id(bean.assoc_id);
                                    message.setContent(bean.content);
                                    // The type arrives as a string and is stored as an int. A
                                    // non-numeric value throws NumberFormatException, which the
                                    // catch below handles.
                                    message.setMessage_type(Integer.parseInt(bean.type));
                                    message.setUid(String.valueOf(bean.user_id));
                                    message.setCreate_time(simpleDateFormat.parse(bean.create_time));
                                    Logger.i("insert:"+GsonConverUtil.objectToJson(message));
                                    daoSession.insert(message);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Posted even if some or all inserts failed, because the loop swallows
                            // their exceptions.
                            EventBus.getDefault().post(new MessgeLoadSuccessEvent());
                            // Called only after the local inserts have been attempted; its outcome
                            // is ignored either way.
                            AccountRequest.setNotificationRead(lastMessageId, new ApiCallBack() {
                                @Override
                                public void onSuccess(JSONObject data, String msg) throws Exception {

                                }

                                @Override
                                public void onFail(int code, String message, JSONObject data) throws Exception {

                                }
                            });
                        }
                    }
                }

                @Override
                public void onFail(int code, String message, JSONObject data) throws Exception {

                }
            });
        }
    }

    /**
     * The handles are null-checked because they are only opened when a non-empty list arrived.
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
        Logger.i("MessageLoadIntentService onDestroy");
    }
}
