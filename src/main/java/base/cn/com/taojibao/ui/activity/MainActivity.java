/*
 * Hosts the app's five-tab main screen: a ViewStub is inflated into a radio-button tab bar above a
 * pager that cannot be swiped, and the pager's adapter builds one fragment per tab. On creation it
 * registers with EventBus, starts services that load home and category data and, for a logged-in
 * user, user info and sign-in, then checks for updates. A UserInfoRefreshEvent logs into chat or
 * reloads its conversations, fetches messages and sets the push alias and tag. A HomeRefreshEvent
 * fades the loading image into the main area. The two assignViews overloads must run in order: the
 * first finds the stub whose inflated views the second reads.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import base.cn.com.taojibao.Config;
import base.cn.com.taojibao.bean.UserBean;
import base.cn.com.taojibao.event.HomeRefreshEvent;
import base.cn.com.taojibao.event.LogoutEvent;
import base.cn.com.taojibao.event.UserInfoRefreshEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.AnimationHelper;
import base.cn.com.taojibao.helper.EMchatHelper;
import base.cn.com.taojibao.helper.JpushHelper;
import base.cn.com.taojibao.helper.LocationHelper;
import base.cn.com.taojibao.service.CategoryIntentService;
import base.cn.com.taojibao.service.HomeIntentService;
import base.cn.com.taojibao.service.MessageLoadIntentService;
import base.cn.com.taojibao.service.SignLoginIntentService;
import base.cn.com.taojibao.service.UserInfoIntentService;
import base.cn.com.taojibao.ui.fragment.BaseFragment;
import base.cn.com.taojibao.ui.fragment.MainCategoryFragment;
import base.cn.com.taojibao.ui.fragment.MainHomeFragment;
import base.cn.com.taojibao.ui.fragment.MainImpressionFragment;
import base.cn.com.taojibao.ui.fragment.MainMessageFragment;
import base.cn.com.taojibao.ui.fragment.MainUserCenterFragment;
import base.cn.com.taojibao.view.CustomViewPager;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.ixdavan.tjb.R;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import easeui.controller.EaseUI;

/**
 * 主Activity
 *
 */

public class MainActivity extends BaseActivity {

    /**
     * Tab count; the adapter's getCount and the pager's offscreen limit both use it, so it has to
     * match the five radio buttons and the five getItem cases.
     */
    public static final int MAIN_TAB_COUNT = 5;
    private Context mContext;

    private HomeMainPagerAdapter mAdatper;

    private RadioGroup mMainRadio;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private RadioButton mRadioButton3;
    private RadioButton mRadioButton4;
    private RadioButton mRadioButton5;


    private ImageView mLoading;
    private CustomViewPager mContentArea;
    private RelativeLayout mMainArea;
    private ViewStub mViewStub;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_main);
        assignViews();
        // Registered before the services below are started, so events that reach the bus after
        // this point find this subscriber; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // initView needs mViewStub, which the no-argument assignViews has just set.
        initView();
        LocationHelper.refreshLocation(mContext);
        // Chat SDK debug logging follows the app's log switch: it is on exactly when logging is
        // not disabled.
        EMChat.getInstance().setDebugMode(!Config.IS_DISABLE_LOG);
        HomeIntentService.start(mContext);
        CategoryIntentService.start(mContext);
        // Work that needs a signed-in account: refresh user info, run the sign-in service, and
        // bind the push alias and tag to the current user.
        if(AccountHelper.isLogin()) {
            UserInfoIntentService.start(mContext);
            SignLoginIntentService.start(mContext);
            new JpushHelper().requestSetAliasAndTag(mContext, AccountHelper.getUser());
        }

        // Update check with delta updates turned off.
        UmengUpdateAgent.setDeltaUpdate(false);
        UmengUpdateAgent.update(this);
        //判断是否是第一次启动应用
        SharedPreferences sharedPreferences = getSharedPreferences("TaoJiBao",
                MODE_PRIVATE);
        // Defaults to true, so the guide opens when the key was never stored; this activity only
        // reads the flag, and it starts the guide on top of the main screen, which stays behind
        // it.
        boolean isFirstUse = sharedPreferences.getBoolean("isFirstUse1.1.3", true);
        if (isFirstUse) {
            //加载一个Activity用于添加引导功能
            Intent intent = new Intent(this, GuidePageActivity.class);
            startActivity(intent);
        }
    }

    public void onEvent(LogoutEvent event) {

    }

    /**
     * 接收到用户信息刷新事件，登陆环信聊天服务器，请求消息，设置推送别名和标签
     */
    public void onEvent(UserInfoRefreshEvent event) {
        // Nothing happens while logged out; both chat branches go on to the message fetch and the
        // push alias and tag setup.
        if (AccountHelper.isLogin()) {
            if (!EMChat.getInstance().isLoggedIn()) {
                loginEmChat();
            }else{
                //已登陆，加载全部会话
                EMChatManager.getInstance().loadAllConversations();
            }
            //获取服务器上的消息
            MessageLoadIntentService.start(mContext);
            new JpushHelper().requestSetAliasAndTag(mContext, AccountHelper.getUser());
        }
    }

    private void loginEmChat() {
        UserBean userBean = AccountHelper.getUser();
        // Chat login uses the numeric user id as the chat user name and the stored chat password;
        // it is skipped without notice when either is missing.
        if (!TextUtils.isEmpty(AccountHelper.getHxPassword()) && userBean != null) {
        EMchatHelper.Login(String.valueOf(userBean.user_id), AccountHelper.getHxPassword());
        }

    }


    public void onEventMainThread(HomeRefreshEvent event) {

        // Delivered on the main thread because it animates views: the loading image fades into the
        // main area over 300 ms.
        AnimationHelper.crossfade(mLoading,mMainArea,300);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // inflate swaps the stub for its layout and returns it; a stub inflates only once, so
        // initView may run only once per activity.
        View tabContent = mViewStub.inflate();
        assignViews(tabContent);

        mAdatper = new HomeMainPagerAdapter(getSupportFragmentManager());
        mContentArea.setAdapter(mAdatper);
        // Swiping is off, so pages change only through the radio group below.
        mContentArea.setPagingEnabled(false);
        // Maps the checked button's id to page index 0 to 4; passing false switches pages without
        // a scroll animation. An id that matches no button leaves the page as it is.
        mMainRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if (i == mRadioButton1.getId()) {

                    mContentArea.setCurrentItem(0, false);

                } else if (i == mRadioButton2.getId()) {

                    mContentArea.setCurrentItem(1, false);

                } else if (i == mRadioButton3.getId()) {

                    mContentArea.setCurrentItem(2, false);

                } else if (i == mRadioButton4.getId()) {

                    mContentArea.setCurrentItem(3, false);

                } else if (i == mRadioButton5.getId()) {

                    mContentArea.setCurrentItem(4, false);

                }

            }
        });
        // With five pages and a limit of five, each page's fragment stays attached once created,
        // so switching tabs keeps their state.
        mContentArea.setOffscreenPageLimit(MAIN_TAB_COUNT);

        // Must come after the listener is set: checking the first button fires it and shows page
        // 0.
        mRadioButton1.setChecked(true);

        EaseUI.getInstance().init(mContext);

    }

    private void assignViews() {
        mLoading = (ImageView) findViewById(R.id.app_loading);
        mViewStub = (ViewStub) findViewById(R.id.viewstub);
    }

    private void assignViews(View tabContent){
        mMainRadio = (RadioGroup)tabContent.findViewById(R.id.main_radio);
        mRadioButton1 = (RadioButton)tabContent.findViewById(R.id.radio_button1);
        mRadioButton2 = (RadioButton)tabContent.findViewById(R.id.radio_button2);
        mRadioButton3 = (RadioButton)tabContent.findViewById(R.id.radio_button3);
        mRadioButton4 = (RadioButton)tabContent.findViewById(R.id.radio_button4);
        mRadioButton5 = (RadioButton)tabContent.findViewById(R.id.radio_button5);
        mContentArea = (CustomViewPager)tabContent.findViewById(R.id.contentArea);
        mMainArea = (RelativeLayout) tabContent.findViewById(R.id.mainArea);
    }

    /**
     * FragmentPagerAdapter calls getItem only when the page's fragment is not already held by the
     * FragmentManager; otherwise it reattaches the existing one, so getItem must return a new
     * instance on each call.
     */
    class HomeMainPagerAdapter extends FragmentPagerAdapter {

        public HomeMainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            BaseFragment fragment;
            switch (i) {
                case 0:
                    fragment = new MainHomeFragment();
                    break;
                case 1:
                    fragment = new MainCategoryFragment();
                    break;
                case 2:
                    fragment = new MainImpressionFragment();
                    break;
                case 3:
                    fragment = new MainMessageFragment();
                    break;
                case 4:
                    fragment = new MainUserCenterFragment();
                    break;
                // Not reached while getCount is five; it falls back to the user center tab.
                default:
                    fragment = new MainUserCenterFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return MAIN_TAB_COUNT;
        }
    }

}
