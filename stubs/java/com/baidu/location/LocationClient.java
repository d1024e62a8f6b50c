/* Stand-in for the Baidu location SDK: the device's position, never from a network. start() delivers
 * one fix, on the calling thread, read from the system properties location.lat, location.lng and
 * location.addr (default 30.2741, 120.1551, 浙江省杭州市西湖区). */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(System.getProperty("location.lat", "30.2741")));
        location.setLongitude(Double.parseDouble(System.getProperty("location.lng", "120.1551")));
        location.setAddrStr(System.getProperty("location.addr", "浙江省杭州市西湖区"));
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    public void stop() {
        // start() delivers its one fix at once, so nothing is left running to stop.
    }
}
