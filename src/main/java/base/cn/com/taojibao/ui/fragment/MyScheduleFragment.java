/*
 * Two-tab screen where a tab bar and a ViewPager each follow the other: selecting a tab moves the
 * pager, and swiping the pager selects the matching tab. initView adds the tabs from tabNames,
 * makes the back button finish the hosting activity, and attaches MainPagerAdapter, which builds a
 * child fragment for each page. MAIN_TAB_COUNT sets the number of tabs, pages and pages kept
 * alive.
 */
package base.cn.com.taojibao.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavan.tjb.R;

public class MyScheduleFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Drives the tab loop, the offscreen limit and the adapter count; tabNames must hold at least
     * this many names.
     */
    public static final int MAIN_TAB_COUNT = 2;
    String[] tabNames = new String[]{"服务", "课表"};

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private View rootView;
    private ViewGroup container;
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_main_schedule, container, false);
        rootView = setContentView(rootView);
        hideHeadArea();
        findViews();
        initView();
        return rootView;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }


    private void initView() {
        findViewById(R.id.myBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        //TAB
        for (int i = 0; i < MAIN_TAB_COUNT; i++) {
            TabLayout.Tab tab = mTabLayout.newTab().setText(tabNames[i]).setTag(i);
            mTabLayout.addTab(tab);
        }
        // Tab 0 is selected before the listener is attached, so this selection does not touch the
        // pager.
        mTabLayout.getTabAt(0).select();

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Uses the selected tab's position rather than its tag; the two match because the
                // tags were set to the loop index.
                mViewPager.setCurrentItem(mTabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The limit counts pages on each side of the current one, so with two pages neither is
        // ever destroyed while swiping.
        mViewPager.setOffscreenPageLimit(MAIN_TAB_COUNT);
        //ViewPager
        mViewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager()));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When the tab was already selected, TabLayout calls onTabReselected, which does
                // nothing, so the tab and the pager do not call each other in a loop.
                mTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }



    private void findViews() {
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            BaseFragment fragment;
            switch (i) {
                case 0:
                    fragment = new ScheduleListFragment();
                    break;
                case 1:
                    fragment = new ScheduleWeekFragment();
                    break;
                default:
                    fragment = new ScheduleWeekFragment();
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
