/* Stand-in for the EaseMob (huanxin) IM SDK 2.x: sign-in and text messaging with no chat server;
 * login succeeds for a non-empty user and password, conversations are kept in memory per
 * signed-in user and partner id. */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    volatile String currentUser;
    /** The nickname last given for the signed-in user. */
    public volatile String currentUserNick;
    private final Map<String, List<EMMessage>> conversations = new HashMap<>();

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String user, String pwd, EMCallBack cb) {
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            cb.onError(1, "用户名或密码为空");
            return;
        }
        currentUser = user;
        cb.onSuccess();
    }

    public void loadAllConversations() {
        // The conversations live in memory already, so there is nothing to load.
    }

    public void logout() {
        currentUser = null;
    }

    public boolean updateCurrentUserNick(String nick) {
        currentUserNick = nick;
        return true;
    }

    public synchronized EMMessage sendTextMessage(String to, String text) {
        EMMessage message = new EMMessage(currentUser, to, text, System.currentTimeMillis());
        List<EMMessage> list = conversations.get(currentUser + "/" + to);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(currentUser + "/" + to, list);
        }
        list.add(message);
        return message;
    }

    public synchronized List<EMMessage> getConversation(String with) {
        List<EMMessage> list = conversations.get(currentUser + "/" + with);
        return list == null ? new ArrayList<EMMessage>() : new ArrayList<>(list);
    }
}
