/*
 * Exercises chat with a logged-in account. Tests open a chat from a course, a teacher, the
 * settings or the order list, wait for the partner's name to become the title, send text and read
 * the message list back. Other tests check that the push alias and tags and the chat login change
 * with the account, and that the partner's name is not fetched again on a second open. openChat
 * relies on the chat being the activity started last, and logout confirms the settings dialog so
 * the app's own logout path runs.
 */
package base.cn.com.taojibao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import base.cn.com.taojibao.AppHost;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.RegionHelper;
import base.cn.com.taojibao.service.GetMemberInfoIntentService;
import base.cn.com.taojibao.service.UserInfoIntentService;
import cn.jpush.android.api.JPushInterface;
import com.ixdavan.tjb.R;
import server.Store;

/** J46/J47 chat with a teacher and with customer service, J49 push alias, J50 chat session, D13 partner names. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** Opens the chat the app started last, once the partner's name is its title. */
    private static ChatActivity openChat(final String title) throws Exception {
        final ChatActivity chat = AppHost.openStarted(ChatActivity.class);
        assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The partner's name arrives after the screen opens, so the title is polled until
                // it matches.
                return title.equals(((TextView) chat.findViewById(com.easemob.easeui.R.id.title)).getText().toString());
            }
        }));
        return chat;
    }

    private static List<String> send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.input)).setText(text);
        chat.findViewById(R.id.send).performClick();
        // Idling the main looper lets the send and the list update finish before the texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return AppHost.shownTexts(chat.findViewById(R.id.listView));
    }

    private static boolean shows(List<String> texts, String text) {
        for (String shown : texts) {
            // A text counts only if the message is its last line, coming right after a line break.
            if (shown.endsWith("\n" + text)) {
                return true;
            }
        }
        return false;
    }

    private static void logout() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logging out asks for confirmation; the positive button of the latest dialog confirms it.
        settings.findViewById(R.id.logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void chatWithTheTeacherFromTheCoursePage() throws Exception {
        AppHost.login();
        // Course 1 is opened from a bare activity, and the detail screen is waited on until the
        // teacher name has loaded before its talk button is tapped.
        CourseDetailActivity2_0.open(Robolectric.setupActivity(Activity.class), 1);
        AppHost.openLoaded(CourseDetailActivity2_0.class, R.id.teacherName).findViewById(R.id.talk).performClick();
        ChatActivity chat = openChat("王丽娜");
        assertTrue(shows(send(chat, "请问周六还有名额吗"), "请问周六还有名额吗"));
    }

    @Test
    public void chatWithServiceFromSettingsAndTheOrderList() throws Exception {
        AppHost.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.fromMe(main, R.id.mySetting, SettingActivity.class).findViewById(R.id.service).performClick();
        ChatActivity chat = openChat("客服");
        assertTrue(shows(send(chat, "订单怎么退款"), "订单怎么退款"));

        // The order list's right button opens the same service chat, which must still hold the
        // message sent from the settings.
        AppHost.fromMe(main, R.id.myOrder, OrderListActivity2.class).getRightButton().performClick();
        chat = openChat("客服");
        assertTrue(shows(AppHost.shownTexts(chat.findViewById(R.id.listView)), "订单怎么退款"));
    }

    @Test
    public void partnerNameIsFetchedOnceAndEmptyTextIsNotSent() throws Exception {
        AppHost.login();
        TeacherDetailActivity2_0.openTeacherDetail(Robolectric.setupActivity(Activity.class), 202);
        TeacherDetailActivity2_0 teacher = AppHost.openStarted(TeacherDetailActivity2_0.class);
        teacher.findViewById(R.id.talk).performClick();
        ChatActivity chat = openChat("陈浩");
        // Sending empty text must leave the row count as it was.
        int before = ((ListView) chat.findViewById(R.id.listView)).getCount();
        send(chat, "");
        assertEquals(before, ((ListView) chat.findViewById(R.id.listView)).getCount());

        teacher.findViewById(R.id.talk).performClick();
        // The second open is checked without waiting: the title must already hold the name.
        chat = AppHost.openStarted(ChatActivity.class);
        assertEquals("陈浩", ((TextView) chat.findViewById(com.easemob.easeui.R.id.title)).getText().toString());
        Intent service;
        // Drains every queued service start; none of them may be the member-info service.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertFalse(GetMemberInfoIntentService.class.getName().equals(service.getComponent().getClassName()));
        }
    }

    @Test
    public void pushAliasAndTagsFollowTheAccount() throws Exception {
        AppHost.login();
        Robolectric.buildActivity(MainActivity.class).setup();
        String id = String.valueOf(AccountHelper.getUser().user_id);
        // The alias is the user id, and the tags are "user" plus a version tag.
        assertEquals(id, JPushInterface.alias);
        assertEquals(new HashSet<>(Arrays.asList("user", "ver_113")), JPushInterface.tags);

        logout();
        // After logout the alias is empty and no tags remain.
        assertEquals("", JPushInterface.alias);
        assertTrue(JPushInterface.tags.isEmpty());

        AppHost.login();
        // The second login is a different user id, and the alias follows it.
        assertFalse(id.equals(JPushInterface.alias));
        assertEquals(String.valueOf(AccountHelper.getUser().user_id), JPushInterface.alias);
    }

    @Test
    public void chatSessionFollowsTheAppAccount() throws Exception {
        // Logging the chat client out first means the app's login must open the chat session
        // itself.
        EMChatManager.getInstance().logout();
        AppHost.login();
        assertTrue(EMChat.getInstance().isLoggedIn());
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.service).performClick();
        ChatActivity chat = openChat("客服");
        send(chat, "你好");
        List<com.easemob.chat.EMMessage> sent = EMChatManager.getInstance().getConversation("service_id");
        // The sender of the last message in the service conversation must be the app user's id.
        assertEquals(String.valueOf(AccountHelper.getUser().user_id), sent.get(sent.size() - 1).getFrom());

        Store store = AppHost.server().store();
        synchronized (store) {
            // The server profile gains head, gender and birthday, and the user-info service then
            // pulls them before the edit screen opens.
            Store.User user = store.userByPhone(AccountHelper.getAccount());
            user.head = "http://photos.example/a.png";
            user.gender = 1;
            user.birthday = "2000-01-01 00:00:00";
        }
        UserInfoIntentService.start(RuntimeEnvironment.getApplication());
        AppHost.runServices();
        new File(RegionHelper.DB_PATH).mkdirs();
        UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.nickName)).setText("小明");
        edit.findViewById(R.id.submit).performClick();
        AppHost.runServices();
        // After the queued services run, the submitted nickname must have become the chat nick.
        assertEquals("小明", EMChatManager.getInstance().currentUserNick);

        logout();
        assertFalse(EMChat.getInstance().isLoggedIn());

        // another account's 客服 conversation holds none of the first account's messages
        AppHost.login();
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.service).performClick();
        // The new account's service chat must not show the message the first account sent.
        assertFalse(shows(AppHost.shownTexts(openChat("客服").findViewById(R.id.listView)), "你好"));
    }
}
