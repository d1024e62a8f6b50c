package base.cn.com.taojibao.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import base.cn.com.taojibao.event.LocationRefreshEvent;
import base.cn.com.taojibao.helper.LocationHelper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

/**
 * 定位：取一次百度定位，保存后发出 LocationRefreshEvent
 */
public class LocationService extends IntentService {

    public LocationService() {
        super("LocationService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.i("LocationService start");
        final LocationClient client = new LocationClient(getApplicationContext());
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only one fix is wanted, so the client stops at the first one. The location is
                // saved before the event is posted, so receivers read the new one.
                client.stop();
                LocationHelper.saveLastLocation(location);
                EventBus.getDefault().post(new LocationRefreshEvent());
            }
        });
        client.start();
    }
}
