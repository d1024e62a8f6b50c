/*
 * Shows the user's saved items in three tabbed pages kept in step with a ViewPager, each page
 * being a fragment that receives one list. onCreate builds the tabs and pager, then registers with
 * EventBus so that any CollectChangeEvent reloads everything. load() makes a single request whose
 * answer carries three arrays; each is parsed into beans and handed to the matching fragment
 * through setBeans. The fragment fields are shared between the pager adapter, which fills them,
 * and load(), which reads them.
 */
package base.cn.com.taojibao.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import base.cn.com.taojibao.bean.CollectCourseBean;
import base.cn.com.taojibao.bean.CollectOrgListBean;
import base.cn.com.taojibao.bean.CollectTeacherListBean;
import base.cn.com.taojibao.event.CollectChangeEvent;
import base.cn.com.taojibao.http.ApiCallBack;
import base.cn.com.taojibao.http.request.CollectRequest;
import base.cn.com.taojibao.ui.fragment.BaseFragment;
import base.cn.com.taojibao.ui.fragment.collect.CollectCourseFragment;
import base.cn.com.taojibao.ui.fragment.collect.CollectOrgFragment;
import base.cn.com.taojibao.ui.fragment.collect.CollectTeacherFragment;
import base.cn.com.taojibao.utils.GsonConverUtil;

import com.ixdavan.tjb.R;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class CollectActivity extends BaseHeadActivity implements View.OnClickListener {

    /**
     * Titles are indexed by pager position and must follow the order in getItem: 0 is the course
     * page, 1 the teacher page, 2 the organisation page.
     */
    String[] tabNames = new String[]{"服务", "达人", "机构"};
    /**
     * Drives the tab loop, the adapter's getCount and the offscreen limit, so tabNames needs at
     * least this many entries.
     */
    public static final int MAIN_TAB_COUNT = 3;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private RelativeLayout headArae;
    private CollectCourseFragment mCollectCourseFragment;
    private CollectTeacherFragment mCollectTeacherFragment;
    private CollectOrgFragment mCollectOrgFragment;
    private ImageButton myBackButton;
    /**
     * The three lists hold the most recent successful answer and are replaced on each load.
     */
    private List<CollectCourseBean> collectCourseBeans;
    private List<CollectTeacherListBean> collectTeacherListBeans;
    private List<CollectOrgListBean> collectOrgListBeans;

    class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each created fragment is stored in its field, because load() calls setBeans on those
         * fields. A field stays null until the pager has asked for that position; instantiateItem
         * sets it again.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {

                case 0:
                    mCollectCourseFragment = new CollectCourseFragment();
                    fragment = mCollectCourseFragment;
                    break;

                case 1:
                    mCollectTeacherFragment = new CollectTeacherFragment();
                    fragment = mCollectTeacherFragment;
                    break;

                case 2:
                    mCollectOrgFragment = new CollectOrgFragment();
                    fragment = mCollectOrgFragment;
                    break;

                // Not reached while getCount returns 3; the fragment made here is not stored in
                // any field.
                default:
                    fragment = new CollectCourseFragment();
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
            // The base class returns the fragment already held by the FragmentManager for this
            // position, or calls getItem for a new one; the casts rely on the same position order.
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                mCollectCourseFragment = (CollectCourseFragment) fragment;
            } else if (position == 1) {
                mCollectTeacherFragment = (CollectTeacherFragment) fragment;
            } else if (position == 2) {
                mCollectOrgFragment = (CollectOrgFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return MAIN_TAB_COUNT;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_collect);
        findViews();
        initView();
        // Registered after the views exist, because the event handler calls load(), which needs
        // the pager's fragments; onDestroy unregisters so no events reach a finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With this EventBus, a method named onEventMainThread runs on the UI thread, so the reload
     * and the fragment updates happen there whatever thread posted the event.
     */
    public void onEventMainThread(CollectChangeEvent event) {
        load();
    }

    private void initView() {
        hideHeadArea();
        for (int i = 0; i < MAIN_TAB_COUNT; i++) {
            TabLayout.Tab tab = mTabLayout.newTab().setText(tabNames[i]).setTag(i);
            mTabLayout.addTab(tab);
        }
        // Selected before the listener is attached, so this does not move the pager, which starts
        // on page 0 anyway.
        mTabLayout.getTabAt(0).select();
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swiping also selects a tab, which calls this with the page already shown, so
                // setCurrentItem does nothing and the two listeners do not loop.
                mViewPager.setCurrentItem(mTabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // A limit of 3 on each side keeps all three pages alive, so the fragments exist and get
        // their lists even when not on screen.
        mViewPager.setOffscreenPageLimit(MAIN_TAB_COUNT);
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The loading view is shown only here; reloads from events go straight to load(), whose
        // success still calls hideLoading.
        showLoading();
        load();
    }

    private void load() {
        addApiCall(CollectRequest.getCollectList(mContext, new ApiCallBack() {
            @Override
            public void onSuccess(JSONObject data, String message) throws Exception {
                // getString throws JSONException when a key is absent, which leaves onSuccess
                // before any fragment is updated or the loading view hidden.
                collectCourseBeans = GsonConverUtil.jsonToBeanList(data.getString("course_list"), CollectCourseBean.class);
                collectTeacherListBeans = GsonConverUtil.jsonToBeanList(data.getString("teacher_list"), CollectTeacherListBean.class);
                collectOrgListBeans = GsonConverUtil.jsonToBeanList(data.getString("org_list"), CollectOrgListBean.class);
                //刷新数据
                mCollectCourseFragment.setBeans(collectCourseBeans);
                mCollectTeacherFragment.setBeans(collectTeacherListBeans);
                mCollectOrgFragment.setBeans(collectOrgListBeans);
                hideLoading();
            }

            @Override
            public void onFail(int status, String message, JSONObject data) throws Exception {
                // The server's message is shown in the empty state.
                showEmpty(message);
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, in findViews.
        if (v == myBackButton) {
            finish();
        }
    }

    private void findViews() {
        headArae = (RelativeLayout) findViewById(R.id.headArae);
        myBackButton = (ImageButton) findViewById(R.id.myBackButton);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        myBackButton.setOnClickListener(this);
    }
}
