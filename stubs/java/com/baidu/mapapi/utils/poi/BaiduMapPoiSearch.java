/* Stand-in for the Baidu map SDK utilities: with no map app and no map service here, a nearby
 * search opens nothing. */
package com.baidu.mapapi.utils.poi;

import android.content.Context;

public class BaiduMapPoiSearch {
    public static void openBaiduMapPoiNearbySearch(PoiParaOption option, Context context) {
    }
}
