/*
 * Looks up provinces, cities and counties in a bundled SQLite file of regions, where each row
 * holds an id, a parent id and a name. On construction the file is copied once from the raw
 * resource into the app's data directory and then opened. Every query reads the region table and
 * maps rows into RegionBean objects. The database stays open until closeDatabase is called.
 */
package base.cn.com.taojibao.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import base.cn.com.taojibao.bean.RegionBean;

import com.ixdavan.tjb.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：解析省市县地址，每次获取联动操作的帮助类
 */
public class RegionHelper {
    public static final String DB_NAME = "loc.sqlite";
    public static final String PACKAGE_NAME = "com.ixdavan.tjb";
    /**
     * Environment.getDataDirectory() is normally /data, which makes this
     * /data/data/com.ixdavan.tjb, and the file is placed directly in that folder.
     */
    public static final String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/"
            + PACKAGE_NAME;
    public static final String REGION_TABLE_NAME = "region";

    public static final String REGION_CITYS_TABLE_NAME = "citys";

    public static final String REGION_KEY_ID = "id";
    public static final String REGION_KEY_PID = "pid";
    public static final String REGION_KEY_NAME = "name";

    public static final String ACTION_REGION_INSET_FINISH = "cn.shuiying.region_inserter_finish";
    private SQLiteDatabase database;
    private final int BUFFER_SIZE = 400000;
    Context context;

    public RegionHelper(Context context) {
        super();
        this.context = context;
        // The database is opened eagerly, so the first construction may copy the whole file on the
        // calling thread.
        openDatabase();
    }

    public void openDatabase() {
        this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
    }

    private SQLiteDatabase openDatabase(String dbfile) {
        SQLiteDatabase db = null;
        try {
            // The copy happens only when the file is absent. An existing file is opened as is,
            // even if the bundled resource has changed.
            if (!(new File(dbfile).exists())) {
                // 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
                InputStream is = this.context.getResources().openRawResource(
                        R.raw.loc); // 欲导入的数据库
                FileOutputStream fos = new FileOutputStream(dbfile);
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int count = 0;
                    // Copies in chunks of up to BUFFER_SIZE bytes until read reports the end of
                    // the stream.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    // 复制失败时删掉写了一半的文件，下次打开时重新导入
                    new File(dbfile).delete();
                    // The finally block closes both streams first, then the outer catch logs this
                    // failure and the method returns null.
                    throw e;
                } finally {
                    fos.close();
                    is.close();
                }
            }
            db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            return db;
        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
        }
        // This line is reached only after a caught exception, with db still null, so the helper is
        // left holding a null database.
        return db;
    }

    public void closeDatabase() {
        this.database.close();
    }

    /**
     * 查询所有名称以“市”结尾的地区
     *
     * @return
     */
    public List<RegionBean> getCityRegionBeans() {
        List<RegionBean> list = new ArrayList<RegionBean>();
        String[] colunms = new String[]{REGION_KEY_ID, REGION_KEY_PID,
                REGION_KEY_NAME};
        // LIKE '%市' matches names whose last character is 市, wherever they sit in the parent
        // hierarchy.
        Cursor cursor = database.query(REGION_TABLE_NAME, colunms,
                REGION_KEY_NAME + " Like '%市'", null, null, null, null);
        while (cursor.moveToNext()) {
            RegionBean bean = new RegionBean();
            bean.setI(cursor.getInt(0));
            bean.setP(cursor.getInt(1));
            bean.setN(cursor.getString(2));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * 查询父级id为pid的所有地区
     *
     * @param pid
     * @return
     */
    public List<RegionBean> getRegionBeans(int pid) {
        List<RegionBean> list = new ArrayList<RegionBean>();
        String[] colunms = new String[]{REGION_KEY_ID, REGION_KEY_PID,
                REGION_KEY_NAME};
        // pid is an int, so concatenating it into the selection gives, for example, "pid=1".
        Cursor cursor = database
                .query(REGION_TABLE_NAME, colunms, REGION_KEY_PID + "="
                        + pid, null, null, null, null);
        while (cursor.moveToNext()) {
            RegionBean bean = new RegionBean();
            bean.setI(cursor.getInt(0));
            bean.setP(cursor.getInt(1));
            bean.setN(cursor.getString(2));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * 根据名称查询地区，有多条时返回最后一条
     *
     * @param regionName
     * @return
     */
    public RegionBean getRegionIdFromName(String regionName) {
        ArrayList<RegionBean> list = new ArrayList<RegionBean>();
        String[] colunms = new String[]{REGION_KEY_ID, REGION_KEY_PID,
                REGION_KEY_NAME};
        Cursor cursor = database.query(REGION_TABLE_NAME, colunms,
                REGION_KEY_NAME + "=?", new String[]{String.valueOf(regionName)}, null, null,
                null);
        RegionBean bean = new RegionBean();
        // With no match the loop never runs, and a fresh RegionBean with unset fields is returned
        // rather than null.
        while (cursor.moveToNext()) {
            bean.setI(cursor.getInt(0));
            bean.setP(cursor.getInt(1));
            bean.setN(cursor.getString(2));
        }
        cursor.close();
        return bean;
    }

    /**
     * 根据id查询地区
     *
     * @param regionId
     * @return
     */
    public RegionBean getRegionFromId(String regionId) {
        ArrayList<RegionBean> list = new ArrayList<RegionBean>();
        String[] colunms = new String[]{REGION_KEY_ID, REGION_KEY_PID,
                REGION_KEY_NAME};
        Cursor cursor = database.query(REGION_TABLE_NAME, colunms,
                REGION_KEY_ID + "=?", new String[]{String.valueOf(regionId)}, null, null,
                null);
        RegionBean bean = new RegionBean();
        // As in getRegionIdFromName, an unknown id yields a fresh RegionBean rather than null.
        while (cursor.moveToNext()) {
            bean.setI(cursor.getInt(0));
            bean.setP(cursor.getInt(1));
            bean.setN(cursor.getString(2));
        }
        cursor.close();
        return bean;
    }

    public int getRegionSize() {
        int count = 0;
        Cursor c = database.rawQuery("Select count(*) from " + REGION_TABLE_NAME
                + ";", null);
        // count(*) returns one row even for an empty table, so an empty region table gives 0.
        if (c != null && c.getColumnCount() > 0) {
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
        } else {
            c.close();
        }
        return count;
    }

    /**
     * 查询所有省级地区（pid为1）
     *
     * @return
     */
    public List<RegionBean> getProvinceRegionBeans() {
        // Passing a province's id to getRegionBeans then gives its children, and a child's id
        // gives the next level down.
        return getRegionBeans(1);
    }
}
