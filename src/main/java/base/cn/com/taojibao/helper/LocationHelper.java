/*
 * Persists the last Baidu location fix as JSON in shared preferences and starts LocationService to
 * get a fresh one. getLastLocation returns null when nothing has been stored.
 */
package base.cn.com.taojibao.helper;

import android.content.Context;
import android.text.TextUtils;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.service.LocationService;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.baidu.location.BDLocation;

public class LocationHelper {

    public static BDLocation getLastLocation() {
        String locationJson = MyApplication.getSharedPreferences().getString("baidu_location", "");
        if (TextUtils.isEmpty(locationJson)) {
            return null;
        } else {
            // Parsing relies on the same JSON shape that saveLastLocation wrote via objectToJson.
            return GsonConverUtil.jsonToBean(locationJson, BDLocation.class);
        }
    }

    public static void saveLastLocation(BDLocation location) {
        MyApplication.getSharedPreferences().edit().putString("baidu_location", GsonConverUtil.objectToJson(location)).commit();
    }


    public static void refreshLocation(Context context)
    {
        LocationService.start(context);
    }

}
