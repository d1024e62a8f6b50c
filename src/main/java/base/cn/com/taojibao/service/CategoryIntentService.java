/*
 * Downloads the category tree from the server and replaces the locally stored category table with
 * it. The success callback parses the response's "list" array into CategoryBean objects and opens
 * the "message-db" database. It deletes every existing Category row, then flattens up to three
 * nesting levels into Category rows that each carry a parent id, and inserts them in bulk one
 * level at a time. The database handles are kept in fields so onDestroy can close them. A missing
 * or empty list leaves the stored table untouched, and a failed request is ignored.
 */
package base.cn.com.taojibao.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import base.cn.com.taojibao.bean.CategoryBean;
import base.cn.com.taojibao.greendao.DaoMaster;
import base.cn.com.taojibao.greendao.DaoSession;
import base.cn.com.taojibao.greendao.bean.Category;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CommonRequest;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类目同步
 */
public class CategoryIntentService extends IntentService {
    /**
     * These database handles are set only in the success callback and released in onDestroy; they
     * stay null when no categories arrive.
     */
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    private DaoMaster.DevOpenHelper helper;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The intent carries no extras, since the sync needs no input.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CategoryIntentService.class);
        context.startService(intent);
    }

    public CategoryIntentService() {
        super("MessageLoadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.i("MessageLoadIntentService start");
        CommonRequest.getCategory(new ApiCallBack() {
            @Override
            public void onSuccess(final JSONObject data, String msg) throws Exception {
                if (data != null) {
                    // The categories are nested under "list". If parsing gives null or an empty
                    // list, everything below is skipped, so the old table is cleared only when
                    // replacement data exists.
                    List<CategoryBean> list = GsonConverUtil.jsonToBeanList(data.getString("list"), CategoryBean.class);
                    if (list != null && list.size() > 0) {
                        helper = new DaoMaster.DevOpenHelper(CategoryIntentService.this, "message-db", null);
                        db = helper.getWritableDatabase();
                        daoMaster = new DaoMaster(db);
                        daoSession = daoMaster.newSession();

                        // Deleting everything first makes the sync a full replace, so categories
                        // dropped on the server do not linger locally.
                        daoSession.getCategoryDao().deleteAll();

                        long start_time = System.currentTimeMillis();
                        List<Category> level1List = new ArrayList<>();
                        List<Category> level2List = new ArrayList<>();
                        List<Category> level3List = new ArrayList<>();
                        // Flattens the tree: a top-level entry gets pid 0, each child takes its
                        // parent's id as pid, and each grandchild takes the child's id; deeper
                        // levels are not read. Example: a top entry with id 5, a child with id 12
                        // and a grandchild with id 40 give the rows (5, pid 0), (12, pid 5) and
                        // (40, pid 12).
                        for (int i = 0; i < list.size(); i++) {
                            Category category = new Category();
                            CategoryBean bean = list.get(i);
                            category.setCid(bean.id);
                            // Only top-level names have their spaces removed, so "Home Goods" is
                            // stored as "HomeGoods"; child and grandchild names are stored as
                            // received.
                            category.setName(bean.name.replace(" ", ""));
                            category.setPid(0);
                            category.setPic_url(bean.pic_url);
                            category.setType(bean.type);
                            Logger.i("insert:" + GsonConverUtil.objectToJson(category));
                            level1List.add(category);
                            if (bean.child != null) {
                                for (int j = 0; j < bean.child.size(); j++) {
                                    category = new Category();
                                    CategoryBean temp = bean.child.get(j);
                                    category.setCid(temp.id);
                                    category.setName(temp.name);
                                    category.setPid(bean.id);
                                    category.setType(temp.type);
                                    category.setPic_url(temp.pic_url);
                                    Logger.i("insert:" + GsonConverUtil.objectToJson(category));
                                    level2List.add(category);
                                    if (temp.child != null) {
                                        for (int k = 0; k < temp.child.size(); k++) {
                                            category = new Category();
                                            CategoryBean temc = temp.child.get(k);
                                            category.setCid(temc.id);
                                            category.setName(temc.name);
                                            category.setPid(temp.id);
                                            category.setType(temc.type);
                                            category.setPic_url(temc.pic_url);
                                            Logger.i("insert:" + GsonConverUtil.objectToJson(category));
                                            level3List.add(category);
                                        }
                                    }
                                }
                            }
                        }
                        // Each insertInTx call is its own transaction, and the order puts parents
                        // in before their children. If a later level fails, the earlier levels are
                        // already committed.
                        daoSession.getCategoryDao().insertInTx(level1List);
                        daoSession.getCategoryDao().insertInTx(level2List);
                        daoSession.getCategoryDao().insertInTx(level3List);

                        // The elapsed time covers building the rows and the three inserts, not the
                        // delete or the network request.
                        long end_time = System.currentTimeMillis();
                        Logger.i("插入目录花费了：" + (end_time - start_time));
                    }
                }
            }

            // A failed request leaves the stored categories as they were.
            @Override
            public void onFail(int code, String message, JSONObject data) throws Exception {

            }
        });
    }

    /**
     * Releases the session cache, then the database, then the helper. Each one is null-checked
     * because they are only set when a non-empty list arrived.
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
