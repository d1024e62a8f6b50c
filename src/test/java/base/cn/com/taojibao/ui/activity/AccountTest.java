/*
 * Drives the account flows through their real screens against the backend replacement: register,
 * login, password reset by SMS code and password change. Each flow reads its verification code
 * from BackendServer, and AppHost opens the activities the app starts. The tests check the app's
 * toasts, whether screens finish, the state held in AccountHelper and the server's store.
 */
package base.cn.com.taojibao.ui.activity;

import static base.cn.com.taojibao.AppHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import base.cn.com.taojibao.event.LoginEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import com.ixdavan.tjb.R;
import de.greenrobot.event.EventBus;
import server.BackendServer;

/** J5 register, J4 login, J6 forgotten password, J7 change password, through the account screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Counts LoginEvents delivered while this test object is registered on the EventBus.
     */
    private int loginEvents;

    /**
     * EventBus delivers events to public methods named onEvent, by their parameter type.
     */
    public void onEvent(LoginEvent event) {
        loginEvents++;
    }



    /**
     * True once every given activity is finishing, and at once when none are given. It runs
     * services and the looper meanwhile and returns false after ten seconds.
     */
    static boolean finished(final Activity... activities) throws Exception {
        return AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Activity activity : activities) {
                    if (!activity.isFinishing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Returns a code that is certain to differ from the real one: 000000 becomes 111111, and
     * anything else becomes 000000.
     */
    static String otherCode(String code) {
        return "000000".equals(code) ? "111111" : "000000";
    }

    @Test
    public void registerLogsTheNewAccountIn() throws Exception {
        // server() must come before register. Its first call under a new application unregisters
        // every EventBus subscriber, which would also drop this test.
        AppHost.server();
        EventBus.getDefault().register(this);
        String phone = "13800001234";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        RegisterPasswordActivity register = AppHost.openStarted(RegisterPasswordActivity.class);
        type(register, R.id.phone, phone);
        register.findViewById(R.id.sendCode).performClick();
        AppHost.waitForToast("验证码已发送，请注意查收");
        String code = BackendServer.lastSmsCode(phone, "register");

        type(register, R.id.code, code);
        // Five characters is below the six-character minimum. The toast is read without idling, so
        // this check is made on the client before any request.
        type(register, R.id.password, "12345");
        register.findViewById(R.id.submit).performClick();
        assertEquals("密码只能输入6 -- 16位字符", ShadowToast.getTextOfLatestToast());

        type(register, R.id.password, "123456");
        type(register, R.id.code, otherCode(code));
        register.findViewById(R.id.submit).performClick();
        AppHost.waitForToast("验证码错误");
        // The refused code left no token behind.
        assertNull(AccountHelper.getToken());

        type(register, R.id.code, code);
        register.findViewById(R.id.submit).performClick();
        assertTrue(finished(register, login));
        assertEquals(phone, AccountHelper.getAccount());
        assertNotNull(AccountHelper.getToken());
        assertNotNull(AccountHelper.getUser());
        assertTrue(loginEvents > 0);
        // The synchronized reads elsewhere suggest the store is shared with the server's thread;
        // this lookup confirms the account now exists there.
        assertNotNull(AppHost.server().store().userByPhone(phone));
    }

    @Test
    public void loginRefusesABadPhoneAndShowsTheServersMessage() throws Exception {
        String phone = AppHost.login();
        String token = AccountHelper.getToken();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits, one short of a phone number. It is rejected at once, without waiting for the
        // server.
        type(login, R.id.account, "1380013800");
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());

        type(login, R.id.account, phone);
        type(login, R.id.password, "654321");
        login.findViewById(R.id.login).performClick();
        AppHost.waitForToast("密码错误");
        // After a wrong password the screen stays open, so the user can try again.
        assertFalse(login.isFinishing());

        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        assertTrue(finished(login));
        assertTrue(ShadowToast.showedToast("成功登录"));
        // The new login replaced the token AppHost.login obtained.
        assertFalse(token.equals(AccountHelper.getToken()));
    }

    @Test
    public void forgottenPasswordIsResetByCodeAndTheNewOneLogsIn() throws Exception {
        String phone = AppHost.login();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.findPassword).performClick();
        FindPasswordAccountActivity account = AppHost.openStarted(FindPasswordAccountActivity.class);
        type(account, R.id.account, phone);
        account.findViewById(R.id.submit).performClick();
        AppHost.waitForToast("短信已发送，请注意查收");
        FindPasswordSetPasswordActivity set = AppHost.openStarted(FindPasswordSetPasswordActivity.class);
        assertEquals(phone, ((TextView) set.findViewById(R.id.phone)).getText().toString());
        // The reset uses the change_password code kind, the same one ChangePassWordActivity uses.
        type(set, R.id.code, BackendServer.lastSmsCode(phone, "change_password"));
        type(set, R.id.password, "654321");
        set.findViewById(R.id.submit).performClick();
        assertTrue(finished(account, set));
        assertTrue(ShadowToast.showedToast("成功修改"));

        // The LoginActivity built before the reset is reused, and the new password logs it in.
        type(login, R.id.account, phone);
        type(login, R.id.password, "654321");
        login.findViewById(R.id.login).performClick();
        assertTrue(finished(login));
        assertTrue(ShadowToast.showedToast("成功登录"));
    }

    @Test
    public void changePasswordSendsTheCodeToTheBoundPhone() throws Exception {
        String phone = AppHost.login();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.changePassWord).performClick();
        ChangePassWordActivity change = AppHost.openStarted(ChangePassWordActivity.class);
        assertEquals("已绑定手机号：" + phone, ((TextView) change.findViewById(R.id.phoneInfo)).getText().toString());
        change.findViewById(R.id.sendCode).performClick();
        AppHost.waitForToast("验证码已发送，请注意查收");
        type(change, R.id.code, BackendServer.lastSmsCode(phone, "change_password"));
        // The quote and backslash check that the password reaches the store unaltered through the
        // request encoding.
        type(change, R.id.password, "ab\"c\\ef");
        change.findViewById(R.id.submit).performClick();
        assertTrue(finished(change));
        assertTrue(ShadowToast.showedToast("密码已修改"));
        // Reads the store under the same lock AppHost takes when it changes the store.
        synchronized (AppHost.server().store()) {
            assertEquals("ab\"c\\ef", AppHost.server().store().userByPhone(phone).password);
        }
        // Changing the password keeps the current login.
        assertNotNull(AccountHelper.getToken());
    }
}
