/*
 * Shows the detail screen for one teacher: a three-tab pager (home, services, reviews) above a bar
 * of back, favourite, message and share buttons. The teacher id arrives as an Intent extra, which
 * openTeacherDetail sets and onCreate reads before any view is built. The pager adapter builds the
 * tab fragments and keeps a reference to the home fragment, whose loaded bean supplies the
 * favourite flag and the share data. The reviews fragment is created along with the activity, so
 * setCommentRating can reach it at any time. Every button click goes through one onClick, which
 * branches on the tapped view.
 */
package base.cn.com.taojibao.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.EMchatHelper;
import base.cn.com.taojibao.helper.ShareHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CollectRequest;
import base.cn.com.taojibao.ui.fragment.BaseHeadFragment;
import base.cn.com.taojibao.ui.fragment.MainUserCenterFragment;
import base.cn.com.taojibao.ui.fragment.teacher.TeacherDetailCommentFragment;
import base.cn.com.taojibao.ui.fragment.teacher.TeacherDetailCourseFragment;
import base.cn.com.taojibao.ui.fragment.teacher.TeacherDetailHomeFragment;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import org.json.JSONObject;

public class TeacherDetailActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRAS_ID = "extras_id";
    /**
     * Teacher id taken from the launching Intent; the favourite request and the chat both use it.
     */
    public int id;
    /**
     * Tab titles, indexed by pager position; the array needs at least MAIN_TAB_COUNT entries or
     * getPageTitle goes out of bounds.
     */
    String[] tabNames = {"主页", "服务", "评价"};
    /**
     * Assigned only in getItem for position 0, so it stays null until the pager has built the home
     * page.
     */
    TeacherDetailHomeFragment teacherDetailHomeFragment;
    public static final int MAIN_TAB_COUNT = 3;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ImageButton mBackButton;
    /**
     * Created eagerly, and getItem hands out this same instance for position 2, so a rating set
     * before the reviews page exists still reaches it.
     */
    private TeacherDetailCommentFragment commentFragment = new TeacherDetailCommentFragment();
    private RelativeLayout mHeadArae;
    private LinearLayout mButtonArea;
    private Button mCollect;
    private Button mMessage;

    public static void openTeacherDetail(Context context, int id) {
        Intent intent = new Intent(context, TeacherDetailActivity.class);
        intent.putExtra(EXTRAS_ID, id);
        context.startActivity(intent);
    }
    private Button mShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The Intent must carry extras, as openTeacherDetail ensures; if the key is missing,
        // getInt yields 0.
        id = getIntent().getExtras().getInt(EXTRAS_ID);
        setContentView(R.layout.activity_teacher_detail);
        // Views must be bound first, because initView uses mViewPager and mTabLayout.
        findViews();
        initView();
    }

    private void initView() {
        // A limit of 3 with only three pages keeps every page alive, so the home fragment and its
        // loaded bean survive swipes to other tabs.
        mViewPager.setOffscreenPageLimit(MAIN_TAB_COUNT);
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // The tab labels come from the adapter's getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public void setCommentRating(float rating) {
        commentFragment.setRatingDetail(rating);
    }

    @Override
    public void onClick(View v) {
        if (v == mBackButton) {
            finish();
        } else if (v == mCollect) {
            if (AccountHelper.isLoginOrOpen(mContext)) {
                showProgressDialog();
                addApiCall(CollectRequest.addTeacherCollect(mContext, id, new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject data, String message) throws Exception {
                        // The progress dialog is dismissed on both the success and the failure
                        // path, so it never stays on screen after a reply.
                        dismissProgressDialog();
                        // The favourite flag is updated locally so that refreshCollectButton can
                        // show the filled star without reloading the teacher. Before the home page
                        // has its bean there is no flag to set; its load refreshes the star.
                        if (teacherDetailHomeFragment.mBean != null) {
                            teacherDetailHomeFragment.mBean.is_favor = true;
                        }
                        ToastHelper.ShowToast("已收藏", mContext);
                        refreshCollectButton();
                    }

                    @Override
                    public void onFail(int status, String message, JSONObject data) throws Exception {
                        dismissProgressDialog();
                        ToastHelper.ShowToast(message, mContext);
                    }
                }));
            }
        } else if (v == mMessage) {
            if (AccountHelper.isLoginOrOpen(mContext)) {
                EMchatHelper.openChat(mContext, id);
            }
        } else if (v == mShare) {
            // Sharing needs the home page's loaded bean; until it arrives, the tap does nothing.
            if (teacherDetailHomeFragment != null && teacherDetailHomeFragment.mBean != null)
                ShareHelper.openTeacherShare(mContext, teacherDetailHomeFragment.mBean);
        }
    }

    /**
     * Shows the plain star by default and switches to the pressed star only when the bean is
     * loaded and is_favor is true, so an unloaded teacher shows as not collected.
     */
    public void refreshCollectButton() {
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_course_star);
        // setCompoundDrawables draws a drawable within its own bounds, so without setBounds the
        // icon would have zero size and not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (teacherDetailHomeFragment.mBean != null && teacherDetailHomeFragment.mBean.is_favor) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_course_star_pressed);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        mCollect.setCompoundDrawables(drawable, null, null, null);
    }

    private void findViews() {
        mHeadArae = (RelativeLayout) findViewById(R.id.headArae);
        mBackButton = (ImageButton) findViewById(R.id.backButton);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        mButtonArea = (LinearLayout) findViewById(R.id.buttonArea);
        mCollect = (Button) findViewById(R.id.collect);
        mMessage = (Button) findViewById(R.id.message);
        mShare = (Button) findViewById(R.id.share);

        // All four buttons share this activity as their listener, and onClick tells them apart by
        // comparing view references.
        mBackButton.setOnClickListener(this);
        mCollect.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        mShare.setOnClickListener(this);
    }

    class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            BaseHeadFragment fragment;
            switch (i) {
                case 0:
                    fragment = teacherDetailHomeFragment = new TeacherDetailHomeFragment();
                    break;
                case 1:
                    fragment = new TeacherDetailCourseFragment();
                    break;
                case 2:
                    fragment = commentFragment;
                    break;
                default:
                    fragment = new MainUserCenterFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Matches the three entries of tabNames.
            return MAIN_TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabNames[position];
        }
    }
}
