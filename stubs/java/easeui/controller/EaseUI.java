/* Stand-in for the app's repackaged EaseUI module: nothing to set up, the chat is the
 * com.easemob.chat.EMChatManager stand-in. */
package easeui.controller;

import android.content.Context;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();

    public static EaseUI getInstance() {
        return instance;
    }

    public boolean init(Context context) {
        return true;
    }
}
