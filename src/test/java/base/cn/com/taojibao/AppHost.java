package base.cn.com.taojibao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.AccountRequest;
import base.cn.com.taojibao.http.request.OrderRequest;
import base.cn.com.taojibao.ui.activity.LoginActivity;
import base.cn.com.taojibao.ui.activity.MainActivity;
import com.ixdavan.tjb.R;
import de.greenrobot.event.EventBus;
import server.BackendServer;
import server.Store;

/**
 * The host's part that Robolectric leaves undone: the backend replacement behind the proxy setting,
 * the started IntentServices run, the started activities opened, the main looper idled; and the steps
 * several tests take alike.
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

    /**
     * Ends the login on the server (its token forgotten, as when it runs out) once the server holds the
     * condition, or at once when null. The main looper is left alone meanwhile, so an answer on its way
     * still reaches the app, and the app's next request is refused.
     */
    public static void endLoginOnServer(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (condition != null && !condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Store store = server().store();
        synchronized (store) {
            store.tokens.remove(AccountHelper.getToken());
        }
    }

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

    /** Starts the app as a user does and waits for its home data; the screens it started (the guide) stay unopened. */
    public static MainActivity startApp() throws Exception {
        server();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("home data arrived", idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.app_loading).getVisibility() != View.VISIBLE;
            }
        }));
        return activity;
    }

    /** Opens an entry of the Me tab as a user would, passing over the screens started before it (the guide). */
    public static <T extends Activity> T fromMe(MainActivity main, int entry, Class<T> cls) {
        main.findViewById(R.id.radio_button5).performClick();
        main.findViewById(entry).performClick();
        Intent intent;
        do {
            intent = nextStarted();
        } while (!cls.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the activity the app started last, once its text view of the given id (in a list row, maybe) shows a text. */
    public static <T extends Activity> T openLoaded(Class<T> cls, final int textId) throws Exception {
        final T activity = openStarted(cls);
        assertTrue(cls.getSimpleName() + " loaded", idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView text = (TextView) activity.findViewById(textId);
                return text != null && text.length() > 0;
            }
        }));
        return activity;
    }

    /** The intent of the next activity the app started, null when none. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The whole screen of an activity. */
    public static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Waits until the view tree shows all the texts. */
    public static void waitFor(final View view, final String... texts) throws Exception {
        assertTrue(Arrays.toString(texts) + " not in " + shownTexts(view), idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownTexts(view).containsAll(Arrays.asList(texts));
            }
        }));
    }

    /** Waits until the latest toast reads the text. */
    public static void waitForToast(final String text) throws Exception {
        assertTrue(text + " not toasted: " + ShadowToast.getTextOfLatestToast(), idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /** Types the text into the activity's field of the given id. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text the activity's text view of the given id shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of one view id in every row of a list, headers and footers left out. */
    public static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The texts of the views not gone in a tree, list rows included, whether scrolled into sight or not. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the screen of the view for half a second, as a phone would, so a scroll (a pager's) runs to its end. */
    public static void frames(View view) {
        View root = view.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(canvas);
        }
    }

    /** Destroys the page's view and builds it again, as a pager does with a page it lets go and shows again. */
    public static void rebuildView(Fragment page) {
        FragmentManager manager = page.getFragmentManager();
        manager.beginTransaction().detach(page).commit();
        manager.executePendingTransactions();
        manager.beginTransaction().attach(page).commit();
        manager.executePendingTransactions();
    }

    /** The user scrolls to the list's last row; a frame later the list is laid out there. */
    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Orders num lessons of a course for 张三 through the app's order request; returns the order id. */
    public static String order(String phone, int course, int num) throws Exception {
        final List<String> answers = new ArrayList<>();
        OrderRequest.submitService(RuntimeEnvironment.getApplication(), course, "", 1, "张三", num, phone, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                answers.add(data.getString("order_id"));
            }

            @Override
            public void onFail(int code, String message, JSONObject data) {
                answers.add(message);
            }
        });
        idleUntil(answered(answers, 1));
        return answers.get(0);
    }

    /** The payment notice a paid order brings the server (no payment is had here: tests only). */
    public static void paidNotice(String id) throws Exception {
        Store store = server().store();
        Method paid = Class.forName("server.OrderApi").getDeclaredMethod("paid", Store.class, Store.Order.class, String.class);
        paid.setAccessible(true);
        synchronized (store) {
            paid.invoke(null, store, store.orders.get(id), "支付宝");
        }
    }
}
