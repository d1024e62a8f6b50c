package base.cn.com.taojibao.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import base.cn.com.taojibao.event.MemberInfoRefreshEvent;
import base.cn.com.taojibao.greendao.bean.memberInfo;
import base.cn.com.taojibao.greendao.memberInfoDao;
import base.cn.com.taojibao.helper.EMchatHelper;
import base.cn.com.taojibao.helper.GreenDaoHelper;
import base.cn.com.taojibao.service.GetMemberInfoIntentService;
import base.cn.com.taojibao.utils.TimeHelper;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * One-to-one chat with the "userId" extra ("service_id" is customer service). The title shows the
 * partner's nickname from the memberInfo table, fetched once when it is not stored yet.
 */
public class ChatActivity extends BaseHeadActivity implements View.OnClickListener {

    private ListView mListView;
    private EditText mInput;
    private Button mSend;
    private ArrayAdapter<EMMessage> mAdapter;
    private GreenDaoHelper mGreenDaoHelper;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        userId = getIntent().getStringExtra("userId");
        setContentView(R.layout.activity_chat);
        mListView = (ListView) findViewById(R.id.listView);
        mInput = (EditText) findViewById(R.id.input);
        mSend = (Button) findViewById(R.id.send);
        mSend.setOnClickListener(this);
        showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The background picked in SettingActivity; the stored path is empty when none was picked.
        File background = EMchatHelper.getChatBackgroup();
        if (background.isFile()) {
            mListView.setBackground(Drawable.createFromPath(background.getPath()));
        }
        mAdapter = new ArrayAdapter<EMMessage>(mContext, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                EMMessage message = getItem(position);
                // The partner's messages sit on the left, the user's own on the right.
                view.setGravity(userId.equals(message.getFrom()) ? Gravity.LEFT : Gravity.RIGHT);
                view.setText(String.format("%s\n%s", TimeHelper.getInterval(new Date(message.getMsgTime())),
                        message.getText()));
                return view;
            }
        };
        mListView.setAdapter(mAdapter);
        mGreenDaoHelper = new GreenDaoHelper(mContext);
        EventBus.getDefault().register(this);
        if ("service_id".equals(userId)) {
            showTitle("客服");
        } else if (!showPartner()) {
            GetMemberInfoIntentService.start(mContext, userId);
        }
        refresh();
    }

    /**
     * Shows the stored nickname as the title; returns false when the partner is not stored yet.
     */
    private boolean showPartner() {
        List<memberInfo> infos = mGreenDaoHelper.getDaoSession().getMemberInfoDao().queryBuilder()
                .where(memberInfoDao.Properties.Uid.eq(userId)).list();
        // The service inserts a new row on every fetch, so the last row is the newest.
        showTitle(infos.isEmpty() ? "聊天" : infos.get(infos.size() - 1).getNike());
        return !infos.isEmpty();
    }

    public void onEventMainThread(MemberInfoRefreshEvent event) {
        if (!"service_id".equals(userId)) {
            showPartner();
        }
    }

    private void refresh() {
        mAdapter.clear();
        mAdapter.addAll(EMChatManager.getInstance().getConversation(userId));
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        if (v == mSend) {
            String text = mInput.getText().toString();
            // Empty text is not sent.
            if (!TextUtils.isEmpty(text)) {
                EMChatManager.getInstance().sendTextMessage(userId, text);
                mInput.setText("");
                refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mGreenDaoHelper.close();
    }
}
