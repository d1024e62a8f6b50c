/*
 * Settings menu whose buttons open the change-password, feedback and about pages, start a chat
 * with the service account, or open sharing. Logout asks for confirmation, then clears the user's
 * data, posts LogoutEvent, returns RESULT_OK to the caller and finishes. onActivityResult also
 * handles request code 1 carrying selected photo paths. It copies the first photo into the app
 * cache under a time-stamped name and saves that copy as the chat background.
 */
package base.cn.com.taojibao.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import base.cn.com.taojibao.event.LogoutEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.EMchatHelper;
import base.cn.com.taojibao.helper.ShareHelper;
import base.cn.com.taojibao.helper.WebHelper;
import base.cn.com.taojibao.utils.FileUtil;
import base.cn.com.taojibao.utils.GsonConverUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.logger.Logger;
import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 设置
 */

public class SettingActivity extends BaseHeadActivity implements View.OnClickListener {

    private Button mChangePassWord;
    private Button mFeedback;
    private Button mAbout;
    private Button mShare;
    private Button mLogout;
    private Button mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_setting);

        findViews();

        initView();
    }

    @Override
    public void onClick(View v) {
        if (v == mChangePassWord) {
            Intent intent = new Intent(mContext, ChangePassWordActivity.class);
            startActivity(intent);
        } else if (v == mFeedback) {
            Intent intent = new Intent(mContext, FeedBackActivity.class);
            startActivity(intent);
        } else if (v == mService) {
            // Opens a chat with the fixed conversation id "service_id".
            EMchatHelper.openChat(mContext, "service_id");
        } else if (v == mAbout) {
            // The about page is an HTML file bundled in the app's assets, shown in the web view
            // helper with its title.
            WebHelper.openWeb(mContext, "file:///android_asset/aboutUs.html", "关于我们");
        } else if (v == mShare) {
            ShareHelper.openBaseShare(mContext);
        } else if (v == mLogout) {
            new MaterialDialog.Builder(mContext)
                    .negativeText("取消")
                    .positiveText("确定")
                    .title("退出当前账号？")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            // Data is cleared before the event goes out, so listeners see the
                            // logged-out state; RESULT_OK tells the caller this screen ended by
                            // logging out.
                            AccountHelper.clearUserData(mContext);
                            EventBus.getDefault().post(new LogoutEvent());
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }).show();
        }
    }

    private void initView() {
        showTitle("设置");
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Request code matched in onActivityResult to recognise the photo-pick result.
     */
    public static final int REQUEST_CODE_CHANGE_BACKGROUNP = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold; a cancelled pick or a result without data is ignored.
        if (requestCode == REQUEST_CODE_CHANGE_BACKGROUNP && resultCode == Activity.RESULT_OK && data != null) {
            // Only the first path from "SELECTED_PHOTOS" is used; a null or empty list does
            // nothing.
            List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            Logger.i(GsonConverUtil.objectToJson(photos));
            if (photos != null && photos.size() > 0) {
                File file = new File(photos.get(0));
                // Skips a path that points to a missing or zero-length file.
                if (file != null && file.exists() && file.length() > 0) {
                    Logger.i("file.length():" + file.length());
                    Logger.i("file.getPath():" + file.getPath());


                    // The copy is named "chat_backgroup" plus the current time in milliseconds
                    // inside the app cache directory, so each pick gets its own file.
                    File newFile = new File(FileUtil.getAppCacheDir(mContext).getPath() + "/chat_backgroup"
                            + System.currentTimeMillis());

                    if (newFile.exists())
                        newFile.delete();
                    try {
                        newFile.createNewFile();
                        copy(file, newFile);
                        EMchatHelper.saveChatBackgroup(newFile);
                        ToastHelper.ShowToast("聊天背景设置成功", mContext);

                    } catch (IOException e) {
                        e.printStackTrace();
                        newFile.delete();
                        ToastHelper.ShowToast("聊天背景设置失败", mContext);
                    }
                }
            }
        }

    }

    /**
     * Copies through a 1024-byte buffer until read returns -1. A 2500-byte file takes reads of
     * 1024, 1024 and 452 bytes. Both streams close in finally; if opening the output throws, out
     * is still null and only the input is closed.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    private void findViews() {
        mChangePassWord = (Button) findViewById(R.id.changePassWord);
        mFeedback = (Button) findViewById(R.id.feedback);
        mAbout = (Button) findViewById(R.id.about);
        mShare = (Button) findViewById(R.id.share);
        mLogout = (Button) findViewById(R.id.logout);
        mService = (Button) findViewById(R.id.service);

        // Every button routes to onClick, which tells them apart by comparing view identity.
        mChangePassWord.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mService.setOnClickListener(this);
    }
}
