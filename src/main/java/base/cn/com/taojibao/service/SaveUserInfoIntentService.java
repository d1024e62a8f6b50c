/*
 * Uploads the locally held user profile to the server for a logged-in account and reports the
 * outcome through EventBus. On success it posts UserInfoRefreshEvent and sets the chat SDK's
 * current nickname to the stored user name. On failure it posts UserInfoRefreshFailedEvent so the
 * UI can react. When logged out the intent does nothing and no event is posted.
 */
package base.cn.com.taojibao.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import base.cn.com.taojibao.event.UserInfoRefreshEvent;
import base.cn.com.taojibao.event.UserInfoRefreshFailedEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.AccountRequest;

import com.easemob.chat.EMChatManager;
import com.orhanobut.logger.Logger;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 保存用户信息
 */
public class SaveUserInfoIntentService extends IntentService {

    public SaveUserInfoIntentService() {
        super("SaveUserInfoIntentService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SaveUserInfoIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.i("SaveUserInfoIntentService start");
        if(AccountHelper.isLogin()){
            // Sends whatever AccountHelper holds at this moment, so edits must be saved there
            // before the service starts.
            AccountRequest.saveUserInfoSync(AccountHelper.getUser(), new ApiCallBack() {
                @Override
                public void onSuccess(JSONObject data, String msg) throws Exception {
                    EventBus.getDefault().post(new UserInfoRefreshEvent());
                    // The nickname is read from AccountHelper after the save succeeds, which keeps
                    // the chat display name equal to the name just uploaded.
                    EMChatManager.getInstance().updateCurrentUserNick(AccountHelper.getUser().getUserName());
                }

                @Override
                public void onFail(int code, String message, JSONObject data) throws Exception {
                    // The failure event lets a screen waiting on the save stop waiting, since no
                    // success event will follow.
                    EventBus.getDefault().post(new UserInfoRefreshFailedEvent());
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i("SaveUserInfoIntentService onDestroy");
    }
}
