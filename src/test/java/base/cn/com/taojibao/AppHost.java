package base.cn.com.taojibao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.AccountRequest;
import base.cn.com.taojibao.ui.activity.LoginActivity;
import com.ixdavan.tjb.R;
import de.greenrobot.event.EventBus;
import server.BackendServer;

/**
 * The host's part that Robolectric leaves undone: the backend replacement behind the proxy setting,
 * the started IntentServices run, the started activities opened, the main looper idled.
 */
public class AppHost {

    private static BackendServer server;

    private static Application application;

    /**
     * Starts the backend replacement once on a free port and points the JVM's proxy at it. The first
     * call in a test also does what an app restart does: screens an earlier test left open stop
     * listening for events.
     */
    @SuppressWarnings("unchecked")
    public static synchronized BackendServer server() throws Exception {
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            Field field = EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            for (Object screen : new ArrayList<>(((Map<Object, ?>) field.get(EventBus.getDefault())).keySet())) {
                EventBus.getDefault().unregister(screen);
            }
        }
        if (server == null) {
            server = new BackendServer();
            server.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    /**
     * Registers a new student account (password 123456) with the app's own requests and logs it in
     * through LoginActivity, as a user would; returns the phone number.
     */
    public static String login() throws Exception {
        server();
        final String phone = String.format("139%08d", ++users);
        final Context context = RuntimeEnvironment.getApplication();
        final List<String> answers = new ArrayList<>();
        AccountRequest.sendSmsCode(context, phone, record(answers));
        idleUntil(answered(answers, 1));
        AccountRequest.register(context, phone, "123456", BackendServer.lastSmsCode(phone, "register"), record(answers));
        idleUntil(answered(answers, 2));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        if (!idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountHelper.getUser() != null;
            }
        })) {
            throw new AssertionError("login failed: " + answers);
        }
        return phone;
    }

    private static int users;

    private static ApiCallBack record(final List<String> answers) {
        return new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) {
                answers.add("ok");
            }

            @Override
            public void onFail(int code, String message, JSONObject data) {
                answers.add(message);
            }
        };
    }

    private static Callable<Boolean> answered(final List<String> answers, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() >= count;
            }
        };
    }

    /** Runs every service the app has started so far, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            Class<? extends IntentService> cls = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(cls, intent).create().handleIntent().destroy();
        }
    }

    /** Runs services and the main looper until the condition holds; false after ten seconds. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        return idleUntil(condition, 10000);
    }

    /** Runs services and the main looper for a second, for answers already on their way. */
    public static void idle() throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, 1000);
    }

    private static boolean idleUntil(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            runServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Opens the activity the app started last, as the system would, or returns null when none was started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openStarted(Class<T> expected) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        if (!expected.isAssignableFrom(cls)) {
            throw new AssertionError("started " + cls.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** The texts a user sees in a view tree, in order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
