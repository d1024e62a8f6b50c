package base.cn.com.taojibao;

import android.app.Application;
import android.content.SharedPreferences;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;

/**
 * The app singleton. It holds the shared preferences store and the screen metrics.
 */
public class MyApplication extends Application {

    /**
     * The same file MainActivity and GuidePageActivity keep the guide flag in.
     */
    public static final String SP_NAME = "TaoJiBao";

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.init().logLevel(Config.IS_DISABLE_LOG ? LogLevel.NONE : LogLevel.FULL);
        // SimpleDraweeView (ViewPageImageFragment) needs Fresco set up before it is inflated.
        Fresco.initialize(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static SharedPreferences getSharedPreferences() {
        return instance.getSharedPreferences(SP_NAME, MODE_PRIVATE);
    }

    public static void saveConfig(String key, String value) {
        getSharedPreferences().edit().putString(key, value).commit();
    }
}
