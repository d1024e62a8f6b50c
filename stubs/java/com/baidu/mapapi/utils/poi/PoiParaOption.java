/* Stand-in for the Baidu map SDK utilities: the options of a nearby search (no search runs here,
 * see BaiduMapPoiSearch, so they are not kept). */
package com.baidu.mapapi.utils.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiParaOption {
    public PoiParaOption center(LatLng center) {
        return this;
    }

    public PoiParaOption key(String key) {
        return this;
    }

    public PoiParaOption radius(int radius) {
        return this;
    }
}
