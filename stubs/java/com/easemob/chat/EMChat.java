/* Stand-in for the EaseMob (huanxin) IM SDK 2.x: reports whether EMChatManager holds a signed-in user. */
package com.easemob.chat;

public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debug) {
        // There is no SDK log to switch here.
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().currentUser != null;
    }
}
