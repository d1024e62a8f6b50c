/*
 * Runs the app's start the way a user meets it. It points the app at the backend replacement,
 * launches MainActivity and waits until the loading view is hidden. It then prints every text on
 * screen and saves a PNG of the window. The outcome is only reported and never asserted.
 */
package base.cn.com.taojibao;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import base.cn.com.taojibao.ui.activity.MainActivity;
import com.ixdavan.tjb.R;

/**
 * The app's start (README "Start"), not a test: MyApplication, then the launcher MainActivity against
 * the backend replacement, until the home data has come; prints the texts shown and writes the screen
 * to target/start/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.server();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to ten seconds, running services and the main looper between checks, until the
        // loading view is no longer visible.
        boolean loaded = AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.app_loading).getVisibility() != View.VISIBLE;
            }
        });
        // The pause lets work outside the main looper go on. idle then runs services and the
        // looper for another second, so results that arrived in the meantime are on screen before
        // it is read.
        Thread.sleep(1500);
        AppHost.idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("home data " + (loaded ? "arrived" : "did not arrive") + "; the screen shows:");
        for (String text : AppHost.shownTexts(root)) {
            System.out.println("  " + text);
        }
        // NATIVE graphics mode makes this draw produce real pixels, so the PNG shows the screen as
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory. mkdirs creates target/start
        // before the stream opens, because the open would fail without it.
        File png = new File("target/start/main.png");
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen written to " + png.getAbsolutePath());
    }
}
