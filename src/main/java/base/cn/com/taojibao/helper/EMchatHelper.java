/*
 * Wraps the chat SDK: logging in with given credentials, remembering a chat background image path
 * in shared preferences, and opening the chat screen for a peer id. Each openChat entry point
 * first calls AccountHelper.isLoginOrOpen, which opens the login screen when no token is stored
 * and shows a "please log in" toast.
 */
package base.cn.com.taojibao.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.ui.activity.ChatActivity;
import base.cn.com.taojibao.utils.ToastHelper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.orhanobut.logger.Logger;

import java.io.File;

public class EMchatHelper {

   //聊天前登录
    public static  void Login(String userName,String passWord){
        Logger.i(String.format("uid:%s", userName));
        // If either credential is empty, login is skipped without any log or callback; failures
        // reported by the SDK are only logged.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord))
            EMChatManager.getInstance().login(userName, passWord, new EMCallBack() {
                @Override
                public void onSuccess() {
                    Logger.i("huanxin login success");
                    // Conversations are loaded only after the SDK reports a successful login.
                    EMChatManager.getInstance().loadAllConversations();
                }

                @Override
                public void onProgress(int arg0, String arg1) {
                }

                @Override
                public void onError(int i, String s) {
                    Logger.i(String.format("i:%d\ns:%s", i, s));
                    Logger.i("聊天服务器登录失败,请确保网络正常，退出应用重新进入");
                }
            });

    }

    /**
     * 获取保存的聊天背景图
     */
    public static File getChatBackgroup(){
        String  path=MyApplication.getSharedPreferences().getString("emchat_background", "");
        return new File(path);
    }

    /**
     * 清除保存的聊天背景图
     */
    public static void deleteChatBackgroup(){
        String  path=MyApplication.getSharedPreferences().getString("emchat_background", "");
        File file=new File(path);
        // The exists check makes this a no-op when no background was saved; the preference key is
        // left in place, so getChatBackgroup still returns the same path afterwards.
        if(file!=null&&file.exists()){
            file.delete();
        }
    }

    /**
     * 保存聊天图片
     */
    public static void saveChatBackgroup(File file){
        MyApplication.getSharedPreferences().edit().putString("emchat_background", file.getPath()).commit();
    }


    public static void openChat(Context context,int userId){
        // The login check runs here and again inside openChat(Context, String); when the user is
        // logged in, both checks pass and the chat opens.
        if(AccountHelper.isLoginOrOpen(context)){
            openChat(context,String.valueOf(userId));
        }
        else
            ToastHelper.ShowToast("请先登录",context);
    }

    public  static void  openServerChat(Context context){
        if(AccountHelper.isLoginOrOpen(context)){
            // Opens a chat with the fixed peer id "service_id" instead of a numeric user id.
            openChat(context,"service_id");
        }
        else
            ToastHelper.ShowToast("请先登录",context);
    }

    public static void openChat(Context context,String userId){
        if(AccountHelper.isLoginOrOpen(context)){
            Intent intent = new Intent(context, ChatActivity.class);
            // The peer id is handed to ChatActivity under the "userId" extra.
            intent.putExtra("userId", userId);
            context.startActivity(intent);
        }
        else
            ToastHelper.ShowToast("请先登录",context);
    }

}
