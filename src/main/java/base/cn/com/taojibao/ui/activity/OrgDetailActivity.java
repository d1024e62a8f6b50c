/*
 * Shows an organization's detail as three tabs (home, services, comments) in a ViewPager tied to a
 * TabLayout, with bottom buttons to favorite, dial and share. The org id comes from the EXTRAS_ID
 * extra and is kept in a public field. The home fragment holds the loaded detail in mBean, and the
 * dial, share and favorite-star code read it from there. Comment ratings reach the comment
 * fragment through setCommentRating.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.helper.ShareHelper;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CollectRequest;
import base.cn.com.taojibao.ui.fragment.BaseHeadFragment;
import base.cn.com.taojibao.ui.fragment.org.OrgDetailCommentFragment;
import base.cn.com.taojibao.ui.fragment.org.OrgDetailCourseFragment;
import base.cn.com.taojibao.ui.fragment.org.OrgDetailHomeFragment;
import base.cn.com.taojibao.utils.CommonUtil;
import base.cn.com.taojibao.utils.ToastHelper;

import com.ixdavan.tjb.R;

import org.json.JSONObject;

public class OrgDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout mHeadArae;
    private ImageButton mBackButton;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mButtonArea;
    private Button mCollect;
    private Button mMessage;
    private Button mShare;

    public static final String EXTRAS_ID = "extras_id";
    public int id;
    /**
     * Serves as both the page count and the offscreen limit, so all three pages stay alive;
     * tabNames must have at least this many entries.
     */
    public static final int MAIN_TAB_COUNT = 3;


    /**
     * Titles in the same order as the positions handled by getItem.
     */
    String[] tabNames = new String[]{"主页", "服务", "评价"};
    /**
     * Held as fields so the activity can reach them. The adapter returns these same instances for
     * tabs 0 and 2; after a recreation its instantiateItem points them at the restored ones.
     */
    private OrgDetailCommentFragment commentFragment = new OrgDetailCommentFragment();
    private OrgDetailHomeFragment orgDetailHomeFragment = new OrgDetailHomeFragment();

    public static void open(Context context, int id) {
        Intent intent = new Intent(context, OrgDetailActivity.class);
        intent.putExtra(EXTRAS_ID, id);
        context.startActivity(intent);
    }

    /**
     * The id is read before the views are built, and findViews runs before initView attaches the
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        id = getIntent().getExtras().getInt(EXTRAS_ID);
        setContentView(R.layout.activity_org_detail);
        findViews();
        initView();
    }

    /**
     * An offscreen limit equal to the tab count keeps every page alive while swiping.
     * setupWithViewPager builds the tabs from getPageTitle.
     */
    private void initView() {
        mViewPager.setOffscreenPageLimit(MAIN_TAB_COUNT);
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Forwards to whichever comment fragment instance the field holds at that moment.
     */
    public void setCommentRating(float rating) {
        commentFragment.setRatingDetail(rating);
    }

    /**
     * Favoriting goes ahead only when AccountHelper.isLoginOrOpen returns true. Dial and share do
     * nothing until the home fragment has loaded its mBean.
     */
    @Override
    public void onClick(View view) {
        if (view == mBackButton) {
            finish();
        } else if (view == mCollect) {
            if (AccountHelper.isLoginOrOpen(mContext)) {
                showProgressDialog();
                addApiCall(CollectRequest.addOrgCollect(mContext, id, new ApiCallBack() {
                    @Override
                    public void onSuccess(JSONObject data, String message) throws Exception {
                        dismissProgressDialog();
                        // Sets the flag locally so the star updates without reloading the detail.
                        // Before the home fragment has loaded, its own load brings the flag.
                        if (orgDetailHomeFragment.mBean != null) {
                            orgDetailHomeFragment.mBean.is_favor = true;
                        }
                        refreshCollectButton();
                        ToastHelper.ShowToast("已收藏", mContext);
                    }

                    @Override
                    public void onFail(int status, String message, JSONObject data) throws Exception {
                        dismissProgressDialog();
                        ToastHelper.ShowToast(message, mContext);
                    }
                }));
            }
        } else if (view == mMessage) {
            if (orgDetailHomeFragment != null && orgDetailHomeFragment.mBean != null)
                CommonUtil.dial(mContext, orgDetailHomeFragment.mBean.phone);
        } else if (view == mShare) {
            if (orgDetailHomeFragment != null && orgDetailHomeFragment.mBean != null)
                ShareHelper.openOrgShare(mContext, orgDetailHomeFragment.mBean);
        }
    }

    /**
     * Starts from the normal star and swaps to the pressed one only when mBean is loaded and
     * is_favor is set. setBounds is required because setCompoundDrawables draws each drawable at
     * its existing bounds.
     */
    public void refreshCollectButton() {
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_course_star);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (orgDetailHomeFragment.mBean != null && orgDetailHomeFragment.mBean.is_favor) {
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

        mBackButton.setOnClickListener(this);
        mCollect.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        mShare.setOnClickListener(this);
    }

    class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 0 and 2 return the held instances, while position 1 gets a fresh course
         * fragment each time the pager asks. The default branch is not reached while getCount
         * returns 3.
         */
        @Override
        public Fragment getItem(int position) {
            BaseHeadFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = orgDetailHomeFragment;
                    break;
                case 1:
                    fragment = new OrgDetailCourseFragment();
                    break;
                case 2:
                    fragment = commentFragment;
                    break;
                default:
                    fragment = new OrgDetailHomeFragment();
                    break;
            }
            return fragment;
        }

        /**
         * A recreated activity gets its fragments back from the FragmentManager without getItem,
         * so the fields take the instances the pager shows.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                orgDetailHomeFragment = (OrgDetailHomeFragment) fragment;
            } else if (position == 2) {
                commentFragment = (OrgDetailCommentFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return MAIN_TAB_COUNT;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabNames directly, so a position past its length would throw.
            return tabNames[position];
        }
    }
}
