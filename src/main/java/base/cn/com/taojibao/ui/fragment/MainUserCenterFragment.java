/*
 * User centre screen: a header with the name, avatar and gender of the signed-in user, and rows
 * that open account screens. Building the content is deferred: the first onCreateView returns only
 * the base fragment's view, and onFirstUserVisible inflates the real layout, finds its views,
 * draws the header, starts UserInfoIntentService and registers with EventBus. Each later show
 * starts the service again, and login, logout and user-info refresh events redraw the header from
 * AccountHelper. rootView is cached across view recreation, and the EventBus registration removed
 * in onDestroyView is taken again in onCreateView once the header exists.
 */
package base.cn.com.taojibao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cn.com.taojibao.bean.UserBean;
import base.cn.com.taojibao.event.LoginEvent;
import base.cn.com.taojibao.event.LogoutEvent;
import base.cn.com.taojibao.event.UserInfoRefreshEvent;
import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.CommonHelper;
import base.cn.com.taojibao.helper.GlideHelper;
import base.cn.com.taojibao.service.UserInfoIntentService;
import base.cn.com.taojibao.ui.activity.CollectActivity;
import base.cn.com.taojibao.ui.activity.CouponListActivity;
import base.cn.com.taojibao.ui.activity.MyScheduleActivity;
import base.cn.com.taojibao.ui.activity.OrderListActivity2;
import base.cn.com.taojibao.ui.activity.SettingActivity;
import base.cn.com.taojibao.ui.activity.UserBalanceActivity;
import base.cn.com.taojibao.ui.activity.UserInfoEditActivity;
import base.cn.com.taojibao.ui.activity.UserPointActivity;

import com.orhanobut.logger.Logger;
import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

public class MainUserCenterFragment extends BaseLazyFragment implements View.OnClickListener {

    private RelativeLayout mUserHeadArea;
    private ImageView mAvatar;
    private TextView mName;
    private TextView mMyWallet;
    private TextView mMyOrder;
    private TextView mMyCoupon;
    private TextView mMyCollect;
    private TextView mMyPoint;
    private TextView mMySetting;
    private TextView mMySchedule;
    /**
     * Last user read from AccountHelper by refreshUserInfoDisplay; null when no user is stored.
     */
    private UserBean userBean;
    private TextView myPresence;
    private ImageView mGender;

    private View rootView;
    /**
     * container and inflater are kept from the first onCreateView so onFirstUserVisible can
     * inflate the content layout later.
     */
    private ViewGroup container;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i("onCreateView");
        // A cached root is reused; it is detached from its old parent first because a view can
        // have only one parent, and adding it again would throw.
        if (rootView != null) {
            Logger.i("rootView not null");
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            // onDestroyView unregistered the header's events; a view built in onFirstUserVisible
            // takes them again.
            if (mName != null) {
                EventBus.getDefault().register(this);
            }
            return rootView;
        }
        // On the first call the root is the base fragment's view; the content replaces it in
        // onFirstUserVisible.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        this.container = container;
        this.inflater = inflater;
        return rootView;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Inflates against the container saved at creation without attaching; setContentView then
        // decides where it goes.
        rootView = inflater.inflate(R.layout.fragment_main_user_center2, container, false);
        rootView = setContentView(rootView);
        findViews();
        initView();
        refresh();
        // Starts the service on the first show; onUserVisible starts it again on every later show.
        UserInfoIntentService.start(getActivity());
        // Registration comes after findViews, because every event handler writes to the header
        // views and would fail on null fields.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        UserInfoIntentService.start(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The three event handlers all lead to the same redraw; the onEventMainThread name makes
     * EventBus deliver them on the main thread, where views may be touched.
     */
    public void onEventMainThread(LoginEvent event) {
        refreshUserInfoDisplay();
    }

    public void onEventMainThread(UserInfoRefreshEvent event) {
        refreshUserInfoDisplay();
    }

    public void onEventMainThread(LogoutEvent event) {
        refreshUserInfoDisplay();
    }


    @Override
    public void onClick(View v) {
        // Dispatch compares the clicked view by identity with the stored fields. Every row except
        // myPresence opens its screen only when AccountHelper.isLoginOrOpen returns true, and the
        // avatar and the header area open the same edit screen.
        if (v == mMySetting) {
            if (AccountHelper.isLoginOrOpen(getActivity())) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        } else if (v == mMyPoint) {
            if (AccountHelper.isLoginOrOpen(getActivity())) {
                Intent intent = new Intent(getActivity(), UserPointActivity.class);
                startActivity(intent);
            }
        } else if (v == mMyCollect) {
            if (AccountHelper.isLoginOrOpen(getActivity())) {
                Intent intent = new Intent(getActivity(), CollectActivity.class);
                startActivity(intent);
            }
        } else if (v == mMyCoupon) {
            if (AccountHelper.isLoginOrOpen(getActivity())) {
                Intent intent = new Intent(getActivity(), CouponListActivity.class);
                startActivity(intent);
            }
        } else if (v == mMyOrder) {
            if (AccountHelper.isLoginOrOpen(getActivity())) {
                Intent intent = new Intent(getActivity(), OrderListActivity2.class);
                startActivity(intent);
            }
        } else if (v == mMyWallet) {
            if (AccountHelper.isLoginOrOpen(getActivity())) {
                Intent intent = new Intent(getActivity(), UserBalanceActivity.class);
                startActivity(intent);
            }
        } else if (v == mAvatar) {
            if (AccountHelper.isLoginOrOpen(getActivity())) {
                Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
                startActivity(intent);
            }
        } else if (v == mUserHeadArea) {
            if (AccountHelper.isLoginOrOpen(getActivity())) {
                Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
                startActivity(intent);
            }
        } else if (v == mMySchedule) {
            if (AccountHelper.isLoginOrOpen(getActivity())) {
                Intent intent = new Intent(getActivity(), MyScheduleActivity.class);
                startActivity(intent);
            }
        } else if(v==myPresence){
            // This row is the only one with no login check.
            CommonHelper.openTeacherApp(getActivity());
        }
    }


    private void initView() {
        hideHeadArea();
        refreshUserInfoDisplay();
    }

    /**
     * Needs findViews to have run, since it writes to mName, mAvatar and mGender. The user's data
     * is shown only when AccountHelper reports a login and a stored user exists; otherwise a fixed
     * not-logged-in label and the default avatar are shown.
     */
    private void refreshUserInfoDisplay() {
        userBean = AccountHelper.getUser();
        if (AccountHelper.isLogin() && userBean != null) {
            mName.setText(userBean.getUserName());
            GlideHelper.LoadAvatar(getActivity(), userBean.head, mAvatar);
            mGender.setVisibility(View.VISIBLE);
            // A gender of 2 gets the female icon; every other value, 0 included, gets the male
            // icon.
            if(userBean.gender==2){
                mGender.setImageResource(R.drawable.ic_female_white);
            }else {
                mGender.setImageResource(R.drawable.ic_male_white);
            }
        } else {
            mName.setText("未登录");
            mAvatar.setImageResource(R.drawable.ic_avatar_user_info);
            // INVISIBLE hides the icon but keeps its space, so the header layout does not shift
            // between states.
            mGender.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void refresh() {
    }


    /**
     * Each of the ten clickable views gets this fragment as its listener, and onClick tells them
     * apart by identity.
     */
    private void findViews() {
        mUserHeadArea = (RelativeLayout) findViewById(R.id.user_head_area);
        mAvatar = (ImageView) findViewById(R.id.avatar);
        mName = (TextView) findViewById(R.id.name);
        mMyWallet = (TextView) findViewById(R.id.myWallet);
        mMyOrder = (TextView) findViewById(R.id.myOrder);
        mMyCoupon = (TextView) findViewById(R.id.my_coupon);
        mMyCollect = (TextView) findViewById(R.id.myCollect);
        mMyPoint = (TextView) findViewById(R.id.myPoint);
        mMySetting = (TextView) findViewById(R.id.mySetting);
        mMySchedule = (TextView) findViewById(R.id.mySchedule);
        myPresence = (TextView) findViewById(R.id.myPresence);
        mGender = (ImageView) findViewById(R.id.gender);

        mMySetting.setOnClickListener(this);
        mMyPoint.setOnClickListener(this);
        mMyCollect.setOnClickListener(this);
        mMyCoupon.setOnClickListener(this);
        mMyOrder.setOnClickListener(this);
        mMyWallet.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        mUserHeadArea.setOnClickListener(this);
        myPresence.setOnClickListener(this);
        mMySchedule.setOnClickListener(this);
    }

    /**
     * Searches rootView, which is the content layout only after onFirstUserVisible has run.
     */
    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

}
