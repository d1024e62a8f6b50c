package base.cn.com.taojibao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import base.cn.com.taojibao.greendao.DaoMaster;
import base.cn.com.taojibao.greendao.DaoSession;

/**
 * Opens a session on "message-db", the database the services fill.
 */
public class GreenDaoHelper {
    private DaoMaster.DevOpenHelper helper;
    private SQLiteDatabase db;
    private DaoSession daoSession;

    public GreenDaoHelper(Context context) {
        helper = new DaoMaster.DevOpenHelper(context, "message-db", null);
        db = helper.getWritableDatabase();
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Released from session to helper, the reverse of the order they were opened in.
     */
    public void close() {
        daoSession.clear();
        db.close();
        helper.close();
    }
}
